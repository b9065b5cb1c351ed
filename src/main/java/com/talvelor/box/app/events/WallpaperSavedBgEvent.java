package com.talvelor.box.app.events;

import android.graphics.Bitmap;

/**
 * Immutable event object wrapping a single Bitmap, which is read through getBitmap.
 */
public class WallpaperSavedBgEvent {
    final Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public WallpaperSavedBgEvent(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }
}
