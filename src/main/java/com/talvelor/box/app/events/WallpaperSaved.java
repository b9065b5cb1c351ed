/*
 * Immutable EventBus message that both wallpaper tasks post once their work is done.
 */
package com.talvelor.box.app.events;

import android.graphics.Bitmap;

public class WallpaperSaved {
    /**
     * The saved picture, or null.
     */
    final Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public WallpaperSaved(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }
}
