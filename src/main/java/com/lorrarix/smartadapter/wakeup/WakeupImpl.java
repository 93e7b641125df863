/*
 * Carries out wake-up actions. onWakeup receives a key and, unless Params.isReversing is true,
 * looks up a parameterless static method declared in this class under the name that getWakeupKey
 * gives for the key, then invokes it by reflection. Each handler makes one or a few calls:
 * starting or killing an app package through AppLogic or TWCommand, sending media, screen,
 * brightness, volume or radio commands, or passing a numeric code to airConditioningControl. While
 * reversing, control goes instead to onWakeup360, which maps seven camera-view keys to
 * HandleCenter.control360State commands and ignores every other key. Handler names must stay
 * identical to the names getWakeupKey produces.
 */
package com.lorrarix.smartadapter.wakeup;

import android.os.Bundle;
import android.os.SystemClock;

import com.tw.service.xt.TWCommand;
import com.lorrarix.smartadapter.Params;
import com.lorrarix.smartadapter.api.HandleCenter;
import com.lorrarix.smartadapter.comm.AppLogic;
import com.lorrarix.smartadapter.util.Tips;

/**
 * Holds no state, since every member is static. Callers enter through onWakeup and use the
 * inherited key constants.
 */
public class WakeupImpl extends WakeupCommand {



    /**
     * 唤醒词回调
     * @param key 对应唤醒动作的id
     */
    public static void onWakeup(String key) {

        // 如果为倒车状态
        if (Params.isReversing) {
            // While reversing, reflective dispatch is skipped entirely. Only the seven 360-view
            // keys have any effect, and every other key does nothing until Params.isReversing
            // turns false.
            onWakeup360(key);
            return;
        }

        try {
            // getDeclaredMethod finds only methods declared in this class itself that take no
            // parameters. A handler must therefore keep exactly the derived name and an empty
            // parameter list, and inherited methods are not found. For a static method, invoke
            // ignores its receiver argument. A name with no match throws NoSuchMethodException.
            WakeupImpl.class.getDeclaredMethod(getWakeupKey(key)).invoke(WakeupImpl.class);
        } catch (Exception e) {
            // Both lookup failures and exceptions thrown inside a handler (wrapped in
            // InvocationTargetException) end up here. They are printed and otherwise dropped, so
            // the caller gets no signal that the wake word failed.
            e.printStackTrace();
        }
    }


    // 以下为各个唤醒词的回调逻辑

    /**
     * turn on music
     */
    public static void wakeup_key_open_music() {
        // Open handlers launch a package through AppLogic.startApp, and each matching close
        // handler kills the same package through TWCommand.killProject. Both halves of a pair must
        // name the same package, or the close word misses the app the open word started.
        AppLogic.startApp("com.tw.music");
    }

    /**
     * turn off music
     */
    public static void wakeup_key_close_music() {
        TWCommand.getInstance().killProject("com.tw.music");
    }

    /**
     * turn on video
     */
    public static void wakeup_key_open_video() {
        AppLogic.startApp("com.tw.video");
    }

    /**
     * turn off video
     */
    public static void wakeup_key_close_video() {
        TWCommand.getInstance().killProject("com.tw.video");
    }

    /**
     * turn on online music
     */
    public static void wakeup_key_open_online_music() {
        // Online music and navigation take their package names from Params.MUSIC_TOOL and
        // Params.NAV_TOOL instead of literals. Changing either field retargets both the open word
        // and the close word.
        AppLogic.startApp(Params.MUSIC_TOOL);
    }

    /**
     * turn off online music
     */
    public static void wakeup_key_close_online_music() {
        TWCommand.getInstance().killProject(Params.MUSIC_TOOL);
    }

    /**
     * turn on youtube
     */
    public static void wakeup_key_open_youtube() {
        AppLogic.startApp(Params.APP_PKG_YOUTUBE);
    }

    /**
     * turn off youtube
     */
    public static void wakeup_key_close_youtube() {
        TWCommand.getInstance().killProject(Params.APP_PKG_YOUTUBE);
    }

    /**
     * turn on radio
     */
    public static void wakeup_key_open_radio() {
        AppLogic.startApp( "com.tw.radio");
    }

    /**
     * turn off radio
     */
    public static void wakeup_key_close_radio() {
        TWCommand.getInstance().killProject("com.tw.radio");
    }

