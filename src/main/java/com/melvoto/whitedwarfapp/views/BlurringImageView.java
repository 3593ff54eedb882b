/*
 * Image view that, while blurring is on, sends each new bitmap through a BlurTask on the shared
 * thread pool and shows only the blurred result, which it also passes to IssueManager's header
 * cache. With blurring off, bitmaps are shown directly.
 */
package com.melvoto.whitedwarfapp.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melvoto.whitedwarfapp.api.IssueManager;

public class BlurringImageView extends ImageView {
    private BlurTask blurTask;
    private boolean blurAll = true;
    private boolean shouldBlur = true;
    private Bitmap currentBitmap;

    public BlurringImageView(Context context) {
        super(context);
    }

    public BlurringImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurringImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (currentBitmap != null) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
        if (shouldBlur) {
            if (blurTask != null) {
                // An earlier blur still running is cancelled, so its late result cannot replace
                // the newer image.
                blurTask.cancel(true);
            }
            // The size is read at call time, so before layout both values can be zero.
            blurTask = new BlurTask(this, blurAll, getWidth(), getHeight());
            blurTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bm);
        } else {
            super.setImageBitmap(bm);
        }
    }

    final void applyBitmap(Bitmap bm) {
        // A null blur result leaves the shown image unchanged and caches nothing.
        if (bm != null) {
            super.setImageBitmap(bm);
            IssueManager.cacheHeaderImage(bm);
        }
    }

    public void setBlurAll(boolean blurAll) {
        this.blurAll = blurAll;
    }

    public void setShouldBlur(boolean blur) {
        this.shouldBlur = blur;
    }
}
