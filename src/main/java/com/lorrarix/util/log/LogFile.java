/*
 * Appends text lines to a log file and rotates it by size. The file is opened lazily on the first
 * write and sized from its existing length. Once the counted size reaches maxFileSize, the next
 * write shifts older files to numbered names and starts a fresh base file. init only stores
 * settings and touches nothing on disk.
 */
package com.lorrarix.util.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

public class LogFile {
    private int maxFileSize = 0;
    private int maxFileCount = 0;

    private int currentFileSize = 0;


    private String dirPath = "";
    private String baseFileName = "";

    private File file = null;
    private FileWriter writer = null;

    public boolean init(String dirPath, String baseFileName, int maxFileSize, int maxFileCount) {
        this.maxFileSize = maxFileSize;
        this.maxFileCount = maxFileCount;


        this.dirPath = dirPath;
        this.baseFileName = baseFileName;
        return true;
    }

    /**
     * Walks indices downward so each rename targets a name already freed. With maxFileCount 3 it
     * deletes base_2, renames base_1 to base_2, then renames base to base_1. A failed delete skips
     * that rename. Always returns true.
     */
    public boolean shiftFiles() {
        // Closing first releases the base file before it is renamed and resets the state, so the
        // next write reopens a new base file.
        close();

        for (int i = maxFileCount - 1; i >= 0; i--) {
            File fileTo = new File(dirPath, getLogFileName(i));
            File fileFrom = new File(dirPath, getLogFileName(i - 1));


            if (fileTo.exists() && i == maxFileCount - 1) {
                if (!fileTo.delete()) {
                    Log.e("acme", "remove file fail. " + fileTo.getName());
                    continue;
                }
            }

            if (fileFrom.exists()) {
                if (!fileFrom.renameTo(fileTo)) {
                    Log.e("acme", "rename file fail. " + fileFrom.getName());
                    continue;
                }
            }

        }

        return true;
    }

    public String getLogFileName(int index) {
        String fileName = baseFileName;
        if (index != 0) {
            // Index 2 with base name app.log gives app.log_2.
            fileName = String.format(Locale.SIMPLIFIED_CHINESE, "%s_%d", baseFileName, index);
        }

        return fileName;
    }

    public boolean write(String line) {
        if (TextUtils.isEmpty(line)) {
            return true;
        }

        // The check runs before writing, so a file may exceed maxFileSize by up to one line; with
        // maxFileSize 0, every write rotates first.
        if (currentFileSize >= maxFileSize) {
            if (!shiftFiles()) {
                return false;
            }
        }

        if (file == null) {
            if (!reopenFile()) {
                return false;
            }
        }
        try {
            writer.write(line);
            writer.flush();
            // The count is in chars, not bytes. A write that throws closes the writer, so the next
            // write reopens the file, and returns false.
            currentFileSize += line.length();
        } catch (IOException e) {
            e.printStackTrace();
            close();
            return false;
        }
        return true;
    }

    public boolean reopenFile() {
        close();
        try {
            file = new File(dirPath, baseFileName);

            if (!file.exists()) {
                File parentDir = new File(dirPath);
                parentDir.mkdirs();
                file.createNewFile();
                currentFileSize = 0;
            } else {
                // Existing content counts toward the limit, so after a restart rotation still
                // happens at the same size.
                currentFileSize = (int) file.length();
            }

            // Append mode keeps the lines already in the file.
            writer = new FileWriter(file, true);
        } catch (IOException e) {
            e.printStackTrace();
            file = null;
            return false;
        }

        return true;
    }

    public void close() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (file != null) {
            file = null;
        }
        currentFileSize = 0;
    }
}
