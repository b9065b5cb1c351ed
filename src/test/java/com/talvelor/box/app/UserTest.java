/*
 * Robolectric tests of the guest home screen User. They check which phone apps its buttons reach,
 * how it answers back and the lock button, the placeholder it shows with no wallpaper, and setting
 * the wallpaper from the camera or the gallery. Before each test the fake apps from Phone are
 * installed, and AsyncTask work is made to run at once. Helpers start a fresh User, click a button
 * and return the intent it started, or open the settings dialog and pick an item.
 */
package com.talvelor.box.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.mobileapptracker.MobileAppTracker;
import com.talvelor.box.app.lockscreen.LockViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Phone.install(app);
        // Runs AsyncTask background work on the calling thread at once; results posted back still
        // wait on the main looper, hence the idle calls after each result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private User start() {
        return Robolectric.buildActivity(User.class).setup().get();
    }

    private Intent click(User user, int button) {
        user.findViewById(button).performClick();
        // The intent the click started, read from the application's record; null when the click
        // started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    private static int wallpaperColor(User user) {
        // Fails with a ClassCastException or NullPointerException when no wallpaper bitmap is set,
        // so callers use it only after one has been chosen.
        return ((BitmapDrawable) ((ImageView) user.findViewById(R.id.wallpaperView)).getDrawable()).getBitmap().getPixel(1, 1);
    }

    @Test
    public void guestHomeOpensThePhonesAppsTheGuestListAndTheLockScreen() {
        User user = start();
        assertNotNull(MobileAppTracker.getInstance());
        // These check only which fake package handles the intent, so any intent that resolves to
        // the dialer passes.
        assertEquals(Phone.DIALER, app.getPackageManager().resolveActivity(click(user, R.id.b_set), 0).activityInfo.packageName);
        assertEquals(Phone.MESSAGES, app.getPackageManager().resolveActivity(click(user, R.id.b_msgs), 0).activityInfo.packageName);
        assertEquals(Phone.BROWSER, app.getPackageManager().resolveActivity(click(user, R.id.bBrowser), 0).activityInfo.packageName);
        Intent apps = click(user, R.id.b_app);
        assertEquals(AppsListActivity.class.getName(), apps.getComponent().getClassName());
        // The default of true makes this pass only when the extra is present and false.
        assertFalse(apps.getBooleanExtra("isAdmin", true));

        // Back keeps the guest home open, while the lock button opens the lock screen and finishes
        // the guest home.
        user.onBackPressed();
        assertFalse(user.isFinishing());
        assertEquals(LockViewActivity.class.getName(), click(user, R.id.b_bro).getComponent().getClassName());
        assertTrue(user.isFinishing());
    }

    @Test
    public void noWallpaperShowsThePlaceholder() {
        ImageView wallpaper = (ImageView) start().findViewById(R.id.wallpaperView);
        assertNull(wallpaper.getDrawable());
        assertEquals(0xFF37474F, ((BitmapDrawable) wallpaper.getBackground()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void guestHomeOpensOnAPhoneWithoutDialerMessagesOrBrowser() {
        for (String pkg : new String[] {Phone.DIALER, Phone.MESSAGES, Phone.BROWSER}) {
            // Clearing every filter of the three Main activities, the launcher one included,
            // leaves nothing that answers their intents.
            shadowOf(app.getPackageManager()).clearIntentFilterForActivity(new ComponentName(pkg, pkg + ".Main"));
        }
        User user = start();
        assertNull(user.findViewById(R.id.b_set).getBackground());
        assertNull(user.findViewById(R.id.bBrowser).getBackground());
    }

    private Intent chooseInSettings(User user, int item) {
        user.findViewById(R.id.w2).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Settings!", shadowOf(dialog).getTitle());
        shadowOf(dialog).clickOnItem(item);
        // The screen must start the camera or the chooser for a result; the intent returned here
        // is handed back to receiveResult so the answer is matched to that request.
        return shadowOf(user).getNextStartedActivityForResult().intent;
    }

    @Test
    public void photoFromTheCameraBecomesTheWallpaper() {
        User user = start();
        Intent camera = chooseInSettings(user, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        shadowOf(user).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, wallpaperColor(user));
        // A freshly started screen shows the same color, so the wallpaper was stored rather than
        // only set on the view.
        assertEquals(Color.RED, wallpaperColor(start()));
    }

    @Test
    public void pictureFromTheLibraryBecomesTheWallpaper() throws Exception {
        File picture = new File(app.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery's answer for the picked picture.
        Uri picked = Uri.parse("content://com.phone.gallery/pictures/7");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][] {{picture.getAbsolutePath()}});
        shadowOf(app.getContentResolver()).setCursor(picked, cursor);

        User user = start();
        Intent chooser = chooseInSettings(user, 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(user).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.BLUE, wallpaperColor(user));
        assertEquals(Color.BLUE, wallpaperColor(start()));
    }
}
