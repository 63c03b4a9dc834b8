/*
 * Keeps the game's sprite frames and UI image banks in static fields, loads them in groups when a
 * scene, stage, level layer or mount needs them, and releases them again. Frame arrays are filled
 * one entry at a time through loadFrames or loadFramesEx, which share a one-pack cache in
 * resourcePack and currentPackName, so a loop over one pack opens it once. The get*Anim methods
 * never load anything: they wrap copy() results of already loaded frames in a StateGroup, so the
 * matching load call has to run first. Release goes through releaseFrames, which hands a flush
 * flag to each frame, and releaseAllRes then drops the references with clearResRefs.
 */
package app.res;

import com.game.frames.ImageBank;
import com.landerex.AnimatedSprite;
import com.landerex.StateGroup;
import com.bravotix.SceneManager;
import com.alvodex.LayerManager;
import com.alvodex.TileLayer;

import javax.microedition.lcdui.Image;

/**
 * Every member is static and there is no instance state, so all callers share the same loaded
 * frames and banks.
 */
public class GameRes
{
    /**
     * Last ImageBank opened by loadFrames or loadFramesEx; it is reused until a call names a
     * different pack, which replaces it.
     */
    static ImageBank resourcePack = null;
    /**
     * Name of the pack held in resourcePack. Its start value matches none of the pack names passed
     * in this class, so the first frame load always opens its pack.
     */
    static String currentPackName = " ";
    /**
     * Frame arrays: each is null until its load method runs, sized to the frame count of its pack
     * (17 for the mali sets, 18 for level share), and index k holds the frame loaded with user
     * data k.
     */
    public static AnimatedSprite[] maliFrames;
    public static AnimatedSprite[] maliFireFrames;
    public static AnimatedSprite[] maliIceFrames;
    public static AnimatedSprite[] longFrames;
    public static AnimatedSprite[] fireballFrames;
    public static AnimatedSprite[] iceballFrames;
    public static AnimatedSprite[] octopusBossFrames;
    public static AnimatedSprite[] huwangBossFrames;
    public static AnimatedSprite[] mushroomFrames;
    public static AnimatedSprite[] flowerFrames;
    public static AnimatedSprite[] stoneFrames;
    public static AnimatedSprite[] thornFrames;
    public static AnimatedSprite[] levelShareFrames;
    public static AnimatedSprite[] turkeyFrames;
    public static AnimatedSprite[] platformFrames;
    public static AnimatedSprite[] tigerFrames;
    public static AnimatedSprite[] beastBossFrames;
    public static AnimatedSprite[] frogBossFrames;
    public static AnimatedSprite[] sharkBossFrames;
    public static AnimatedSprite[] turtleFrames;
    public static AnimatedSprite[] snakeFrames;
    public static AnimatedSprite[] pigFrames;
    public static AnimatedSprite[] fishFrames;
    public static AnimatedSprite[] portraitFrames;
    public static AnimatedSprite[] weaselFrames;
    public static AnimatedSprite[] smogFrames;
    public static AnimatedSprite[] cannonFrames;
    public static AnimatedSprite[] maskFrames;
    public static AnimatedSprite[] ghostFrames;
    public static AnimatedSprite[] beetleFrames;
    public static AnimatedSprite[] rhinocerosFrames;
    public static AnimatedSprite[] spareFrames;
    public static AnimatedSprite[] enemyBearFrames;
    public static AnimatedSprite[] firetowerFrames;
    public static AnimatedSprite[] hippocampusFrames;
    public static AnimatedSprite[] waterArrowFrames;
    public static AnimatedSprite[] wormFrames;
    public static AnimatedSprite[] waterOrganFrames;
    public static AnimatedSprite[] longBossFrames;
    public static AnimatedSprite[] kongkaBossFrames;
    public static AnimatedSprite[] crabBossFrames;
    public static AnimatedSprite[] mini01Frames;
    public static AnimatedSprite[] mini02Frames;
    public static AnimatedSprite[] mini03Frames;
    public static AnimatedSprite[] vinesFrames;
    public static AnimatedSprite[] level1Frames;
    public static AnimatedSprite[] smokeFrames;
    public static AnimatedSprite[] zuoqiAFrames;
    public static AnimatedSprite[] zuoqiBFrames;
    public static AnimatedSprite[] zuoqiCFrames;
    public static AnimatedSprite[] zuoqiDFrames;
    public static AnimatedSprite[] hugeFrames;
    public static AnimatedSprite[] guideFrames;
    /**
     * Image banks loaded by name. Some loaders load a bank only while its field is null, others
     * load every time they run; unloading calls reset() and leaves the field set.
     */
    public static ImageBank level02Sheet;
    public static ImageBank mini02Sheet;
    public static ImageBank menuUi;
    public static ImageBank worldUi;
    public static ImageBank startUi;
    public static ImageBank ridingUi;
    public static ImageBank buttonUi;
    public static ImageBank cloudUi;
    public static ImageBank playUi;
    public static ImageBank coverUi;
    public static ImageBank feeUi;
    public static ImageBank guideUi;

