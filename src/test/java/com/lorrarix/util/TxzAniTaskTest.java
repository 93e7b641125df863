/*
 * Plays one frame animation on two image views in turn. With the main looper advanced by a second,
 * it checks that the frame counter moved at a single rate of one frame per 100 ms.
 */
package com.lorrarix.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TxzAniTaskTest {

    @Test
    public void playOnAgainKeepsOneFrameEveryDuration() {
        AppLogicUtil.init(RuntimeEnvironment.getApplication());
        ImageView first = new ImageView(RuntimeEnvironment.getApplication());
        ImageView second = new ImageView(RuntimeEnvironment.getApplication());
        // every frame is the app's arrow_down; frames 0..1000, one each 100 ms
        TxzAniTask task = new TxzAniTask("arrow_down", "com.lorrarix.smartadapter:drawable/%s", 0, 1000, 0, 100, first);
        task.playOn(first);
        task.playOn(second);
        // frames 0 and 1 shown at once, then ten in a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Twelve is two starting frames plus 1000 / 100 = 10 steps; a second timer started by the
        // second playOn would push it higher.
        assertEquals(12, task.currentFrame);
    }
}
