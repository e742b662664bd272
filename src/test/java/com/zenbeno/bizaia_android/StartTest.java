/*
 * Follows app start-up from the launcher intent, through the splash, to the ads countdown in
 * ClauseActivity, the guide, or MainActivity. start drains intents left by earlier screens,
 * launches the launcher intent and waits until OkGo's client has no running calls. It then follows
 * to the next activity. setUp pauses the Choreographer so animations advance only with the app
 * clock, and tearDown restores the static Configure.needGuide flag. Which screen follows the
 * splash depends on whether the server serves ads, whether the guide is switched on, and whether
 * it was already shown for the current versionCode.
 */
package com.zenbeno.bizaia_android;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.zenbeno.bizaia_android.mvp.main.ClauseActivity;
import com.zenbeno.bizaia_android.mvp.main.GuideActivity;
import com.zenbeno.bizaia_android.mvp.main.MainActivity;

import com.sun.net.httpserver.HttpServer;

import mediaserver.MediaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The splash, then the ads' countdown or the guide, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private MediaServer server;

    @Before
    public void setUp() {
        server = MediaServer.start();
        // Animations follow the app's clock (Robolectric otherwise runs them to their end at once).
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        // needGuide is static, so it is reset here to keep one test's setting from carrying into
        // the next.
        Configure.needGuide = true;
        server.stop();
    }

    /** Launches the app; the splash fades in while the carousel request returns, then opens the next screen. */
    private static Activity start() {
        // Draining the queue first means later nextStarted calls see only intents from this
        // launch.
        while (AppHost.nextStarted() != null) {
            // what the screens before asked for (the main screen asks for permissions)
        }
        AppHost.launch(AppHost.launcherIntent());
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The carousel request goes through OkGo's client, so zero running calls means it
                // has answered.
                return OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0;
            }
        }, 30000);
        return AppHost.follow(30000).get();
    }

    @Test
    public void adsCountDownPageByPageThenMain() {
        Activity clause = start();
        assertEquals(ClauseActivity.class, clause.getClass());
        ViewPager pager = clause.findViewById(R.id.viewPager);
        List<String> seen = new ArrayList<>();
        Intent next = null;
        // Runs up to 200 steps of 100 ms, 20 s of app clock, and stops as soon as any activity is
        // started.
        for (int i = 0; i < 200 && (next = AppHost.nextStarted()) == null; i++) {
            AppHost.advance(100);
            // The child at the current index may not exist yet, so sampling skips until the pager
            // holds that many children.
            if (pager.getChildCount() <= pager.getCurrentItem()) continue;
            TextView time = pager.getChildAt(pager.getCurrentItem()).findViewById(R.id.tvTime);
            String shown = pager.getCurrentItem() + ": " + time.getText();
            // Empty labels and repeats are dropped, so seen lists each distinct "page: label" pair
            // in the order it first appeared.
            if (time.length() > 0 && !seen.contains(shown)) seen.add(shown);
        }
        // Two ad pages, each counting down from 3 to 1, are followed by MainActivity.
        assertEquals(Arrays.asList("0: Skip 3", "0: Skip 2", "0: Skip 1", "1: Skip 3", "1: Skip 2", "1: Skip 1"), seen);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void tapOnCountdownSkipsToMainAndBackDoesNothing() {
        Activity clause = start();
        AppHost.advance(500);
        // Back is ignored during the countdown, so the activity is not finishing.
        clause.onBackPressed();
        assertFalse(clause.isFinishing());
        clause.findViewById(R.id.tvTime).performClick();
        assertEquals(MainActivity.class, AppHost.follow(1000).get().getClass());
    }

    @Test
    public void withoutAdsGuideOncePerNewVersionCode() {
        server.setAds(false);
        Activity guide = start();
        assertEquals(GuideActivity.class, guide.getClass());
        ViewPager pager = guide.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        // Jumps without animation to the last of the four guide pages, where exactly one held page
        // should show startNow.
        pager.setCurrentItem(3, false);
        AppHost.advance(100);
        View startNow = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.startNow);
            if (button.getVisibility() == View.VISIBLE) {
                // Fails if a second held page also shows a visible startNow button.
                assertEquals(null, startNow);
                startNow = button;
            }
        }
        startNow.performClick();
        assertEquals(MainActivity.class, AppHost.follow(1000).get().getClass());

        // A second start with the same versionCode skips the guide.
        assertEquals(MainActivity.class, start().getClass());
        // Raising the installed versionCode makes the guide appear once more, and the start after
        // that goes to main again.
        shadowOf(AppHost.app().getPackageManager()).getInternalMutablePackageInfo(AppHost.app().getPackageName()).versionCode++;
        assertEquals(GuideActivity.class, start().getClass());
        assertEquals(MainActivity.class, start().getClass());
    }

    /** A carousel answer whose data is null counts as no ads. */
    @Test
    public void carouselWithoutDataListGoesToTheGuide() throws IOException {
        // Port 0 lets the system pick a free port. Every path answers with the same code 2000 body
        // whose data is null.
        HttpServer nulls = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        nulls.createContext("/", ex -> {
            byte[] body = "{\"code\":2000,\"msg\":\"success\",\"data\":null}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        nulls.start();
        // http.proxyPort is pointed at this server, so HTTP requests that honour the property, the
        // carousel call among them, get the null-data body.
        System.setProperty("http.proxyPort", String.valueOf(nulls.getAddress().getPort()));
        try {
            assertEquals(GuideActivity.class, start().getClass());
        } finally {
            // Stopped with no delay whether or not the assertion passed.
            nulls.stop(0);
        }
    }

    @Test
    public void withoutAdsAndGuideOffMain() {
        server.setAds(false);
        // With no ads and the guide switched off, start goes straight to MainActivity.
        Configure.needGuide = false;
        assertEquals(MainActivity.class, start().getClass());
    }
}
