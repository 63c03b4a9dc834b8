/*
 * Wraps the shared LayerManager tile layers as one playable map: a constructor or factory loads
 * layers and decorative ScrollingSprites, then each tick runs an optional vertical shake, moves
 * the camera after the target Mover and spawns game objects from marker frames stored in the
 * current layer. The camera position lives in the layers' viewX/viewY, so moveCamera also drags
 * layers 0 and 1 along at scaled offsets. The spawned array runs parallel to the current layer's
 * frameIds and must be sized by resetFlags before spawnPending, spawnFrom or despawnBehind run.
 * setTarget must be called before tick or findSpawnPoint, since both read the target's position.
 */
package app.sprite;

import app.sprite3.Sprite;
import app.actor.Mover;
import app.game.Config;
import app.game.stage.BaseScene;
import app.game.stage.StageScreen;
import app.res.GameRes;
import com.game.core.Input;
import com.game.frames.ImageBank;
import com.bravotix.SceneManager;
import com.alvodex.LayerManager;
import com.alvodex.TileLayer;
import game.enemy.ArtilleryEnemy;
import game.enemy.BruteEnemy;
import game.enemy.ChargingEnemy;
import game.enemy.DelayedEnemy;
import game.enemy.GuardEnemy;
import game.enemy.HunterEnemy;
import game.enemy.PatrolEnemy;
import game.enemy.RunnerEnemy;
import game.enemy.ScoutEnemy;
import game.enemy.SentryEnemy;
import game.enemy.ShooterEnemy;
import game.enemy.SpawnerEnemy;
import game.enemy.StalkerEnemy;
import game.enemy.TrapEnemy;
import game.enemy.TurretEnemy;
import game.entity.Caterpillar;
import game.entity.ChaserSprite;
import game.entity.Chaser;
import game.entity.Cycler;
import game.entity.Launcher;
import game.entity.Lurker;
import game.entity.Pickup;
import game.entity.Pursuer;
import game.entity.Shooter;
import game.entity.Sniper;
import game.entity.Spitter;
import game.entity.Swarmer;
import game.entity.Watcher;
import game.wave.BossSprite;
import game.wave.ShieldSprite;
import game.wave.WaveController;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class GameMap {
	
	public int mapType;
	public int mapIndex;
	/**
	 * Only type 0 maps set this; it picks both the tile image (tileStyle - 1) and the single-map
	 * name suffix, while types 1-3 leave it 0.
	 */
	public int tileStyle;
	
    /**
     * Holds the value passed to moveCamera before clampCamera runs, so it can differ from the
     * layer's real viewX, for example staying negative near the left edge; scroll eases from this
     * value, not from viewX.
     */
    private int lastCameraX = -40;
    /**
     * Target x seen at the previous scroll; the difference from the current x is the target's
     * per-tick movement that bounds the camera's step.
     */
    private int lastTargetX;
    /**
     * Decorative sprites; stays null when the map has none, which paintSprites and updateSprites
     * both check before looping.
     */
    private ScrollingSprite[] sprites;
    /**
     * Snapshot of Config.stepCount and Config.score taken at the end of the (type, index)
     * constructor; the no-argument constructor leaves both 0.
     */
    public int originX;
    public int originY;
    private Mover target;
    /**
     * -1 means no right-hand limit; any other value caps camera X in clampScroll.
     */
    private int scrollLimit = -1;
    
    /**
     * pendingCycles is the number of full shake cycles requested, cycleFrames the cycles finished
     * so far, and cycleStep the phase 0-3 inside the current cycle, -1 before the first step.
     */
    private int pendingCycles = 0;
    private int cycleFrames = 0;
    private int cycleStep = -1;
    /**
     * Set by lock and never cleared here; while true, scroll keeps the current camera X but still
     * follows vertically.
     */
    private boolean frozen = false;
	/**
	 * One flag per marker of the current layer, indexed like frameIds; true once that marker's
	 * object has been spawned.
	 */
	public boolean[] spawned;
    
    public GameMap() {
    }
	
	/**
	 * Builds a playable map: the constructor loads layers and decorations, then layer 2 is
	 * selected and the spawn flags sized before the camera is placed at the top-left and every
	 * layer's view size set to the screen.
	 */
	public static GameMap createMap(int type, int index) {
		GameMap map = new GameMap(type, index);
		map.selectLayer(2);
    	map.resetFlags();
    	map.moveCamera(0, 0);
    	map.setAllPositions(BaseScene.screenWidth, BaseScene.screenHeight);
    	return map;
    }
	
	/**
	 * Loads one of three mini-map layouts by index (other values load nothing) and selects layer
	 * 0; index 0 starts at the bottom edge, e.g. a 600-pixel-tall map on a 320-pixel screen starts
	 * at viewY 280, the others at the top.
	 */
	public static GameMap createStage(int index) {
		GameMap map = new GameMap();
    	
    	switch (index) {
    	case 0: {
			LayerManager.loadLayer(null, "common", -1, "minimap", index);
    		map.selectLayer(0);
    		map.moveCamera(0, map.getMapHeight() - BaseScene.screenHeight);
    		break;
    	}
    	case 1: {
			LayerManager.loadLayer(null, "common", -1, "minimap", index);
    		map.selectLayer(0);
    		map.moveCamera(0, 0);
    		break;
    	}
    	case 2: {
			LayerManager.loadLayers("nestingmap_mini_03", 0, null, null, 26, "minisinglemap");
    		map.selectLayer(0);
			map.moveCamera(0, 0);
    		break;
    	}
    	}
    	
    	map.setAllPositions(BaseScene.screenWidth, BaseScene.screenHeight);
    	map.resetFlags();
    	return map;
    }

    public void setTarget(Mover target) {
        this.target = target;
    }

    /**
     * Resets the paths of layer 0 in array order and stops at the first null entry, so a null
     * marks the end of the used part of the array.
     */
    public static void updateAll() {
        int count = LayerManager.layers[0].paths.length;
        int i = 0;
        while (i < count) {
            if (LayerManager.layers[0].paths[i] == null)
                return;
            LayerManager.layers[0].paths[i].reset();
            i++;
        }
    }

    /**
     * Loads the layer set for the map type and, for type 0, picks the tile style and decorations
     * by index; types outside 0-3 load nothing. createBirds and createCrowd read images from layer
     * 2's first path, so they must run after loadLayers.
     */
    public GameMap(int type, int index) {
    	this.mapType = type;
    	this.mapIndex = index;
    	
    	switch (type) {
    	case 0: {
    		switch (mapIndex) {
    		case 0:
    			tileStyle = 3;
    			break;
    		case 1:
    			tileStyle = 2;
    			break;
    		case 3:
    			tileStyle = 4;
    			break;
    		default:
    			tileStyle = 1;
    			break;
    		}
    		
			// Index 0 gives tileStyle 3, so image 2 of map_tile and the name "singlemap_03"; index
			// 2 falls to the default, tileStyle 1, image 0 and "singlemap_01".
			LayerManager.loadLayers("nestingmap_01", index, ImageBank.load("map_tile", 0).getImage(tileStyle - 1), "guide_ani_data", 29, new StringBuffer().append("singlemap_0").append(tileStyle).toString());
			
			// Index 3 and any index above 5 get no decorations, leaving sprites null.
			if (mapIndex == 0) {
			    createCrowd();
			} else if (mapIndex == 1) {
			    createBirds();
			} else if (mapIndex == 2 || mapIndex == 4 || mapIndex == 5) {
				createClouds();
			} else {
				break;
			}
			break;
    	}
    	case 1: {
			LayerManager.loadLayers("nestingmap_02", index, ImageBank.load("map_tile", 0).getImage(1), "level_1_data", 32, "singlemap_02");
			createBirds();
    		break;
    	}
    	case 2: {
			LayerManager.loadLayers("nestingmap_03", index, ImageBank.load("map_tile", 0).getImage(2), "level_1_data", 32, "singlemap_03");
		    createCrowd();
    		break;
    	}
    	case 3: {
			LayerManager.loadLayers("nestingmap_04", index, ImageBank.load("map_tile", 0).getImage(3), "guide_ani_data", 33, "singlemap_04");
    		break;
    	}
    	}
    	
    	originX = Config.stepCount;
    	originY = Config.score;
    }
    
    /**
     * Twelve cloud sprites use the six cloud images twice over via i % 6; images 0-3 move at speed
     * 2 and images 4-5 at speed 1, all within range 0-240.
     */
    private void createClouds() {
    	ImageBank image = GameRes.cloudUi;
    	this.sprites = new ScrollingSprite[12];
	    for (int i = 0; i < this.sprites.length; i++) {
	        this.sprites[i] = new ScrollingSprite(this, image.getImage(i % 6), BaseScene.screenWidth, BaseScene.screenHeight, (byte) 1);
	        if (i % 6 < 4) {
	        	this.sprites[i].setSpeed(2);
	        } else {
	        	this.sprites[i].setSpeed(1);
	        }
	        this.sprites[i].setRange(0, 240);
	    }
    }
    
    /**
     * Five sprites of image 5 at speed 1 in range 200-400 and two of image 6 at speed 2 in range
     * 250-400, all taken from layer 2's first path.
     */
    private void createBirds() {
        this.sprites = new ScrollingSprite[7];
		for (int i = 0; i < this.sprites.length; i++) {
		    if (i < 5) {
		    	this.sprites[i] = new ScrollingSprite(this, LayerManager.getLayer(2).getPaths()[0].getImage(5), BaseScene.screenWidth, BaseScene.screenHeight, (byte) 2);
		    	this.sprites[i].setSpeed(1);
		    	this.sprites[i].setRange(200, 400);
		    } else {
		    	this.sprites[i] = new ScrollingSprite(this, LayerManager.getLayer(2).getPaths()[0].getImage(6), BaseScene.screenWidth, BaseScene.screenHeight, (byte) 2);
		    	this.sprites[i].setSpeed(2);
		    	this.sprites[i].setRange(250, 400);
		    }
		}
    }
    
    /**
     * Splits 34 sprites into bands by index: 0-1 use image 11, 2-3 image 12, then three groups of
     * ten vertical sprites use images 8, 9 and 10; the last else-if always holds because the array
     * length is 34.
     */
    private void createCrowd() {
        this.sprites = new ScrollingSprite[34];
        for (int i = 0; i < this.sprites.length; i++) {
            if (i < 2) {
            	this.sprites[i] = new ScrollingSprite(this, LayerManager.getLayer(2).getPaths()[0].getImage(11), BaseScene.screenWidth, BaseScene.screenHeight, (byte) 1);
            	this.sprites[i].setSpeed(1);
            	this.sprites[i].setRange(0, 200);
            	this.sprites[i].setFrameInterval((byte) 1);
            } else if (i < 4) {
            	this.sprites[i] = new ScrollingSprite(this, LayerManager.getLayer(2).getPaths()[0].getImage(12), BaseScene.screenWidth, BaseScene.screenHeight, (byte) 2);
            	this.sprites[i].setSpeed(1);
            	this.sprites[i].setRange(250, 430);
            } else if (i < 14) {
            	this.sprites[i] = new ScrollingSprite(this, LayerManager.getLayer(2).getPaths()[0].getImage(8), BaseScene.screenWidth, BaseScene.screenHeight, (byte) 3);
            	this.sprites[i].setSpeed(3);
            	this.sprites[i].setVertical(true);
            } else if (i < 24) {
            	this.sprites[i] = new ScrollingSprite(this, LayerManager.getLayer(2).getPaths()[0].getImage(9), BaseScene.screenWidth, BaseScene.screenHeight, (byte) 3);
            	this.sprites[i].setSpeed(2);
            	this.sprites[i].setVertical(true);
            } else if (i < 34) {
            	this.sprites[i] = new ScrollingSprite(this, LayerManager.getLayer(2).getPaths()[0].getImage(10), BaseScene.screenWidth, BaseScene.screenHeight, (byte) 3);
            	this.sprites[i].setSpeed(2);
            	this.sprites[i].setVertical(true);
            }
        }
    }

    /**
     * Order matters: the shake step moves all layers first, scroll then keeps that shaken Y
     * because computeScrollTarget returns the current Y while cycling, and spawnPending runs last
     * so updateSprites receives the camera position set this tick.
     */
    public void tick() {
        if (isCycling())
        	stepCycle();
        scroll();
        spawnPending();
    }

    /**
     * Eases camera X toward an aim point ahead of the target unless locked, takes camera Y from
     * computeScrollTarget, and records both for the next tick.
     */
    public void scroll() {
    	int camX = getCameraX();
        
        if (!frozen) {
            // Aim the camera ahead of the target in the direction it faces
            int centerX = target.facing == 2 ? target.x - (StageScreen.screenWidth / 3) : (target.facing == 1 ? target.x - ((StageScreen.screenWidth / 3) * 2) : lastCameraX);
            // delta is how far the last camera sits right of the aim point and mirror is the
            // target's movement since the last scroll; the branch moves the camera by a step tied
            // to 2 * mirror instead of jumping straight to the aim.
            int delta = lastCameraX - centerX;
            int mirror = target.x - lastTargetX;
            // Example with screen width 240 (a third is 80): target at x 300 facing 2, lastCameraX
            // 200 and lastTargetX 296 give centerX 220, delta -20 and mirror 4; the test fails, so
            // camX = 200 + min(20, 8) = 208.
            if (delta > mirror && delta <= (StageScreen.screenWidth / 3) - mirror) {
            	camX = lastCameraX + Math.max(centerX - lastCameraX, mirror * 2);
            } else {
            	camX = lastCameraX + Math.min(centerX - lastCameraX, mirror * 2);
            }
            // clampScroll only caps the right side; the left edge is handled later by clampCamera
            // inside moveCamera.
            camX = clampScroll(camX);
        }
        
        // Y is not eased: it jumps to the value from computeScrollTarget and is floored at 0 here,
        // because clampCamera only limits the bottom edge.
        int camY = computeScrollTarget();
        if (camY < 0)
            camY = 0;
        
        lastCameraX = camX;
        lastTargetX = target.x;
        moveCamera(camX, camY);
    }
    
    /**
     * Returns the wanted camera Y: unchanged while a shake runs, otherwise centred on the target,
     * except that when the player's form is 4 the camera only follows while one of the inputs 4,
     * 1024, 256 or 2048 is held.
     */
    private int computeScrollTarget() {
    	if (isCycling())
    		return getCameraY();
    	
    	if (SceneManager.menu.player.form != 4)
    		return target.y - StageScreen.centerY;
    	
    	if (Input.isHeld(4) || Input.isHeld(1024) || Input.isHeld(256) || Input.isHeld(2048))
    		return target.y - StageScreen.centerY;
    	
    	return getCameraY();
    }
    
    public void setScrollLimit(int max) {
        scrollLimit = max;
    }
    
    private int clampScroll(int value) {
        if (scrollLimit != -1 && value > scrollLimit)
        	value = scrollLimit;
        return value;
    }
    
    /**
     * Each cycle takes four ticks (up 8, down 8, up 8, down 8), so startCycle(3) shakes for 12
     * ticks with zero net vertical offset after each cycle; 0 ends the shake at once, and a call
     * mid-shake restarts count and phase.
     */
    public void startCycle(int frames) {
    	pendingCycles = frames;
    	cycleFrames = 0;
    	cycleStep = -1;
    }
    
    public boolean isCycling() {
        return cycleFrames < pendingCycles;
    }
    
    /**
     * Only the fourth phase counts a finished cycle, so isCycling stays true until the layers are
     * back at their starting offset.
     */
    private void stepCycle() {
    	cycleStep = (cycleStep + 1) % 4;
        switch (cycleStep) {
        case 0:
            LayerManager.moveAllLayers(0, -8);
            break;
        case 1:
            LayerManager.moveAllLayers(0, 8);
            break;
        case 2:
            LayerManager.moveAllLayers(0, -8);
            break;
        case 3:
        	LayerManager.moveAllLayers(0, 8);
            cycleFrames++;
            break;
        }
    }
    
    public int getViewWidth() {
        return LayerManager.tileWidth;
    }

    public int getViewHeight() {
        return LayerManager.tileHeight;
    }

    public int toTileX(int x) {
        return currentLayer().toCol(x);
    }

    public int toTileY(int y) {
        return currentLayer().toRow(y);
    }
    
    /**
     * The three tile tests convert pixel coordinates to a cell of the current layer and compare
     * its value: 3 here, 2 for isTileBlockedSide and 0 for isTileOpen; a cell matching none of
     * these fails all three.
     */
    public boolean isTileBlockedUp(int x, int y) {
    	TileLayer layer = currentLayer();
    	return layer.getCell(layer.toCol(x), layer.toRow(y)) == 3;
    }
    
    public boolean isTileBlockedSide(int x, int y) {
    	TileLayer layer = currentLayer();
        return layer.getCell(layer.toCol(x), layer.toRow(y)) == 2;
    }
    
    public boolean isTileOpen(int x, int y) {
    	TileLayer layer = currentLayer();
        return layer.getCell(layer.toCol(x), layer.toRow(y)) == 0;
    }
    
    public int getCameraX() {
        return currentLayer().viewX;
    }
    
    public int getCameraY() {
        return currentLayer().viewY;
    }
    
    /**
     * Resolves through LayerManager.index, so the camera getters, tile tests, map size and spawn
     * flags all refer to the same layer.
     */
    public TileLayer currentLayer() {
        return LayerManager.getLayer(LayerManager.index);
    }
    
    public void paintBack(Graphics g) {
    	LayerManager.paintBackLayers(g);
    }
    
    public void paintFront(Graphics g) {
    	LayerManager.paintFrontLayers(g);
    }

    /**
     * Interleaves decoration passes with the three layers: sprites of kind 0 are drawn behind
     * layer 0, kinds 1 and 2 between layers, and kind 3 over layer 2.
     */
    public void paintAll(Graphics g) {
        paintSprites(0, g);
        LayerManager.getLayer(0).paint(g);
        paintSprites(1, g);
        LayerManager.getLayer(1).paint(g);
        paintSprites(2, g);
        LayerManager.getLayer(2).paint(g);
        paintSprites(3, g);
    }

    /**
     * Draws only the sprites whose getKind equals the pass number, offset by the current layer's
     * view; every slot must be filled, which the create methods do.
     */
    public void paintSprites(int layerIndex, Graphics g) {
        if (this.sprites == null)
            return;
        
        TileLayer layer = currentLayer();
        for (int i2 = 0; i2 < this.sprites.length; i2++) {
            if (this.sprites[i2].getKind() == layerIndex)
                this.sprites[i2].render(g, layer.viewX, layer.viewY);
        }
    }

    public void selectLayer(int index) {
        LayerManager.setSplitIndex(index);
    }

    /**
     * Gives every loaded layer the same view size; LayerManager.size bounds the loop.
     */
    public void setAllPositions(int width, int height) {
        for (int i = 0; i < LayerManager.size; i++) {
            LayerManager.getLayer(i).setViewSize(width, height);
        }
    }

    /**
     * Parallax X scales by width ratio, e.g. main viewX 400 on a 2000-pixel map with a 1000-pixel
     * layer 1 gives 200; Y is a fixed fraction plus 100, e.g. main viewY 500 gives 200 for layer 1
     * (500 / 5 + 100) and 130 for layer 0 (500 * 300 / 5000 + 100).
     */
    public void moveCamera(int x, int y) {
    	TileLayer layer = LayerManager.getLayer(LayerManager.index);
    	// Skips all work, including the background recompute, when the camera is asked to stay
    	// where it is.
    	if (x == layer.viewX && y == layer.viewY)
    		return;
    	
        int prevX = layer.viewX;
        int prevY = layer.viewY;
        layer.viewX = x;
        layer.viewY = y;
        clampCamera(layer);
        
        // A request that clamping turned back into the old position also leaves the background
        // layers untouched.
        if (prevX == layer.viewX && prevY == layer.viewY)
        	return;
        
        // getLayer(1) is only touched when more than one layer is loaded.
        if (LayerManager.size == 1)
            return;
        
        // Background layers follow the main layer with parallax
        LayerManager.getLayer(1).viewX = (layer.viewX * LayerManager.getLayer(1).getPixelWidth()) / layer.getPixelWidth();
        LayerManager.getLayer(1).viewY = (layer.viewY * 1000) / 5000 + 100;
        clampCamera(LayerManager.getLayer(1));
        
        LayerManager.getLayer(0).viewX = (layer.viewX * LayerManager.getLayer(0).getPixelWidth()) / layer.getPixelWidth();
        LayerManager.getLayer(0).viewY = (layer.viewY * 300) / 5000 + 100;
        clampCamera(LayerManager.getLayer(0));
    }
    
    /**
     * Keeps the view inside the layer: X stays in 0 to width minus screen, or at 0 when the layer
     * is narrower than the screen; Y is only limited at the bottom edge or set to 0 for a short
     * layer, so callers must keep Y non-negative themselves.
     */
    private void clampCamera(TileLayer layer) {
        int mapWidth = layer.getPixelWidth();
        if (layer.viewX < 0)
            layer.viewX = 0;
        if (mapWidth >= BaseScene.screenWidth && layer.viewX > layer.getPixelWidth() - BaseScene.screenWidth)
            layer.viewX = layer.getPixelWidth() - StageScreen.screenWidth;
        if (mapWidth < BaseScene.screenWidth)
            layer.viewX = 0;
        
        int mapHeight = layer.getPixelHeight();
        if (mapHeight >= StageScreen.screenHeight && layer.viewY > layer.getPixelHeight() - StageScreen.screenHeight)
            layer.viewY = layer.getPixelHeight() - StageScreen.screenHeight;
        if (mapHeight < BaseScene.screenHeight)
            layer.viewY = 0;
    }
    
    public int getMapWidth() {
        return currentLayer().getPixelWidth();
    }
    
    public int getMapHeight() {
        return currentLayer().getPixelHeight();
    }
    
    public void lock() {
        frozen = true;
    }
    
    /**
     * Sizes the flags to the current layer's marker count, all false, so every marker can spawn
     * again; must follow any layer change before spawning.
     */
    public void resetFlags() {
    	spawned = new boolean[currentLayer().frameIds.length];
    }
    
    /**
     * Example: with a 240-pixel screen and the player at x 100, every unspawned marker with
     * originX below 340 spawns here, including markers behind the player; afterwards the
     * decorative sprites advance with the current view.
     */
    public void spawnPending() {
    	TileLayer layer = currentLayer();
        for (int i = 0; i < layer.frameIds.length; i++) {
            if (!spawned[i] && isSpawnable(layer, i)) {
                spawnObject(layer.frameIds[i], layer.frameOriginX[i], layer.frameOriginY[i]);
                spawned[i] = true;
            }
        }
        updateSprites();
    }
    
    /**
     * Spawns every unspawned marker at or right of minX at once, with no distance test against the
     * player, and marks each one.
     */
    public void spawnFrom(int minX) {
    	TileLayer layer = currentLayer();
        for (int i2 = 0; i2 < layer.frameIds.length; i2++) {
            if (!spawned[i2] && layer.frameOriginX[i2] >= minX) {
                spawnObject(layer.frameIds[i2], layer.frameOriginX[i2], layer.frameOriginY[i2]);
                spawned[i2] = true;
            }
        }
    }

    /**
     * Removes dead components lying right of atX, walking the Vector backwards so a removal does
     * not shift entries not yet visited. It then revisits markers at or right of atX whose id
     * gives (id - 311) / 5 == 4, which with integer division is ids 331 to 335.
     */
    public void despawnBehind(int atX) {
        for (int i = SceneManager.menu.components.size() - 1; i >= 0; i--) {
        	Sprite sprite = (Sprite) SceneManager.menu.components.elementAt(i);
            if (sprite.x > atX && sprite.isDead())
            	SceneManager.menu.components.removeElement(sprite);
        }
        
        TileLayer layer = currentLayer();
        for (int i = 0; i < layer.frameIds.length; i++) {
        	// The spawned flag is not consulted here: a near marker is spawned again even if it
        	// already was, and a far one has its flag cleared so spawnPending can spawn it later.
        	if (layer.frameOriginX[i] >= atX && (layer.frameIds[i] - 311) / 5 == 4) {
        		if (isSpawnable(layer, i)) {
	        		spawnObject(layer.frameIds[i], layer.frameOriginX[i], layer.frameOriginY[i]);		
	        		spawned[i] = true;
        		} else {
	        		spawned[i] = false;
        		}
        	}
		}
    }
    
    public void updateSprites() {
        if (sprites == null)
            return;
        
        TileLayer layer = currentLayer();
        for (int i = 0; i < sprites.length; i++)
        	sprites[i].update(layer.viewX, layer.viewY);
    }
    
    /**
     * A marker qualifies when it is less than one screen width right of the player; any marker at
     * or left of the player qualifies too, since the difference is then zero or negative.
     */
    private boolean isSpawnable(TileLayer layer, int idx) {
    	int frame = layer.frameIds[idx];
        return layer.frameOriginX[idx] - SceneManager.menu.player.x < StageScreen.screenWidth;
    }

    /**
     * Ids 101-130 are fifteen enemy types in pairs, the odd id facing 1 and the even id facing 2,
     * added with addToList; every other object uses register. 311-335 and 337-342 become
     * Caterpillar and Launcher built from the id, checked after the switch since no case covers
     * them; ids matching nothing, such as the 601 spawn markers, create no object.
     */
    public void spawnObject(int frameId, int atX, int atY) {
        switch (frameId) {
        case 101:
        	HunterEnemy hunter1 = new HunterEnemy();
        	hunter1.setPosition(atX, atY);
        	hunter1.setFacing((byte) 1);
        	hunter1.addToList();
            break;
        case 102:
        	HunterEnemy hunter2 = new HunterEnemy();
        	hunter2.setPosition(atX, atY);
        	hunter2.setFacing((byte) 2);
        	hunter2.addToList();
            break;
        case 103:
        	DelayedEnemy delayed1 = new DelayedEnemy();
        	delayed1.setPosition(atX, atY);
        	delayed1.setFacing((byte) 1);
        	delayed1.addToList();
            break;
        case 104:
        	DelayedEnemy delayed2 = new DelayedEnemy();
        	delayed2.setPosition(atX, atY);
        	delayed2.setFacing((byte) 2);
        	delayed2.addToList();
            break;
        case 105:
        	SentryEnemy sentry1 = new SentryEnemy();
        	sentry1.setPosition(atX, atY);
        	sentry1.setFacing((byte) 1);
        	sentry1.addToList();
            break;
        case 106:
        	SentryEnemy sentry2 = new SentryEnemy();
        	sentry2.setPosition(atX, atY);
        	sentry2.setFacing((byte) 2);
        	sentry2.addToList();
            break;
        case 107:
        	SpawnerEnemy spawner1 = new SpawnerEnemy();
        	spawner1.setPosition(atX, atY);
        	spawner1.setFacing((byte) 1);
        	spawner1.addToList();
            break;
        case 108:
        	SpawnerEnemy spawner2 = new SpawnerEnemy();
        	spawner2.setPosition(atX, atY);
        	spawner2.setFacing((byte) 2);
        	spawner2.addToList();
            break;
        case 109:
        	TrapEnemy trap1 = new TrapEnemy();
        	trap1.setPosition(atX, atY);
        	trap1.setFacing((byte) 1);
        	trap1.addToList();
            break;
        case 110:
        	TrapEnemy trap2 = new TrapEnemy();
        	trap2.setPosition(atX, atY);
        	trap2.setFacing((byte) 2);
        	trap2.addToList();
            break;
        case 111:
        	PatrolEnemy patrol1 = new PatrolEnemy();
        	patrol1.setPosition(atX, atY);
        	patrol1.setFacing((byte) 1);
        	patrol1.addToList();
            break;
        case 112:
        	PatrolEnemy patrol2 = new PatrolEnemy();
        	patrol2.setPosition(atX, atY);
        	patrol2.setFacing((byte) 2);
        	patrol2.addToList();
            break;
        case 113:
        	RunnerEnemy runner1 = new RunnerEnemy();
        	runner1.setPosition(atX, atY);
        	runner1.setFacing((byte) 1);
        	runner1.addToList();
            break;
        case 114:
        	RunnerEnemy runner2 = new RunnerEnemy();
        	runner2.setPosition(atX, atY);
        	runner2.setFacing((byte) 2);
        	runner2.addToList();
            break;
        case 115:
        	ChargingEnemy charging1 = new ChargingEnemy();
        	charging1.setPosition(atX, atY);
        	charging1.setFacing((byte) 1);
        	charging1.addToList();
            break;
        case 116:
        	ChargingEnemy charging2 = new ChargingEnemy();
        	charging2.setPosition(atX, atY);
        	charging2.setFacing((byte) 2);
        	charging2.addToList();
            break;
        case 117:
        	TurretEnemy turret1 = new TurretEnemy();
        	turret1.setPosition(atX, atY);
        	turret1.setFacing((byte) 1);
        	turret1.addToList();
            break;
        case 118:
        	TurretEnemy turret2 = new TurretEnemy();
        	turret2.setPosition(atX, atY);
        	turret2.setFacing((byte) 2);
        	turret2.addToList();
            break;
        case 119:
        	ScoutEnemy scout1 = new ScoutEnemy();
        	scout1.setPosition(atX, atY);
        	scout1.setFacing((byte) 1);
        	scout1.addToList();
            break;
        case 120:
        	ScoutEnemy scout2 = new ScoutEnemy();
        	scout2.setPosition(atX, atY);
        	scout2.setFacing((byte) 2);
        	scout2.addToList();
            break;
        case 121:
        	BruteEnemy brute1 = new BruteEnemy();
        	brute1.setPosition(atX, atY);
        	brute1.setFacing((byte) 1);
        	brute1.addToList();
            break;
        case 122:
        	BruteEnemy brute2 = new BruteEnemy();
        	brute2.setPosition(atX, atY);
        	brute2.setFacing((byte) 2);
        	brute2.addToList();
            break;
        case 123:
        	ArtilleryEnemy artillery1 = new ArtilleryEnemy();
        	artillery1.setPosition(atX, atY);
        	artillery1.setFacing((byte) 1);
        	artillery1.addToList();
            break;
        case 124:
        	ArtilleryEnemy artillery2 = new ArtilleryEnemy();
        	artillery2.setPosition(atX, atY);
        	artillery2.setFacing((byte) 2);
        	artillery2.addToList();
            break;
        case 125:
        	StalkerEnemy stalker1 = new StalkerEnemy();
        	stalker1.setPosition(atX, atY);
        	stalker1.setFacing((byte) 1);
        	stalker1.addToList();
            break;
        case 126:
        	StalkerEnemy stalker2 = new StalkerEnemy();
        	stalker2.setPosition(atX, atY);
        	stalker2.setFacing((byte) 2);
        	stalker2.addToList();
            break;
        case 127:
        	GuardEnemy guard1 = new GuardEnemy();
        	guard1.setPosition(atX, atY);
        	guard1.setFacing((byte) 1);
        	guard1.addToList();
            break;
        case 128:
        	GuardEnemy guard2 = new GuardEnemy();
        	guard2.setPosition(atX, atY);
        	guard2.setFacing((byte) 2);
        	guard2.addToList();
            break;
        case 129:
        	ShooterEnemy shooterEnemy1 = new ShooterEnemy();
        	shooterEnemy1.setPosition(atX, atY);
        	shooterEnemy1.setFacing((byte) 1);
        	shooterEnemy1.addToList();
            break;
        case 130:
        	ShooterEnemy shooterEnemy2 = new ShooterEnemy();
        	shooterEnemy2.setPosition(atX, atY);
        	shooterEnemy2.setFacing((byte) 2);
        	shooterEnemy2.addToList();
            break;
        case 301:
        	Pursuer pursuer = new Pursuer((byte) 1);
        	pursuer.setPosition(atX, atY);
        	pursuer.register();
            break;
        case 302:
        	Cycler cycler = new Cycler();
        	cycler.setPosition(atX, atY);
        	cycler.register();
            break;
        case 303:
        	ChaserSprite chaserSprite = new ChaserSprite();
        	chaserSprite.setPosition(atX, atY);
        	chaserSprite.register();
            break;
        case 304:
        	Spitter spitter = new Spitter((byte) 1);
        	spitter.setPosition(atX, atY);
        	spitter.register();
        	break;
        case 305:
        	Shooter shooter = new Shooter();
        	shooter.setPosition(atX, atY);
        	shooter.register();
        	break;
        case 306:
        	Watcher watcher = new Watcher();
        	watcher.setPosition(atX, atY);
        	watcher.register();
        	break;
        case 307:
        	Sniper sniper = new Sniper((byte) 1);
        	sniper.setPosition(atX, atY);
        	sniper.register();
        	break;
        case 308:
        	Pickup pickup = new Pickup();
        	pickup.setPosition(atX, atY);
        	pickup.register();
        	break;
        case 309:
        	Chaser chaser = new Chaser();
        	chaser.setPosition(atX, atY);
        	chaser.register();
        	break;
        case 336:
        	Lurker lurker = new Lurker();
        	lurker.setPosition(atX, atY);
        	lurker.register();
        	break;
        case 343:
        	Swarmer swarmer = new Swarmer();
        	swarmer.setPosition(atX, atY);
        	swarmer.register();
        	break;
        // Shield and wave objects receive the marker id, so one class serves several ids.
        case 401:
        case 402:
        	ShieldSprite shield = new ShieldSprite(frameId);
        	shield.setPosition(atX, atY);
        	shield.register();
        	break;
        case 501:
        case 502:
        case 503:
        case 504:
        case 505:
        case 506:
        case 507:
        case 508:
        case 509:
        	WaveController wave = new WaveController(frameId);
        	wave.setPosition(atX, atY);
        	wave.register();
        	break;
        case 602:
        	BossSprite boss = new BossSprite();
        	boss.setPosition(atX, atY);
        	boss.register();
        	break;
        }

        if (frameId >= 311 && frameId <= 335) {
        	Caterpillar caterpillar = new Caterpillar(frameId);
        	caterpillar.setPosition(atX, atY);
        	caterpillar.register();
		}
        
        if (frameId >= 337 && frameId <= 342) {
        	Launcher launcher = new Launcher(frameId);
        	launcher.setPosition(atX, atY);
        	launcher.register();
		}
	}

	// Picks the rightmost spawn marker (frame 601) not ahead of the target
	public short[] findSpawnPoint() {
	    // Reads layer 2 directly rather than the current layer; X of each 601 marker and its array
	    // index go into two parallel vectors as strings, and X is parsed back with
	    // Short.parseShort, so marker X values must fit in a short.
	    Vector<String> vector1 = new Vector<>();
	    Vector<String> vector2 = new Vector<>();
	
	    for (int i2 = 0; i2 < LayerManager.layers[2].frameIds.length; i2++) {
	        if (LayerManager.layers[2].frameIds[i2] == 601) {
	            vector1.addElement(String.valueOf(LayerManager.layers[2].frameOriginX[i2]));
	            vector2.addElement(String.valueOf(i2));
	        }
	    }
	    
	    if (vector1.size() == 0)
	        return new short[]{40, 80};
	    
	    short[] array;
	    short value;
	    int value2;
	    array = new short[vector1.size()];
	    int swap = -1;
	    int[] array2 = new int[vector1.size()];
	    for (int i2 = 0; i2 < array.length; i2++) {
	        value = Short.parseShort(vector1.elementAt(i2).toString());
	        array[i2] = value;
	    }
	    for (int i2 = 0; i2 < array2.length; i2++) {
	        value2 = Integer.parseInt(vector2.elementAt(i2).toString());
	        array2[i2] = value2;
	    }

	    // Bubble sort by X ascending that swaps the index array in step, so array2[k] still names
	    // the marker whose X is array[k].
	    for (int i2 = 1; i2 < array.length; i2++) {
	        for (int i3 = 0; i3 < array.length - i2; i3++) {
	            if (array[i3] > array[i3 + 1]) {
	                swap = array[i3 + 1];
	                array[i3 + 1] = array[i3];
	                array[i3] = (short) swap;
	                value2 = array2[i3 + 1];
	                array2[i3 + 1] = array2[i3];
	                array2[i3] = value2;
	            }
	        }
	    }

        // best starts at the smallest X; the scan keeps the largest X not beyond target.x, and on
        // equal X the later entry wins because of >=. Example: markers at 500, 120 and 300 with
        // target.x 350 sort to 120, 300, 500 and select 300.
        value2 = -1;
        short best = array[0];

	    // The scan runs only when Config.enabled is set and stepCount plus the player's hundreds
	    // is non-negative; otherwise, or when every marker lies right of the target, the fallback
	    // point 40, 80 is returned.
	    if (Config.enabled && (Config.stepCount + SceneManager.menu.player.hundreds) >= 0) {
	    	for (int i4 = 0; i4 < array.length; i4++) {
	    		if (array[i4] <= target.x && array[i4] >= best) {
	    			value2 = i4;
	    			best = array[i4];
	    		}
	    	}
		}

	    if (value2 == -1)
	        return new short[]{40, 80};
	    
	    // Maps the sorted position back through array2 to return the chosen marker's own X and Y
	    // from layer 2.
	    return new short[]{LayerManager.layers[2].frameOriginX[array2[value2]], LayerManager.layers[2].frameOriginY[array2[value2]]};
	}
}
