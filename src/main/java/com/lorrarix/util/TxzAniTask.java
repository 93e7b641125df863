/*
 * Plays a frame animation on an ImageView by rescheduling itself through
 * AppLogicUtil.runOnUiGround. Each run builds a drawable name from framePattern, prefix and the
 * current frame number, shows that drawable and advances the frame. It then re-posts itself with
 * duration as the delay. Past end it wraps to start, or stops if oneShot is set; playOn starts or
 * restarts the chain and stop cancels the pending post and rewinds.
 */
package com.lorrarix.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import java.util.Locale;

public class TxzAniTask implements Runnable {
    ImageView imageView;

    int start;
    int end;

    int duration;
    int currentFrame;

    String prefix;
    String framePattern;

    boolean stopped = false;
    boolean oneShot = false;

    public TxzAniTask(String prefix, String framePattern, int start, int end, int init, int duration, ImageView imageView) {
        this.prefix = prefix;
        this.framePattern = framePattern;
        this.start = start;
        this.currentFrame = init;
        this.end = end;
        this.duration = duration;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        // A stop() between posts ends the chain here, even if a post already ran.
        if (imageView == null || stopped) {
            return;
        }
        stopped = false;
        // framePattern receives prefix and then the frame number: "%s_%03d" with "wave" and 7
        // gives "wave_007". Locale.ENGLISH keeps the digits ASCII.
        String rName = String.format(Locale.ENGLISH, framePattern, prefix, currentFrame);
        Drawable drawable = loadDrawable(rName);
        TxzWeakReference<Drawable> tx = new TxzWeakReference<Drawable>(drawable);
        imageView.setImageDrawable(tx.get());
        currentFrame++;
        // With start 1 and end 3 the frames shown are 1, 2, 3, 1, and so on; with oneShot the
        // chain stops after showing 3.
        if (currentFrame > end) {
            currentFrame = start;
            if (oneShot) {
                stop();
                return;
            }
        }
        AppLogicUtil.runOnUiGround(this, duration);

    }

    private Drawable loadDrawable(String rName) {
        Resources res = AppLogicUtil.get().getResources();
        // Frames are looked up in the com.lorrarix.txz package, not the caller's.
        int resID = res.getIdentifier(rName, "drawable", "com.lorrarix.txz");
        return ResourcesCompat.getDrawable(res, resID, null);
    }

    public void playOn(ImageView imageView) {
        // A repost still pending from an earlier playOn is dropped, so only one chain runs.
        AppLogicUtil.removeUiGroundCallback(this);
        stopped = false;
        this.imageView = imageView;
        run();
    }

    public void stop() {
        stopped = true;
        AppLogicUtil.removeUiGroundCallback(this);
        currentFrame = start;
    }

    public boolean isRunning() {
        // Returns true from construction until stop(), since stopped starts false.
        return !stopped;
    }

    public int getNumberOfFrames() {
        // The range is inclusive: start 1 and end 3 give 3 frames.
        return end - start + 1;
    }

    public long getDuration(int i) {
        // Every frame uses the same delay; the index is ignored.
        return duration;
    }

    public void setOneShot(boolean oneshot) {
        this.oneShot = oneshot;
    }
}
