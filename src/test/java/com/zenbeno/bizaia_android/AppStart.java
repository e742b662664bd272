package com.zenbeno.bizaia_android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenbeno.bizaia_android.mvp.main.ClauseActivity;
import com.zenbeno.bizaia_android.mvp.main.MainActivity;

import mediaserver.MediaServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the stand-in media server, then the app as the host launches it, followed
 * screen by screen into the main screen, whose picture is saved as target/main-screen.png.
 * Not part of the test run; `mvn test -Dtest=AppStart` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The server is started before the app and stopped in the finally block, so a failed step
        // never leaves its port open.
        MediaServer server = MediaServer.start();
        try {
            // The splash's fade-in and the ads' countdown follow the app's clock (Robolectric would
            // otherwise run animations to their end at once).
            ShadowChoreographer.setPaused(true);
            // The app is launched from the launcher intent, so the first screen is whatever the
            // app would show on a real start.
            Activity activity = AppHost.launch(AppHost.launcherIntent()).get();
            while (true) {
                // This condition never holds, so the wait runs its full 1500 ms of app time and
                // lets each screen settle before it is printed.
                AppHost.waitFor(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return false;
                    }
                }, 1500);
                show(activity);
                // The ads screen is read before the MainActivity check, because its pages only
                // change while the app's clock advances.
                if (activity instanceof ClauseActivity) countdown(activity);
                if (activity instanceof MainActivity) break;
                // This waits up to 20 s for the activity the current screen starts next.
                activity = AppHost.follow(20000).get();
            }
            // With the clock running again, the main screen's animations jump to their end, so the
            // picture shows their final state.
            ShadowChoreographer.setPaused(false);
            AppHost.advance(100);
            final RecyclerView list = activity.findViewById(R.id.recyclerView);
            // The main list is ready once its adapter holds at least one row; the 3 s after that
            // lets its images draw.
            AppHost.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
                }
            }, 10000);
            AppHost.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return false;
                }
            }, 3000);
            show(activity);
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size; a width or height of 0 would make
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, which is the project root under
            // Maven.
            try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved target/main-screen.png");
        } finally {
            server.stop();
        }
    }

    /** Prints the ads' countdown, page by page, until the app opens the next screen. */
    private static void countdown(Activity clause) {
        ViewPager pager = clause.findViewById(R.id.viewPager);
        String last = "";
        // This runs at most 600 steps of 100 ms, which is 60 s of app time. It stops as soon as
        // the app has queued its next activity, and peek leaves that activity for follow() to pick
        // up.
        for (int i = 0; i < 600 && shadowOf(AppHost.app()).peekNextStartedActivity() == null; i++) {
            AppHost.advance(100);
            View page = pager.getChildAt(pager.getCurrentItem());
            // Until a page exists the text stays "", which equals the starting value, so nothing
            // is printed.
            String shown = page == null ? "" : "page " + (pager.getCurrentItem() + 1) + ": " + AppHost.texts(page);
            // Only a change is printed, so each countdown value appears once.
            if (!shown.equals(last)) System.out.println("   " + (last = shown));
        }
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        System.out.println("   " + AppHost.texts(activity.getWindow().getDecorView()));
    }
}
