/*
 * Defines the string keys for voice wake-up actions and groups the wake words for them into
 * separate lists for system, media, navigation and car. Each key constant holds a string equal to
 * its own field name. WakeupImpl extends this class and declares static handlers named after most
 * of these keys. Each list builder starts a fresh ArrayList, asks the inherited getWakeupText for
 * the text tied to each key, and appends it with the inherited addList, so the order of the calls
 * sets the order of the entries. Nothing is cached, so every call rebuilds its list from scratch.
 */
package com.lorrarix.smartadapter.wakeup;

import com.lorrarix.smartadapter.comm.CustomCmdsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends CustomCmdsManager so that getWakeupText and addList can be called unqualified. The class
 * holds no instance state: only constants and static list builders.
 */
public class WakeupCommand extends CustomCmdsManager {

    /**
     * Media keys for opening and closing local music, video, online music, the YouTube app and the
     * radio. Keep each value identical to its field name. WakeupImpl names its handler methods
     * after these keys, and onWakeup finds a handler by a method name obtained from the key, so a
     * renamed constant or handler leaves the wake word with no action.
     */
    public final static String wakeup_key_open_music = "wakeup_key_open_music";
    public final static String wakeup_key_close_music = "wakeup_key_close_music";
    public final static String wakeup_key_open_video = "wakeup_key_open_video";
    public final static String wakeup_key_close_video = "wakeup_key_close_video";
    public final static String wakeup_key_open_online_music = "wakeup_key_open_online_music";
    public final static String wakeup_key_close_online_music = "wakeup_key_close_online_music";
    public final static String wakeup_key_open_youtube = "wakeup_key_open_youtube";
    public final static String wakeup_key_close_youtube = "wakeup_key_close_youtube";
    public final static String wakeup_key_open_radio = "wakeup_key_open_radio";
    public final static String wakeup_key_close_radio = "wakeup_key_close_radio";
    /**
     * Radio seek forward and back, plus playback resume and pause. getWakeupWordMedia collects
     * these together with the track and channel keys declared at the end of the class.
     */
    public final static String wakeup_key_search_forward = "wakeup_key_search_forward";
    public final static String wakeup_key_search_back = "wakeup_key_search_back";
    public final static String wakeup_key_contiune_playing = "wakeup_key_contiune_playing";
    public final static String wakeup_key_pause_playback = "wakeup_key_pause_playback";
    /**
     * System keys for Bluetooth, mirror link, home, Wi-Fi, browser, screen power and brightness.
     * getWakeupWordSys gathers all of them, in the order declared here.
     */
    public final static String wakeup_key_open_bluetooth = "wakeup_key_open_bluetooth";
    public final static String wakeup_key_close_bluetooth = "wakeup_key_close_bluetooth";
    public final static String wakeup_key_open_mirror_link = "wakeup_key_open_mirror_link";
    public final static String wakeup_key_close_mirror_link = "wakeup_key_close_mirror_link";
    public final static String wakeup_key_back_home = "wakeup_key_back_home";
    public final static String wakeup_key_open_wifi = "wakeup_key_open_wifi";
    public final static String wakeup_key_close_wifi = "wakeup_key_close_wifi";
    public final static String wakeup_key_open_browser = "wakeup_key_open_browser";
    public final static String wakeup_key_close_browser = "wakeup_key_close_browser";
    public final static String wakeup_key_screen_on = "wakeup_key_screen_on";
    public final static String wakeup_key_screen_off = "wakeup_key_screen_off";
    public final static String wakeup_key_birghtness_up = "wakeup_key_birghtness_up";
    public final static String wakeup_key_birghtness_down = "wakeup_key_birghtness_down";
    public final static String wakeup_key_birghtness_max = "wakeup_key_birghtness_max";
    public final static String wakeup_key_birghtness_min = "wakeup_key_birghtness_min";
    public final static String wakeup_key_open_aux = "wakeup_key_open_aux";
    public final static String wakeup_key_close_aux = "wakeup_key_close_aux";
    /**
     * Keys for AUX mute state, volume, navigation, equalizer and voice help. The two navigation
     * keys go to getWakeupWordNav. The others in this block go to getWakeupWordSys.
     */
    public final static String wakeup_key_mute = "wakeup_key_mute";
    public final static String wakeup_key_unmute = "wakeup_key_unmute";
    public final static String wakeup_key_volume_up = "wakeup_key_volume_up";
    public final static String wakeup_key_volume_down = "wakeup_key_volume_down";
    public final static String wakeup_key_open_nav = "wakeup_key_open_nav";
    public final static String wakeup_key_close_nav = "wakeup_key_close_nav";
    public final static String wakeup_key_open_eq = "wakeup_key_open_eq";
    public final static String wakeup_key_close_eq = "wakeup_key_close_eq";
    public final static String wakeup_key_open_voice_help = "wakeup_key_open_voice_help";
    /**
     * Panorama and camera-view keys, plus wakeup_key_limit_width. WakeupImpl has no handler method
     * named after any of these seven keys. They act only through onWakeup360, which runs while
     * Params.isReversing is true.
     */
    public final static String wakeup_key_open_panorama = "wakeup_key_open_panorama";
    public final static String wakeup_key_close_panorama = "wakeup_key_close_panorama";
    public final static String wakeup_key_open_front_camera = "wakeup_key_open_front_camera";
    public final static String wakeup_key_open_rear_camera = "wakeup_key_open_rear_camera";
    public final static String wakeup_key_open_left_camera = "wakeup_key_open_left_camera";
    public final static String wakeup_key_open_right_camera = "wakeup_key_open_right_camera";
    public final static String wakeup_key_limit_width = "wakeup_key_limit_width";
    /**
     * Air-conditioning keys. In WakeupImpl each one maps to a single numeric code for
     * airConditioningControl. Adding a key here therefore also needs a same-named handler there
     * and a matching line in getWakeupWordSys; otherwise the key is never listed or does nothing.
     */
    public final static String wakeup_key_air_mode_noodle = "wakeup_key_air_mode_noodle";
    public final static String wakeup_key_air_mode_foot = "wakeup_key_air_mode_foot";
    public final static String wakeup_key_air_mode_defrost = "wakeup_key_air_mode_defrost";
    public final static String wakeup_key_air_mode_auto = "wakeup_key_air_mode_auto";
    public final static String wakeup_key_air_mode_noodle_foot = "wakeup_key_air_mode_noodle_foot";
    public final static String wakeup_key_air_mode_foot_defrost = "wakeup_key_air_mode_foot_defrost";
    public final static String wakeup_key_air_open_front_defrost = "wakeup_key_air_open_front_defrost";
    public final static String wakeup_key_air_close_front_defrost = "wakeup_key_air_close_front_defrost";
    public final static String wakeup_key_air_open_rear_defrost = "wakeup_key_air_open_rear_defrost";
    public final static String wakeup_key_air_close_rear_defrost = "wakeup_key_air_close_rear_defrost";
    public final static String wakeup_key_air_wind_speed_up = "wakeup_key_air_wind_speed_up";
    public final static String wakeup_key_air_wind_speed_down = "wakeup_key_air_wind_speed_down";
    public final static String wakeup_key_air_wind_speed_max = "wakeup_key_air_wind_speed_max";
    public final static String wakeup_key_air_wind_speed_min = "wakeup_key_air_wind_speed_min";
    public final static String wakeup_key_air_temperature_up = "wakeup_key_air_temperature_up";
    public final static String wakeup_key_air_temperature_down = "wakeup_key_air_temperature_down";
    public final static String wakeup_key_air_temperature_max = "wakeup_key_air_temperature_max";
    public final static String wakeup_key_air_temperature_min = "wakeup_key_air_temperature_min";
    public final static String wakeup_key_air_open_conditioning = "wakeup_key_air_open_conditioning";
    public final static String wakeup_key_air_close_conditioning = "wakeup_key_air_close_conditioning";
    public final static String wakeup_key_air_open_outer_loop = "wakeup_key_air_open_outer_loop";
    public final static String wakeup_key_air_open_inter_loop = "wakeup_key_air_open_inter_loop";
    public final static String wakeup_key_air_open_ac = "wakeup_key_air_open_ac";
    public final static String wakeup_key_air_close_ac = "wakeup_key_air_close_ac";
    /**
     * Track and channel keys. They are declared last, but getWakeupWordMedia lists them between
     * the radio search keys and the play and pause keys.
     */
    public final static String wakeup_key_next_track = "wakeup_key_next_track";
    public final static String wakeup_key_previous_track = "wakeup_key_previous_track";
    public final static String wakeup_key_next_channel = "wakeup_key_next_channel";
    public final static String wakeup_key_previous_channel = "wakeup_key_previous_channel";

