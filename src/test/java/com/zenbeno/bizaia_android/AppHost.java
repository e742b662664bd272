package com.zenbeno.bizaia_android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbeno.bizaia_android.gen.DaoSession;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app the way Android's host would under Robolectric: launches activities from intents,
 * lets the main looper and the clock run while background requests reach the stand-in media server,
 * and follows the activities that the app starts.
 */
public final class AppHost {

    private AppHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher intent of the manifest, as the host launches the app. */
    public static Intent launcherIntent() {
        // Null when the manifest declares no launcher activity.
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> launch(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, resume and visible.
            return (ActivityController<Activity>) Robolectric.buildActivity(cls, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (real time passes for background threads) until the condition holds. */
    public static boolean waitFor(Callable<Boolean> condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // The looper runs before each check, so results posted to it are seen; the condition
            // is tested at least once, even with a zero timeout.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) return true;
                if (System.currentTimeMillis() > end) return false;
                // The real sleep lets background threads progress between checks.
                Thread.sleep(10);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app's clock run on by this many milliseconds (animations, delayed posts). */
    public static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The next activity the app asked to start, or null. */
    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Waits, with the clock running, until the app starts an activity, and launches it. */
    public static ActivityController<Activity> follow(long timeoutMs) {
        final Intent[] next = new Intent[1];
        boolean started = waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll moves the app clock 100ms while about 10ms of real time passes, so
                // delayed starts fire quickly.
                advance(100);
                // Reading the intent removes it from the queue, so each start is followed once.
                next[0] = nextStarted();
                return next[0] != null;
            }
        }, timeoutMs);
        if (!started) throw new AssertionError("no activity was started");
        return launch(next[0]);
    }

    public static DaoSession db() {
        // The test application must be an MApplication.
        return ((MApplication) app()).getDaoSession();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A tap; the main looper then runs, as Butter Knife's click guard expects (it takes the next
     * click only after the looper ran). */
    public static void click(View view) {
        view.performClick();
        advance(10);
    }

    /** A press of a button (DialogInterface.BUTTON_POSITIVE, ...) of the dialog shown last; the main looper then runs. */
    public static void press(int button) {
        // The dialog shown last must have that button, or getButton gives null.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        advance(10);
    }

    /** The texts of the shown TextViews below a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view's whole subtree is skipped, including children that are visible
        // themselves.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are left out and the others trimmed.
            if (text != null && text.toString().trim().length() > 0) out.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
