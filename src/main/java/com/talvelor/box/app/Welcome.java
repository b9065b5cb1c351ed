/*
 * Entry screen that routes between LockViewActivity and the User screen. On creation it records
 * the first-run time, sends a launch with no "log_in" marker stored to LockViewActivity, registers
 * a receiver that reopens this screen each time the device is unlocked, and starts
 * MobileAppTracker with a background advertising-id lookup. A password that matches the stored one
 * opens LockViewActivity, and any other non-empty entry opens User. Back presses are ignored.
 */
package com.talvelor.box.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.crittercism.app.Crittercism;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.talvelor.box.app.lockscreen.LockViewActivity;
import com.mobileapptracker.MobileAppTracker;

import java.io.IOException;
import java.util.Calendar;

public class Welcome extends Activity {

    private SharedPreferences mshared;
    EditText et_password;
    ImageView ig;
    /**
     * Key names in the com.talvelor.box.app preferences file: pass_key holds the setup marker that
     * show_password reads, and new_key holds the password that User_identify compares against.
     */
    public static final String Pref = "admin_data" ;
    public static final String pass_key = "pass_key";
    public static final String new_key = "new_key";
    private Button b_welcome;
    AnimationDrawable animation;
    final Context context = this;
    private SharedPreferences mDefaultPrefs;
    private MobileAppTracker mobileAppTracker;

    /**
     * Re-enables the submit button when an existing instance is handed a new launch intent, such
     * as the one built by again().
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        b_welcome.setEnabled(true);
    }

    /**
     * Reports referral sources and a session to MobileAppTracker on each resume; mobileAppTracker
     * is assigned in onCreate, which runs first.
     */
    @Override
    public void onResume() {
        super.onResume();
        mobileAppTracker.setReferralSources(this);
        mobileAppTracker.measureSession();
    }



    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);

        Crittercism.initialize(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID");
        mshared = this.getSharedPreferences("com.talvelor.box.app", Context.MODE_PRIVATE);
        mDefaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        Calendar c = Calendar.getInstance();
        // A stored value of 0 marks the first run: the install time is saved and a backup is
        // requested, so later launches skip this block.
        long timeFromPrefs = mDefaultPrefs.getLong("timeOfInstall", 0);

        if(timeFromPrefs == 0) {
            SharedPreferences.Editor editor = mDefaultPrefs.edit();
            editor.putLong("timeOfInstall", c.getTimeInMillis()).apply();
            utils.requestBackup(this);
        }

        ig = (ImageView) findViewById(R.id.image);
        et_password =  (EditText) findViewById(R.id.et_password);
        b_welcome = (Button) findViewById(R.id.b_welcome);
        b_welcome.setEnabled(true);
        // show_password may finish this activity and start LockViewActivity, but the rest of
        // onCreate still runs.
        show_password();
        et_password.setText("");

        //****************************************screens checkpoint ********************************************************************

        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        // Screen on and screen off are delivered too, but ScreenReceiver acts only on
        // ACTION_USER_PRESENT.
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mReceiver = new ScreenReceiver();
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity and not only while it is visible.
        registerReceiver(mReceiver, filter);

        // Unlike User.initActivity, init runs on every creation without checking for an existing
        // instance.
        MobileAppTracker.init(getApplicationContext(), "YOUR_MAT_ADVERTISER_ID", "YOUR_MAT_CONVERSION_KEY");
        mobileAppTracker = MobileAppTracker.getInstance();

        //Get ad info
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The lookup blocks, so it runs off the main thread; each failure, including a
                // null result, falls back to the Android id, and only the I/O failure is also
                // logged.
                try {
                    // Prefer the advertising id; fall back to the Android id on failure
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                    mobileAppTracker.setGoogleAdvertisingId(adInfo.getId(), adInfo.isLimitAdTrackingEnabled());
                } catch (GooglePlayServicesNotAvailableException e) {
                    mobileAppTracker.setAndroidId(android.provider.Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                } catch (GooglePlayServicesRepairableException e) {
                    mobileAppTracker.setAndroidId(android.provider.Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                } catch (IOException e) {
                    e.printStackTrace();
                    mobileAppTracker.setAndroidId(android.provider.Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                } catch (NullPointerException e) {
                    mobileAppTracker.setAndroidId(android.provider.Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                }
            }
        }).start();
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, the activities above an existing Welcome in the task are
     * closed, which returns the user to the password screen after an unlock.
     */
    private void again(){
        Intent i3 = new Intent(this, Welcome.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i3);
    }


    /**
     * Returns quietly once pass_key holds "log_in"; otherwise it opens LockViewActivity with
     * first_time set to true and finishes this screen.
     */
    private void show_password() {

        SharedPreferences sharedpreferences = getSharedPreferences("com.talvelor.box.app", Context.MODE_PRIVATE);
        String in_key = sharedpreferences.getString(pass_key, "");

        if (in_key.equals("log_in")) {
            return;
        }
        else {


            Intent fi = new Intent(this, LockViewActivity.class)
                    .putExtra("first_time", true);
            startActivity(fi);
            finish();

        }
    }

    /**
     * Empty input shows a toast and opens nothing; a match with new_key opens LockViewActivity,
     * and any other entry opens User. The field is cleared before either launch so the typed text
     * is not left on screen.
     */
    public void User_identify(View v) {

        String savedPassword = mshared.getString( new_key, "" );
        String password = et_password.getText().toString();

        if (TextUtils.isEmpty(et_password.getText()
                .toString())) {

            Toast.makeText(Welcome.this, "Enter valid Password!",
                    Toast.LENGTH_SHORT).show();
            b_welcome.setEnabled(true);
        }

        else if(password.equals(savedPassword)){
            et_password.setText("");
            showLockView();

        }

        else{
            et_password.setText("");
            showUser();
        }
    }


    private void showUser() {
        Intent i1 = new Intent(this, User.class);
        startActivity(i1);

    }

    @Override
    public void onBackPressed() {

    }

    private void showLockView() {

        Intent i = new Intent(this, LockViewActivity.class);
        startActivity(i);

    }

    private ScreenReceiver mReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v("$$$$$$", "In Method: onDestroy()");
        // The null check and reset keep unregisterReceiver, which throws for a receiver that is
        // not registered, from being called twice.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * An inner class, so that onReceive can call again() on the enclosing activity.
     */
    class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                Log.v("$$$$$$", "In Method:  ACTION_USER_PRESENT");
                again();
            }
        }
    }
}
