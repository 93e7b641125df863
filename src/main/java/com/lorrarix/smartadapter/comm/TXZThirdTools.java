/*
 * Tracks which installed third-party app is used for navigation, music, YouTube and video, storing
 * each choice both in a Params field and under a PBUtil key. Fixed catalogues built by the
 * get...List methods supply package names, display names and type numbers. The set...Tool and
 * setYoutube methods choose a package in this order: the saved value, then the Params value, then
 * the last installed catalogue entry. The two change handlers turn a type number back into a
 * package, save it and notify a UiRefreshListener. setTxzNavTool and setTxzMusicTool push the
 * current Params choice to TXZNavManager and TxzMusicManager.
 */
package com.lorrarix.smartadapter.comm;

import android.text.TextUtils;

import com.lorrarix.sdk.TXZNavManager;
import com.lorrarix.sdk.TxzMusicManager;
import com.lorrarix.smartadapter.Params;
import com.lorrarix.smartadapter.ui.UiRefreshListener;
import com.lorrarix.smartadapter.util.PBUtil;
import com.lorrarix.smartadapter.util.Tips;

import java.util.ArrayList;
import java.util.List;

public class TXZThirdTools {
    /**
     * Selects which catalogue getThirdToolName searches; each constant maps to one get...List
     * method.
     */
    public enum  ToolType{
        nav,
        music,
        video,
        youtube
    }

    /**
     * One catalogue entry: a display name, an Android package name, and a type number that the
     * change handlers compare against.
     */
    public static class ThirdToolModel {
        public String name;
        public String pkgName;
        /**
         * Stays -1 unless a catalogue builder sets it; every entry built in this class sets it.
         */
        public int type = -1;
    }

    /**
     * Looks up a display name by package in the catalogue for toolType, and the first entry in
     * list order wins. A null toolType, a null pkgName or an unlisted package all give "". For
     * example, (nav, "com.nng.igo.primong") returns "IGO Map", as do the other two IGO packages.
     */
    public static String getThirdToolName(ToolType toolType, String pkgName) {
        List<ThirdToolModel> list = new ArrayList<>();
        if(toolType == ToolType.nav) {
            list = getNavToolList();
        }else if(toolType == ToolType.music) {
            list = getMusicToolList();
        }else if(toolType == ToolType.youtube) {
            list = getYoutubeList();
        }else if(toolType == ToolType.video) {
            list = getVideoList();
        }
        for (TXZThirdTools.ThirdToolModel model : list) {
            if (model.pkgName.equals(pkgName)) {
                return model.name;
            }
        }
        return "";
    }

    /**
     * Scans the whole nav catalogue without stopping. Every entry whose type equals
     * type.getValue() is written to Params.NAV_TOOL and SP_KEY_NAV_TOOL in turn, and the listener
     * fires once per match. With UNKNOWN, the seven entries built with that value all match and
     * the final value is com.skt.tmap.ku. A type with no entry changes nothing and does not
     * notify.
     */
    public static void onNavToolChanged(TXZNavManager.NavToolType type, UiRefreshListener listener) {
        for (TXZThirdTools.ThirdToolModel model : TXZThirdTools.getNavToolList()) {
            if (model.type == type.getValue()) {
                Params.NAV_TOOL = model.pkgName;
                PBUtil.putString("SP_KEY_NAV_TOOL", Params.NAV_TOOL);
                if(listener != null) {
                    listener.onUiRefreshed();
                }
            }
        }
    }

    /**
     * Works like the nav handler but against the music catalogue, whose types 2, 0 and 1 are
     * distinct, so at most one entry matches. Type 1 matches only when Params.isVietnamVersion
     * adds Zing MP3; otherwise nothing is saved and the listener is not called.
     */
    public static void onMusicToolChanged(int type, UiRefreshListener listener) {
        for (TXZThirdTools.ThirdToolModel model : TXZThirdTools.getMusicToolList()) {
            if (model.type == type) {
                Params.MUSIC_TOOL = model.pkgName;
                PBUtil.putString("SP_KEY_MUSIC_TOOL", Params.MUSIC_TOOL);
                if(listener != null) {
                    listener.onUiRefreshed();
                }
            }
        }
    }

    /**
     * Only these three packages are forwarded to TXZNavManager. Any other value, such as the
     * Yandex or IGO packages or "", makes no SDK call.
     */
    public static void setTxzNavTool() {
        Tips.logd("setTxzNavTool: " + Params.NAV_TOOL);
        switch (Params.NAV_TOOL) {
            case "com.google.android.apps.maps":
                TXZNavManager.getInstance().setNavTool(TXZNavManager.NavToolType.GOOGLE_MAP);
                break;
            case "com.waze":
                TXZNavManager.getInstance().setNavTool(TXZNavManager.NavToolType.WAZE_MAP);
                break;
            case "com.navitel":
                TXZNavManager.getInstance().setNavTool(TXZNavManager.NavToolType.NAVITEL_MAP);
                break;
        }
    }