    /**
     * Opens pakName only when it differs from the cached pack, then builds one AnimatedSprite from
     * entry userData with the given type. Any exception is printed and the method returns null, so
     * the caller's array slot ends up null; nothing is rethrown.
     */
    public static AnimatedSprite loadFrames(String pakName, int userData, int type)
    {
        AnimatedSprite res = null;

        try
        {
            // Cache check: consecutive calls with the same name, as in every loop below, reuse
            // resourcePack, while calls that alternate between two packs reopen one each time.
            if (!GameRes.currentPackName.equals(pakName))
            {
                GameRes.resourcePack = ImageBank.load(pakName, 0);
                // The name is stored only after load returns, so a load that throws leaves both
                // cache fields unchanged and the next call tries again.
                GameRes.currentPackName = pakName;
            }

            // Built from resourcePack, which the check above has just made match pakName.
            res = new AnimatedSprite(GameRes.resourcePack, userData, type);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Same cache and error handling as loadFrames, but uses the AnimatedSprite constructor that
     * takes enableReformat, frameEx and compressEnable. Callers pass in the frameEx position the
     * same number that loadFrames gets as type for that pack, e.g. 43 for organ_stone_data in both
     * loadStage and loadEnemyAnims.
     */
    public static AnimatedSprite loadFramesEx(String pakName, int userData, boolean enableReformat, int frameEx, boolean compressEnable)
    {
        AnimatedSprite res = null;

        try
        {
            // Same one-pack cache as loadFrames; the two methods share it, so mixing them on one
            // pack does not reopen it.
            if (!GameRes.currentPackName.equals(pakName))
            {
                GameRes.resourcePack = ImageBank.load(pakName, 0);
                GameRes.currentPackName = pakName;
            }

            res = new AnimatedSprite(GameRes.resourcePack, userData, enableReformat, frameEx, compressEnable);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Loads what a stage needs: always a fresh 18-entry levelShareFrames, playUi if not yet
     * loaded, then per stageId extras. stageId 0 loads mini01 (2 frames), level02Sheet and stone
     * (4 frames); 1 loads mini02 (2) and mini02Sheet; 2 loads mini03 (6); any other id loads only
     * the shared part. unloadStage with the same id releases the same groups.
     */
    public static void loadStage(int stageId)
    {
        GameRes.levelShareFrames = new AnimatedSprite[18];

        for (int k = 0; k < 18; ++k)
        {
            // Index k from 0 to 17 is a separate entry of level_share_data; the cache opens the
            // pack once for the whole loop.
            GameRes.levelShareFrames[k] = loadFrames("level_share_data", k, 34);
        }

        // playUi is also loaded by loadCloudLayer; whichever runs first loads it and the other
        // finds it set.
        if (GameRes.playUi == null)
        {
            GameRes.playUi = ImageBank.load("ui_play", -1);
        }

        switch (stageId)
        {
            case 0:
                GameRes.mini01Frames = new AnimatedSprite[2];

                for (int k = 0; k < 2; ++k)
                {
                    GameRes.mini01Frames[k] = loadFrames("mini_01_data", k, 35);
                }

                // Loaded on every call for stage 0, with no null check.
                GameRes.level02Sheet = ImageBank.load("level_02", -1);
                GameRes.stoneFrames = new AnimatedSprite[4];

                for (int k = 0; k < 4; ++k)
                {
                    GameRes.stoneFrames[k] = loadFrames("organ_stone_data", k, 43);
                }

                break;

            case 1:
                GameRes.mini02Frames = new AnimatedSprite[2];

                for (int k = 0; k < 2; ++k)
                {
                    GameRes.mini02Frames[k] = loadFrames("mini_02_data", k, 36);
                }

                GameRes.mini02Sheet = ImageBank.load("ui_mini_02", -1);
                break;

            case 2:
                GameRes.mini03Frames = new AnimatedSprite[6];

                for (int k = 0; k < 6; ++k)
                {
                    GameRes.mini03Frames[k] = loadFrames("mini_03_data", k, 37);
                }

                break;
        }
    }

    /**
     * Mirror of loadStage for the same stageId: clears LayerManager first, then releases the
     * shared level-share frames and resets playUi before the stage extras. It assumes loadStage
     * ran for this id, because playUi and, for ids 0 and 1, the sheet fields are dereferenced
     * without null checks, while releaseFrames skips frame arrays that are null.
     */
    public static void unloadStage(int stageId)
    {
        LayerManager.clear();
        GameRes.releaseFrames(GameRes.levelShareFrames);
        GameRes.playUi.reset();

        switch (stageId)
        {
            case 0:
                GameRes.releaseFrames(GameRes.mini01Frames);
                GameRes.releaseFrames(GameRes.stoneFrames);
                GameRes.level02Sheet.reset();
                break;

            case 1:
                // Every release in this method ends up with flush true; the explicit true here
                // matches what the one-argument overload passes.
                GameRes.releaseFrames(GameRes.mini02Frames, true);
                GameRes.mini02Sheet.reset();
                break;

            case 2:
                GameRes.releaseFrames(GameRes.mini03Frames, true);
                break;
        }
    }

    /**
     * Single-frame getters like this one wrap copy() of one entry in a StateGroup. Index 11 needs
     * guideFrames from loadGuideAnim, which fills 14 entries only on map type 0 with map index
     * below 4.
     */
    public static StateGroup getGuideHandAnim()
    {
        AnimatedSprite anim = GameRes.guideFrames[11].copy();
        return new StateGroup(anim);
    }

    /**
     * Index 7 of the same 14 guide frames.
     */
    public static StateGroup getGuideFingerAnim()
    {
        AnimatedSprite anim = GameRes.guideFrames[7].copy();
        return new StateGroup(anim);
    }

    /**
     * Index 16 of the 18 level-share frames; getLevelShareLastAnim uses 17.
     */
    public static StateGroup getLevelShareTailAnim()
    {
        AnimatedSprite anim = GameRes.levelShareFrames[16].copy();
        return new StateGroup(anim);
    }

    /**
     * Multi-frame getters like this one build a new array through cloneFrames, holding copy() of
     * every loaded frame, and hand it to StateGroup, so each call gets its own array. If the
     * source array was never loaded, cloneFrames returns null and StateGroup receives null.
     */
    public static StateGroup getLongAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.longFrames);
        return new StateGroup(clone);
    }

    public static StateGroup getFireballAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.fireballFrames);
        return new StateGroup(clone);
    }

