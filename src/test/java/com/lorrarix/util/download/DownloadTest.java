/*
 * Checks that MultiDownloadTask tells its listener once per request set how the set ended. An
 * empty set completes at once with zero tasks; a set holding one missing file fails, while the
 * other file still arrives. The listener turns each end into a short text line on a queue, which
 * the test polls with a timeout. Files come from a local HTTP server over a temporary folder.
 * DownloadUtil's shared executor is swapped for a direct one so the downloads run in order on the
 * test thread.
 */
package com.lorrarix.util.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.common.util.concurrent.MoreExecutors;
import com.lorrarix.standin.LocalHttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final BlockingQueue<String> reports = new LinkedBlockingQueue<>();
    /**
     * Records each end as "complete N" or "failure N code". A null task list yields "complete
     * null", and progress reports are ignored.
     */
    private final MultiDownloadListener listener = new MultiDownloadListener() {
        @Override
        public void onComplete(List<DownloadTask> tasks) {
            reports.add("complete " + (tasks == null ? null : tasks.size()));
        }

        @Override
        public void onFailure(List<DownloadTask> tasks, int errorCode) {
            reports.add("failure " + tasks.size() + " " + errorCode);
        }

        @Override
        public void onProgress(List<DownloadTask> tasks, int progress) {
        }
    };

    @Test
    public void multiDownloadReportsTheEndOfEachSet() throws Exception {
        // no requests: complete at once, with an empty list
        new MultiDownloadTask(new ArrayList<>(), 0, listener).run();
        assertEquals("complete 0", reports.poll(5, TimeUnit.SECONDS));

        File served = tmp.newFolder("served");
        byte[] body = "model".getBytes();
        Files.write(new File(served, "a.bin").toPath(), body);
        LocalHttpServer server = new LocalHttpServer(served, tmp.newFolder("received"));
        File dir = tmp.newFolder("dir");
        // Registers stats for the target folder with Robolectric's StatFs shadow, so space queries
        // on it report 1<<20 blocks.
        ShadowStatFs.registerStats(dir, 1 << 20, 1 << 20, 1 << 20);
        // one after the other on this thread: the missing file fails first, then a.bin arrives
        Field pool = DownloadUtil.class.getDeclaredField("executorService");
        pool.setAccessible(true);
        Object threads = pool.get(null);
        // Swaps in a direct executor so each download runs on this thread. The old pool is kept in
        // threads and restored in finally, even when an assertion fails.
        pool.set(null, MoreExecutors.newDirectExecutorService());
        try {
            new MultiDownloadTask(Arrays.asList(
                    new MultiDownloadTask.MultiDownloadRequest(server.url("/missing.bin"), dir.getPath(), null, "missing.bin"),
                    new MultiDownloadTask.MultiDownloadRequest(server.url("/a.bin"), dir.getPath(), null, "a.bin")),
                    0, listener).run();
            // The test expects the 404 for missing.bin to surface as INVALID_CONTENT_LENGTH, with
            // one task in the failed list.
            assertEquals("failure 1 " + DownloadTask.Code.INVALID_CONTENT_LENGTH.getValue(), reports.poll(10, TimeUnit.SECONDS));
            assertArrayEquals(body, Files.readAllBytes(new File(dir, "a.bin").toPath()));
        } finally {
            pool.set(null, threads);
            server.stop();
        }
    }
}
