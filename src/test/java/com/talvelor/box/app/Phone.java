/*
 * Registers five fake apps in Robolectric's package manager so that the intents the app sends for
 * dialing, messaging and browsing resolve as they would on a phone. install calls app once per
 * package. app gives each package a labeled Main activity that the launcher can start and, when a
 * filter is passed, adds that filter too. Call install before the code under test resolves any
 * intent.
 */
package com.talvelor.box.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Html;

import org.robolectric.shadows.ShadowPackageManager;

/** What a phone has and Robolectric's lacks: a dialer, a messaging app, a browser, two more apps. */
final class Phone {

    static final String DIALER = "com.phone.dialer";
    static final String MESSAGES = "com.phone.messages";
    static final String BROWSER = "com.phone.browser";
    static final String CLOCK = "com.phone.clock";
    static final String NOTES = "com.phone.notes";

    static void install(Context context) throws Exception {
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        app(packageManager, DIALER, "Phone", new IntentFilter(Intent.ACTION_DIAL));
        app(packageManager, MESSAGES, "Messages", new IntentFilter(Intent.ACTION_MAIN, "vnd.android-dir/mms-sms"));
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addDataScheme("http");
        app(packageManager, BROWSER, "Browser", web);
        // Clock and Notes get no filter beyond the launcher one, so they only show up in app
        // lists.
        app(packageManager, CLOCK, "Clock", null);
        // A styled label, as some apps have.
        app(packageManager, NOTES, Html.fromHtml("<b>Notes</b>"), null);
    }

    private static void app(ShadowPackageManager packageManager, String pkg, CharSequence label, IntentFilter filter) {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        packageManager.addActivityIfNotPresent(main).nonLocalizedLabel = label;
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, launcher);
        if (filter != null) {
            // Implicit intents passed to startActivity or resolveActivity only match filters that
            // carry the default category, so without it the dialer, messages and browser would not
            // resolve.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            packageManager.addIntentFilterForActivity(main, filter);
        }
    }
}
