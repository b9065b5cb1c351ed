/*
 * Runs the app outside a test suite by starting one Robolectric test from a plain main. main runs
 * Launcher.start through JUnitCore, prints each failure's trace, and exits with 0 on success or 1
 * otherwise. start installs the fake phone apps and builds the app's own launcher intent. It then
 * follows screens that finish after starting another, prints the visible texts of the screen left,
 * and renders that screen to a PNG.
 */
package com.talvelor.box.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as the phone's launcher does, under Robolectric: prints the screen it shows and
 * writes target/screen.png of it.
 */
public class Start {

    public static void main(String[] args) {
        // Set before the run so the Robolectric runner sees it when it starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(Request.method(Launcher.class, "start"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launcher {

        @Test
        public void start() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            Phone.install(app);
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = launch(intent);
            // Follow the screens that hand on to another and close.
            while (activity.isFinishing() && (intent = shadowOf(activity).getNextStartedActivity()) != null) {
                activity = launch(intent);
            }
            System.out.println("Shown: " + activity.getClass().getName());
            View screen = activity.getWindow().getDecorView();
            printTexts(screen);
            // Measure and layout at a fixed 480 by 800 must come before draw, otherwise the views
            // have no size and nothing is drawn; the target folder must already exist, or opening
            // the file throws.
            screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Wrote target/screen.png");
        }

        private static Activity launch(Intent intent) throws Exception {
            // The intent must name its component; an implicit one has none and fails here.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, intent).setup().get();
        }

        /**
         * Walks the view tree depth first and skips a view that is not visible, along with all its
         * children; a TextView with empty text prints its hint in brackets, so an empty field
         * hinted Password prints [Password].
         */
        private static void printTexts(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                System.out.println("  " + view.getClass().getSimpleName() + ": "
                        + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