    /**
     * search radio forward
     */
    public static void wakeup_key_search_forward() {
        // Radio seek forward and back are direct TWCommand calls with no arguments.
        TWCommand.getInstance().radioSearchNext();
    }

    /**
     * search radio back
     */
    public static void wakeup_key_search_back() {
        TWCommand.getInstance().radioSearchPre();
    }

    /**
     * switch radio channel to next
     * 收音机切换到下一频道
     */
    public static void wakeup_key_next_channel() {
        // There is no dedicated TWCommand method for channel stepping here, so the request goes as
        // a Bundle through extendedInterface with project "radio" and action "nextChannel". The
        // previous-channel handler differs only in the action value, "preChannel".
        Bundle params = new Bundle();
        params.putString("project", "radio");
        params.putString("action", "nextChannel");
        TWCommand.getInstance().extendedInterface(params);
    }

    /**
     * switch radio channel to previous
     * 收音机切换到上一频道
     */
    public static void wakeup_key_previous_channel() {
        Bundle params = new Bundle();
        params.putString("project", "radio");
        params.putString("action", "preChannel");
        TWCommand.getInstance().extendedInterface(params);
    }

    /**
     * 下一首
     */
    public static void wakeup_key_next_track() {
        // Track, play and pause go straight to TWCommand media calls. This class does not check
        // which source is playing.
        TWCommand.getInstance().mediaNext();
    }

    /**
     * 上一首
     */
    public static void wakeup_key_previous_track() {
        TWCommand.getInstance().mediaPre();
    }

    /**
     * 播放
     */
    public static void wakeup_key_contiune_playing() {
        TWCommand.getInstance().mediaPlay();
    }

    /**
     * 暂停播放
     */
    public static void wakeup_key_pause_playback() {
        TWCommand.getInstance().mediaPause();
    }

    /**
     * turn on bluetooth
     * 打开蓝牙
     */
    public static void wakeup_key_open_bluetooth() {
        AppLogic.startApp("com.tw.bt");
    }

    /**
     * turn off bluetooth
     * 关闭蓝牙
     */
    public static void wakeup_key_close_bluetooth() {
        TWCommand.getInstance().killProject("com.tw.bt");
    }

    /**
     * turn on mirror link
     * 打开互联
     */
    public static void wakeup_key_open_mirror_link() {
        AppLogic.startApp("net.easyconn");
    }

    /**
     * turn off mirror link
     * 关闭互联
     */
    public static void wakeup_key_close_mirror_link() {
        TWCommand.getInstance().killProject("net.easyconn");
    }

    /**
     * back home
     * 返回桌面
     */
    public static void wakeup_key_back_home() {
        // Going home is delegated to AppLogic.home rather than to a package launch.
        AppLogic.home();
    }
    /**
     * 打开WiFi
     */
    public static void wakeup_key_open_wifi() {
        // Wi-Fi is switched through AppLogic.setWifiEnabled, with true for on and false for off,
        // rather than by starting or killing an app.
        AppLogic.setWifiEnabled(true);
    }

    /**
     * 关闭WiFi
     */
    public static void wakeup_key_close_wifi() {
        AppLogic.setWifiEnabled(false);
    }

    /**
     * 打开Chrome
     */
    public static void wakeup_key_open_browser() {
        AppLogic.startApp("com.android.chrome");
    }

    /**
     * 关闭Chrome
     */
    public static void wakeup_key_close_browser() {
        TWCommand.getInstance().killProject("com.android.chrome");
    }
    /**
     * 开屏
     */
    public static void wakeup_key_screen_on() {
        TWCommand.getInstance().openScreen();
    }

    /**
     * 关屏
     */
    public static void wakeup_key_screen_off() {
        TWCommand.getInstance().closeScreen();
    }

    /**
     * 亮度调节 调亮
     */
    public static void wakeup_key_birghtness_up() {
        // Each brightness step or limit is a single TWCommand call. No brightness level is
        // computed in this class.
        TWCommand.getInstance().lightUp();
    }

    /**
     * 亮度调节 调暗
     */
    public static void wakeup_key_birghtness_down() {
        TWCommand.getInstance().lightDown();
    }

