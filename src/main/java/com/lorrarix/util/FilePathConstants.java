package com.lorrarix.util;

import android.os.Environment;

/**
 * Where TXZFileConfigUtil looks for the app's config file. The name and default folder are filled
 * in from the package on first use.
 */
public class FilePathConstants {
    /** The config file's name, "<package>.cfg". */
    public static String mConfigFileName;
    /** The folder searched last, "<dataDir>/cfg/". */
    public static String CONFIG_PATH_DEFAULT;
    /** The user's folder, searched first. */
    public static String CONFIG_PATH_PRIOR = Environment.getExternalStorageDirectory().getPath() + "/txz/";
}
