package com.zenbeno.bizaia_android;

import android.app.Activity;

import com.zenbeno.bizaia_android.mvp.main.MainActivity;

import mediaserver.MediaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private MediaServer server;

    @Before
    public void setUp() {
        server = MediaServer.start();
        server.setAds(false);
        Configure.needGuide = false;
    }

    @After
    public void tearDown() {
        Configure.needGuide = true;
        server.stop();
    }

    @Test
    public void launcherWithoutAdsReachesMainActivity() {
        AppHost.launch(AppHost.launcherIntent());
        Activity next = AppHost.follow(10000).get();
        assertEquals(MainActivity.class, next.getClass());
    }
}
