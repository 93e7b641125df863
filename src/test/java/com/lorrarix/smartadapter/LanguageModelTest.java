/*
 * Before each test, the core package is installed with the language-config permission and the
 * download folder is given free space. HeadUnit is then started, zip archives are written into a
 * folder served by a local HTTP server, and the core's language-config broadcast is sent. setUp
 * then waits for the app's background thread to build the model list. The tests drive
 * LanguageManagerActivity's rows and dialogs, or call DownloadTask, FileUtil.unzipFile and
 * LanguageHelper directly. Files written outside the temporary folder are recorded in written and
 * deleted both before the broadcast and after each test, so runs do not see each other's models.
 */
package com.lorrarix.smartadapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.util.concurrent.MoreExecutors;
import com.lorrarix.smartadapter.comm.R;
import com.lorrarix.smartadapter.model.LanguageHelper;
import com.lorrarix.smartadapter.model.LanguageModel;
import com.lorrarix.smartadapter.model.LanguageModelUtils;
import com.lorrarix.smartadapter.ui.model.LanguageManagerActivity;
import com.lorrarix.smartadapter.util.FileUtil;
import com.lorrarix.smartadapter.util.MD5Utils;
import com.lorrarix.smartadapter.util.PBUtil;
import com.lorrarix.standin.LocalHttpServer;
import com.lorrarix.util.download.DownloadListener;
import com.lorrarix.util.download.DownloadTask;
import com.lorrarix.util.download.DownloadUtil;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Job 12: the language list from the core's language-config broadcast, model downloads from the
 * model-download server stand-in, and the language switch. The device is not activated (edition
 * 0), so a downloaded model waits for activation instead of offering "Use".
 * Each test downloads its own language: the model list is kept per process.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageModelTest {
    /**
     * Models are unpacked into this folder; the tests check for each model file here.
     */
    private static final File OVERSEA = new File("/sdcard/txz/oversea");
    /**
     * Downloads are saved here under the archive's md5 as file name, as the checks on CACHE/IT_MD5
     * and on the zip's md5 show.
     */
    private static final File CACHE = new File("/sdcard/txz/downloadCache");
    /** The wake-up model files LanguageHelper looks for, per language (acoustic, clc, jet, xmf). */
    private static final String[] DE_DE = {"acmod6_9000_ged_gen_car_f16_v2_0_0.model", "clc_ged_cfg3_v6_5_000000.dat",
            "ve_pipeline_ged.jet", "ged.xmf"};
    /**
     * Used by the download the core asks for, so each test has its own language, as the class
     * comment requires.
     */
    private static final String[] FR_FR = {"acmod6_6000_frf_gen_car_f16_v1_0_0.model", "clc_frf_cfg3_v6_5_000000.dat",
            "ve_pipeline_frf.jet", "frf.xmf"};

    /** The MD5 the Italian model is announced with; the server has no such file. */
    private static final String IT_MD5 = "0123456789abcdef0123456789abcdef";
    /** Only a sender holding it, the voice core, is heard on the language broadcasts. */
    private static final String LANGUAGE_PERMISSION = "com.lorrarix.smartadapter.permission.LANGUAGE_CONFIG";

    /**
     * A new temporary folder per test, deleted afterwards; the served zips and the per-file md5
     * copies live here.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private LocalHttpServer server;
    private File served;
    private HeadUnit unit;
    /**
     * Files this class creates in the shared /sdcard folders, outside tmp; setUp and tearDown
     * delete them.
     */
    private final List<File> written = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // the core is installed; its version decides which model versions can be used
        PackageInfo core = new PackageInfo();
        // The package name must be the one fromCore() uses, so the broadcasts below come from an
        // installed package.
        core.packageName = "com.lorrarix.txz";
        core.versionName = "2.0";
        // The permission is requested and granted, so the core's broadcasts pass the app's
        // permission check; languageConfigOfAnotherAppIsNotTaken covers a sender without it.
        core.requestedPermissions = new String[]{LANGUAGE_PERMISSION};
        core.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(core);
        // the head unit has room for the downloads
        ShadowStatFs.registerStats(CACHE, 1 << 20, 1 << 20, 1 << 20);
        // The core package and the free space are registered first, so they are in place when the
        // app starts and receives the broadcast below. registerStats gives CACHE 1 << 20 = 1048576
        // blocks in total, free and available.
        unit = HeadUnit.start();
        served = tmp.newFolder("served");
        // served is the folder whose files the server answers with; model() takes each URL from
        // server.url(path).
        server = new LocalHttpServer(served, tmp.newFolder("received"));

        // Entry id 0 has no model_info. German and French point to real zips, while Italian points
        // to a file the server does not have, with a size of "1".
        JSONArray support = new JSONArray()
                .put(new JSONObject().put("id", 0).put("ability", 1).put("version", "1.0"))
                .put(model(4, "/de.zip", zip("de.zip", DE_DE)))
                .put(model(8, "/fr.zip", zip("fr.zip", FR_FR)))
                .put(model(9, "/it.zip", new JSONObject().put("md5", IT_MD5).put("size", "1")));
        // The Italian download creates its cache file under that md5, so it is recorded for
        // deletion like the zips' cache files.
        written.add(new File(CACHE, IT_MD5));
        // nothing left from an earlier run: no unpacked model, no partial download
        for (File file : written) {
            file.delete();
        }
        JSONObject config = new JSONObject().put("en-US", 1).put("de-DE", 1).put("fr-FR", 1).put("it-IT", 1);
        // Sent from the core's package context, so the sender is the installed core that holds the
        // permission.
        fromCore().sendBroadcast(new Intent("com.lorrarix.smartadapter.langConfig")
                .putExtra("languageConfig", config.toString())
                .putExtra("languageSupport", support.toString()));
        // Runs the receivers and whatever they post on the main looper, which is where the list
        // build is queued.
        idle();
        // the list is built on the app's background thread: wait for what was queued there
        CountDownLatch built = new CountDownLatch(1);
        // The countDown is queued behind the broadcast's work on the background thread, so once it
        // runs, the list build has had its turn. If that takes over 10 s, the assertion fails.
        App.runOnBackground(built::countDown, 0);
        assertTrue(built.await(10, TimeUnit.SECONDS));
    }

    @After
    public void tearDown() {
        server.stop();
        for (File file : written) {
            file.delete();
        }
    }

    @Test
    public void downloadedModelIsUnzippedAndWaitsForActivation() throws Exception {
        LanguageManagerActivity screen = Robolectric.buildActivity(LanguageManagerActivity.class).setup().get();
        // The first page lists only the languages in use or installed: English, but not the
        // still-undownloaded German.
        assertTrue(rows(screen).contains("English (United States)"));
        assertFalse(rows(screen).contains("Deutsch (Deutschland)"));
        // Tab 1 lists every language from languageConfig.
        allLanguagesPage(screen);
        assertTrue(rows(screen).containsAll(Arrays.asList("English (United States)", "Deutsch (Deutschland)",
                "Français (France)", "Italiano (Italia)")));
        assertEquals(screen.getString(R.string.str_model_using), state(screen, "English (United States)").getText().toString());
        TextView german = state(screen, "Deutsch (Deutschland)");
        // startsWith rather than equals, since the row may add more than the download label, such
        // as a size.
        assertTrue(german.getText().toString().startsWith(screen.getString(R.string.str_model_download)));

        // The click starts the download on the download threads. The await below keeps running the
        // main looper until the row shows the activation label, which it shows instead of "Use"
        // because the device is not activated.
        german.performClick();
        await(() -> screen.getString(R.string.str_model_active).equals(state(screen, "Deutsch (Deutschland)").getText().toString()));

        for (String name : DE_DE) {
            assertTrue(name, new File(OVERSEA, name).isFile());
        }
        // The app's own model record also sees the wake-up files, not only the file system checks
        // above.
        assertTrue(LanguageModelUtils.getModelTask("de-DE").model.existWkModelFile());
        // the downloaded archive is gone from the cache
        assertEquals(0, CACHE.list((dir, name) -> name.startsWith(md5(served, "de.zip"))).length);
        // and it is one of "my languages" now
        ((ViewGroup) screen.findViewById(R.id.rv_language_manager_title)).getChildAt(0).performClick();
        // Tab 0 is "my languages"; after the idle, the list is shown again with German now
        // included.
        idle();
        assertTrue(rows(screen).contains("Deutsch (Deutschland)"));

        // not activated: the row offers activation at the core, not "Use"
        state(screen, "Deutsch (Deutschland)").performClick();
        idle();
        // Tapping the state button of a downloaded row opens a dialog whose action labels are read
        // from its list.
        ViewGroup actions = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview_dialog_actions);
        assertEquals(Arrays.asList(screen.getString(R.string.str_model_active), screen.getString(R.string.str_model_delete),
                screen.getString(R.string.str_model_cancel)), texts(actions));
        // Cleared so the two checks below see only what the activation tap sent.
        unit.core.received.clear();
        actions.getChildAt(0).performClick();
        idle();
        assertNotNull(unit.core.last("txz.activate.showActivateDialog"));
        assertNull(unit.core.last("txz.sdk.changeLanguage"));
    }

    @Test
    public void downloadAskedByTheCoreSwitchesTheLanguage() throws Exception {
        unit.core.received.clear();
        // The core asks for a download by language code; the test then expects the switch to be
        // sent as "fr-FR" with no tap on the screen.
        fromCore().sendBroadcast(new Intent("com.lorrarix.txz.download").putExtra("lang", 256L));

        // Waits until the core has received a language change; if none arrives within the
        // deadline, the test fails.
        await(() -> unit.core.last("txz.sdk.changeLanguage") != null);
        // The payload is the language code as a JSON string, quotes included.
        assertEquals("\"fr-FR\"", unit.core.last("txz.sdk.changeLanguage").payload);
        for (String name : FR_FR) {
            assertTrue(name, new File(OVERSEA, name).isFile());
        }
    }

    @Test
    public void downloadThatTheServerRefusesFallsBackToDownload() throws Exception {
        LanguageManagerActivity screen = Robolectric.buildActivity(LanguageManagerActivity.class).setup().get();
        allLanguagesPage(screen);
        // The row's label before any tap; after each refused download, the row must show exactly
        // this again.
        String download = state(screen, "Italiano (Italia)").getText().toString();
        assertTrue(download.startsWith(screen.getString(R.string.str_model_download)));

        // each tap starts the download (its cache file is made) and, refused, the row offers it again,
        // even when the refusal comes before the tap's own code has returned (a same-thread executor)
        Field pool = DownloadUtil.class.getDeclaredField("executorService");
        // executorService is a static field of DownloadUtil, so the swap affects every download in
        // this JVM until it is put back in the finally block below.
        pool.setAccessible(true);
        Object threads = pool.get(null);
        try {
            for (int tap = 0; tap < 3; tap++) {
                // Tap 0 uses the real pool. Taps 1 and 2 use a direct executor, so the download
                // and its refusal run inside performClick before the click code returns.
                pool.set(null, tap == 0 ? threads : MoreExecutors.newDirectExecutorService());
                // The cache file is removed before each tap, so its existence in the await proves
                // that this tap started a new download.
                new File(CACHE, IT_MD5).delete();
                state(screen, "Italiano (Italia)").performClick();
                await(() -> new File(CACHE, IT_MD5).exists()
                        && download.equals(state(screen, "Italiano (Italia)").getText().toString()));
            }
        } finally {
            // Restored even when an await fails, so later tests get the real thread pool back.
            pool.set(null, threads);
        }
        // After the refusals, the row's progress bar is hidden again, not left spinning.
        assertEquals(View.INVISIBLE, ((View) state(screen, "Italiano (Italia)").getParent())
                .findViewById(R.id.pb_language_manager_downloading).getVisibility());
    }

    /** The voice core's context: its broadcasts are sent as the core. */
    private static Context fromCore() throws Exception {
        // Broadcasts sent through this context carry the core's package as sender, which the
        // permission check depends on.
        return App.get().createPackageContext("com.lorrarix.txz", 0);
    }

    /** One languageSupport item: a wake-up model (ability 1) of version 1.0 at path on the server. */
    private JSONObject model(int id, String path, JSONObject file) throws Exception {
        // model_info is a JSON object written as a string inside the item. file gets its url
        // first, so the same object also carries md5, size and any files map.
        return new JSONObject().put("id", id).put("ability", 1).put("version", "1.0")
                .put("model_info", file.put("url", server.url(path)).toString());
    }

    /** Serves a zip of the named files and returns its model_info md5, size and files. */
    private JSONObject zip(String zipName, String[] names) throws Exception {
        JSONObject files = new JSONObject();
        File zip = new File(served, zipName);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : names) {
                // Each entry's content is its zip and file name, e.g. "de.zip/ged.xmf". This makes
                // every file's bytes and md5 different across both zips.
                byte[] content = (zipName + "/" + name).getBytes(StandardCharsets.UTF_8);
                out.putNextEntry(new ZipEntry(name));
                out.write(content);
                out.closeEntry();
                // The same bytes are also written to a plain file under tmp, because MD5Utils
                // hashes a File; that hash becomes the entry's value in the files map.
                File local = new File(tmp.getRoot(), name);
                try (FileOutputStream copy = new FileOutputStream(local)) {
                    copy.write(content);
                }
                files.put(name, MD5Utils.generateMD5(local));
                // The app unpacks each entry into OVERSEA under this name, so that path is
                // recorded for deletion.
                written.add(new File(OVERSEA, name));
            }
        }
        // The cache file is named by the archive's md5, computed after the stream has closed so
        // the zip is complete.
        written.add(new File(CACHE, md5(served, zipName)));
        // size is the zip's length written as a string, as the other entries in the list also give
        // it.
        return new JSONObject().put("md5", md5(served, zipName)).put("size", String.valueOf(zip.length()))
                .put("files", files.toString());
    }

    private static String md5(File dir, String name) {
        return MD5Utils.generateMD5(new File(dir, name));
    }

    private static void allLanguagesPage(LanguageManagerActivity screen) {
        ((ViewGroup) screen.findViewById(R.id.rv_language_manager_title)).getChildAt(1).performClick();
        idle();
    }

    /**
     * Only the rows that are currently child views are read, in display order.
     */
    private static List<String> rows(LanguageManagerActivity screen) {
        List<String> names = new ArrayList<>();
        ViewGroup list = screen.findViewById(R.id.rv_language_manager_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.text_language_manager_lang)).getText().toString());
        }
        return names;
    }

    /** The state button of the row of that language. */
    private static TextView state(LanguageManagerActivity screen, String language) {
        ViewGroup list = screen.findViewById(R.id.rv_language_manager_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (language.equals(((TextView) row.findViewById(R.id.text_language_manager_lang)).getText().toString())) {
                return row.findViewById(R.id.text_language_manager_state);
            }
        }
        // Failing here names the missing language, instead of failing later on a null view.
        throw new AssertionError(language + " not listed");
    }

    private static List<String> texts(ViewGroup list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.text_model_action)).getText().toString());
        }
        return texts;
    }

    /** Downloads run on their own threads and report on the main looper: wait a bounded time. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Each pass runs 100 ms of main-looper work and then sleeps 20 ms of real time, so both
        // the download threads and the main looper make progress. After 15 s of real time, the
        // last assertTrue fails the test if the condition is still false.
        long deadline = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idle() {
        // Shorter than HeadUnit.idle's one second, so the polling in await checks the screen more
        // often.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void languageConfigOfAnotherAppIsNotTaken() throws Exception {
        // The support list saved by setUp's core broadcast; it must be the same after the other
        // app's broadcast.
        String support = PBUtil.getString("SP_KEY_LAST_LANGUAGE_SUPPORT", "");
        PackageInfo other = new PackageInfo();
        // Installed without the language permission, so its broadcast comes from an existing
        // package that lacks it.
        other.packageName = "com.example.other";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);

        App.get().createPackageContext("com.example.other", 0).sendBroadcast(new Intent("com.lorrarix.smartadapter.langConfig")
                .putExtra("languageConfig", new JSONObject().put("de-DE", 1).toString())
                .putExtra("languageSupport", new JSONArray().put(model(4, "/other.zip",
                        new JSONObject().put("md5", IT_MD5).put("size", "1"))).toString()));
        // The runtime receiver would run here; with the stored value unchanged, the broadcast was
        // not taken.
        idle();
        assertEquals(support, PBUtil.getString("SP_KEY_LAST_LANGUAGE_SUPPORT", ""));
    }

    @Test
    public void modelsInTheFoldersAreFoundWhenTheCoreIsNotInstalled() throws Exception {
        // The four files follow the same naming as DE_DE and FR_FR (acoustic, clc, jet, xmf) for
        // another language. They are recorded in written so tearDown removes them.
        for (String name : new String[]{"acmod6_6000_kok_gen_car_f16_v1_0_0.model", "clc_kok_cfg3.dat",
                "ve_pipeline_kok.jet", "kok.xmf"}) {
            File file = new File(OVERSEA, name);
            written.add(file);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(name.getBytes(StandardCharsets.UTF_8));
            }
        }
        // With the core gone, its version cannot decide which models apply; the scan must still
        // find the files in the folders.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.lorrarix.txz");
        LanguageModel korean = new LanguageModel();
        korean.langCode = 8388608L;

        LanguageHelper.scanLocalModelList(new ArrayList<>(Arrays.asList(korean)));
        // On failure, the message shows the path the scan chose, or "null" if it chose none.
        assertTrue(String.valueOf(korean.modelPath), korean.existWkModelFile());
    }

    @Test
    public void modelArchiveWithNestedPathsAndNoFolderEntriesIsUnpacked() throws Exception {
        // The archive has a file in nested folders and no folder entries of its own, so unzipFile
        // has to create model/ged itself.
        File zip = tmp.newFile("nested.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("model/ged/ged.xmf"));
            out.write(1);
            out.closeEntry();
        }
        File unpacked = tmp.newFolder("unpacked");

        // unzipFile returns the files it wrote; here the list is just the one nested file.
        assertEquals(Arrays.asList(new File(unpacked, "model/ged/ged.xmf")), FileUtil.unzipFile(zip, unpacked));
        assertTrue(new File(unpacked, "model/ged/ged.xmf").isFile());
    }

    @Test
    public void downloadRefetchesAWrongFileAndKeepsErrorPagesOut() throws Exception {
        byte[] body = new byte[5000];
        for (int i = 0; i < body.length; i++) {
            // The cast repeats the values every 256 bytes, so any misplaced range of the 5000
            // bytes changes the content.
            body[i] = (byte) i;
        }
        Files.write(new File(served, "m.bin").toPath(), body);
        String md5 = md5(served, "m.bin");
        File saved = new File(CACHE, "m.bin");
        written.add(saved);
        // a whole-length file that fails its md5 is fetched again from its first byte
        Files.write(saved.toPath(), new byte[body.length]);
        // The saved file already has the full length but is all zeros, so only the md5 check can
        // reject it. The task must fetch the file again from byte 0 and report success.
        assertEquals("success", fetch(server.url("/m.bin"), md5, saved));
        assertArrayEquals(body, Files.readAllBytes(saved.toPath()));

        // a server that ignores ranges sends the whole file; its error page is no part of the file
        HttpServer plain = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // The server binds to loopback with port 0, so the system picks a free port, read back
        // below.
        plain.createContext("/", ex -> {
            byte[] answer = "/m.bin".equals(ex.getRequestURI().getPath()) ? body : "<h1>Error</h1>".getBytes(StandardCharsets.UTF_8);
            // HEAD always reports the 5000-byte length with no body, even for /broken, so the task
            // expects a file of that size.
            if ("HEAD".equals(ex.getRequestMethod())) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
                ex.sendResponseHeaders(200, -1);
            } else {
                // GET ignores any Range header: it answers with 200 and the whole file, or with
                // 500 and the error page for any other path.
                ex.sendResponseHeaders(answer == body ? 200 : 500, answer.length);
                ex.getResponseBody().write(answer);
            }
            ex.close();
        });
        plain.start();
        String url = "http://127.0.0.1:" + plain.getAddress().getPort();
        // The first 2000 bytes stand for an interrupted download. When resuming, the task has to
        // replace them with the whole 5000-byte body, not append it to the 2000 bytes already
        // saved.
        byte[] part = Arrays.copyOf(body, 2000);
        try {
            Files.write(saved.toPath(), part);
            assertEquals("success", fetch(url + "/m.bin", md5, saved));
            assertArrayEquals(body, Files.readAllBytes(saved.toPath()));
            Files.write(saved.toPath(), part);
            // With a null md5 the file cannot be checked by hash. The 500 reply must be reported
            // as a network failure, and the error page must not be written into the file, which
            // keeps its 2000 bytes.
            assertEquals("failure " + DownloadTask.Code.NETWORK_EXCEPTION.getValue(), fetch(url + "/broken", null, saved));
            assertArrayEquals(part, Files.readAllBytes(saved.toPath()));
        } finally {
            // A delay of 0 stops the server at once, even if the assertions above failed.
            plain.stop(0);
        }
    }

    @Test
    public void downloadWithoutListenerCompletes() throws Exception {
        Files.write(new File(served, "n.bin").toPath(), "model".getBytes(StandardCharsets.UTF_8));
        File saved = new File(CACHE, "n.bin");
        // Removed first, so the download has to fetch the file instead of finding it already
        // complete.
        saved.delete();
        written.add(saved);
        // A null listener; this test checks that run() completes without one and that the task
        // ends up marked successful.
        DownloadTask task = new DownloadTask(server.url("/n.bin"), md5(served, "n.bin"), null, "n.bin");
        task.run();
        await(task::isDownloadSuccess);
    }

    /** Downloads url into the cache file of that name and returns what its listener was told. */
    private static String fetch(String url, String md5, File file) throws InterruptedException {
        // A thread-safe queue, since the listener may report from a thread other than the test
        // thread.
        BlockingQueue<String> reports = new LinkedBlockingQueue<>();
        // run() is called on the test thread. The last argument is the file name in the download
        // cache, so fetch only works for files kept directly in CACHE.
        new DownloadTask(url, md5, new DownloadListener() {
            @Override
            public void onSuccess(DownloadTask task) {
                reports.add("success");
            }

            @Override
            public void onFailure(DownloadTask task, int errorCode) {
                reports.add("failure " + errorCode);
            }

            @Override
            public void onProgress(DownloadTask task, int progress) {
            }
        }, file.getName()).run();
        // Returns null if the listener reports nothing within 10 s, which fails the caller's
        // assertEquals.
        return reports.poll(10, TimeUnit.SECONDS);
    }
}
