/*
 * Single checks of several small utilities, each test on its own: asset file names, null array
 * input, config file lookup order, JSON building, language splitting and config path caching. The
 * config-file test writes real files under target/util-test and reads them back.
 */
package com.lorrarix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import app.assets.AssetsUtil;

import com.lorrarix.smartadapter.HeadUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;

/**
 * Utilities of com.lorrarix.util (and the SDK's AssetsUtil) that no job's test reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void assetSourceNamesTheBareFile() {
        assertEquals("ve_pipeline_a.jet", new AssetsUtil.AssetsSource("vocalizer/en/ve_pipeline_a.jet").getFileName());
    }

    @Test
    public void randomElementsOfNoArrayAreNone() {
        assertNull(ArrayUtils.getRandomElements((String[]) null, 2));
    }

    @Test
    public void configFileIsTakenFromTheFirstPathThatHasIt() throws IOException {
        File user = configDir("target/util-test/user/", "k=user");
        File vendor = configDir("target/util-test/vendor/", "k=vendor");
        FileConfig config = new FileConfig("order.cfg");
        config.setContext(RuntimeEnvironment.getApplication());
        config.addConfigPathList(Arrays.asList(user.getPath() + "/", vendor.getPath() + "/"));
        // user is listed before vendor and both hold k, so the expected value shows that the first
        // path having the file wins.
        assertEquals("user", config.getSingleConfig("k"));
    }

    @Test
    public void jsonBuilderTakesPrimitiveArraysAndAlwaysWritesValidJson() {
        JSONBuilder builder = new JSONBuilder().put("ids", new int[]{1, 2}).put("text", "a\nb\tc");
        // The int array becomes a JSON array, and the newline and tab are escaped as \n and \t.
        assertEquals("{\"ids\":[1,2],\"text\":\"a\\nb\\tc\"}", builder.toPostString());
        // Unparseable text and a missing file both leave an empty object rather than an error.
        assertEquals("{}", new JSONBuilder("not json").toString());
        assertEquals("{}", new JSONBuilder(new File("target/util-test/missing.json")).toPostString());
    }

    @Test
    public void chineseOfHongKongIsNotSplitBySpace() {
        assertFalse(LanguageUtil.isSplitBySpace("zh-HK"));
    }

    @Test
    public void configSearchPathsDoNotGrowWithEachRead() throws Exception {
        HeadUnit.start();
        Field paths = TXZFileConfigUtil.class.getDeclaredField("configPaths");
        paths.setAccessible(true);
        assertNull(TXZFileConfigUtil.getSingleConfig("k"));
        // An absent key is looked up twice. The path list size, read by reflection after the first
        // lookup, must equal the size after the second.
        int searched = ((Collection<?>) paths.get(null)).size();
        assertNull(TXZFileConfigUtil.getSingleConfig("k"));
        assertEquals(searched, ((Collection<?>) paths.get(null)).size());
    }

    /** A config folder whose model/order.cfg holds the given line. */
    private static File configDir(String path, String line) throws IOException {
        File dir = new File(path);
        // mkdirs creates the config folder and its model child together, so FileWriter can create
        // order.cfg inside them.
        new File(dir, "model").mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, "model/order.cfg"))) {
            writer.write(line + "\n");
        }
        return dir;
    }
}
