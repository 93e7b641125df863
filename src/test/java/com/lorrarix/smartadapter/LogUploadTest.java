/*
 * Checks that the device info screen's log upload zips the log folder, sends it to a local HTTP
 * server and reports the outcome as a toast, and that a missing folder or a voice folder with no
 * pcm file is reported without sending anything. setUp starts the HeadUnit, points the stored
 * upload URL at the server and clears the log and voice folders under /sdcard/txz; tearDown stops
 * the server and clears those folders again. The upload runs on its own threads and posts back to
 * the main looper, so the tests keep advancing the Robolectric main looper until the expected
 * toast text appears.
 */
package com.lorrarix.smartadapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.lorrarix.smartadapter.comm.R;
import com.lorrarix.smartadapter.ui.DeviceInfoActivity;
import com.lorrarix.smartadapter.util.FileUploadUtil;
import com.lorrarix.smartadapter.util.PBUtil;
import com.lorrarix.standin.LocalHttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Job 13: the log upload of the device info screen (FileUploadUtil), sent to the log-upload
 * server stand-in. FileUploadUtil works on the literal paths under /sdcard/txz.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
    /**
     * Absolute root that the upload code reads from; only its log and voice subfolders are cleared
     * between tests.
     */
    private static final File TXZ = new File("/sdcard/txz");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private LocalHttpServer server;

    @Before
    public void setUp() throws IOException {
        HeadUnit.start();
        // Both folders are created under the rule's temporary folder, so nothing the server holds
        // outlives the test.
        server = new LocalHttpServer(tmp.newFolder("served"), tmp.newFolder("received"));
        // The URL already carries "m=p"; the first test expects the upload query to start with
        // "m=p&txz_app_id=", so the upload code appends its own parameters after it.
        PBUtil.putString("SP_KEY_UPLOAD_URL", server.url("/tools/UpAbroadLog?m=p"));
        // Clearing leftovers here is what lets the second test expect "Local file not found!"
        // however earlier runs ended.
        delete(new File(TXZ, "log"));
        delete(new File(TXZ, "voice"));
    }

    @After
    public void tearDown() {
        server.stop();
        delete(new File(TXZ, "log"));
        delete(new File(TXZ, "voice"));
    }

    @Test
    public void uploadLogButtonSendsTheLogFolderAsOneZip() throws Exception {
        // Seeds 1, 2, 4 and 5 give four different contents, so an archive entry holding the wrong
        // file fails assertArrayEquals.
        byte[] a = write(new File(TXZ, "log/a.log"), 1);
        byte[] b = write(new File(TXZ, "log/b.log"), 2);
        // same-named files in two folders keep their folders in the archive
        byte[] day1 = write(new File(TXZ, "log/day1/main.log"), 4);
        byte[] day2 = write(new File(TXZ, "log/day2/main.log"), 5);
        DeviceInfoActivity activity = Robolectric.buildActivity(DeviceInfoActivity.class).setup().get();

        activity.findViewById(R.id.tv_device_info_upload_log).performClick();
        // Confirms the dialog that the upload-log click opens; the upload starts only after this.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("Upload success!");

        // The server appends each upload it receives, so the last element is the one this click
        // produced.
        LocalHttpServer.Upload upload = server.uploads.get(server.uploads.size() - 1);
        assertTrue(upload.query, upload.query.startsWith("m=p&txz_app_id="));
        // type=0 matches the type argument the other tests pass for the log folder.
        assertTrue(upload.query, upload.query.endsWith("&type=0"));
        assertEquals(1, upload.files.size());
        try (ZipFile zip = new ZipFile(upload.files.get(0))) {
            // Four entries means the two main.log files stay apart under day1 and day2 rather than
            // one replacing the other.
            assertEquals(4, zip.size());
            assertArrayEquals(a, read(zip, "log/a.log"));
            assertArrayEquals(b, read(zip, "log/b.log"));
            assertArrayEquals(day1, read(zip, "log/day1/main.log"));
            assertArrayEquals(day2, read(zip, "log/day2/main.log"));
        }
        // the progress dialog is closed and the local archive removed
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, TXZ.listFiles((dir, name) -> name.endsWith(".zip")).length);
    }

    @Test
    public void missingFolderAndVoiceFolderWithoutPcmAreReportedAndNothingIsSent() throws Exception {
        List<String> calls = new ArrayList<>();
        // Records each callback in call order, so the test can show that neither rejected case
        // started an upload.
        FileUploadUtil.UploadCallback callback = new FileUploadUtil.UploadCallback() {
            @Override
            public void uploadStart() {
                calls.add("start");
            }

            @Override
            public void uploadSuccess() {
                calls.add("success");
            }

            @Override
            public void uploadFailed() {
                calls.add("failed");
            }
        };

        // The log folder was deleted in setUp, so this call hits the missing-folder case.
        FileUploadUtil.upload("/sdcard/txz/log", 0, callback);
        idle();
        assertEquals("Local file not found!", ShadowToast.getTextOfLatestToast());

        // A voice folder that exists but holds only a .wav file, uploaded with type 1.
        write(new File(TXZ, "voice/record.wav"), 3);
        FileUploadUtil.upload("/sdcard/txz/voice", 1, callback);
        idle();
        assertEquals("No voice file，no need to upload!", ShadowToast.getTextOfLatestToast());

        // Neither rejection called uploadStart, uploadSuccess or uploadFailed.
        assertTrue(calls.isEmpty());
        assertTrue(server.uploads.isEmpty());
    }

    /** The upload runs on its own threads and reports on the main looper: wait a bounded time. */
    private static void awaitToast(String text) throws InterruptedException {
        // A 15 s wall-clock bound; each pass runs 100 ms of main-looper time, then sleeps 20 ms of
        // real time so the background threads can progress.
        long deadline = System.currentTimeMillis() + 15_000;
        while (!text.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < deadline) {
            idle();
            Thread.sleep(20);
        }
        // Repeated after the loop so a timeout fails with the last toast text shown.
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static void idle() {
        // idleFor moves the paused main looper's clock forward and runs every task due within
        // those 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Writes 1 KB of random bytes (so the archive passes the 512-byte check) and returns them. */
    private static byte[] write(File file, long seed) throws IOException {
        byte[] bytes = new byte[1024];
        // The same seed always yields the same bytes, so reruns write identical files.
        new Random(seed).nextBytes(bytes);
        // Creates nested parents such as log/day1; isDirectory is checked first because mkdirs
        // returns false for a folder that already exists.
        assertTrue(file.getParentFile().isDirectory() || file.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return bytes;
    }

    /** The bytes of the entry with that name. */
    private static byte[] read(ZipFile zip, String name) throws IOException {
        ZipEntry entry = zip.getEntry(name);
        assertNotNull(name, entry);
        // Sized from the entry's uncompressed size; readFully throws if the entry holds fewer
        // bytes.
        byte[] bytes = new byte[(int) entry.getSize()];
        try (InputStream in = zip.getInputStream(entry)) {
            new DataInputStream(in).readFully(bytes);
        }
        return bytes;
    }

    private static void delete(File file) {
        // listFiles returns null for plain files and missing paths, which ends the recursion;
        // children go first because File.delete does not remove a non-empty directory.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    @Test
    public void uploadLeavesNoLogFileOpen() throws Exception {
        write(new File(TXZ, "log/a.log"), 6);
        write(new File(TXZ, "log/day1/b.log"), 7);

        // No callback is given; the descriptor check below runs right after the call returns,
        // while the upload may still be working.
        FileUploadUtil.upload("/sdcard/txz/log", 0, null);
        List<String> open = new ArrayList<>();
        // On Linux each entry of /proc/self/fd is a symbolic link from one open descriptor of this
        // process to the path it opened.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                open.add(Files.readSymbolicLink(fd.toPath()).toString());
            } catch (IOException e) {
                // closed meanwhile
            }
        }
        // Fails if any open descriptor points inside the log folder, printing every open path.
        assertFalse(open.toString(), open.stream().anyMatch(path -> path.startsWith("/sdcard/txz/log/")));
        // Waits for the upload to finish before tearDown stops the server and deletes the folders.
        awaitToast("Upload success!");
    }
}
