/*
 * Lets the voice SDK play a local music file by passing its path to the com.tw.music player.
 * init() registers a listener under this app's package name. Each search callback takes the
 * model's path and calls playLocalMusic. playLocalMusic rewrites the path and starts MusicActivity
 * with that path as the intent data.
 */
package com.lorrarix.smartadapter.module;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.lorrarix.sdk.TxzMusicManager;
import com.lorrarix.smartadapter.App;
import com.lorrarix.smartadapter.util.Tips;

/**
 * 音乐管理器: 播放本地的音乐
 */
public class MusicManager {
    private MusicManager(){

    }

    private static MusicManager instance = new MusicManager();

    public static MusicManager getInstance(){
        return instance;
    }

    public void init(){
        TxzMusicManager.getInstance().setLicenener(App.get().getPackageName(), new TxzMusicManager.IMusicListener() {
            @Override
            public void search(String keyword, TxzMusicManager.MusicModel model) {
                Tips.logd("MusicManager " + keyword + ", model=" + model.toString());
                // The keyword is only logged; the model's path alone decides what is played.
                playLocalMusic(model.getPath());
            }
        });
    }

    public void playLocalMusic(String path) {
        String str = null;
        // replace rewrites every occurrence, so "/storage/emulated/0/Music/a.mp3" becomes
        // "/mnt/sdcard/Music/a.mp3". A null path throws NullPointerException.
        if (path.contains("storage/emulated/0")) {
            str = path.replace("storage/emulated/0", "mnt/sdcard");
        } else {
            str = path;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context, not from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        ComponentName componentName = new ComponentName("com.tw.music", "com.tw.music.MusicActivity");
        intent.setComponent(componentName);
        // Parsing a bare path gives a URI with no scheme, only the path.
        intent.setData(Uri.parse(str));
        App.get().startActivity(intent);
    }

}
