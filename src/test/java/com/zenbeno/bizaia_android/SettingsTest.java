/*
 * Checks the settings screen, the privacy text page and the update decision under Robolectric,
 * with a MediaServer running for each test. The first test writes a file into the app's external
 * cache and reaches settings from MainActivity. It checks the shown size, then cancels and
 * confirms the clear dialog. The second test opens the privacy page and inspects the HTML handed
 * to its WebView. The third feeds SettingActivity.onUpdate a response directly, then drives the
 * update check against versions set on the server. dialogText and checkUpdate let the tests read
 * the open dialog and wait for the not-newer toast.
 */
package com.zenbeno.bizaia_android;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.zenbeno.bizaia_android.mvp.MyService;
import com.zenbeno.bizaia_android.mvp.magazine.SettingActivity;
import com.zenbeno.bizaia_android.mvp.magazine.bean.UpdateBean;
import com.zenbeno.bizaia_android.mvp.main.BaseRichMediaActivity;
import com.zenbeno.bizaia_android.mvp.main.MainActivity;
import com.zenbeno.libs.utils.GsonUtil;

import mediaserver.MediaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zenbeno.bizaia_android.AppHost.click;
import static com.zenbeno.bizaia_android.AppHost.press;
import static com.zenbeno.bizaia_android.AppHost.text;

/** The settings screen, the text pages and the update decision. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private MediaServer server;

    @Before
    public void setUp() {
        server = MediaServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null both when no dialog was shown and when the latest one is no longer showing.
        // Otherwise it returns the first text in the dialog's window, which is its message.
        return d == null || !d.isShowing() ? null : AppHost.texts(d.getWindow().getDecorView()).get(0);
    }

    @Test
    public void settingsShowCacheAndVersionAndClearAfterConfirm() throws Exception {
        File cached = new File(MApplication.getAppExternalCacheDir(), "update.apk");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 3072 bytes are shown as "3.00KB", that is 3072 / 1024 with two decimals.
            out.write(new byte[3072]);
        }
        Activity main = AppHost.launch(new Intent(AppHost.app(), MainActivity.class)).get();
        // Settings is reached through MainActivity's button, so the entry point is covered as well
        // as the screen.
        click(main.findViewById(R.id.ivSetting));
        final Activity settings = AppHost.follow(30000).get();
        assertEquals(SettingActivity.class, settings.getClass());
        assertEquals("3.00KB", text(settings, R.id.tvCache));
        assertEquals("v1.0", text(settings, R.id.tvVersion));

        click(settings.findViewById(R.id.tvClearCache));
        assertEquals("Clear the cache?", dialogText());
        // Cancelling leaves both the file and the shown size unchanged.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(cached.exists());
        assertEquals("3.00KB", text(settings, R.id.tvCache));

        click(settings.findViewById(R.id.tvClearCache));
        press(DialogInterface.BUTTON_POSITIVE);
        // The label is polled rather than read at once, then the file itself is checked to be
        // gone.
        assertTrue(AppHost.waitFor(() -> "0B".equals(text(settings, R.id.tvCache)), 30000));
        assertFalse(cached.exists());
    }

    @Test
    public void privacyPageShowsServerTextWithQuillStyles() throws Exception {
        Activity settings = AppHost.launch(new Intent(AppHost.app(), SettingActivity.class)).get();
        click(settings.findViewById(R.id.llPrivateDeclare));
        Activity page = AppHost.follow(30000).get();
        assertEquals(BaseRichMediaActivity.class, page.getClass());
        assertEquals("Privacy policy", text(page, R.id.tvTitle));
        final android.webkit.WebView web = page.findViewById(R.id.webView);
        // The shadow records the last loadDataWithBaseURL call. The text comes from the server, so
        // the test waits until that call has happened.
        assertTrue(AppHost.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 30000));
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // Each Quill stylesheet must be linked from the android_asset folder and must also open
        // from the app's assets with at least one byte.
        for (String css : new String[]{"quill.bubble.css", "quill.core.css", "quill.snow.css"}) {
            assertTrue(html, html.contains("href=\"file:///android_asset/" + css + "\""));
            try (InputStream in = page.getAssets().open(css)) {
                assertTrue(in.read() >= 0);
            }
        }
        // The server's body is wrapped in a ql-editor div with its Quill alignment class kept.
        assertTrue(html, html.contains("<div class=\"ql-editor\"><h1 class=\"ql-align-center\">Privacy Statement</h1>"));
    }

    @Test
    public void updateIsOfferedOnlyForNewerApk() {
        final SettingActivity settings = (SettingActivity) AppHost.launch(new Intent(AppHost.app(), SettingActivity.class)).get();
        // A code 2000 answer whose data is null is treated as having no newer version.
        settings.onUpdate(GsonUtil.fromJson("{\"code\":2000,\"msg\":\"ok\",\"data\":null}", UpdateBean.class));
        assertEquals("You already have the latest version", ShadowToast.getTextOfLatestToast());

        // Version 1 gets the not-newer toast, and so does version 2 when its path ends in .zip
        // instead of .apk. Neither leaves a dialog open.
        server.setAppVersion(1, "/apk/bizaia-1.apk");
        checkUpdate(settings);
        server.setAppVersion(2, "/apk/bizaia-2.zip");
        checkUpdate(settings);
        assertNull(dialogText());

        server.setAppVersion(2, "/apk/bizaia-2.apk");
        click(settings.findViewById(R.id.tvSearchUpdate));
        assertTrue(AppHost.waitFor(() -> dialogText() != null, 30000));
        assertEquals("A new version is available. Update now?", dialogText());
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming starts MyService with the server's uploadfiles root joined to the APK path as
        // the "url" extra.
        Intent service = shadowOf(AppHost.app()).getNextStartedService();
        assertNotNull(service);
        assertEquals(MyService.class.getName(), service.getComponent().getClassName());
        assertEquals("http://media.example/uploadfiles/apk/bizaia-2.apk", service.getStringExtra("url"));
    }

    /** Taps "check update" and waits for the not-newer toast. */
    private static void checkUpdate(Activity settings) {
        // Clearing toasts first keeps a toast left from an earlier check from satisfying the wait.
        ShadowToast.reset();
        click(settings.findViewById(R.id.tvSearchUpdate));
        assertTrue(AppHost.waitFor(() -> "You already have the latest version".equals(ShadowToast.getTextOfLatestToast()), 30000));
    }
}
