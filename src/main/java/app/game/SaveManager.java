/*
 * Persists progress and settings as one record in the RMS store named mario_data. save serializes
 * the stage, step count, score, four setting flags and the unlocked and stageCleared arrays, and
 * load reads them back in exactly that order. Any change to the field order or array lengths in
 * one method must be matched in the other. Both methods copy the current step count and score into
 * savedX and savedY before opening the store.
 */
package app.game;

import app.screen.StageMap;
import game.wave.BossSprite;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class SaveManager {

    public static int savedX, savedY;

    public static void load() {
        savedX = Config.stepCount;
        savedY = Config.score;
        RecordStore saveStore = null;
        try {
            saveStore = RecordStore.openRecordStore("mario_data", true);
            int numRecords = saveStore.getNumRecords();
            // An empty store leaves the stage and every Config field as they were.
            if (numRecords <= 0) {
                saveStore.closeRecordStore();
                return; // No save data found
            } else {
                byte[] dataBuffer = saveStore.getRecord(1);
                ByteArrayInputStream bais = new ByteArrayInputStream(dataBuffer);
                DataInputStream dis2 = new DataInputStream(bais);
                StageMap.stage = dis2.readInt();
                Config.stepCount = dis2.readInt();
                Config.score = dis2.readInt();
                Config.soundOn = dis2.readBoolean();
                Config.musicOn = dis2.readBoolean();
                Config.vibrateOn = dis2.readBoolean();
                Config.hintsOn = dis2.readBoolean();
                
                // Array lengths come from Config, not from the record, so a record written with
                // different lengths would misalign every later read.
                for (int i = 0; i < Config.unlocked.length; i++) {
                    Config.unlocked[i] = dis2.readByte();
                }
                for (int i = 0; i < Config.stageCleared.length; i++) {
                    Config.stageCleared[i] = dis2.readByte();
                }
                dis2.close();
                dis2 = null;
                bais.close();
                bais = null;
                saveStore.closeRecordStore();
            }
        } catch (Exception e) {
            // Any failure, including a record shorter than expected, is ignored after the store is
            // closed; fields assigned before the failure keep their new values.
            try { if (saveStore != null) saveStore.closeRecordStore(); } catch (Exception e2) { }
        }
    }
    
    public static void save() {
        savedX = Config.stepCount;
        savedY = Config.score;
        RecordStore saveStore = null;
        try {
            saveStore = RecordStore.openRecordStore("mario_data", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            
            dos.writeInt(StageMap.stage);
            
            // When BossSprite.defeated is set, the live Config values are written; otherwise the
            // snapshot taken at entry is written.
            if (BossSprite.defeated) {
                dos.writeInt(Config.stepCount);
                dos.writeInt(Config.score);
            } else {
                dos.writeInt(savedX);
                dos.writeInt(savedY);
            }
            
            dos.writeBoolean(Config.soundOn);
            dos.writeBoolean(Config.musicOn);
            dos.writeBoolean(Config.vibrateOn);
            dos.writeBoolean(Config.hintsOn);
            
            for (int i = 0; i < Config.unlocked.length; i++) {
                dos.write(Config.unlocked[i]);
            }
            for (int i = 0; i < Config.stageCleared.length; i++) {
                dos.write(Config.stageCleared[i]);
            }
            
            // The first addRecord on an empty store gets record ID 1, the ID that load and later
            // saves use.
            if (saveStore.getNumRecords() > 0) {
                saveStore.setRecord(1, baos.toByteArray(), 0, baos.toByteArray().length);
            } else {
                saveStore.addRecord(baos.toByteArray(), 0, baos.toByteArray().length);
            }
            
            dos.close();
            dos = null;
            baos.close();
            baos = null;
            saveStore.closeRecordStore();
        } catch (Exception ex) {
            try { if (saveStore != null) saveStore.closeRecordStore(); } catch (Exception e2) { }
        }
    }
}