    /**
     * The numbers passed here match the type values the music catalogue gives the same packages
     * (Spotify 0, Zing MP3 1, YouTube 2), so this method and onMusicToolChanged agree. Any other
     * package makes no SDK call.
     */
    public static void setTxzMusicTool() {
        Tips.logd("setTxzMusicTool: " + Params.MUSIC_TOOL);
        switch (Params.MUSIC_TOOL) {
            case "com.spotify.music":
                TxzMusicManager.getInstance().setMusicTool(0);
                break;
            case "com.zing.mp3":
                TxzMusicManager.getInstance().setMusicTool(1);
                break;
            case "com.google.android.youtube":
                TxzMusicManager.getInstance().setMusicTool(2);
                break;
        }
    }

    /**
     * 优先使用已保存的导航工具; 其次使用配置中的导航工具
     * 都没有则从列表中选用已安装的导航工具
     **/
    public static void setNavTool() {
        // Step one: a saved package is kept only if it is still installed. It is copied into
        // Params.NAV_TOOL without rewriting the key, because the key already holds it.
        String settingNav = PBUtil.getString("SP_KEY_NAV_TOOL", "");
        if (!TextUtils.isEmpty(settingNav)
                && AppLogic.isAppInstalled(settingNav)) {
            Tips.logd("setNavTool saved: " + settingNav);
            Params.NAV_TOOL = settingNav;
        } else {
            // Step two: a preset Params.NAV_TOOL that is installed gets persisted, and the early
            // return stops the catalogue scan from overriding it. An uninstalled preset is cleared
            // so it cannot survive as the result.
            if (!TextUtils.isEmpty(Params.NAV_TOOL)) {
                if (AppLogic.isAppInstalled(Params.NAV_TOOL)) {
                    Tips.logd("setNavTool config: " + Params.NAV_TOOL);
                    PBUtil.putString("SP_KEY_NAV_TOOL", Params.NAV_TOOL);
                    return;
                } else {
                    Params.NAV_TOOL = "";
                }
            }

            // Step three: the loop does not break, so each installed entry overwrites the previous
            // one and the last installed entry in catalogue order wins. With Google Maps and Waze
            // both installed, the result is com.waze. If nothing is installed, NAV_TOOL stays ""
            // and the key keeps its old value.
            for (TXZThirdTools.ThirdToolModel model : TXZThirdTools.getNavToolList()) {
                if (AppLogic.isAppInstalled(model.pkgName)) {
                    Tips.logd("setNavTool random: " + model.pkgName);
                    Params.NAV_TOOL = model.pkgName;
                    PBUtil.putString("SP_KEY_NAV_TOOL", model.pkgName);
                }
            }
        }
    }

    /**
     * 优先使用已保存的音乐工具; 其次使用配置中的音乐工具
     * 都没有则从列表中选用已安装的音乐工具
     */
    public static void setMusicTool() {
        // Follows the same three-step order as setNavTool, using SP_KEY_MUSIC_TOOL and
        // Params.MUSIC_TOOL.
        String settingMusic = PBUtil.getString("SP_KEY_MUSIC_TOOL", "");
        if (!TextUtils.isEmpty(settingMusic)
                && AppLogic.isAppInstalled(settingMusic)) {
            Tips.logd("setMusicTool saved: " + settingMusic);
            Params.MUSIC_TOOL = settingMusic;
        } else {
            if (!TextUtils.isEmpty(Params.MUSIC_TOOL)) {
                if (AppLogic.isAppInstalled(Params.MUSIC_TOOL)) {
                    Tips.logd("setMusicTool config: " + Params.MUSIC_TOOL);
                    PBUtil.putString("SP_KEY_MUSIC_TOOL", Params.MUSIC_TOOL);
                    return;
                } else {
                    Params.MUSIC_TOOL = "";
                }
            }

            // The music catalogue is rebuilt here, so Zing MP3 is a candidate only if
            // Params.isVietnamVersion is set at this moment. With YouTube and Spotify installed,
            // the later match, com.spotify.music, is kept.
            for (TXZThirdTools.ThirdToolModel model : TXZThirdTools.getMusicToolList()) {
                if (AppLogic.isAppInstalled(model.pkgName)) {
                    Tips.logd("setMusicTool random: " + model.pkgName);
                    Params.MUSIC_TOOL = model.pkgName;
                    PBUtil.putString("SP_KEY_MUSIC_TOOL", model.pkgName);
                }
            }
        }
    }

