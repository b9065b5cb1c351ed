/*
 * Screen that lists the device's launcher apps, each marked as locked when its package is in the
 * stored locked set, and offers a clear action. onCreate sets up the toolbar, records a
 * content_view analytics event, and loads the preferences and locked set. It then binds the
 * still-empty appList to the adapter and starts ListAppsTask. The task builds the entries off the
 * main thread, and onPostExecute appends them and hides the progress bar. Clear_all removes a
 * stored key and resets the locked flags of the shown items.
 */
package com.talvelor.box.app.admin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.talvelor.box.app.Hide_Data;
import com.talvelor.box.app.ListViewAdapter;
import com.talvelor.box.app.R;
import com.talvelor.box.app.lock.PrefUtils;
import com.talvelor.box.app.utils;
import com.mobileapptracker.MATEvent;
import com.mobileapptracker.MATEventItem;
import com.mobileapptracker.MobileAppTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class HideAppsList extends AppCompatActivity
{

	static String savedItems = "";
	public static final String apps_list_user11 = "apps_list_user11";
	ListViewAdapter listviewadapter;
	ListView list;
	Hide_Data app;

	List<Hide_Data> appList = new ArrayList<>();
	SharedPreferences sharedpreferences;
	private boolean isSubscribed;
	private SharedPreferences defaultPrefs;
	private Set<String> lockedApps;
	private ProgressBar progressBar;

	/**
	 * Returns every installed application, not only launcher ones, sorted by its display label
	 * through PackageManager.
	 */
	public static List<ApplicationInfo> getInstalledApplication(Context context) {
		PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> listApp = pm.getInstalledApplications(0);
		Collections.sort(listApp, new ApplicationInfo.DisplayNameComparator(pm));
		return listApp;
	}

	private void showProgress(boolean show) {
		if (show) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_act_hide);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setTitle("Hide Apps");

		ArrayList<MATEventItem> itemsMat = new ArrayList<>();
		MATEventItem eventItem = new MATEventItem("Hide Apps").withAttribute1("Hide List").withAttribute2("Admin");
		itemsMat.add(eventItem);
		MobileAppTracker mobileAppTracker = MobileAppTracker.getInstance();
		mobileAppTracker.measureEvent(new MATEvent("content_view").withEventItems(itemsMat));

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		showProgress(true);


		sharedpreferences = getSharedPreferences("com.talvelor.box.app", Context.MODE_PRIVATE);
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		isSubscribed = defaultPrefs.getBoolean(utils.SUBSCRIPTION, false);

		list = (ListView) findViewById (R.id.listview);
		list.setDividerHeight(5);
		// The adapter holds the same list that ListAppsTask fills on the main thread, so the task
		// must add to this list and never replace it.
		listviewadapter = new ListViewAdapter(this, R.layout.hide_items, appList);
		list.setAdapter(listviewadapter);

		// This must be loaded before ListAppsTask starts, because doInBackground reads it on the
		// worker thread.
		lockedApps = PrefUtils.getLockedApps(this);


		new ListAppsTask().execute();
		showLongPressHint();


	}

	private void showLongPressHint() {
		Toast toast = Toast.makeText(getApplicationContext(), "Long Press to Select apps ", Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP, 0, 20);
		toast.show();

	}

	// Loads all launcher apps in the background, marking those already locked
	public class ListAppsTask extends AsyncTask<Void, Void, List<Hide_Data>> {



		@Override
		protected List<Hide_Data> doInBackground(Void... voids) {
			List<Hide_Data> apps = new ArrayList<>();
			PackageManager manager = getPackageManager();
			Intent i1 = new Intent(Intent.ACTION_MAIN, null);
			i1.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> availableActivities = manager.queryIntentActivities(i1, 0);
			// Each ResolveInfo is one launcher activity, so a package with two launcher activities
			// gives two entries.
			for (ResolveInfo ri:availableActivities)
			{
				app = new Hide_Data();

				if (lockedApps.contains( ri.activityInfo.packageName)) {
					app.locked = true;
				}
				app.setName(ri.loadLabel(manager).toString());
				app.setPackageName(ri.activityInfo.packageName);
				app.setIcon(ri.activityInfo.loadIcon(manager));
				apps.add(app);

			}

			// This uses Hide_Data's own compareTo, so the list order is whatever that class
			// defines.
			Collections.sort(apps);
			return apps;
		}



		@Override
		protected void onPostExecute(List<Hide_Data> apps) {
			super.onPostExecute(apps);
			// The adapter's list is filled only here, on the main thread, and then notified. It is
			// added to without being cleared, so running the task twice would duplicate every app.
			appList.addAll(apps);
			listviewadapter.notifyDataSetChanged();

			showProgress(false);
		}
	}

	/**
	 * The (View) parameter is the form Android requires for a layout onClick handler.
	 */
	public void Clear_all(View v)
	{
		// This removes only the apps_list_user11 key from the "com.talvelor.box.app" preferences file.
		sharedpreferences.edit().remove(apps_list_user11).apply();

		// The adapter's items are the same Hide_Data objects as in appList, so clearing their
		// flags here and notifying redraws them unlocked. lockedApps is left untouched.
		ListAdapter adapter = list.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			((Hide_Data) adapter.getItem(i)).locked = false;
		}
		listviewadapter.notifyDataSetChanged();
		Toast.makeText(HideAppsList.this, "Cleared", Toast.LENGTH_LONG).show();
	}


}
