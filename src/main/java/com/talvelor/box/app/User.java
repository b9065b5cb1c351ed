/*
 * Runs a home-style screen whose buttons open the dialer, messaging, the browser, an app list or
 * the lock view, and whose wallpaper area shows an image the user picked. On creation it makes
 * sure a MobileAppTracker instance exists, sets the shortcut buttons' backgrounds to the icons of
 * the apps that would handle their intents, and shows the saved wallpaper. Taking a photo or
 * picking a library image starts a wallpaper task given the target path files/userfile.jpg. A
 * WallpaperSaved event is re-posted as WallpaperSavedBgEvent so that it is handled on the main
 * thread, where the bitmap or the saved file is shown. Event handlers are registered only between
 * onStart and onStop.
 */
package com.talvelor.box.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.talvelor.box.app.events.WallpaperFromFileTask;
import com.talvelor.box.app.events.WallpaperSaved;
import com.talvelor.box.app.events.WallpaperSavedBgEvent;
import com.talvelor.box.app.events.WallpaperTask;
import com.talvelor.box.app.lock.PrefUtils;
import com.talvelor.box.app.lockscreen.LockViewActivity;
import com.mobileapptracker.MATEvent;
import com.mobileapptracker.MATEventItem;
import com.mobileapptracker.MobileAppTracker;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class User extends AppCompatActivity {

    @InjectView(R.id.b_set)
    Button bSet;
    @InjectView(R.id.b_msgs)
    Button bMsgs;
    @InjectView(R.id.b_app)
    Button bApp;
    @InjectView(R.id.b_bro)
    Button bBro;
    @InjectView(R.id.bBrowser)
    Button bBrowser;
    @InjectView(R.id.w2)
    RelativeLayout w2;
    /**
     * Cached in onCreate and used by the icon lookups, so those lookups must not run before
     * onCreate.
     */
    private PackageManager mPackageManager;
    private ImageView wallpaperView;
    private ProgressBar progressBar;
    /**
     * Request codes that let onActivityResult tell a camera result from a gallery pick.
     */
    private static final int SELECT_FILE = 1001;
    private static final int REQUEST_CAMERA = 1000;
    Button b_app, b_bro;
    RelativeLayout l1;
    private boolean isSubscribed;
    /**
     * Holds the most recent dialog created by loadImageFromStorage or saveToInternalSorage, so
     * onDestroy can dismiss one that is still showing.
     */
    private ProgressDialog progressDialog;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user);

        // Must follow setContentView, because injection looks the bound views up in the inflated
        // layout; the icon calls below rely on the bound buttons.
        ButterKnife.inject(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mPackageManager = getPackageManager();
        setTitle("");
        // Ensures a MobileAppTracker instance exists before selectImage measures events with it.
        initActivity();

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        isSubscribed = settings.getBoolean(utils.SUBSCRIPTION, false);

        // getActivityIcon returns null when no app handles the intent, and that leaves the button
        // without a background.
        bSet.setBackgroundDrawable(getActivityIcon(getPhoneIntent()));
        bMsgs.setBackgroundDrawable(getActivityIcon(getMessageIntent()));
        bBrowser.setBackgroundDrawable(getBrowserDrawable());
        // This is the same view that ButterKnife bound to w2.
        l1 = (RelativeLayout) findViewById(R.id.w2);
        PrefUtils.prefs(this).edit().putBoolean(getString(R.string.pref_key_is_lock_activity_shown), true).apply();

        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        wallpaperView = (ImageView)findViewById(R.id.wallpaperView);


        // Shows the previously saved wallpaper at start, or the built-in drawable when no file has
        // been saved yet.
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        loadImageFromStorage(directory.getAbsolutePath());
    }

    public void showSettings(View v) {
        selectImage();
    }

    /**
     * Does not call super, so back never closes this screen; it only hides a progress bar that
     * selectImage left visible, for example after a pick was cancelled.
     */
    @Override
    public void onBackPressed() {

        if(progressBar!=null)
            progressBar.setVisibility(View.GONE);
    }

    /**
     * Resolves with flags 0, unlike getBrowserDrawable, which asks for MATCH_DEFAULT_ONLY. Null
     * when no app handles the intent.
     */
    public Drawable getActivityIcon(Intent intent) {
        PackageManager pm = this.mPackageManager;
        ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);

        return resolveInfo == null ? null : resolveInfo.loadIcon(pm);
    }


    private Intent getPhoneIntent() {
        return new Intent(Intent.ACTION_DIAL);
    }

    private Intent getMessageIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setType("vnd.android-dir/mms-sms");
        return intent;
    }

    /**
     * A bare http scheme with ACTION_VIEW matches browser apps; showBrowser starts this same
     * intent, so the button's icon and its target agree.
     */
    private Intent getBrowserIntent() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
    }

    public Drawable getBrowserDrawable() {
        PackageManager pm = this.mPackageManager;
        ResolveInfo resolveInfo = this.mPackageManager.resolveActivity(getBrowserIntent(),
                PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo == null ? null : resolveInfo.loadIcon(pm);
    }

    public void showBrowser(View v) {
        Intent intent = getBrowserIntent();
        startActivity(intent);

    }

    /**
     * Builds the same intent as getPhoneIntent, whose icon is shown on bSet.
     */
    public void showPhone(View v) {
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
        startActivity(phoneIntent);
    }

    public void showMessage(View v) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setType("vnd.android-dir/mms-sms");
        startActivity(intent);

    }

    // get launcher icon
    private Drawable getHomeDrawable() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = this.mPackageManager.resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo.loadIcon(mPackageManager);
    }


    /**
     * Passes isAdmin as false to AppsListActivity; FLAG_ACTIVITY_CLEAR_TOP brings back an instance
     * already in the task and closes the activities above it, instead of stacking another one.
     */
    public void showApps(View v) {

        Intent i = new Intent(this, AppsListActivity.class)
                .putExtra("isAdmin", false)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(i);
    }



    /**
     * Starts the lock view in a new task with CLEAR_TOP and finishes this screen, so back from the
     * lock view does not return here.
     */
    public void showApps4(View v){

        Intent i = new Intent(this, LockViewActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    private void selectImage() {

        // Records a content_view event with one Wallpaper item on every call, before the dialog
        // opens and whatever the user then picks.
        ArrayList<MATEventItem> itemsMat = new ArrayList<MATEventItem>();

        MATEventItem eventItem = new MATEventItem("Wallpaper").withAttribute1("Select").withAttribute2("User");

        itemsMat.add(eventItem);

        MobileAppTracker mobileAppTracker = MobileAppTracker.getInstance();

        mobileAppTracker.measureEvent(new MATEvent("content_view").withEventItems(itemsMat));

        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Settings!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The bar is shown for every choice; it is hidden again here for Cancel, or later
                // by onEventMainThread when the wallpaper result arrives.
                progressBar.setVisibility(View.VISIBLE);
                // Choices are matched by their label text, so renaming an entry in items needs the
                // same change here.
                if (items[item].equals("Take Photo")) {

                    // Without EXTRA_OUTPUT the camera app returns only a small thumbnail bitmap in
                    // the "data" extra, which onActivityResult reads.
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    startActivityForResult(intent, REQUEST_CAMERA);
                }
                else if (items[item].equals("Choose from Library")) {

                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");

                    startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
                }

                else if (items[item].equals("Cancel")) {
                    progressBar.setVisibility(View.GONE);
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored here.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == REQUEST_CAMERA) {

                // Display metrics go to the task along with the image; both branches give the task
                // files/userfile.jpg, the file that loadImageFromStorage reads.
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                Bitmap imageJpeg = (Bitmap) data.getExtras().get("data");
                ContextWrapper cw = new ContextWrapper(this);
                File directory = cw.getFilesDir();
                File f = new File(directory, "userfile.jpg");
                String mFilePath = f.getAbsolutePath();
                new WallpaperTask(1, displayMetrics, mFilePath, imageJpeg).execute();

            } else if (requestCode == SELECT_FILE) {

                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                ContextWrapper cw = new ContextWrapper(this);
                File directory = cw.getFilesDir();
                File f = new File(directory, "userfile.jpg");
                String mFilePath = f.getAbsolutePath();
                // The picked content Uri stays inside data, and the task receives this activity as
                // its context.
                new WallpaperFromFileTask(displayMetrics, data, mFilePath, this).execute();
            }

        }
    }


    /**
     * Runs on whatever thread posted WallpaperSaved; re-posting it as WallpaperSavedBgEvent moves
     * the work to onEventMainThread, where views may be touched.
     */
    public void onEvent(WallpaperSaved wall) {
        EventBus.getDefault().post(new WallpaperSavedBgEvent(wall.getBitmap()));
    }

    /**
     * Hides the progress bar at the end, whichever branch was taken.
     */
    public void onEventMainThread(WallpaperSavedBgEvent wall) {

        // The bitmap goes straight into the image view. Null means the task only saved the file,
        // so the saved file is shown.
        if (wall.getBitmap() == null) {
            // The file read is files/userfile.jpg, the path that both wallpaper tasks were given.
            loadImageFromStorage(getFilesDir().getAbsolutePath());
        } else {
            wallpaperView.setImageBitmap(wall.getBitmap());
        }
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here and removal in onStop must stay paired; events posted while the screen
        // is stopped do not reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Returns the DATA column of the first row for the Uri; the cursor is managed by the activity,
     * so it is not closed here.
     */
    public String getPath(Uri uri, Activity activity) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = activity
                .managedQuery(uri, projection, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing keeps its window from leaking once the
        // activity is gone.
        if (progressDialog!=null && progressDialog.isShowing() ){
            progressDialog.dismiss();
        }

    }

    /**
     * Writes the bitmap as PNG into imageDir/user.jpg, shows it in the wallpaper view and returns
     * the directory path; write errors are only logged.
     */
    private String saveToInternalSorage(Bitmap bitmapImage){

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("");
        progressDialog.setTitle("");
        progressDialog.show();
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File mypath=new File(directory,"user.jpg");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            wallpaperView.setImageBitmap(bitmapImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog.dismiss();
        return directory.getAbsolutePath();
    }

    /**
     * Decodes files/userfile.jpg into the wallpaper view, and a missing file falls back to the aa
     * drawable as the background; the read runs on the calling thread, so the dialog shown here is
     * dismissed before the method returns.
     */
    private void loadImageFromStorage(String path)
    {
           progressDialog = new ProgressDialog(this);
           progressDialog.setIndeterminate(true);
           progressDialog.setMessage("");
           progressDialog.setTitle("");
           progressDialog.show();

           ContextWrapper cw = new ContextWrapper(this);
           File directory = cw.getFilesDir();
           File f=new File(directory, "userfile.jpg");
           // try-with-resources closes the stream on every path.
           try (FileInputStream in = new FileInputStream(f)) {
            Bitmap b = BitmapFactory.decodeStream(in);
            wallpaperView.setImageBitmap(b);
            }
            catch (FileNotFoundException e)
            {
            e.printStackTrace();
              wallpaperView.setBackgroundDrawable(getResources().getDrawable(R.drawable.aa));
              }
            catch (IOException e)
            {
            e.printStackTrace();
            }
           progressDialog.dismiss();



    }

    /**
     * Skips setup when an instance already exists, for example one created by Welcome.
     */
    private void initActivity() {

        if (MobileAppTracker.getInstance() == null) {

            final MobileAppTracker mobileAppTracker = MobileAppTracker.init(getApplicationContext(),
                    "YOUR_MAT_ADVERTISER_ID", "YOUR_MAT_CONVERSION_KEY");

            // getAdvertisingIdInfo blocks and may not be called on the main thread, so the id
            // lookup runs on its own thread.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {

                        // Prefer the advertising id; fall back to the Android id on failure
                        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                        mobileAppTracker.setGoogleAdvertisingId(adInfo.getId(), adInfo.isLimitAdTrackingEnabled());
                    } catch (GooglePlayServicesNotAvailableException e) {

                        mobileAppTracker.setAndroidId(android.provider.Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));

                    } catch (GooglePlayServicesRepairableException e) {

                        mobileAppTracker.setAndroidId(android.provider.Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));

                    } catch (Exception e) {

                        // Any other failure, including a null result from the lookup, also falls
                        // back to the Android id.
                        mobileAppTracker.setAndroidId(android.provider.Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                    }

                }
            }).start();
        }
    }

}