    public static StateGroup getStoneAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.stoneFrames);
        return new StateGroup(clone);
    }

    public static StateGroup getThornAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.thornFrames);
        return new StateGroup(clone);
    }

    public static StateGroup getIceballAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.iceballFrames);
        return new StateGroup(clone);
    }

    /**
     * The four zuoqi getters read arrays filled by loadMountAnims or loadAllMounts and set back to
     * null by releaseMounts.
     */
    public static StateGroup getZuoqiAAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.zuoqiAFrames);
        return new StateGroup(clone);
    }

    public static StateGroup getZuoqiBAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.zuoqiBFrames);
        return new StateGroup(clone);
    }

    public static StateGroup getZuoqiCAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.zuoqiCFrames);
        return new StateGroup(clone);
    }

    public static StateGroup getZuoqiDAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.zuoqiDFrames);
        return new StateGroup(clone);
    }

    /**
     * mini03Frames may come from loadStage(2), loadMountAnims(3, any level) or loadAllMounts; all
     * three load 6 frames from mini_03_data with type 37.
     */
    public static StateGroup getMini03Anim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.mini03Frames);
        return new StateGroup(clone);
    }

    /**
     * level1Frames is filled only when loadEnemyAnims meets object id 343 in the current layer.
     */
    public static StateGroup getLevel1Anim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.level1Frames);
        return new StateGroup(clone);
    }

    /**
     * Boss arrays are filled by loadBossAnims only for their world and level; octopusBossFrames,
     * for example, needs map type 1 and map index 5.
     */
    public static StateGroup getOctopusBossAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.octopusBossFrames);
        return new StateGroup(clone);
    }

    public static StateGroup getHuwangBossAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.huwangBossFrames);
        return new StateGroup(clone);
    }

    public static StateGroup getLongBossAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.longBossFrames);
        return new StateGroup(clone);
    }

    /**
     * tigerFrames is filled both by loadBossAnims (map type 0, index 2) and by loadEnemyAnims for
     * ids 103 and 104; whichever runs later replaces the array.
     */
    public static StateGroup getTigerAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.tigerFrames);
        return new StateGroup(clone);
    }

    public static StateGroup getBeastBossAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.beastBossFrames);
        return new StateGroup(clone);
    }

    public static StateGroup getFrogBossAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.frogBossFrames);
        return new StateGroup(clone);
    }

    public static StateGroup getSharkBossAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.sharkBossFrames);
        return new StateGroup(clone);
    }

    public static StateGroup getKongkaBossAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.kongkaBossFrames);
        return new StateGroup(clone);
    }

    public static StateGroup getCrabBossAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.crabBossFrames);
        return new StateGroup(clone);
    }

    /**
     * Enemy getters from here read arrays that loadEnemyAnims fills only when the current layer
     * holds a matching object id, e.g. hippocampusFrames for id 109 or 110.
     */
    public static StateGroup getHippocampusAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.hippocampusFrames);
        return new StateGroup(clone);
    }

    public static StateGroup getWaterArrowAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.waterArrowFrames);
        return new StateGroup(clone);
    }

    public static StateGroup getSnakeAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.snakeFrames);
        return new StateGroup(clone);
    }

    public static StateGroup getEnemyBearAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.enemyBearFrames);
        return new StateGroup(clone);
    }

    public static StateGroup getRhinocerosAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.rhinocerosFrames);
        return new StateGroup(clone);
    }

    /**
     * ghostFrames is also loaded together with kongkaBossFrames by loadBossAnims on map type 3,
     * index 5.
     */
    public static StateGroup getGhostAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.ghostFrames);
        return new StateGroup(clone);
    }

    public static StateGroup getPigAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.pigFrames);
        return new StateGroup(clone);
    }

    public static StateGroup getBeetleAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.beetleFrames);
        return new StateGroup(clone);
    }

    public static StateGroup getMushroomAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.mushroomFrames);
        return new StateGroup(clone);
    }

    public static StateGroup getWeaselAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.weaselFrames);
        return new StateGroup(clone);
    }

    public static StateGroup getFlowerAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.flowerFrames);
        return new StateGroup(clone);
    }

    /**
     * smokeFrames holds one frame, loaded by setBattleUiLoaded(true).
     */
    public static StateGroup getSmokeAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.smokeFrames);
        return new StateGroup(clone);
    }

    public static StateGroup getTurkeyAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.turkeyFrames);
        return new StateGroup(clone);
    }

    public static StateGroup getTurtleAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.turtleFrames);
        return new StateGroup(clone);
    }

    /**
     * portraitFrames has two entries from object id 304: index 0 here, index 1 in
     * getPortraitBackAnim.
     */
    public static StateGroup getPortraitFrontAnim()
    {
        AnimatedSprite anim = GameRes.portraitFrames[0].copy();
        return new StateGroup(anim);
    }

    public static StateGroup getMaskAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.maskFrames);
        return new StateGroup(clone);
    }

    /**
     * hugeFrames has three entries from loadMaliAndProjectiles; this getter copies all three,
     * getHugeFrameAnim picks one.
     */
    public static StateGroup getHugeAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.hugeFrames);
        return new StateGroup(clone);
    }

    /**
     * index must be 0 to 2; a larger value throws ArrayIndexOutOfBoundsException.
     */
    public static StateGroup getHugeFrameAnim(int index)
    {
        AnimatedSprite anim = GameRes.hugeFrames[index].copy();
        return new StateGroup(anim);
    }

    /**
     * fishFrames is loaded with the shark boss (map type 2, index 5) or for ids 111 and 112.
     */
    public static StateGroup getFishAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.fishFrames);
        return new StateGroup(clone);
    }

    public static StateGroup getWormAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.wormFrames);
        return new StateGroup(clone);
    }

    public static StateGroup getWaterOrganAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.waterOrganFrames);
        return new StateGroup(clone);
    }

    public static StateGroup getFiretowerAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.firetowerFrames);
        return new StateGroup(clone);
    }

    public static StateGroup getCannonAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.cannonFrames);
        return new StateGroup(clone);
    }

    public static StateGroup getPortraitBackAnim()
    {
        AnimatedSprite anim = GameRes.portraitFrames[1].copy();
        return new StateGroup(anim);
    }

    public static StateGroup getSmogAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.smogFrames);
        return new StateGroup(clone);
    }

    /**
     * The three mali sets have 17 frames each from loadMaliAndProjectiles; the fire and ice sets
     * load through loadFramesEx, the plain set through loadFrames.
     */
    public static StateGroup getMaliAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.maliFrames);
        return new StateGroup(clone);
    }

    public static StateGroup getMaliFireAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.maliFireFrames);
        return new StateGroup(clone);
    }

    public static StateGroup getMaliIceAnim()
    {
        AnimatedSprite[] clone = GameRes.cloneFrames(GameRes.maliIceFrames);
        return new StateGroup(clone);
    }

    /**
     * index 0 to 17 selects one of the level-share frames loaded by loadStage, loadLevelShare or
     * setBattleUiLoaded(true).
     */
    public static StateGroup getLevelShareAnim(int index)
    {
        AnimatedSprite anim = GameRes.levelShareFrames[index].copy();
        return new StateGroup(anim);
    }

    // index counts from the fifth level share frame
    public static StateGroup getLevelShareOffsetAnim(int index)
    {
        // With 18 frames the valid index range is 0 to 13: index 0 gives frame 4 and index 13
        // gives frame 17.
        AnimatedSprite anim = GameRes.levelShareFrames[4 + index].copy();
        return new StateGroup(anim);
    }

    /**
     * platformFrames has 10 entries, so index runs 0 to 9; loadEnemyAnims fills it once for any
     * object id from 311 to 335.
     */
    public static StateGroup getPlatformAnim(int index)
    {
        AnimatedSprite anim = GameRes.platformFrames[index].copy();
        return new StateGroup(anim);
    }

    // copies every frame; a null array gives null
    public static AnimatedSprite[] cloneFrames(AnimatedSprite[] frames)
    {
        if (frames == null)
        {
            return null;
        }

        // The new array matches the source length and each slot gets frames[k].copy(), so every
        // source slot must be non-null; a slot left null by a failed load throws
        // NullPointerException here.
        AnimatedSprite[] clone = new AnimatedSprite[frames.length];

        for (int k = 0; k < clone.length; ++k)
        {
            clone[k] = frames[k].copy();
        }

        return clone;
    }

    /**
     * Indices 12, 13 and 14 of the 17 mali frames, returned as bare AnimatedSprite copies rather
     * than wrapped in a StateGroup.
     */
    public static AnimatedSprite getMaliFrame12()
    {
        return GameRes.maliFrames[12].copy();
    }

    public static AnimatedSprite getMaliFrame13()
    {
        return GameRes.maliFrames[13].copy();
    }

    public static AnimatedSprite getMaliFrame14()
    {
        return GameRes.maliFrames[14].copy();
    }

    /**
     * mini01 and mini02 have two frames each: the First getters take index 0, the Second getters
     * index 1.
     */
    public static StateGroup getMini01SecondAnim()
    {
        AnimatedSprite anim = GameRes.mini01Frames[1].copy();
        return new StateGroup(anim);
    }

    public static StateGroup getMini01FirstAnim()
    {
        AnimatedSprite anim = GameRes.mini01Frames[0].copy();
        return new StateGroup(anim);
    }

    public static StateGroup getMini02SecondAnim()
    {
        AnimatedSprite anim = GameRes.mini02Frames[1].copy();
        return new StateGroup(anim);
    }

    public static StateGroup getMini02FirstAnim()
    {
        AnimatedSprite anim = GameRes.mini02Frames[0].copy();
        return new StateGroup(anim);
    }

    public static StateGroup getMini03FirstAnim()
    {
        AnimatedSprite anim = GameRes.mini03Frames[0].copy();
        return new StateGroup(anim);
    }

    /**
     * Index 5 is the last of the six mini03 frames.
     */
    public static StateGroup getMini03LastAnim()
    {
        AnimatedSprite anim = GameRes.mini03Frames[5].copy();
        return new StateGroup(anim);
    }

    /**
     * Loads ui_riding on true only if the field is null; on false resets it if present, so a false
     * call before any load does nothing.
     */
    public static void setRidingUiLoaded(boolean isLoad)
    {
        if (isLoad)
        {
            if (GameRes.ridingUi == null)
            {
                GameRes.ridingUi = ImageBank.load("ui_riding", -1);
            }
        }
        else
        {
            if (GameRes.ridingUi != null)
            {
                GameRes.ridingUi.reset();
            }
        }
    }

    /**
     * menuUi is shared with setCoverUiLoaded and setBattleUiLoaded, so a false call here resets it
     * for those screens too; because reset keeps the reference, a later true call in any of them
     * finds it non-null and does not call load again.
     */
    public static void setMenuUiLoaded(boolean isLoad)
    {
        if (isLoad)
        {
            if (GameRes.menuUi == null)
            {
                GameRes.menuUi = ImageBank.load("ui_menu", -1);
            }

            if (GameRes.buttonUi == null)
            {
                GameRes.buttonUi = ImageBank.load("ui_button", -1);
            }
        }
        else
        {
            // Unload runs in reverse of load order: buttonUi first, then menuUi.
            if (GameRes.buttonUi != null)
            {
                GameRes.buttonUi.reset();
            }

            if (GameRes.menuUi != null)
            {
                GameRes.menuUi.reset();
            }
        }
    }

    /**
     * The cover screen uses coverUi plus the shared menuUi; false resets both when present.
     */
    public static void setCoverUiLoaded(boolean isLoad)
    {
        if (isLoad)
        {
            if (GameRes.coverUi == null)
            {
                GameRes.coverUi = ImageBank.load("ui_cover", -1);
            }

            if (GameRes.menuUi == null)
            {
                GameRes.menuUi = ImageBank.load("ui_menu", -1);
            }
        }
        else
        {
            if (GameRes.coverUi != null)
            {
                GameRes.coverUi.reset();
            }

            if (GameRes.menuUi != null)
            {
                GameRes.menuUi.reset();
            }
        }
    }

    /**
     * Unlike the other UI switches, true loads ui_fee on every call with no null check, and false
     * calls reset() directly, so false needs an earlier true.
     */
    public static void setFeeUiLoaded(boolean isLoad)
    {
        if (isLoad)
        {
            GameRes.feeUi = ImageBank.load("ui_fee", -1);
        }
        else
        {
            GameRes.feeUi.reset();
        }
    }

    /**
     * Battle entry loads menuUi and buttonUi if missing, then always builds a one-entry
     * smokeFrames and a fresh 18-entry levelShareFrames. The false branch resets menuUi without a
     * null check and calls dispose() on each smoke and level-share frame instead of going through
     * releaseFrames, so it expects a prior true call.
     */
    public static void setBattleUiLoaded(boolean isLoad)
    {
        if (isLoad)
        {
            if (GameRes.menuUi == null)
            {
                GameRes.menuUi = ImageBank.load("ui_menu", -1);
            }

            if (GameRes.buttonUi == null)
            {
                GameRes.buttonUi = ImageBank.load("ui_button", -1);
            }

            GameRes.smokeFrames = new AnimatedSprite[1];

            // The bound is the array length, so changing the size above is enough to load more
            // smoke frames.
            for (int k = 0; k < GameRes.smokeFrames.length; ++k)
            {
                GameRes.smokeFrames[k] = loadFrames("smoke_data", k, 48);
            }

            // Same 18 level-share frames as loadStage and loadLevelShare; whichever runs last owns
            // the field.
            GameRes.levelShareFrames = new AnimatedSprite[18];

            for (int k = 0; k < GameRes.levelShareFrames.length; ++k)
            {
                GameRes.levelShareFrames[k] = loadFrames("level_share_data", k, 34);
            }
        }
        else
        {
            GameRes.menuUi.reset();

            if (GameRes.buttonUi != null)
            {
                GameRes.buttonUi.reset();
            }

            for (int k = 0; k < GameRes.smokeFrames.length; ++k)
            {
                GameRes.smokeFrames[k].dispose();
            }

            for (int k = 0; k < GameRes.levelShareFrames.length; ++k)
            {
                GameRes.levelShareFrames[k].dispose();
            }
        }
    }

    /**
     * World map: ui_world plus the cloud bank, which loadCloudLayer also loads for scene 0. false
     * resets both with no null checks, so both must have been loaded.
     */
    public static void setWorldUiLoaded(boolean isLoad)
    {
        if (isLoad)
        {
            if (GameRes.worldUi == null)
            {
                GameRes.worldUi = ImageBank.load("ui_world", -1);
            }

            if (GameRes.cloudUi == null)
            {
                GameRes.cloudUi = ImageBank.load("clound", -1);
            }
        }
        else
        {
            GameRes.worldUi.reset();
            GameRes.cloudUi.reset();
        }
    }

    /**
     * false calls startUi.reset() directly and so needs a prior true call.
     */
    public static void setStartUiLoaded(boolean isLoad)
    {
        if (isLoad)
        {
            if (GameRes.startUi == null)
            {
                GameRes.startUi = ImageBank.load("ui_start", -1);
            }
        }
        else
        {
            GameRes.startUi.reset();
        }
    }

    /**
     * The image getters from here pass imageId straight to the bank's getImage; the bank field
     * must already be loaded, or the call throws NullPointerException.
     */
    public static Image getLevel02Image(int imageId)
    {
        return GameRes.level02Sheet.getImage(imageId);
    }

    public static Image getMini02Image(int imageId)
    {
        return GameRes.mini02Sheet.getImage(imageId);
    }

    public static Image getMenuImage(int imageId)
    {
        return GameRes.menuUi.getImage(imageId);
    }

    public static Image getPlayImage(int imageId)
    {
        return GameRes.playUi.getImage(imageId);
    }

    public static Image getWorldImage(int imageId)
    {
        return GameRes.worldUi.getImage(imageId);
    }

    public static Image getStartImage(int imageId)
    {
        return GameRes.startUi.getImage(imageId);
    }

    public static Image getRidingImage(int imageId)
    {
        return GameRes.ridingUi.getImage(imageId);
    }

    public static Image getButtonImage(int imageId)
    {
        return GameRes.buttonUi.getImage(imageId);
    }

    public static Image getCoverImage(int imageId)
    {
        return GameRes.coverUi.getImage(imageId);
    }

    /**
     * Loads one resource group per call, chosen by resKey: 0 the play and cloud banks, 1 the
     * level-share frames, 2 the mali and projectile frames, 3 every mount, 4 the enemies named in
     * the current layer, 5 the guide frames. Any other key loads nothing. toScene and stageIndex
     * are forwarded only for key 0.
     */
    public static void loadForScene(int toScene, int stageIndex, int resKey)
    {
        switch (resKey)
        {
            case 0:
                loadCloudLayer(toScene, stageIndex);
                break;

            case 1:
                loadLevelShare();
                break;

            case 2:
                loadMaliAndProjectiles();
                break;

            case 3:
                loadAllMounts();
                break;

            case 4:
                loadEnemyAnims();
                break;

            case 5:
                loadGuideAnim();
                break;
        }
    }

    /**
     * playUi is loaded for every scene if missing; only toScene 0 also loads the cloud bank.
     */
    private static void loadCloudLayer(int toScene, int stageIndex)
    {
        if (GameRes.playUi == null)
        {
            GameRes.playUi = ImageBank.load("ui_play", -1);
        }

        switch (toScene)
        {
            case 0:
                if (GameRes.cloudUi == null)
                {
                    GameRes.cloudUi = ImageBank.load("clound", -1);
                }

                break;
        }
    }

    /**
     * Loads the guide set only for map type 0 with map index 0 to 3; otherwise guideFrames and
     * guideUi keep whatever they held. guideUi has no null check and is loaded again on each
     * qualifying call.
     */
    private static void loadGuideAnim()
    {
        // Example: map type 0 with map index 3 loads; map index 4, or map type 1 with any index,
        // loads nothing.
        if (SceneManager.menu.stage.mapType == 0 && SceneManager.menu.stage.mapIndex < 4)
        {
            GameRes.guideFrames = new AnimatedSprite[14];

            for (int k = 0; k < 14; ++k)
            {
                GameRes.guideFrames[k] = loadFrames("guide_ani_data", k, 29);
            }

            GameRes.guideUi = ImageBank.load("ui_guide", -1);
        }
    }

    /**
     * Fills all 18 level-share frames from one pack, so the pack is opened at most once per call.
     */
    private static void loadLevelShare()
    {
        GameRes.levelShareFrames = new AnimatedSprite[18];

        for (int k = 0; k < 18; ++k)
        {
            GameRes.levelShareFrames[k] = loadFrames("level_share_data", k, 34);
        }
    }

    /**
     * Index 17 is the last of the 18 level-share frames.
     */
    public static StateGroup getLevelShareLastAnim()
    {
        AnimatedSprite s = GameRes.levelShareFrames[17].copy();
        return new StateGroup(s);
    }

    /**
     * Loads the player sets and the projectile frames together: 17 each for mali, mali fire and
     * mali ice, then 3 huge, 2 fireball, 3 iceball and 1 water arrow. Each group opens its own
     * pack once through the shared cache.
     */
    private static void loadMaliAndProjectiles()
    {
        GameRes.maliFrames = new AnimatedSprite[17];

        for (int k = 0; k < 17; ++k)
        {
            GameRes.maliFrames[k] = loadFrames("act_mali_data", k, 6);
        }

        GameRes.maliFireFrames = new AnimatedSprite[17];

        for (int k = 0; k < 17; ++k)
        {
            // The fire and ice variants go through loadFramesEx with enableReformat and
            // compressEnable both true and frameEx 7 and 8.
            GameRes.maliFireFrames[k] = loadFramesEx("act_mali_fire_data", k, true, 7, true);
        }

        GameRes.maliIceFrames = new AnimatedSprite[17];

        for (int k = 0; k < 17; ++k)
        {
            GameRes.maliIceFrames[k] = loadFramesEx("act_mali_ice_data", k, true, 8, true);
        }

        GameRes.hugeFrames = new AnimatedSprite[3];

        for (int k = 0; k < 3; ++k)
        {
            GameRes.hugeFrames[k] = loadFrames("huge_data", k, 30);
        }

        GameRes.fireballFrames = new AnimatedSprite[2];

        for (int k = 0; k < 2; ++k)
        {
            GameRes.fireballFrames[k] = loadFrames("fireball_data", k, 28);
        }

        GameRes.iceballFrames = new AnimatedSprite[3];

        for (int k = 0; k < 3; ++k)
        {
            GameRes.iceballFrames[k] = loadFrames("iceball_data", k, 31);
        }

        GameRes.waterArrowFrames = new AnimatedSprite[1];

        for (int k = 0; k < 1; ++k)
        {
            GameRes.waterArrowFrames[k] = loadFrames("waterarrow_data", k, 51);
        }
    }

    /**
     * Loads one mount's six frames chosen by id and level: id 0 gives zuoqiA, id 1 gives zuoqiB up
     * to level 2 and zuoqiC from level 3, id 2 gives zuoqiD, id 3 gives mini03. Any other id loads
     * nothing. Example: id 1 with level 3 fails level <= 2, passes level >= 3 and loads
     * zuoqi_c_data.
     */
    public static void loadMountAnims(int id, int level)
    {
        if (id == 0)
        {
            GameRes.zuoqiAFrames = new AnimatedSprite[6];

            for (int k = 0; k < 6; ++k)
            {
                GameRes.zuoqiAFrames[k] = loadFrames("zuoqi_a_data", k, 53);
            }
        }
        else if (id == 1 && level <= 2)
        {
            GameRes.zuoqiBFrames = new AnimatedSprite[6];

            for (int k = 0; k < 6; ++k)
            {
                GameRes.zuoqiBFrames[k] = loadFrames("zuoqi_b_data", k, 54);
            }
        }
        else if (id == 1 && level >= 3)
        {
            GameRes.zuoqiCFrames = new AnimatedSprite[6];

            for (int k = 0; k < 6; ++k)
            {
                GameRes.zuoqiCFrames[k] = loadFrames("zuoqi_c_data", k, 55);
            }
        }
        else if (id == 2)
        {
            GameRes.zuoqiDFrames = new AnimatedSprite[6];

            for (int k = 0; k < 6; ++k)
            {
                GameRes.zuoqiDFrames[k] = loadFrames("zuoqi_d_data", k, 56);
            }
        }
        else if (id == 3)
        {
            GameRes.mini03Frames = new AnimatedSprite[6];

            for (int k = 0; k < 6; ++k)
            {
                GameRes.mini03Frames[k] = loadFrames("mini_03_data", k, 37);
            }
        }
    }

    /**
     * Loads all five mount arrays, six frames each, in the order A, B, C, D, mini03; releaseMounts
     * releases the same five.
     */
    public static void loadAllMounts()
    {
        GameRes.zuoqiAFrames = new AnimatedSprite[6];

        for (int k = 0; k < 6; ++k)
        {
            GameRes.zuoqiAFrames[k] = loadFrames("zuoqi_a_data", k, 53);
        }

        GameRes.zuoqiBFrames = new AnimatedSprite[6];

        for (int k = 0; k < 6; ++k)
        {
            GameRes.zuoqiBFrames[k] = loadFrames("zuoqi_b_data", k, 54);
        }

        GameRes.zuoqiCFrames = new AnimatedSprite[6];

        for (int k = 0; k < 6; ++k)
        {
            GameRes.zuoqiCFrames[k] = loadFrames("zuoqi_c_data", k, 55);
        }

        GameRes.zuoqiDFrames = new AnimatedSprite[6];

        for (int k = 0; k < 6; ++k)
        {
            GameRes.zuoqiDFrames[k] = loadFrames("zuoqi_d_data", k, 56);
        }

        GameRes.mini03Frames = new AnimatedSprite[6];

        for (int k = 0; k < 6; ++k)
        {
            GameRes.mini03Frames[k] = loadFrames("mini_03_data", k, 37);
        }
    }

    /**
     * Releases the five mount arrays with flush true, then nulls the fields so the getters find
     * them unloaded. Arrays never loaded are null and releaseFrames skips them.
     */
    public static void releaseMounts()
    {
        AnimatedSprite[][] clearList = new AnimatedSprite[][]
        {
            GameRes.mini03Frames,
            GameRes.zuoqiDFrames,
            GameRes.zuoqiCFrames,
            GameRes.zuoqiBFrames,
            GameRes.zuoqiAFrames
        };

        for (int i = 0; i < clearList.length; ++i)
        {
            GameRes.releaseFrames(clearList[i]);
        }

        GameRes.mini03Frames = null;
        GameRes.zuoqiDFrames = null;
        GameRes.zuoqiCFrames = null;
        GameRes.zuoqiBFrames = null;
        GameRes.zuoqiAFrames = null;
    }

    /**
     * Reads map type and index from SceneManager.menu.stage at call time and loads boss sets only
     * for index 2 or 5 of map types 0 to 3; other pairs load nothing. Some levels add a companion
     * set: tiger with the huwang boss, fish with the shark boss, ghost with the kongka boss.
     * Example: map type 2, index 5 loads 6 shark frames, then 4 fish frames.
     */
    public static void loadBossAnims()
    {
        int worldId = SceneManager.menu.stage.mapType;
        int levelId = SceneManager.menu.stage.mapIndex;

        switch (worldId)
        {
            case 0:
                switch (levelId)
                {
                    case 2:
                        GameRes.huwangBossFrames = new AnimatedSprite[6];

                        for (int k = 0; k < 6; ++k)
                        {
                            GameRes.huwangBossFrames[k] = loadFramesEx("boss_huwang_data", k, true, 21, true);
                        }

                        GameRes.tigerFrames = new AnimatedSprite[6];

                        for (int k = 0; k < 6; ++k)
                        {
                            GameRes.tigerFrames[k] = loadFramesEx("act_tiger_data", k, true, 13, true);
                        }

                        break;

                    case 5:
                        GameRes.longBossFrames = new AnimatedSprite[6];

                        for (int k = 0; k < 6; ++k)
                        {
                            // The long, frog, crab and shark boss sets pass compressEnable false;
                            // frog and shark also pass enableReformat false.
                            GameRes.longBossFrames[k] = loadFramesEx("boss_long_data", k, true, 23, false);
                        }

                        break;
                }

                break;

            case 1:
                switch (levelId)
                {
                    case 2:
                        GameRes.frogBossFrames = new AnimatedSprite[7];

                        for (int k = 0; k < 7; ++k)
                        {
                            GameRes.frogBossFrames[k] = loadFramesEx("boss_frog_data", k, false, 20, false);
                        }

                        break;

                    case 5:
                        GameRes.octopusBossFrames = new AnimatedSprite[6];

                        for (int k = 0; k < 6; ++k)
                        {
                            GameRes.octopusBossFrames[k] = loadFramesEx("boss_octopus_data", k, true, 24, true);
                        }

                        break;
                }

                break;

            case 2:
                switch (levelId)
                {
                    case 2:
                        GameRes.crabBossFrames = new AnimatedSprite[5];

                        for (int k = 0; k < 5; ++k)
                        {
                            GameRes.crabBossFrames[k] = loadFramesEx("boss_crab_data", k, true, 19, false);
                        }

                        break;

                    case 5:
                        GameRes.sharkBossFrames = new AnimatedSprite[6];

                        for (int k = 0; k < 6; ++k)
                        {
                            GameRes.sharkBossFrames[k] = loadFramesEx("boss_shark_data", k, false, 25, false);
                        }

                        GameRes.fishFrames = new AnimatedSprite[4];

                        for (int k = 0; k < 4; ++k)
                        {
                            GameRes.fishFrames[k] = loadFramesEx("act_fish_data", k, true, 1, true);
                        }

                        break;
                }

                break;

            case 3:
                switch (levelId)
                {
                    case 2:
                        GameRes.beastBossFrames = new AnimatedSprite[5];

                        for (int k = 0; k < 5; ++k)
                        {
                            GameRes.beastBossFrames[k] = loadFramesEx("boss_beast_data", k, true, 18, true);
                        }

                        break;

                    case 5:
                        GameRes.kongkaBossFrames = new AnimatedSprite[6];

                        for (int k = 0; k < 6; ++k)
                        {
                            GameRes.kongkaBossFrames[k] = loadFramesEx("boss_kongka_data", k, true, 22, true);
                        }

                        GameRes.ghostFrames = new AnimatedSprite[5];

                        for (int k = 0; k < 5; ++k)
                        {
                            GameRes.ghostFrames[k] = loadFramesEx("act_ghost_data", k, true, 3, true);
                        }

                        break;
                }

                break;
        }
    }

    /**
     * Scans the object ids in the current tile layer and loads each matching enemy or organ set
     * once per call. Each enemy set in ids 101 to 130 answers to two ids, and both are marked
     * together so the second id does not reload it. The loaded table is local, so a new call
     * starts empty and reloads sets even if an earlier call filled them.
     */
    private static void loadEnemyAnims()
    {
        // marks object ids whose frames are already loaded
        boolean[] loaded = new boolean[350];
        // Size 350 covers the highest id handled here, 343; ids of 350 or more fail the check
        // below and load nothing.
        TileLayer layer = SceneManager.menu.stage.currentLayer();

        for (int i = 0; i < layer.frameIds.length; ++i)
        {
            int id = layer.frameIds[i];

            // Marked ids fall through without loading. Example: frameIds {103, 104, 103} loads the
            // tiger frames at the first 103, and the following 104 and 103 find their flags set.
            if (id < loaded.length && !loaded[id])
            {
                // Ids 101 to 130 are enemies loaded in two-id pairs; 301 to 309, 336 and 343 are
                // single-id sets.
                switch (id)
                {
                    // Loads mini01 through loadFramesEx; loadStage(0) loads the same pack through
                    // loadFrames with the same number as type.
                    case 336:
                        GameRes.mini01Frames = new AnimatedSprite[2];

                        for (int k = 0; k < 2; ++k)
                        {
                            GameRes.mini01Frames[k] = loadFramesEx("mini_01_data", k, true, 35, true);
                        }

                        loaded[336] = true;
                        break;

                    case 127:
                    case 128:
                        GameRes.enemyBearFrames = new AnimatedSprite[5];

                        for (int k = 0; k < 5; ++k)
                        {
                            GameRes.enemyBearFrames[k] = loadFramesEx("enemy_bear_data", k, true, 27, true);
                        }

                        loaded[127] = true;
                        loaded[128] = true;
                        break;

                    case 123:
                    case 124:
                        GameRes.turkeyFrames = new AnimatedSprite[4];

                        for (int k = 0; k < 4; ++k)
                        {
                            GameRes.turkeyFrames[k] = loadFramesEx("act_turkey_data", k, true, 14, true);
                        }

                        loaded[123] = true;
                        loaded[124] = true;
                        break;

                    case 121:
                    case 122:
                        GameRes.beetleFrames = new AnimatedSprite[4];

                        for (int k = 0; k < 4; ++k)
                        {
                            GameRes.beetleFrames[k] = loadFramesEx("act_beetle_data", k, true, 0, true);
                        }

                        loaded[121] = true;
                        loaded[122] = true;
                        break;

                    case 113:
                    case 114:
                        GameRes.snakeFrames = new AnimatedSprite[4];

                        for (int k = 0; k < 4; ++k)
                        {
                            GameRes.snakeFrames[k] = loadFramesEx("act_snake_data", k, true, 12, true);
                        }

                        loaded[113] = true;
                        loaded[114] = true;
                        break;

                    case 101:
                    case 102:
                        GameRes.turtleFrames = new AnimatedSprite[4];

                        for (int k = 0; k < 4; ++k)
                        {
                            GameRes.turtleFrames[k] = loadFramesEx("act_turtle_data", k, true, 15, true);
                        }

                        loaded[101] = true;
                        loaded[102] = true;
                        break;

                    case 117:
                    case 118:
                        GameRes.rhinocerosFrames = new AnimatedSprite[5];

                        for (int k = 0; k < 5; ++k)
                        {
                            GameRes.rhinocerosFrames[k] = loadFramesEx("act_rhinoceros_data", k, true, 11, true);
                        }

                        loaded[117] = true;
                        loaded[118] = true;
                        break;

                    case 105:
                    case 106:
                        GameRes.mushroomFrames = new AnimatedSprite[3];

                        for (int k = 0; k < 3; ++k)
                        {
                            GameRes.mushroomFrames[k] = loadFramesEx("act_mushroom_data", k, true, 9, true);
                        }

                        loaded[105] = true;
                        loaded[106] = true;
                        break;

                    case 109:
                    case 110:
                        GameRes.hippocampusFrames = new AnimatedSprite[4];

                        for (int k = 0; k < 4; ++k)
                        {
                            GameRes.hippocampusFrames[k] = loadFramesEx("act_hippocampus_data", k, true, 4, true);
                        }

                        loaded[109] = true;
                        loaded[110] = true;
                        break;

                    case 119:
                    case 120:
                        GameRes.pigFrames = new AnimatedSprite[5];

                        for (int k = 0; k < 5; ++k)
                        {
                            GameRes.pigFrames[k] = loadFramesEx("act_pig_data", k, true, 10, true);
                        }

                        loaded[119] = true;
                        loaded[120] = true;
                        break;

                    case 107:
                    case 108:
                        GameRes.flowerFrames = new AnimatedSprite[6];

                        for (int k = 0; k < 6; ++k)
                        {
                            GameRes.flowerFrames[k] = loadFramesEx("act_flower_data", k, true, 2, true);
                        }

                        loaded[107] = true;
                        loaded[108] = true;
                        break;

                    case 103:
                    case 104:
                        GameRes.tigerFrames = new AnimatedSprite[6];

                        for (int k = 0; k < 6; ++k)
                        {
                            GameRes.tigerFrames[k] = loadFramesEx("act_tiger_data", k, true, 13, true);
                        }

                        loaded[103] = true;
                        loaded[104] = true;
                        break;

                    case 115:
                    case 116:
                        GameRes.weaselFrames = new AnimatedSprite[6];

                        for (int k = 0; k < 6; ++k)
                        {
                            GameRes.weaselFrames[k] = loadFramesEx("act_weasel_data", k, true, 16, true);
                        }

                        loaded[115] = true;
                        loaded[116] = true;
                        break;

                    case 125:
                    case 126:
                        GameRes.ghostFrames = new AnimatedSprite[5];

                        for (int k = 0; k < 5; ++k)
                        {
                            GameRes.ghostFrames[k] = loadFramesEx("act_ghost_data", k, true, 3, true);
                        }

                        loaded[125] = true;
                        loaded[126] = true;
                        break;

                    case 111:
                    case 112:
                        GameRes.fishFrames = new AnimatedSprite[4];

                        for (int k = 0; k < 4; ++k)
                        {
                            GameRes.fishFrames[k] = loadFramesEx("act_fish_data", k, true, 1, true);
                        }

                        loaded[111] = true;
                        loaded[112] = true;
                        break;

                    case 129:
                    case 130:
                        GameRes.longFrames = new AnimatedSprite[4];

                        for (int k = 0; k < 4; ++k)
                        {
                            GameRes.longFrames[k] = loadFramesEx("act_long_data", k, true, 5, true);
                        }

                        loaded[129] = true;
                        loaded[130] = true;
                        break;

                    case 301:
                        GameRes.stoneFrames = new AnimatedSprite[4];

                        for (int k = 0; k < 4; ++k)
                        {
                            GameRes.stoneFrames[k] = loadFramesEx("organ_stone_data", k, true, 43, true);
                        }

                        loaded[301] = true;
                        break;

                    case 303:
                        GameRes.waterOrganFrames = new AnimatedSprite[2];

                        for (int k = 0; k < 2; ++k)
                        {
                            GameRes.waterOrganFrames[k] = loadFramesEx("organ_water_data", k, true, 46, true);
                        }

                        loaded[303] = true;
                        break;

                    case 304:
                        GameRes.portraitFrames = new AnimatedSprite[2];

                        for (int k = 0; k < 2; ++k)
                        {
                            GameRes.portraitFrames[k] = loadFramesEx("organ_portrait_data", k, true, 41, true);
                        }

                        loaded[304] = true;
                        break;

                    case 305:
                        GameRes.maskFrames = new AnimatedSprite[3];

                        for (int k = 0; k < 3; ++k)
                        {
                            GameRes.maskFrames[k] = loadFramesEx("organ_mask_data", k, false, 40, true);
                        }

                        loaded[305] = true;
                        break;

                    case 309:
                        GameRes.wormFrames = new AnimatedSprite[2];

                        for (int k = 0; k < 2; ++k)
                        {
                            GameRes.wormFrames[k] = loadFramesEx("worm_data", k, true, 52, true);
                        }

                        loaded[309] = true;
                        break;

                    case 307:
                        GameRes.cannonFrames = new AnimatedSprite[3];

                        for (int k = 0; k < 3; ++k)
                        {
                            GameRes.cannonFrames[k] = loadFramesEx("organ_cannon_data", k, false, 38, true);
                        }

                        loaded[307] = true;
                        break;

                    case 343:
                        GameRes.level1Frames = new AnimatedSprite[2];

                        for (int k = 0; k < 2; ++k)
                        {
                            GameRes.level1Frames[k] = loadFramesEx("level_1_data", k, true, 32, true);
                        }

                        loaded[343] = true;
                        break;

                    case 308:
                        GameRes.smogFrames = new AnimatedSprite[1];

                        for (int k = 0; k < 1; ++k)
                        {
                            GameRes.smogFrames[k] = loadFramesEx("organ_smog_data", k, true, 42, true);
                        }

                        loaded[308] = true;
                        break;

                    case 302:
                        GameRes.thornFrames = new AnimatedSprite[2];

                        for (int k = 0; k < 2; ++k)
                        {
                            GameRes.thornFrames[k] = loadFramesEx("organ_thorn_data", k, true, 44, true);
                        }

                        loaded[302] = true;
                        break;

                    case 306:
                        GameRes.firetowerFrames = new AnimatedSprite[2];

                        for (int k = 0; k < 2; ++k)
                        {
                            GameRes.firetowerFrames[k] = loadFramesEx("organ_firetower_data", k, false, 39, true);
                        }

                        loaded[306] = true;
                        break;
                }

                // The platform and vine ranges are checked after the switch, which has no case for
                // them. Any id from 311 to 335 loads the 10 platform frames and marks all 25 ids,
                // so other platform ids in the same layer skip it.
                if (id >= 311 && id <= 335)
                {
                    GameRes.platformFrames = new AnimatedSprite[10];

                    for (int k = 0; k < 10; ++k)
                    {
                        GameRes.platformFrames[k] = loadFramesEx("platfrom_data", k, true, 47, true);
                    }

                    for (int k = 311; k <= 335; ++k)
                    {
                        loaded[k] = true;
                    }
                }

                // Vines: any id from 337 to 342 loads six frames and marks all six ids.
                if (id >= 337 && id <= 342)
                {
                    GameRes.vinesFrames = new AnimatedSprite[6];

                    for (int k = 0; k < 6; ++k)
                    {
                        GameRes.vinesFrames[k] = loadFramesEx("organ_vines_data", k, true, 45, true);
                    }

                    for (int k = 337; k <= 342; ++k)
                    {
                        loaded[k] = true;
                    }
                }
            }
        }
    }

    /**
     * Full teardown: clears LayerManager, resets the play, cloud and guide banks, releases every
     * frame array in resList with flush true, then nulls those fields through clearResRefs. Other
     * banks, such as menuUi and worldUi, are not touched here.
     */
    public static void releaseAllRes()
    {
        LayerManager.clear();
        // releaseImage skips banks that were never loaded.
        ImageBank[] imageRes = new ImageBank[]
        {
            GameRes.playUi,
            GameRes.cloudUi,
            GameRes.guideUi
        };

        for (int i = 0; i < imageRes.length; ++i)
        {
            GameRes.releaseImage(imageRes[i]);
        }

        System.out.println("destory game res start :");
        // The list reads the fields before clearResRefs runs; clearing first would leave only
        // nulls, which releaseFrames skips, so nothing would be released.
        AnimatedSprite[][] resList = new AnimatedSprite[][]
        {
            GameRes.turtleFrames,
            GameRes.tigerFrames,
            GameRes.mushroomFrames,
            GameRes.flowerFrames,
            GameRes.hippocampusFrames,
            GameRes.fishFrames,
            GameRes.snakeFrames,
            GameRes.weaselFrames,
            GameRes.rhinocerosFrames,
            GameRes.spareFrames,
            GameRes.pigFrames,
            GameRes.beetleFrames,
            GameRes.turkeyFrames,
            GameRes.ghostFrames,
            GameRes.enemyBearFrames,
            GameRes.longFrames,
            GameRes.stoneFrames,
            GameRes.thornFrames,
            GameRes.waterOrganFrames,
            GameRes.portraitFrames,
            GameRes.maskFrames,
            GameRes.firetowerFrames,
            GameRes.cannonFrames,
            GameRes.smogFrames,
            GameRes.wormFrames,
            GameRes.mini01Frames,
            GameRes.level1Frames,
            GameRes.platformFrames,
            GameRes.vinesFrames,
            GameRes.beastBossFrames,
            GameRes.kongkaBossFrames,
            GameRes.sharkBossFrames,
            GameRes.crabBossFrames,
            GameRes.frogBossFrames,
            GameRes.octopusBossFrames,
            GameRes.longBossFrames,
            GameRes.huwangBossFrames,
            GameRes.mini03Frames,
            GameRes.zuoqiDFrames,
            GameRes.zuoqiCFrames,
            GameRes.zuoqiBFrames,
            GameRes.zuoqiAFrames,
            GameRes.waterArrowFrames,
            GameRes.fireballFrames,
            GameRes.iceballFrames,
            GameRes.hugeFrames,
            GameRes.maliIceFrames,
            GameRes.maliFrames,
            GameRes.maliFireFrames,
            GameRes.levelShareFrames,
            GameRes.guideFrames
        };

        for (int i = 0; i < resList.length; ++i)
        {
            GameRes.releaseFrames(resList[i]);
        }

        // Runs after the loop for that reason; it nulls the same fields the list names.
        GameRes.clearResRefs();
        System.out.println("destory game res end :");
    }

    /**
     * Lighter reset: releases the listed arrays with flush false and keeps every field set. The
     * mali sets, fireball, iceball, level-share, level1, platform and mount arrays are not in this
     * list and keep their resources.
     */
    public static void resetAllRes()
    {
        AnimatedSprite[][] resList = new AnimatedSprite[][]
        {
            GameRes.turtleFrames,
            GameRes.tigerFrames,
            GameRes.mushroomFrames,
            GameRes.flowerFrames,
            GameRes.hippocampusFrames,
            GameRes.fishFrames,
            GameRes.snakeFrames,
            GameRes.weaselFrames,
            GameRes.rhinocerosFrames,
            GameRes.spareFrames,
            GameRes.pigFrames,
            GameRes.beetleFrames,
            GameRes.turkeyFrames,
            GameRes.ghostFrames,
            GameRes.enemyBearFrames,
            GameRes.longFrames,
            GameRes.stoneFrames,
            GameRes.thornFrames,
            GameRes.waterOrganFrames,
            GameRes.portraitFrames,
            GameRes.maskFrames,
            GameRes.firetowerFrames,
            GameRes.cannonFrames,
            GameRes.smogFrames,
            GameRes.wormFrames,
            GameRes.mini01Frames,
            GameRes.vinesFrames,
            GameRes.beastBossFrames,
            GameRes.kongkaBossFrames,
            GameRes.sharkBossFrames,
            GameRes.crabBossFrames,
            GameRes.frogBossFrames,
            GameRes.octopusBossFrames,
            GameRes.longBossFrames,
            GameRes.huwangBossFrames,
            GameRes.waterArrowFrames,
            GameRes.guideFrames,
            GameRes.hugeFrames
        };

        for (int i = 0; i < resList.length; ++i)
        {
            // flush is false here, unlike releaseAllRes and releaseMounts.
            GameRes.releaseFrames(resList[i], false);
        }
    }

    /**
     * Nulls every field named in releaseAllRes's list, so later getters and release calls find
     * them unloaded.
     */
    private static void clearResRefs()
    {
        GameRes.turtleFrames = null;
        GameRes.tigerFrames = null;
        GameRes.mushroomFrames = null;
        GameRes.flowerFrames = null;
        GameRes.hippocampusFrames = null;
        GameRes.fishFrames = null;
        GameRes.snakeFrames = null;
        GameRes.weaselFrames = null;
        GameRes.rhinocerosFrames = null;
        GameRes.spareFrames = null;
        GameRes.pigFrames = null;
        GameRes.beetleFrames = null;
        GameRes.turkeyFrames = null;
        GameRes.ghostFrames = null;
        GameRes.enemyBearFrames = null;
        GameRes.longFrames = null;
        GameRes.stoneFrames = null;
        GameRes.thornFrames = null;
        GameRes.waterOrganFrames = null;
        GameRes.portraitFrames = null;
        GameRes.maskFrames = null;
        GameRes.firetowerFrames = null;
        GameRes.cannonFrames = null;
        GameRes.smogFrames = null;
        GameRes.wormFrames = null;
        GameRes.mini01Frames = null;
        GameRes.level1Frames = null;
        GameRes.platformFrames = null;
        GameRes.vinesFrames = null;
        GameRes.beastBossFrames = null;
        GameRes.kongkaBossFrames = null;
        GameRes.sharkBossFrames = null;
        GameRes.crabBossFrames = null;
        GameRes.frogBossFrames = null;
        GameRes.octopusBossFrames = null;
        GameRes.longBossFrames = null;
        GameRes.huwangBossFrames = null;
        GameRes.mini03Frames = null;
        GameRes.zuoqiDFrames = null;
        GameRes.zuoqiCFrames = null;
        GameRes.zuoqiBFrames = null;
        GameRes.zuoqiAFrames = null;
        GameRes.waterArrowFrames = null;
        GameRes.fireballFrames = null;
        GameRes.iceballFrames = null;
        GameRes.hugeFrames = null;
        GameRes.maliIceFrames = null;
        GameRes.maliFrames = null;
        GameRes.maliFireFrames = null;
        GameRes.levelShareFrames = null;
        GameRes.guideFrames = null;
    }

    /**
     * The default release passes flush true.
     */
    private static void releaseFrames(AnimatedSprite[] anis)
    {
        GameRes.releaseFrames(anis, true);
    }

    /**
     * A null array is skipped, but inside a non-null array every slot must hold a frame, since
     * releaseResources is called on each one without a check. flush is passed on unchanged.
     */
    private static void releaseFrames(AnimatedSprite[] anis, boolean flush)
    {
        if (anis != null)
        {
            for (int k = 0; k < anis.length; ++k)
            {
                anis[k].releaseResources(flush);
            }
        }
    }

    /**
     * Null-checked reset used by releaseAllRes for the play, cloud and guide banks.
     */
    private static void releaseImage(ImageBank sprite)
    {
        if (sprite != null)
        {
            sprite.reset();
        }
    }

    /**
     * Releases the three huge frames with flush false and keeps the field; hugeFrames must hold
     * three loaded frames, as loadMaliAndProjectiles leaves it.
     */
    public static void releaseHugeAnims()
    {
        for (int i = 0; i < 3; ++i)
        {
            GameRes.hugeFrames[i].releaseResources(false);
        }
    }
}
