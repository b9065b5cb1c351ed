/*
 * Background task that writes an in-memory photo to mFileName as full-quality PNG. It then decodes
 * that file back at a size scaled to the screen and posts the result as a WallpaperSaved event.
 * The file is replaced on each run, so the saved copy always matches the latest photo.
 */
package com.talvelor.box.app.events;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.talvelor.box.app.utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;

public class WallpaperTask extends AsyncTask<String, Void, Bitmap> {
    final int mFragmentNumber;
    private final Bitmap mBitmap;
    private final String mFileName;
    private final DisplayMetrics metrics;

    public WallpaperTask(int mNumber, DisplayMetrics metrics, String fName,Bitmap photo)
    {

        this.metrics = metrics;
        this.mFileName = fName;
        mFragmentNumber = mNumber;
        mBitmap = photo;
    }
    private File savebitmap(Bitmap bmp) {

        File file = new File(mFileName);
        // Deleting the existing file first means the new stream starts from an empty file.
        if (file.exists()) {
            file.delete();
            file = new File(mFileName);
        }
        try {
            FileOutputStream outStream = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();

        } catch (Exception e) {
            e.printStackTrace();
            // A failed write returns null, which doInBackground still passes to the decoder. If
            // decoding then throws, the catch leaves bm null and a null bitmap is posted.
            file = null;
        }

        return file;
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        Bitmap bm = null;
        File f = savebitmap(mBitmap);
        try {
            int height = metrics.heightPixels;
            int width = metrics.widthPixels;


// input image has to be resized
            if(width>1000||height>1500) {
                // An 800×1280 screen passes neither test and decodes at full size, while 1200×1920
                // decodes at 600×960.
                height = height/2;
                width = width/2;
            }
            bm=utils.decodeSampledBitmapFromFile(f,width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // onPostExecute runs on the main thread, so the event is posted from there.
        EventBus.getDefault().post(new WallpaperSaved(bitmap));
    }


}
