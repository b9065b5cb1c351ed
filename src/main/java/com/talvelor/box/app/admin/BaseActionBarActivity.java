/*
 * Base screen that sends the user to the lock view whenever the screen turns off, and that quietly
 * swallows the app's own ordered broadcast while it is in the foreground. The screen on/off
 * receiver lives from onCreate to onDestroy. The broadcast-aborting receiver lives only from
 * onResume to onPause. Each registration has a matching unregister in the opposite lifecycle
 * callback.
 */
package com.talvelor.box.app.admin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;

import com.talvelor.box.app.lockscreen.LockViewActivity;
import com.talvelor.box.app.receivers.Contstants;

public class BaseActionBarActivity extends ActionBarActivity {

	BroadcastReceiver mybroadcast = new BroadcastReceiver() { 

		public void onReceive(Context context, Intent intent) { 
			Log.i("[BroadcastReceiver]","MyReceiver"); 

			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) { 
				Log.i("[BroadcastReceiver]","Screen ON"); 
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) { 
				Log.i("[BroadcastReceiver]","Screen OFF"); 
				// FLAG_ACTIVITY_CLEAR_TOP reuses an existing LockViewActivity in the task and
				// clears what sits above it, rather than stacking another copy. finish() then
				// removes this screen, so Back cannot land on it.
				startActivity(new Intent(BaseActionBarActivity.this,LockViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();
			} 
		} 
	}; 


	// Swallows the app's ordered broadcast while this activity is in the foreground
	private BroadcastReceiver onNotice=new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctxt, Intent i) {
			abortBroadcast();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter(Contstants.BROADCAST);
		// Priority 2 lets this receiver run before lower-priority receivers of the ordered
		// broadcast, so its abortBroadcast keeps them from seeing it.
		filter.setPriority(2);
		registerReceiver(onNotice, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering a receiver that is not registered throws IllegalArgumentException, so this
		// must stay paired with the registration in onResume.
		unregisterReceiver(onNotice);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(mybroadcast, screenFilter);
	}

	@Override
	protected void onDestroy() {
		// This pairs with the registration in onCreate and runs before super.onDestroy, while the
		// activity is still a valid Context.
		unregisterReceiver(mybroadcast);
		super.onDestroy();
	}
}
