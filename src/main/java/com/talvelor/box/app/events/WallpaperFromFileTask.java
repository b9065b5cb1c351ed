/*
 * Background task that turns a picked image into a saved wallpaper. It resolves the picker
 * result's Uri to a file path and decodes the image scaled to the screen size, halved on large
 * screens. It then writes the image as PNG to fileName and posts a WallpaperSaved event on the
 * default EventBus. getPath uses managedQuery, so the Context passed in must be an Activity.
 */
package com.talvelor.box.app.events;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.talvelor.box.app.utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;

public class WallpaperFromFileTask extends AsyncTask<String, Void, Bitmap> {

    private final DisplayMetrics metrics;
    private final Intent mData;
    private final String fileName;
    private final Context context;

    public WallpaperFromFileTask(DisplayMetrics metrics, Intent data, String fileName, Context context) {
        this.metrics = metrics;
        mData = data;
        this.context = context;
        this.fileName = fileName;
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;

        // input image has to be resized
        if(width>1000||height>1500) {
            // For a 1080×1920 screen both sides halve to 540×960, while a 720×1280 screen passes
            // neither test and keeps its size.
            height = height/2;
            width = width/2;
        }
        Uri selectedImageUri = mData.getData();
        String tempPath = getPath(selectedImageUri, context);
        Bitmap bm= utils.decodeSampledBitmapFromFileUrl(tempPath,width, height);
        return saveToInternalSorage(bm);
    }


    /**
     * Reads the DATA column of the first result row. With no row, moveToFirst returns false and
     * getString throws.
     */
    public String getPath(Uri uri, Context activity) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = ((Activity) activity).managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // For "userfile" targets the event carries null instead of the bitmap: subscribers read
        // the saved file.
        if(fileName.contains("userfile")) {
            EventBus.getDefault().post(new WallpaperSaved(null));
        }
        else {
            EventBus.getDefault().post(new WallpaperSaved(bitmap));
        }
    }

    private Bitmap saveToInternalSorage(Bitmap bitmapImage){

        File mypath = new File(fileName);
        // A picture that did not decode leaves the saved wallpaper as it was.
        if (bitmapImage == null) {
            return null;
        }

        try (FileOutputStream fos = new FileOutputStream(mypath)) {

            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 80, fos);
        } catch (Exception e) {
            // A failed write is only logged; the bitmap is still returned, and an event is still
            // posted.
            e.printStackTrace();
        }
        return bitmapImage;
    }
}
