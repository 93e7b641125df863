/*
 * Keeps one extra-information string, the static msg, in step with a text file under sdcard/txz
 * and with the preference key "moreInfo". The lazily created singleton owns the File. moreInfoFile
 * first has FileUtil write when that is allowed, then copies the file's first line into msg, while
 * moreInfoFileBug reads the file only for the value "unknown". saveMsg persists msg only after a
 * JSON reply carries a non-empty data.batch_id, and gainMsg restores a stored non-empty value into
 * msg.
 */
package com.lorrarix.smartadapter.util;

import com.lorrarix.smartadapter.Params;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreInfo {

    public File file;

    private MoreInfo() {
        file = new File("sdcard/txz/" + fileName);
    }

    public static String batch_id;
    public static String msg;
    public static String fileName = "MoreInfo.txt";//存放更多信息文件名

    /**
     * Volatile so the double-checked getInstance never hands another thread a partly constructed
     * instance.
     */
    private static volatile MoreInfo moreInfo;

    //DCL单例模式
    public static MoreInfo getInstance() {
        if (moreInfo == null) {
            synchronized (MoreInfo.class) {
                if (moreInfo == null) {
                    moreInfo = new MoreInfo();
                }
            }
        }
        return moreInfo;
    }

    //写入文件
    public void fileInfo() {
        // A null msg passes this test; only an exact empty string or a false Params.isActive skips
        // the write.
        if (!"".equals(msg) && Params.isActive) {
            FileUtil.writeMoreInfo();
        }
    }
    //写入后读取文件
    public void moreInfoFile() {
        fileInfo();
        if (file.exists()) {
            readFile();
        }
    }
    //参数为unknown时读取文件
    public void moreInfoFileBug(String diversion) {
        if (diversion == null) {
            return;
        }
        if (file.exists()) {
            if (diversion.equals("unknown")) {
                readFile();
            }

        }
    }



    /**
     * 读取文件第一行
     */
    private void readFile(){
        if (file.exists()) {
            BufferedReader br = null;
            String content = null;
            try {
                br = new BufferedReader(new FileReader(file));
                content = br.readLine();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Only a non-empty first line replaces msg; an empty file or a failed read leaves the
            // previous value in place.
            if (content != null && !"".equals(content)) {
                msg = content;
            }
        }
    }

    /**
     * 把采集到的信息存储到SharedPreferences中
     */
    public static void saveMsg(String string) {
        try {
            JSONObject jsonObject = new JSONObject(string);
            // A missing "data" key, or one that is not an object, throws JSONException, which is
            // caught below.
            JSONObject dataJson = jsonObject.getJSONObject("data");
            if (dataJson == null) {
                return ;
            }
            boolean flag = dataJson.isNull("batch_id");
            if (flag){
                return ;
            }
             // batch_id is assigned before the emptiness test, so an empty value still overwrites
             // the field. Example: {"data":{"batch_id":"7"}} sets batch_id to "7" and saves the
             // current msg, not the argument string.
             batch_id = dataJson.getString("batch_id");
            if (batch_id.equals("")) {
                return ;
            } else {
                PBUtil.putString("moreInfo", msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 主动读取存在SharedPreferences中的记录
     */
    public static void gainMsg() {
       String content = PBUtil.getString("moreInfo", "");
        if (content != null && !"".equals(content)) {
            msg = content;
        }
    }
}
