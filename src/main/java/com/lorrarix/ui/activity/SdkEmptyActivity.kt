/*
 * Opens as a 1x1 window in the top-left corner and reads a type string and a target Intent from
 * its launch extras. For "activity" and "service" it hands the Intent to the matching action,
 * which starts it. For "asr" it starts the target activity itself and then invokes StartAsrAction.
 * After any branch or error it finishes.
 */
package com.lorrarix.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.WindowManager
import com.lorrarix.util.LogUtil

/**
 * 透明Activity，用于进入前台
 */
class SdkEmptyActivity : Activity() {
    /**
     * Per-instance counter; a new Activity instance starts at 0, so it is 1 once onCreate has run.
     */
    var taskNum = 0;

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG,"onCreate");
        super.onCreate(savedInstanceState)
        // LEFT|TOP gravity with x=0 and y=0 pins the window to the corner, and a width and height
        // of 1 keep it down to a single pixel.
        window.setGravity(Gravity.LEFT or Gravity.TOP)
        val layoutParams: WindowManager.LayoutParams = window.attributes
        layoutParams.x = 0
        layoutParams.y = 0
        layoutParams.height = 1
        layoutParams.width = 1
        // The modified attributes only take effect once they are assigned back to the window.
        window.attributes = layoutParams
        taskNum++
        //  跳转界面
        if (intent != null) {
            try {
                // A missing or unknown type falls to the else branch; a missing target Intent
                // makes the !! below throw, and the catch handles that.
                val type = intent.getStringExtra(KEY_DATA)
                val targetIntent = intent.getParcelableExtra<Intent>(KEY_INTENT)
                when (type) {
                    DATA_ASR -> {// 启动ASR
                        Log.d(TAG,"onCreate: REQUEST_ASR = 1");
                        // This start uses the Activity's own context, so no NEW_TASK flag is
                        // added; the StartAsrAction invoked next starts nothing.
                        startActivity(targetIntent!!);
                        StartAsrAction(targetIntent).invoke()
                    }
                    DATA_ACTIVITY -> { // 启动activity
                        StartActivityAction(targetIntent!!).invoke()
                    }
                    DATA_SERVICE -> { // 启动service
                        StartServiceAction(targetIntent!!).invoke()
                    }
                    else -> {
                        finish()
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                finish()
            }
        } else {
            LogUtil.d(TAG, "on onCreate")
            finish()
        }
    }

    companion object {
        const val TAG = "EmptyActivity"
        const val DATA_ASR = "asr"
        const val DATA_ACTIVITY = "activity"
        const val DATA_SERVICE = "service"
        const val KEY_DATA = "data"
        const val KEY_INTENT = "intent"
        const val KEY_COMPONENT = "component"
        const val KEY_TYPE = "type"
        const val KEY_CLASS = "class"
        const val TYPE_ZING_MP3 = 1
        const val TYPE_GOOGLE_MAP = 2
        const val TYPE_YOUTUBE = 3
        const val TYPE_SPOTIFY = 4
        const val TYPE_GOOGLE_MAP_INTENT_URI = 5
        const val TYPE_WAZE_MAP = 6
        const val TYPE_YANDEX_MUSIC = 7
        const val TYPE_EDITION = 8
        const val TYPE_NAVITEL = 9

        const val REQUEST_ASR = 1 // 启动ASR


    }
}