    /**
     * Follows the same priority order for the YouTube package under SP_KEY_APP_PKG_YOUTUBE. In the
     * scan, com.vanced.android.youtube wins when both YouTube packages are installed, because it
     * is the later entry.
     */
    public static void setYoutube() {
        String settingYoutubePkg = PBUtil.getString("SP_KEY_APP_PKG_YOUTUBE", "");
        if (!TextUtils.isEmpty(settingYoutubePkg) && AppLogic.isAppInstalled(settingYoutubePkg)) {
            Tips.logd("setYoutube saved: " + settingYoutubePkg);
            Params.APP_PKG_YOUTUBE = settingYoutubePkg;
        } else {
            if (!TextUtils.isEmpty(Params.APP_PKG_YOUTUBE)) {
                if (AppLogic.isAppInstalled(Params.APP_PKG_YOUTUBE)) {
                    Tips.logd("setYoutube config: " + Params.APP_PKG_YOUTUBE);
                    PBUtil.putString("SP_KEY_APP_PKG_YOUTUBE", Params.APP_PKG_YOUTUBE);
                    return;
                } else {
                    Params.APP_PKG_YOUTUBE = "";
                }
            }

            for (TXZThirdTools.ThirdToolModel model : TXZThirdTools.getYoutubeList()) {
                if (AppLogic.isAppInstalled(model.pkgName)) {
                    Tips.logd("setYoutube random: " + model.pkgName);
                    Params.APP_PKG_YOUTUBE = model.pkgName;
                    PBUtil.putString("SP_KEY_APP_PKG_YOUTUBE", model.pkgName);
                }
            }
        }
    }

    /**
     * Follows the same priority order for Params.VIDEO_TOOL under SP_KEY_VIDEO_TOOL, scanning
     * getVideoList, which has the same two entries in the same order as getYoutubeList.
     */
    public static void setVideoTool() {
        String settingVideoPkg = PBUtil.getString("SP_KEY_VIDEO_TOOL", "");
        if (!TextUtils.isEmpty(settingVideoPkg) && AppLogic.isAppInstalled(settingVideoPkg)) {
            Tips.logd("setVideoTool saved: " + settingVideoPkg);
            Params.VIDEO_TOOL = settingVideoPkg;
        } else {
            if (!TextUtils.isEmpty(Params.VIDEO_TOOL)) {
                if (AppLogic.isAppInstalled(Params.VIDEO_TOOL)) {
                    Tips.logd("setVideoTool config: " + Params.VIDEO_TOOL);
                    PBUtil.putString("SP_KEY_VIDEO_TOOL", Params.VIDEO_TOOL);
                    return;
                } else {
                    Params.VIDEO_TOOL = "";
                }
            }

            for (TXZThirdTools.ThirdToolModel model : TXZThirdTools.getVideoList()) {
                if (AppLogic.isAppInstalled(model.pkgName)) {
                    Tips.logd("setVideoTool random: " + model.pkgName);
                    Params.VIDEO_TOOL = model.pkgName;
                    PBUtil.putString("SP_KEY_VIDEO_TOOL", model.pkgName);
                }
            }
        }
    }