    /**
     * 亮度调节 调最大
     */
    public static void wakeup_key_birghtness_max() {
        TWCommand.getInstance().lightMax();
    }
    /**
     * 亮度调节 调最小
     */
    public static void wakeup_key_birghtness_min() {
        TWCommand.getInstance().lightMin();
    }

    /**
     * 打开AUX
     */
    public static void wakeup_key_open_aux() {
        AppLogic.startApp("com.tw.auxin");
    }

    /**
     * 关闭AUX
     */
    public static void wakeup_key_close_aux() {
        TWCommand.getInstance().killProject("com.tw.auxin");
    }

    /**
     * 静音
     */
    public static void wakeup_key_mute() {
        // Mute and unmute call the same TWCommand method, with the flag set to true or to false.
        TWCommand.getInstance().setVolumeMute(true);
    }

    /**
     * 解除静音
     */
    public static void wakeup_key_unmute() {
        TWCommand.getInstance().setVolumeMute(false);
    }

    /**
     * 音量加
     */
    public static void wakeup_key_volume_up() {
        // One wake word raises the volume by three volumeUp steps with 100 ms pauses between them,
        // so the calling thread blocks for about 200 ms. Changing the step count changes both the
        // size of the jump and the delay.
        TWCommand.getInstance().volumeUp();
        SystemClock.sleep(100);
        TWCommand.getInstance().volumeUp();
        SystemClock.sleep(100);
        TWCommand.getInstance().volumeUp();
    }

    /**
     * 音量减
     */
    public static void wakeup_key_volume_down() {
        // Mirrors volume up: three volumeDown steps with two 100 ms sleeps, so each wake word
        // lowers the volume three steps.
        TWCommand.getInstance().volumeDown();
        SystemClock.sleep(100);
        TWCommand.getInstance().volumeDown();
        SystemClock.sleep(100);
        TWCommand.getInstance().volumeDown();
    }
    /**
     * 打开导航
     */
    public static void wakeup_key_open_nav() {
        AppLogic.startApp(Params.NAV_TOOL);
    }

    /**
     * 关闭导航
     */
    public static void wakeup_key_close_nav() {
        TWCommand.getInstance().killProject(Params.NAV_TOOL);
    }
    /**
     * 打开均衡器
     */
    public static void wakeup_key_open_eq() {
        AppLogic.startApp("com.tw.eq");
    }

    /**
     * 关闭均衡器
     */
    public static void wakeup_key_close_eq() {
        TWCommand.getInstance().killProject("com.tw.eq");
    }

    /**
     * 打开语音助手
     */
    public static void wakeup_key_open_voice_help() {
        // Voice help is opened through AppLogic.openVoiceHelp, not by launching a package name
        // here.
        AppLogic.openVoiceHelp();
    }

    /**
     * 风向切换到吹面
     */
    public static void wakeup_key_air_mode_noodle() {
        // Each air-conditioning handler sends a fixed code as the first argument of
        // airConditioningControl and 0 as the second. The code alone selects the action, so each
        // value must stay paired with its key. The codes used in this class are 1 to 10, 12 to 15
        // and 19 to 28.
        TWCommand.getInstance().airConditioningControl(1, 0);
    }

    /**
     * 风向切换到吹脚
     */
    public static void wakeup_key_air_mode_foot() {
        TWCommand.getInstance().airConditioningControl(2, 0);
    }

    /**
     * 风向切换到除霜
     */
    public static void wakeup_key_air_mode_defrost() {
        TWCommand.getInstance().airConditioningControl(3, 0);
    }

    /**
     * 风向切换到自动
     */
    public static void wakeup_key_air_mode_auto() {
        TWCommand.getInstance().airConditioningControl(4, 0);
    }

    /**
     * 风向切换到吹面和吹脚
     */
    public static void wakeup_key_air_mode_noodle_foot() {
        TWCommand.getInstance().airConditioningControl(5, 0);
    }

    /**
     * 风向切换到吹脚和除霜
     */
    public static void wakeup_key_air_mode_foot_defrost() {
        TWCommand.getInstance().airConditioningControl(6, 0);
    }

    /**
     * 打开前除霜
     */
    public static void wakeup_key_air_open_front_defrost() {
        TWCommand.getInstance().airConditioningControl(7, 0);
    }

