/*
 * Takes a password and decides who is using the phone. On creation it starts LockService with lock
 * 0, so screen events are watched without launching a second lock screen, and it listens for the
 * finish-all broadcast. unlock stores the owner's password on first start, then compares the typed
 * password and sets one validation flag in the default preferences. It then opens the matching
 * screen and finishes.
 */
package com.talvelor.box.app.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.talvelor.box.app.R;
import com.talvelor.box.app.User;
import com.talvelor.box.app.Welcome;
import com.talvelor.box.app.admin.Admin;
import com.talvelor.box.app.admin.BaseActivity;
import com.talvelor.box.app.lock.LockService;
import com.talvelor.box.app.lock.PrefUtils;
import com.talvelor.box.app.receivers.Contstants;

/**
 * The lock screen. Started with first_time, the password typed becomes the owner's. The owner's
 * password opens Admin; any other opens the guest home, User.
 */
public class LockViewActivity extends BaseActivity {

    private EditText etPassword;

    /**
     * Registered in onCreate and removed in onDestroy, so this screen closes whenever
     * FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION is sent while it exists.
     */
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_view);
        etPassword = (EditText) findViewById(R.id.et_password);
        registerReceiver(finishReceiver, new IntentFilter(Contstants.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION));
        // Lock 0 keeps LockService running without starting another lock screen over this one.
        LockService.showCreate(this, 0);
    }

    public void unlock(View v) {
        String password = etPassword.getText().toString();
        // An empty password is refused with a toast and changes nothing.
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "Enter valid Password!", Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences shared = getSharedPreferences("com.talvelor.box.app", Context.MODE_PRIVATE);
        if (getIntent().getBooleanExtra("first_time", false)) {
            // Saved before the comparison below, so on first start the typed password matches
            // itself and Admin opens. For example, typing "secret" stores "secret" and then equals
            // it.
            shared.edit().putString(Welcome.new_key, password).putString(Welcome.pass_key, "log_in").apply();
        }
        boolean owner = password.equals(shared.getString(Welcome.new_key, ""));
        // Only one flag is set; the other keeps whatever value it had before.
        new PrefUtils(this).put(owner ? R.string.pref_key_isvalidated : R.string.pref_key_is_guest_validated, true).apply();
        startActivity(new Intent(this, owner ? Admin.class : User.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate; a receiver left registered would keep the
        // finished activity referenced.
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }
}
