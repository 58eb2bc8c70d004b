/*
 * Boots one activity in a Robolectric test and reports what it shows. It resolves the class name,
 * builds an intent with string extras, runs an optional preparation Runnable, sets the activity
 * up, then taps the listed views, prints the visible texts depth first and renders the decor view
 * into a PNG. A failure while starting is printed with its cause chain and the first program
 * frame, and the test then returns normally instead of failing. Failures after the start, such as
 * an unknown click id or a write error, still fail the test.
 */
package com.belvoto.transfer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program under Robolectric: the manifest's launcher activity, or the activity named by
 * -Dactivity=... (with string extras from -Dextras=key=value,key=value, after the Runnable named by
 * -Dprepare=... has run; -Dclick=id,... taps views), prints the texts its screen shows and writes a
 * PNG of it to target/screen.png.
 * Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The empty default selects the package's launcher activity.
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // This is outside the try, so a missing launcher entry fails the test instead of
            // producing the printed report.
            name = launch.getComponent().getClassName();
        }
        System.out.println("Starting " + name);
        Activity activity;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
            // Split on commas, then each piece at its first '=': "user=a=b" gives key "user" and
            // value "a=b". Pieces without '=', including the empty default, are skipped, so values
            // cannot contain commas.
            for (String extra : System.getProperty("extras", "").split(",")) {
                if (extra.contains("=")) {
                    intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
                }
            }
            String prepare = System.getProperty("prepare", "");
            if (!prepare.isEmpty()) {
                ((Runnable) Class.forName(prepare).getDeclaredConstructor().newInstance()).run();
            }
            // setup drives the activity through create, start, resume and visible.
            activity = Robolectric.buildActivity(type, intent).setup().get();
        } catch (Throwable e) {
            System.out.println("The screen did not start: " + e);
            Throwable stop = e;
            // Prints each cause in turn; stop ends as the deepest cause.
            for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause()) {
                System.out.println("  caused by: " + cause);
                stop = cause;
            }
            // where it stopped, and the program's own frame beneath it when that is outside the program
            StackTraceElement[] frames = stop.getStackTrace();
            int own = 0;
            // Skips framework and library frames from the top, stopping at the last frame at most.
            // For example, frames [android.X, java.Y, com.app.Z] give own = 2.
            while (own < frames.length - 1 && frames[own].getClassName()
                    .matches("(android|java|javax|jdk|sun|dalvik|libcore|com\\.android|org\\.robolectric)\\..*")) {
                own++;
            }
            // own is 0 when the top frame is not a framework frame (or is the only frame); only
            // the top frame is printed then.
            System.out.println("  stopped at " + frames[0] + (own > 0 ? ", in the program at " + frames[own] : ""));
            return;
        }
        // Runs queued main-looper work, so posted UI updates are in place before the taps and the
        // text dump.
        ShadowLooper.idleMainLooper();
        // -Dclick=name,... taps the views with those id names, one after the other.
        for (String id : System.getProperty("click", "").split(",")) {
            if (!id.isEmpty()) {
                // Each name is resolved to an id in the activity's package. The looper is idled
                // after each tap, so the next tap sees its result.
                activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName())).performClick();
                ShadowLooper.idleMainLooper();
            }
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Texts on the screen:");
        printTexts(root);
        // Measured and laid out exactly at 1080 by 1920 pixels, matching the bitmap it is drawn
        // into.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if target does not exist,
        // FileOutputStream throws FileNotFoundException.
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /**
     * Walks depth first in child order. A view that is not VISIBLE hides its whole subtree. Only
     * non-empty TextView text is printed, which includes subclasses such as Button.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