    /**
     * 关掉前除霜
     */
    public static void wakeup_key_air_close_front_defrost() {
        TWCommand.getInstance().airConditioningControl(8, 0);
    }

    /**
     * 打开后除霜
     */
    public static void wakeup_key_air_open_rear_defrost() {
        TWCommand.getInstance().airConditioningControl(9, 0);
    }

    /**
     * 关闭后除霜
     */
    public static void wakeup_key_air_close_rear_defrost() {
        TWCommand.getInstance().airConditioningControl(10, 0);
    }

    /**
     * 风量加
     */
    public static void wakeup_key_air_wind_speed_up() {
        TWCommand.getInstance().airConditioningControl(12, 0);
    }

    /**
     * 风量减
     */
    public static void wakeup_key_air_wind_speed_down() {
        TWCommand.getInstance().airConditioningControl(13, 0);
    }

    /**
     * 风量最大
     */
    public static void wakeup_key_air_wind_speed_max() {
        TWCommand.getInstance().airConditioningControl(14, 0);
    }

    /**
     * 风量最小
     */
    public static void wakeup_key_air_wind_speed_min() {
        TWCommand.getInstance().airConditioningControl(15, 0);
    }

    /**
     * 升温
     */
    public static void wakeup_key_air_temperature_up() {
        TWCommand.getInstance().airConditioningControl(19, 0);
    }

    /**
     * 降温
     */
    public static void wakeup_key_air_temperature_down() {
        TWCommand.getInstance().airConditioningControl(20, 0);
    }

    /**
     * 温度最高
     */
    public static void wakeup_key_air_temperature_max() {
        TWCommand.getInstance().airConditioningControl(21, 0);
    }

    /**
     * 温度最低
     */
    public static void wakeup_key_air_temperature_min() {
        TWCommand.getInstance().airConditioningControl(22, 0);
    }

    /**
     * 打开空调
     */
    public static void wakeup_key_air_open_conditioning() {
        TWCommand.getInstance().airConditioningControl(23, 0);
    }

    /**
     * 关闭空调
     */
    public static void wakeup_key_air_close_conditioning() {
        TWCommand.getInstance().airConditioningControl(24, 0);
    }

    /**
     * 打开外循环
     */
    public static void wakeup_key_air_open_outer_loop() {
        TWCommand.getInstance().airConditioningControl(25, 0);
    }

    /**
     * 打开内循环
     */
    public static void wakeup_key_air_open_inter_loop() {
        TWCommand.getInstance().airConditioningControl(26, 0);
    }

    /**
     * 打开ac
     */
    public static void wakeup_key_air_open_ac() {
        // Only the two AC handlers log their own name through Tips.logd before sending their code.
        // The other air handlers log nothing.
        Tips.logd("called wakeup_key_air_open_ac");
        TWCommand.getInstance().airConditioningControl(27, 0);
    }

    /**
     * 关闭ac
     */
    public static void wakeup_key_air_close_ac() {
        Tips.logd("called wakeup_key_air_close_ac");
        TWCommand.getInstance().airConditioningControl(28, 0);
    }

    /**
     * Maps the panorama, camera-view and limit-width keys to command strings for
     * HandleCenter.control360State, testing them in order with the inherited compare. A key that
     * matches none of them falls through with no action and no log. onWakeup calls this only while
     * reversing, but the method is public and does not check Params.isReversing itself.
     */
    public static void onWakeup360(String key) {
        if (compare(key, wakeup_key_open_panorama)) {
            HandleCenter.control360State("open360");
        } else if (compare(key, wakeup_key_close_panorama)) {
            HandleCenter.control360State("close360");
        } else if (compare(key, wakeup_key_open_front_camera)) {
            HandleCenter.control360State("frontView");
        } else if (compare(key, wakeup_key_open_rear_camera)) {
            HandleCenter.control360State("rearView");
        } else if (compare(key, wakeup_key_open_left_camera)) {
            HandleCenter.control360State("leftView");
        } else if (compare(key, wakeup_key_open_right_camera)) {
            HandleCenter.control360State("rightView");
        } else if (compare(key, wakeup_key_limit_width)) {
            // wakeup_key_limit_width sends "narrowView" and is the last case before the silent
            // fall-through.
            HandleCenter.control360State("narrowView");
        }
    }


}