    /**
     * Builds a new list on every call, so changes a caller makes to it do not reach later calls.
     * List order matters: getThirdToolName returns the first match, while the setNavTool scan and
     * onNavToolChanged keep the last.
     */
    public static List<TXZThirdTools.ThirdToolModel> getNavToolList() {
        List<TXZThirdTools.ThirdToolModel> list = new ArrayList<>();
        // Each entry gets its own new object; reusing one instance would make every list slot
        // point at the same model, holding the fields set last.
        TXZThirdTools.ThirdToolModel model = new TXZThirdTools.ThirdToolModel();
        model.type = TXZNavManager.NavToolType.GOOGLE_MAP.getValue();
        model.name = "Google Map";
        model.pkgName = "com.google.android.apps.maps";
        list.add(model);

        model = new TXZThirdTools.ThirdToolModel();
        model.type = TXZNavManager.NavToolType.WAZE_MAP.getValue();
        model.name = "Waze Map";
        model.pkgName = "com.waze";
        list.add(model);

        model = new TXZThirdTools.ThirdToolModel();
        // Yandex's type is the literal 2 rather than a NavToolType value.
        model.type = 2;
        model.name = "Yandex";
        model.pkgName = "ru.yandex.yandexnavi";
        list.add(model);

        model = new TXZThirdTools.ThirdToolModel();
        model.type = TXZNavManager.NavToolType.NAVITEL_MAP.getValue();
        model.name = "Navitel";
        model.pkgName = "com.navitel";
        list.add(model);

        model = new TXZThirdTools.ThirdToolModel();
        // None of the UNKNOWN entries has a case in setTxzNavTool, so choosing one of them sends
        // nothing to TXZNavManager.
        model.type = TXZNavManager.NavToolType.UNKNOWN.getValue();
        model.name = "IGO Map";
        model.pkgName = "com.nng.igo.primong.igoworld";
        list.add(model);

        // Three IGO packages share one display name, so the label shown is the same whichever of
        // them is installed.
        model = new TXZThirdTools.ThirdToolModel();
        model.type = TXZNavManager.NavToolType.UNKNOWN.getValue();
        model.name = "IGO Map";
        model.pkgName = "com.nng.igo.primong";
        list.add(model);

        model = new TXZThirdTools.ThirdToolModel();
        model.type = TXZNavManager.NavToolType.UNKNOWN.getValue();
        model.name = "IGO Map";
        model.pkgName = "com.nng.igo.primong.palestine";
        list.add(model);

        model = new TXZThirdTools.ThirdToolModel();
        model.type = TXZNavManager.NavToolType.UNKNOWN.getValue();
        model.name = "Sygic Map";
        model.pkgName = "com.sygic.aura";
        list.add(model);

        model = new TXZThirdTools.ThirdToolModel();
        model.type = TXZNavManager.NavToolType.UNKNOWN.getValue();
        model.name = "TurboDog";
        model.pkgName = "com.astrob.turbodog";
        list.add(model);

        model = new TXZThirdTools.ThirdToolModel();
        model.type = TXZNavManager.NavToolType.UNKNOWN.getValue();
        model.name = "TWMaps";
        model.pkgName = "com.sygic.trackingworld";
        list.add(model);

        model = new TXZThirdTools.ThirdToolModel();
        model.type = TXZNavManager.NavToolType.UNKNOWN.getValue();
        model.name = "T Map";
        model.pkgName = "com.skt.tmap.ku";
        list.add(model);
        return list;
    }

    /**
     * The type values here are the numbers setTxzMusicTool passes to TxzMusicManager for the same
     * packages. YouTube comes first, so it is the earliest and weakest candidate in the
     * setMusicTool scan.
     */
    public static List<TXZThirdTools.ThirdToolModel> getMusicToolList() {
        List<TXZThirdTools.ThirdToolModel> list = new ArrayList<>();
        TXZThirdTools.ThirdToolModel model = new TXZThirdTools.ThirdToolModel();
        model.type = 2;
        model.name = "YouTube";
        model.pkgName = "com.google.android.youtube";
        list.add(model);

        model = new TXZThirdTools.ThirdToolModel();
        model.type = 0;
        model.name = "Spotify";
        model.pkgName = "com.spotify.music";
        list.add(model);

        // Zing MP3 is added only under the Vietnam flag, which is read on every call.
        if (Params.isVietnamVersion) {
            model = new TXZThirdTools.ThirdToolModel();
            model.type = 1;
            model.name = "Zing MP3";
            model.pkgName = "com.zing.mp3";
            list.add(model);
        }
        return list;
    }

    /**
     * Holds the same two packages, in the same order, as getVideoList.
     */
    public static List<TXZThirdTools.ThirdToolModel> getYoutubeList() {
        List<TXZThirdTools.ThirdToolModel> list = new ArrayList<>();
        TXZThirdTools.ThirdToolModel model = new TXZThirdTools.ThirdToolModel();
        model.type = 0;
        model.name = "YouTube";
        model.pkgName = "com.google.android.youtube";
        list.add(model);

        model = new TXZThirdTools.ThirdToolModel();
        model.type = 1;
        model.name = "Vanced YouTube";
        model.pkgName = "com.vanced.android.youtube";
        list.add(model);
        return list;
    }

    public static List<TXZThirdTools.ThirdToolModel> getVideoList() {
        List<TXZThirdTools.ThirdToolModel> list = new ArrayList<>();
        TXZThirdTools.ThirdToolModel model = new TXZThirdTools.ThirdToolModel();
        model.type = 0;
        model.name = "YouTube";
        model.pkgName = "com.google.android.youtube";
        list.add(model);

        model = new TXZThirdTools.ThirdToolModel();
        model.type = 1;
        model.name = "Vanced YouTube";
        model.pkgName = "com.vanced.android.youtube";
        list.add(model);
        return list;
    }

}
