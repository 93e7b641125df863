package com.lorrarix.smartadapter.ui;

/**
 * 控制Ui Menu显示
 */
public class UiVisibleManager {

    /**
     * Entries from here to mainAbout start visible and the last four start hidden. All are mutable
     * statics, so a change is seen by every later reader in the process.
     */
    public static boolean mainAsrHelp = true; //ASR语音帮助
    public static boolean mainDisable = true; //一键禁用语音
    public static boolean mainHelpFloatView = true; //帮助浮层
    public static boolean mainSpeaker = true; //说话人关键词识别
    public static boolean mainMainKeyword = true; //唤醒词
    public static boolean mainWakeup = true; //语音唤醒
    public static boolean mainYoutube = true; //Youtube
    public static boolean mainWakeupCmd = true; //唤醒指令
    public static boolean mainMusicTool = true; //音乐指令
    public static boolean mainNavTool = true; //导航指令
    public static boolean mainVideoTool = true; //视频指令
    public static boolean mainThirdTool = true; //第三单元指令
    public static boolean mainAbout = true; //关于
    public static boolean mainFeedbackTTS = false;//TTS
    public static boolean mainVivnInformant = false;//vivn 蓝筹
    public static boolean mainThreshold = false; //threshold
    public static boolean mainLogo = false;// logo 类型
}
