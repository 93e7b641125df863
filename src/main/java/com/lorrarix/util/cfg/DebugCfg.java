/*
 * Reads a set of debug switches once, when the class is first initialized: each boolean is true
 * only if a marker file with the given name exists under the txz folder of external storage.
 * Nothing re-checks the files, so creating or deleting a marker takes effect only on the next
 * process start. The fields are public and non-final, so code may also assign them at run time.
 */
package com.lorrarix.util.cfg;

import android.os.Environment;

import java.io.File;

public class DebugCfg {

	/**
	 * 用于控制log输出
	 */
	public static boolean DEBUG_LOG_ENABLE = new File(getDebugRoot(), "toolconfig_log.debug").exists();
	public static boolean DEBUG_PRINT_MEMORY = new File(getDebugRoot(), "print_memory_info.debug").exists();
	/**
	 * Reads the same marker file as HOBOT_LOG_ENABLE, so the two flags start out equal.
	 */
	public static boolean HRS_LOG_DEBUG = new File(getDebugRoot(), "hobot_log.debug").exists();
	public static boolean NUANCE_LOG_ENABLE = new File(getDebugRoot(), "oversea_log_enable.debug").exists();
	public static boolean SAVE_SEARCH_HTML = new File(getDebugRoot(),"save_search_html.debug").exists();
	/**
	 * 调试NLU的log
	 */
	public static boolean DEBUG_NLU_ENABLE = new File(getDebugRoot(), "nlu_enable.debug").exists();

	public static boolean DEBUG_TEST_URL_ENABLE = new File(getDebugRoot(), "test_url_enable.debug").exists();

	/**
	 * 存储内存信息
	 */
	public static boolean SAVE_MEM_INFO = new File(getDebugRoot(), "mem_save_enable.debug").exists();
	/**
	 * 将唤醒解码数据保存到文件
	 */
	public static boolean PCM_SAVE_ENABLE = new File(getDebugRoot(), "pcm_enable.debug").exists();

	/**
	 * 录音记录开关
	 */
	public static boolean  ENABLE_FILE_RECORD = new File(getDebugRoot(), "enable_file_record.debug").exists();


    public static boolean TTS_TEXT_ENABLE = new File(getDebugRoot(), "tts_text_enable.debug").exists();

	/**
	 * 关闭系统录音接口
	 */
	public static boolean SYSTEM_RECORDER_DISABLE = new File(getDebugRoot(), "system_recorder_disable.debug").exists();

	/**
	 * Hobot Log打印开启
	 */
	public static boolean HOBOT_LOG_ENABLE = new File(getDebugRoot(), "hobot_log.debug").exists();

    /**
     * 将2声道数据转换为3声道数据进行识别
     */
    public static boolean VOICE_TRANSFER_2TO3 = new File(getDebugRoot(), "voice_2to3.debug").exists();
    public static boolean VOICE_CHANNEL_2 = new File(getDebugRoot(), "voice_channel2.debug").exists();

    /**
     * 播放TTS开关
     */
    public static boolean  TTS_PLAY_ENABLE = new File(getDebugRoot(), "tts_play_enable.debug").exists();

	/**
	 * Falls back to a File for "." if asking Android for external storage throws. The static
	 * initializers above call this, so an escaping exception would fail class initialization.
	 */
	public static File getDebugRoot() {
		try {
			return new File(Environment.getExternalStorageDirectory(), "txz");
		} catch (Exception e) {
		}
		return new File(".");
	}
	/**
	 * A compile-time constant, so javac inlines its value into callers instead of reading the
	 * field.
	 */
	public static final boolean ENABLE_TRACE_GPS = true;
}
