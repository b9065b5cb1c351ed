package com.talvelor.box.app.events;

import android.graphics.Bitmap;

public class WallpaperSavedBgEvent {
    /**
     * Same shape as WallpaperSaved, but a separate class so EventBus delivers it to separate
     * subscribers.
     */
    final Bitmap fileName;

    public Bitmap getFileName() {
        return fileName;
    }

    public WallpaperSavedBgEvent(Bitmap fileName)
    {
        this.fileName = fileName;
    }
}
