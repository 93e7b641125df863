/*
 * Static helpers that read, write, copy, compare, delete and unzip files, with no shared state
 * between calls. Writers first call createNewFile, which makes missing parent directories and,
 * when overwriting, deletes any existing file before recreating it empty. Comparison goes from
 * isSameFile into isSameStream, which pulls both streams in 1MB blocks through
 * readStreamIntoBuffer. Zip extraction starts at unzipFile(String, String), checks each entry's
 * target with isInsideFolder, then hands it to unzipFiles, which recurses into directory entries
 * and calls unzipFile(ZipFile, ...) to copy the bytes of each file entry. The public methods
 * declare no checked exceptions: I/O failures are printed and turned into null, false or an empty
 * string, or the call simply ends.
 */
package com.lorrarix.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtil {

    /**
     * Throwing here means the class is only used through its static methods, even if the
     * constructor is reached by reflection.
     */
    private FileUtil() {
        throw new UnsupportedOperationException("FileUtil cannot instantiated");
    }

    public static String readFileWithByte(String filePath) {
        return readFileWithByte(new File(filePath));
    }

    /**
     * 按字节读取文件内容, 然后通过{@link ByteArrayOutputStream#toString()}变成一个String返回
     *
     * @param file 需要被读取的文件
     * @return 读取到的内容, 读取失败返回null
     * @see #readBytes(File)
     */
    public static String readFileWithByte(File file) {
        // The whole file is gathered in memory, and toString() decodes it with the platform
        // default charset.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            // Only the i bytes of each read are copied, because the last read can fill the buffer
            // partly; a 2500-byte file arrives as 1024, 1024 and 452.
            byte[] buffer = new byte[1024];
            int i;
            while ((i = is.read(buffer)) != -1) {
                bytes.write(buffer, 0, i);
            }
            bytes.flush();
            return bytes.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block runs after the return value is built, so closing the streams never
            // changes the returned text.
            try {
                bytes.close();
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Uses the same loop as readFileWithByte but returns raw bytes; it never returns null, giving
     * an empty array when the file cannot be opened and the bytes read so far when a later read
     * fails.
     */
    public static byte[] readBytes(File file) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int i;
            while ((i = is.read(buffer)) != -1) {
                bytes.write(buffer, 0, i);
            }
            bytes.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bytes.close();
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bytes.toByteArray();
    }

    public static boolean writeBytes(byte[] bytes, String path) {
        return writeBytes(bytes, new File(path));
    }

    public static boolean writeBytes(byte[] bytes, int pos, int len, String path) {
        return writeBytes(bytes, pos, len, new File(path));
    }

    /**
     * Writes the whole array by passing the range 0 to bytes.length.
     */
    public static boolean writeBytes(byte[] bytes, File file) {
        return writeBytes(bytes, 0, bytes.length, file);
    }

    public static boolean writeBytes(byte[] bytes, int pos, int len, File file) {
        // The file is deleted and recreated first, so the new bytes replace the old content rather
        // than being appended; with pos 4 and len 10, bytes[4] to bytes[13] are written.
        createNewFile(file, true);

        try {
            OutputStream out = new FileOutputStream(file);
            out.write(bytes, pos, len);
            out.flush();
            out.close();
            // True is returned only after write, flush and close have all succeeded.
            return true;
        } catch (FileNotFoundException e) {
            LogUtil.e("FileUtil", "file " + file.getAbsolutePath() + " not found");
            e.printStackTrace();

        } catch (IOException e) {
            LogUtil.e("FileUtil", "write data failed");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The text is encoded with the platform default charset, and failures are only printed, so the
     * caller gets no result to check.
     */
    public static void writeFile(File file, String content) {
        createNewFile(file, true);
        // a new file will be created.
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
            out.write(content);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    // Closing flushes the BufferedWriter; without it, buffered text would never
                    // reach the file.
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 通过流的形式存入到一个文件
     *
     * @param tarFile
     * @param is
     */
    public static boolean writeFile(File tarFile, java.io.InputStream is) {
        // A null stream returns false before the target is touched, so an existing target file
        // keeps its content.
        if (is == null) {
            return false;
        }
        createNewFile(tarFile, true);
        // Only the output stream is closed here; the input stream stays open and remains the
        // caller's to close.
        try (FileOutputStream fos = new FileOutputStream(tarFile)) {
            byte[] buff = new byte[1024 * 5];
            int len = 0;
            // Copies to the end of the stream: available() only counts what can be read without
            // blocking, e.g. 1 for a ZipInputStream until its entry ends.
            while ((len = is.read(buff)) != -1) {
                fos.write(buff, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 复制文件
     *
     * @param srcPath,destPath 源文件路径和目标文件路径
     */
    public static boolean copyFile(String srcPath, String destPath) {

        // The source is opened before createNewFile runs, so a missing source throws first and
        // leaves any existing destination untouched.
        int count = 0;
        byte[] buf = new byte[2048];

        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcPath);
            createNewFile(destPath);
            out = new FileOutputStream(destPath);
            // Copies in 2048-byte chunks until read reports the end of the source.
            while ((count = in.read(buf)) > 0) {
                out.write(buf, 0, count);
            }
            in.close();
            in = null;
            out.close();
            // Both streams are set to null after closing, so the finally block does not close them
            // a second time.
            out = null;
            return true;
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Defaults to overwrite, so an existing file at the path is replaced by an empty one.
     */
    public static File createNewFile(String path) {
        return createNewFile(path, true);
    }

    /**
     * 实现一个file创建
     * 先查父是否已被创建
     * 在看当前目录是否已被创建
     * 在执行overwrite;
     * 最后执行file创建方法;
     *
     * @param path
     * @return
     */
    public static File createNewFile(String path, boolean overwrite) {
        return createNewFile(new File(path), overwrite);
    }

    public static File createNewFile(File file, boolean overwrite) {
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // With overwrite false an existing file is left alone, createNewFile() then finds it
            // and does nothing, and its content stays.
            if (file.exists() && overwrite) {
                file.delete();
            }
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The same File is returned whether or not creation succeeded, so callers must check it
        // themselves.
        return file;
    }

    /**
     * Two null files count as equal and one null as different; otherwise the strings
     * MD5Util.generateMD5 returns for each file are compared, and TextUtils.equals also treats two
     * null results as equal.
     */
    public static boolean compareWithSame(File file1, File file2) {
        if (file1 == null && file2 == null) {
            return true;
        }
        if (file1 == null || file2 == null) {
            return false;
        }
        return TextUtils.equals(MD5Util.generateMD5(file1), MD5Util.generateMD5(file2));
    }

    public static void writeData2FileWithCheck(File file, String text) {
        if (file == null || text == null) {
            return;
        }
        // The file is rewritten only when its content differs from text; a missing file reads as
        // null, which never equals a non-null text, so it gets written.
        if (!TextUtils.equals(readFileWithByte(file), text)) {
            writeFile(file, text);
            LogUtil.logd("writeData2FileWithCheck check different, so write2File");
        }
    }


    /**
     * 判断两个文件是否相同
     *
     * @param filePath1 文件1的路径
     * @param filePath2 文件2的路径
     * @return true-相同，false-不相同
     */
    public static boolean isSameFile(String filePath1, String filePath2) {
        boolean result = true;
        // Both streams are closed by try-with-resources, and a path that cannot be opened makes
        // the result false.
        try (InputStream iStream1 = new FileInputStream(filePath1);
             InputStream iStream2 = new FileInputStream(filePath2)) {
            result = isSameStream(iStream1, iStream2);
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public static boolean isExist(String filePath) {
        // A null or empty path returns false before any File is built.
        if (TextUtils.isEmpty(filePath))
            return false;

        return isExist(new File(filePath));
    }

    public static boolean isExist(File file) {
        if (file == null)
            return false;

        return file.exists();
    }

    public static boolean delete(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return false;

        return delete(new File(filePath));
    }

    public static boolean deleteDir(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return false;

        return deleteDir(new File(filePath));
    }

    /**
     * Deletes depth-first because File.delete fails on a non-empty directory; the first child that
     * cannot be deleted stops the walk and returns false, leaving the remaining entries in place.
     */
    public static boolean deleteDir(File file) {
        if (file == null || !file.exists())
            return false;

        if (file.isDirectory()) {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(file, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return file.delete();
    }

    /**
     * Unlike deleteDir this does not recurse, so a non-empty directory is not removed and false is
     * returned.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists())
            return false;

        return file.delete();
    }

    /**
     * 判断两个流的内容是否相同
     *
     * @param is1
     * @param is2
     * @return true-相同，false-不相同
     */
    public static boolean isSameStream(InputStream is1, InputStream is2) {
        boolean result = true;
        // Two null streams count as the same, one null stream as different.
        if (is1 == null) {
            if (is2 != null)
                return false;
            else
                return true;
        }
        if (is2 == null) {
            return false;
        }
        try {
            // Streams whose available() counts differ are treated as different before any byte is
            // read.
            if (is1.available() != is2.available()) {
                return false;
            }

            final int count = 1024 * 1024; // per 1MB
            byte[] bytes1 = new byte[count];
            byte[] bytes2 = new byte[count];
            int read1;
            int read2;
            while (true) {
                read1 = readStreamIntoBuffer(is1, bytes1);
                read2 = readStreamIntoBuffer(is2, bytes2);
                // A different block length means one stream ended earlier, so the contents differ.
                if (read1 == read2) {
                    // Arrays.equals compares whole buffers, including tail bytes left from the
                    // previous block; for 2.5MB streams the final 0.5MB block leaves the tail of
                    // the second block in both buffers, and those bytes already matched.
                    if (read1 > 0 && !Arrays.equals(bytes1, bytes2)) {
                        result = false;
                        break;
                    }
                } else {
                    result = false;
                    break;
                }

                // A zero-length block means both streams ended together after every block matched.
                if (read1 <= 0) {
                    result = true;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return result;
    }

    /**
     * Loops because a single read may return fewer bytes than asked; the buffer is filled until
     * full or the stream ends, and 0 is returned once the stream is used up.
     */
    private static int readStreamIntoBuffer(InputStream is, byte[] buffer)
            throws IOException {
        int read = 0;
        while (read < buffer.length) {
            int count = is.read(buffer, read, buffer.length - read);
            if (count > 0) {
                read += count;
            } else {
                break;
            }
        }

        return read;
    }

    /**
     * 判断目录及其下的指定文件是否都存在
     *
     * @param path  文件路径
     * @param files 文件名
     * @return 文件夹都有存在 true : false;
     */
    public static boolean isExist(String path, String... files) {
        // A missing folder gives false; a null or empty file list gives true once the folder
        // exists, and the check stops at the first missing name.
        File folder = new File(path);
        boolean res = true;
        if (!folder.exists()) {
            res = false;
        } else {
            if (files != null && files.length != 0) {
                for (String file : files) {
                    // Names are joined to path with the separator, so a name may also hold a
                    // subpath such as "sub/a.txt".
                    File checkFile = new File(path + File.separator + file);
                    if (!checkFile.exists()) {
                        res = false;
                        break;
                    }
                }
            }
        }
        return res;
    }

    /**
     * 判断目录及其下的指定文件是否都存在
     *
     * @param path  文件路径
     * @param files 文件名
     * @return 文件夹都有存在 true : false;
     */
    public static boolean isExist(String path, List<String> files) {
        // Same checks as the varargs version, with the names taken from a list.
        File folder = new File(path);
        boolean res = true;
        if (!folder.exists()) {
            res = false;
        } else {
            if (files != null && files.size() != 0) {
                for (String file : files) {
                    File checkFile = new File(path + File.separator + file);
                    if (!checkFile.exists()) {
                        res = false;
                        break;
                    }
                }
            }
        }
        return res;
    }

    /**
     * get File By LineNumber
     */
    public static String readFileByLineNumber(int lineNumber, String fileName) {

        // A missing file returns an empty string before any reader is opened.
        File file = new File(fileName);
        if (!file.exists()) {
            return "";
        }
        FileInputStream is = null;
        InputStreamReader inputReader = null;
        BufferedReader buffReader = null;
        try {
            is = new FileInputStream(file);
            inputReader = new InputStreamReader(is);
            buffReader = new BufferedReader(inputReader);

            String text = buffReader.readLine();
            // lineNumber is zero-based: 0 returns the first line and 2 reads two more lines to
            // return the third; reading past the end gives null from readLine.
            while (lineNumber-- > 0) {
                text = buffReader.readLine();
            }
            return text;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                buffReader.close();
                inputReader.close();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static boolean createNewFolder(String path, boolean overwrite) {
        return createNewFolder(new File(path), overwrite);
    }

    public static boolean createNewFolder(File file, boolean overwrite) {
        try {
            // With overwrite false an existing folder is kept as is and true is returned at once.
            if (file.exists()) {
                if (overwrite) {
                    // A folder is emptied first: a plain delete fails on a non-empty one.
                    deleteDir(file);
                } else {
                    return true;
                }
            }
            file.mkdirs();
            return true;
        } catch (Exception e) {
            LogUtil.loge("create folder failed");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 解压zip 里的指定条目(文件或目录)
     *
     * @param strZipPath
     * @param strEntryPath
     * @param strDestPath
     */
    public static void unzipFiles(String strZipPath, String strEntryPath, String strDestPath) {
        // A leading slash is dropped because getEntry needs the exact entry name, so "/assets/a"
        // is looked up as "assets/a".
        if (strEntryPath.startsWith("/")) {
            strEntryPath = strEntryPath.substring(1);
        }
        // The archive is closed by try-with-resources once the entry has been extracted.
        try (ZipFile zipFile = new ZipFile(strZipPath)) {
            ZipEntry entry = zipFile.getEntry(strEntryPath);
            if (entry.isDirectory()) {
                unzipFiles(zipFile, entry, strDestPath);
            } else {
                unzipFile(zipFile, entry, strDestPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 递归解压zip 内目录、文件到指定路径
     *
     * @param zipFile
     * @param element
     * @param folderPath
     */
    public static void unzipFiles(ZipFile zipFile, ZipEntry element, String folderPath) {
        try {
            if (element.isDirectory()) {
                // Each call scans every entry in the archive, because a ZipFile offers no lookup
                // of a directory's children.
                Enumeration<? extends ZipEntry> eles = zipFile.entries();
                while (eles.hasMoreElements()) {
                    ZipEntry temp = eles.nextElement();
                    // Matches entries at any depth under the directory except the directory
                    // itself; with element "res/", temp "res/img/a.png" and folderPath "/out/x",
                    // the target becomes "/out/x/img/a.png".
                    if (temp.getName().startsWith(element.getName()) && !temp.getName().equals(element.getName())) {
                        // the substring keeps the separator that ends the directory entry's name
                        String strFile = folderPath + temp.getName().substring(element.getName().length() - 1);
                        // Targets whose canonical path falls outside folderPath, for example
                        // through ".." segments in the entry name, are logged and skipped.
                        if (!isInsideFolder(new File(folderPath), new File(strFile))) {
                            LogUtil.loge("skip zip entry " + temp.getName());
                            continue;
                        }
                        if (temp.isDirectory()) {
                            unzipFiles(zipFile, temp, strFile);
                        } else {
                            unzipFile(zipFile, temp, strFile);
                        }
                    }
                }
            } else {
                unzipFile(zipFile, element, folderPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解压zip 内文件至指定路径
     *
     * @param zipFile
     * @param element
     * @param strFile
     */
    public static void unzipFile(ZipFile zipFile, ZipEntry element, String strFile) {
        // strFile is the full path of the output file, not a folder; its parent directories are
        // created first.
        File file = new File(strFile);
        LogUtil.logd("begin unzip " + element.getName() + ": size=" + element.getCompressedSize() + "/" + element.getSize() + ",time=" + element.getTime() + ",crc=" + element.getCrc() + ",target=" + strFile);
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            InputStream inputstream = zipFile.getInputStream(element);
            byte[] b = new byte[1024 * 1024];// 1MB
            // Copies until read returns a negative count, in 1MB chunks; FileOutputStream
            // truncates any existing file first.
            for (int read = -1; (read = inputstream.read(b)) >= 0; ) {
                out.write(b, 0, read);
            }
            out.close();
            inputstream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解压 zip 文件
     *
     * @param strPath
     * @param strDestPath
     */
    public static void unzipFile(String strPath, String strDestPath) {
        try (ZipFile zipFile = new ZipFile(strPath)) {
            // The destination is created if missing but not emptied, so files already there stay
            // unless an entry overwrites them.
            createNewFolder(strDestPath, false);
            Enumeration<? extends ZipEntry> enumeration = zipFile.entries();
            while (enumeration.hasMoreElements()) {
                ZipEntry element = enumeration.nextElement();
                // A separator is added once so entry names join cleanly; "/out" with entry
                // "a/b.txt" becomes "/out/a/b.txt".
                if (!strDestPath.endsWith(File.separator)) {
                    strDestPath += File.separator;
                }
                String strFile = strDestPath + element.getName();
                // Entries whose target resolves outside strDestPath are logged and skipped before
                // anything is written.
                if (!isInsideFolder(new File(strDestPath), new File(strFile))) {
                    LogUtil.loge("skip zip entry " + element.getName());
                    continue;
                }
                unzipFiles(zipFile, element, strFile);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static boolean isInsideFolder(File folder, File file) throws IOException {
        // Canonical paths resolve ".." segments and symbolic links, so the comparison runs on
        // where the files really are.
        String base = folder.getCanonicalPath();
        String target = file.getCanonicalPath();
        // The trailing separator keeps "/out2/x" from counting as inside "/out"; the folder itself
        // counts as inside.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    /**
     * 按行read 文件
     * 以UTF-8编码读取
     *
     * @param path
     * @return
     */
    public static String[] readStringArr(String path) {
        List<String> listStr = new ArrayList<>();
        File file = new File(path);
        // A missing file returns null, while a read error returns the lines read so far.
        if (!file.exists()) {
            return null;
        }
        try {
            FileInputStream is = new FileInputStream(path);
            // Unlike the other readers here, this one decodes with UTF-8 explicitly; readLine
            // drops the line terminators.
            InputStreamReader isr = new InputStreamReader(is, "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            String text = null;
            while ((text = br.readLine()) != null) {
                listStr.add(text);
            }
            br.close();
            isr.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listStr.toArray(new String[listStr.size()]);
    }
}
