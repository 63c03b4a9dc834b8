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
        savedX = Config.startX;
        savedY = Config.startY;
        try {
            RecordStore saveStore = RecordStore.openRecordStore("mario_data", true);
            int numRecords = saveStore.getNumRecords();
            if (numRecords <= 0) {
                saveStore.closeRecordStore();
                return; // No save data found
            } else {
                byte[] dataBuffer = saveStore.getRecord(1);
                ByteArrayInputStream bais = new ByteArrayInputStream(dataBuffer);
                DataInputStream dis2 = new DataInputStream(bais);
                StageMap.stage = dis2.readInt();
                Config.startX = dis2.readInt();
                Config.startY = dis2.readInt();
                Config.soundOn = dis2.readBoolean();
                Config.musicOn = dis2.readBoolean();
                Config.vibrateOn = dis2.readBoolean();
                Config.hintsOn = dis2.readBoolean();
                
                for (int i = 0; i < Config.unlocks.length; i++) {
                    Config.unlocks[i] = dis2.readByte();
                }
                for (int i = 0; i < Config.progress.length; i++) {
                    Config.progress[i] = dis2.readByte();
                }
                dis2.close();
                dis2 = null;
                bais.close();
                bais = null;
                saveStore.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }
    
    public static void save() {
        savedX = Config.startX;
        savedY = Config.startY;
        try {
            RecordStore saveStore = RecordStore.openRecordStore("mario_data", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            
            dos.writeInt(StageMap.stage);
            
            if (BossSprite.defeated) {
                dos.writeInt(Config.startX);
                dos.writeInt(Config.startY);
            } else {
                dos.writeInt(savedX);
                dos.writeInt(savedY);
            }
            
            dos.writeBoolean(Config.soundOn);
            dos.writeBoolean(Config.musicOn);
            dos.writeBoolean(Config.vibrateOn);
            dos.writeBoolean(Config.hintsOn);
            
            for (int i = 0; i < Config.unlocks.length; i++) {
                dos.write(Config.unlocks[i]);
            }
            for (int i = 0; i < Config.progress.length; i++) {
                dos.write(Config.progress[i]);
            }
            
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
        }
    }
}
