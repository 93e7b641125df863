/*
 * Reads a device identifier from the CID file of the first MMC block device in sysfs, and forwards
 * a 360-view control value as a broadcast.
 */
package com.lorrarix.smartadapter.api;

import com.lorrarix.smartadapter.comm.AppLogic;
import com.lorrarix.smartadapter.util.Tips;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class HandleCenter {

    /**
     * 获取唯一ID标识
     */
    public static String getUuid() {
        // Returns the first line of the file. It returns null if the file is absent or empty, or
        // if reading fails. The reader is closed in finally whenever it was opened.
        String uuid = null;
        File file = new File("/sys/block/mmcblk0/device/cid");
        if (!file.exists()) {
            return uuid;
        }
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(file));
            uuid = bufferedReader.readLine();
        } catch (Exception e) {
            e.printStackTrace();
            uuid = null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        Tips.logd("device uuid: " + uuid);
        return uuid;
    }

    //360全景控制
    public static void control360State(String res) {
        // Sends res under the extra key audioControl through AppLogic.sendBroadcast, which stores
        // a String value as a String extra.
        String action = "com.percherry.roundadas.ALLROUND_LOOKING_3D";
        AppLogic.sendBroadcast(action, "audioControl", res);
    }
}
