/*
 * Small helpers: a log tag, a preference key, a backup notice, and a bitmap decoder that scales a
 * large image down while reading it so fewer pixels are held in memory.
 */
package com.talvelor.box.app;

import android.app.backup.BackupManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class utils {

    public static final String tag = "lockbox";

    /** Default-prefs key of the subscription flag. */
    public static final String SUBSCRIPTION = "subscription";

    /** Tells the backup service that the default preferences changed. */
    public static void requestBackup(Context context) {
        new BackupManager(context).dataChanged();
    }

    public static Bitmap decodeSampledBitmapFromFile(File file, int reqWidth, int reqHeight) {
        return decodeSampledBitmapFromFileUrl(file.getAbsolutePath(), reqWidth, reqHeight);
    }

    /**
     * Reads the bounds first, then decodes with the largest power-of-two sample size that keeps
     * both sides at least as large as asked.
     */
    public static Bitmap decodeSampledBitmapFromFileUrl(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels are
        // allocated.
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        // Example: an image 4000 wide by 3000 high, asked at 1000 by 700, tries 2000 by 1500 and
        // then 1000 by 750. It stops because 500 by 375 would fall short, giving inSampleSize 4.
        while (options.outHeight / (inSampleSize * 2) >= reqHeight
                && options.outWidth / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        // The second decode reads pixels, skipping rows and columns by the chosen sample size.
        return BitmapFactory.decodeFile(path, options);
    }
}