    /**
     * Builds the system wake-word list. For each key, getWakeupText supplies its text and addList
     * appends it. The list covers system, audio, equalizer, voice-help, camera and
     * air-conditioning keys. Media and navigation keys stay out so that each domain list can be
     * used on its own. Every call returns a new mutable list in the order of the calls below.
     */
    public static List<String> getWakeupWordSys() {
        List<String> list = new ArrayList<>();
        addList(list, getWakeupText(wakeup_key_open_bluetooth));
        addList(list, getWakeupText(wakeup_key_close_bluetooth));
        addList(list, getWakeupText(wakeup_key_open_mirror_link));
        addList(list, getWakeupText(wakeup_key_close_mirror_link));
        addList(list, getWakeupText(wakeup_key_back_home));
        addList(list, getWakeupText(wakeup_key_open_wifi));
        addList(list, getWakeupText(wakeup_key_close_wifi));
        addList(list, getWakeupText(wakeup_key_open_browser));
        addList(list, getWakeupText(wakeup_key_close_browser));
        addList(list, getWakeupText(wakeup_key_screen_on));
        addList(list, getWakeupText(wakeup_key_screen_off));
        addList(list, getWakeupText(wakeup_key_birghtness_up));
        addList(list, getWakeupText(wakeup_key_birghtness_down));
        addList(list, getWakeupText(wakeup_key_birghtness_max));
        addList(list, getWakeupText(wakeup_key_birghtness_min));
        addList(list, getWakeupText(wakeup_key_open_aux));
        addList(list, getWakeupText(wakeup_key_close_aux));
        addList(list, getWakeupText(wakeup_key_mute));
        addList(list, getWakeupText(wakeup_key_unmute));
        addList(list, getWakeupText(wakeup_key_volume_up));
        addList(list, getWakeupText(wakeup_key_volume_down));
        addList(list, getWakeupText(wakeup_key_open_eq));
        addList(list, getWakeupText(wakeup_key_close_eq));
        addList(list, getWakeupText(wakeup_key_open_voice_help));
        // The camera and panorama words are listed here even though onWakeup only acts on them
        // while reversing.
        addList(list, getWakeupText(wakeup_key_open_panorama));
        addList(list, getWakeupText(wakeup_key_close_panorama));
        addList(list, getWakeupText(wakeup_key_open_front_camera));
        addList(list, getWakeupText(wakeup_key_open_rear_camera));
        addList(list, getWakeupText(wakeup_key_open_left_camera));
        addList(list, getWakeupText(wakeup_key_open_right_camera));
        addList(list, getWakeupText(wakeup_key_limit_width));
        // Air-conditioning words follow the camera words, in the same order as their constants.
        addList(list, getWakeupText(wakeup_key_air_mode_noodle));
        addList(list, getWakeupText(wakeup_key_air_mode_foot));
        addList(list, getWakeupText(wakeup_key_air_mode_defrost));
        addList(list, getWakeupText(wakeup_key_air_mode_auto));
        addList(list, getWakeupText(wakeup_key_air_mode_noodle_foot));
        addList(list, getWakeupText(wakeup_key_air_mode_foot_defrost));
        addList(list, getWakeupText(wakeup_key_air_open_front_defrost));
        addList(list, getWakeupText(wakeup_key_air_close_front_defrost));
        addList(list, getWakeupText(wakeup_key_air_open_rear_defrost));
        addList(list, getWakeupText(wakeup_key_air_close_rear_defrost));
        addList(list, getWakeupText(wakeup_key_air_wind_speed_up));
        addList(list, getWakeupText(wakeup_key_air_wind_speed_down));
        addList(list, getWakeupText(wakeup_key_air_wind_speed_max));
        addList(list, getWakeupText(wakeup_key_air_wind_speed_min));
        addList(list, getWakeupText(wakeup_key_air_temperature_up));
        addList(list, getWakeupText(wakeup_key_air_temperature_down));
        addList(list, getWakeupText(wakeup_key_air_temperature_max));
        addList(list, getWakeupText(wakeup_key_air_temperature_min));
        addList(list, getWakeupText(wakeup_key_air_open_conditioning));
        addList(list, getWakeupText(wakeup_key_air_close_conditioning));
        addList(list, getWakeupText(wakeup_key_air_open_outer_loop));
        addList(list, getWakeupText(wakeup_key_air_open_inter_loop));
        addList(list, getWakeupText(wakeup_key_air_open_ac));
        addList(list, getWakeupText(wakeup_key_air_close_ac));
        return list;
    }

