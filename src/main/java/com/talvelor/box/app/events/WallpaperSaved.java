package com.talvelor.box.app.events;

import android.graphics.Bitmap;

public class WallpaperSaved {
    /**
     * This holds a Bitmap despite the field name, and it may be null.
     */
    final Bitmap fileName;

    public Bitmap getFileName() {
        return fileName;
    }

    public WallpaperSaved(Bitmap fileName)
    {
        this.fileName = fileName;
    }
}
