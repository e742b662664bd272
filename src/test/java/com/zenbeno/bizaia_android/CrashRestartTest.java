package com.zenbeno.bizaia_android;

import android.app.Activity;
import android.content.Intent;

import com.zenbeno.bizaia_android.mvp.main.MainActivity;
import com.zenbeno.bizaia_android.mvp.main.MyCrashActivity;
import com.zenbeno.libs.utils.scalable.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * After a crash MApplication's handler starts MyCrashActivity in a new task (then hands on to
 * Bugly, which ends the process); the page reopens the main screen at most once in 30 s.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashRestartTest {

    private static Intent crashed() {
        // The page is started in a new task, as the crash handler starts it.
        Activity page = AppHost.launch(new Intent(AppHost.app(), MyCrashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).get();
        // The page finishes itself as soon as it starts.
        assertTrue(page.isFinishing());
        // This is null when the page did not reopen the main screen.
        return AppHost.nextStarted();
    }

    @Test
    public void reopensMainAtMostOnceIn30Seconds() {
        assertEquals(MainActivity.class.getName(), crashed().getComponent().getClassName());
        // A second crash within 30 s starts nothing.
        assertNull(crashed());
        // the last restart 30 s ago (the page reads the wall clock)
        SharePrefUtil.setLong("crashTime", System.currentTimeMillis() - 30000);
        // 30 s or more since the last restart allows another.
        assertEquals(MainActivity.class.getName(), crashed().getComponent().getClassName());
    }
}