    /**
     * Gathers the media wake words the same way as getWakeupWordSys, starting from a new list on
     * each call. Open and close pairs for each app come first. The radio search and channel words
     * follow, and the generic track and play or pause words come last. Callers that depend on
     * position see that order.
     */
    public static List<String> getWakeupWordMedia() {
        List<String> list = new ArrayList<>();
        addList(list, getWakeupText(wakeup_key_open_music));// 打开音乐
        addList(list, getWakeupText(wakeup_key_close_music));// 关闭音乐
        addList(list, getWakeupText(wakeup_key_open_video));// 打开视频
        addList(list, getWakeupText(wakeup_key_close_video));// 关闭视频
        addList(list, getWakeupText(wakeup_key_open_online_music));// 打开网络音乐
        addList(list, getWakeupText(wakeup_key_close_online_music));// 关闭网络音乐
        addList(list, getWakeupText(wakeup_key_open_youtube));// 打开youtube
        addList(list, getWakeupText(wakeup_key_close_youtube));// 关闭youtube
        addList(list, getWakeupText(wakeup_key_open_radio));// 打开收音机
        addList(list, getWakeupText(wakeup_key_close_radio));// 关闭收音机
        addList(list, getWakeupText(wakeup_key_search_forward));// 收音机搜台+
        addList(list, getWakeupText(wakeup_key_search_back));// 收音机搜台-
        // Channel stepping sits next to the radio search keys here, although its constants are
        // declared at the end of the class.
        addList(list, getWakeupText(wakeup_key_next_channel));// 收音机下一频道
        addList(list, getWakeupText(wakeup_key_previous_channel));// 收音机上一频道
        addList(list,getWakeupText(wakeup_key_next_track));// 下一首
        addList(list,getWakeupText(wakeup_key_previous_track));// 上一首
        addList(list,getWakeupText(wakeup_key_contiune_playing));// 播放
        addList(list,getWakeupText(wakeup_key_pause_playback));// 暂停播放
        return list;
    }

    /**
     * Holds only the open-navigation and close-navigation words. These two keys appear in no other
     * list built in this class.
     */
    public static List<String> getWakeupWordNav() {
        List<String> list = new ArrayList<>();
        addList(list, getWakeupText(wakeup_key_open_nav));// 打开导航
        addList(list, getWakeupText(wakeup_key_close_nav));// 关闭导航
        return list;
    }

    /**
     * Returns a new, empty list on every call, because no car keys are added. Callers get an empty
     * list, not null.
     */
    public static List<String> getWakeupWordCar() {
        List<String> list = new ArrayList<>();
        return list;
    }


}
