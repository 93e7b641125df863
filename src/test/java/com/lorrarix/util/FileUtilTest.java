/*
 * Tests two FileUtil helpers inside a temporary folder. createNewFolder with overwrite set must
 * leave an existing folder in place but empty, and writeFile must copy a stream through to its
 * end.
 */
package com.lorrarix.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void createNewFolderWithOverwriteEmptiesAFullFolder() throws Exception {
        File folder = tmp.newFolder("skin");
        assertTrue(new File(folder, "old.png").createNewFile());

        // old.png exists beforehand, so an empty listing afterwards shows the overwrite removed it
        // while keeping the folder.
        assertTrue(FileUtil.createNewFolder(folder, true));
        assertTrue(folder.isDirectory());
        assertEquals(0, folder.list().length);
    }

    @Test
    public void writeFileCopiesAStreamToItsEnd() throws Exception {
        byte[] content = new byte[100_000];
        for (int i = 0; i < content.length; i++) {
            // The byte cast wraps, so values repeat every 256: i = 300 gives 44, and the data is
            // not one repeated byte.
            content[i] = (byte) i;
        }
        File zip = tmp.newFile("a.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("a.bin"));
            out.write(content);
            out.closeEntry();
        }
        File target = new File(tmp.getRoot(), "a.bin");
        // a zip stream reports 1 byte available until the end of its entry
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            in.getNextEntry();
            // Because available() stays at 1, the copy has to read until the stream ends for all
            // 100,000 bytes to arrive.
            assertTrue(FileUtil.writeFile(target, in));
        }
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
    }
}
