/*
 * Plain Activity base that registers a priority-2 receiver for Contstants.BROADCAST only while
 * resumed, and aborts that ordered broadcast so lower-priority receivers miss it. Registration in
 * onResume and removal in onPause must stay paired, because unregistering twice throws.
 */
package com.talvelor.box.app.admin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.talvelor.box.app.receivers.Contstants;

public class BaseActivity extends Activity {

	// Swallows the app's ordered broadcast while this activity is in the foreground
	private BroadcastReceiver onNotice = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctxt, Intent i) {
			abortBroadcast();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter(Contstants.BROADCAST);
		filter.setPriority(2);
		registerReceiver(onNotice, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(onNotice);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
}
