/*
 * Tests the update flow of the magazine home page against a local MediaServer that serves the app
 * version and the apk. The presenter asks its model at most once a day, recording the day in the
 * "UPDATE" preference. The home fragment shows a dialog only for a newer version code with an apk
 * uri. Accepting the dialog starts MyService with the full url. MyService writes update.apk into
 * the external cache dir, updates a progress notification and opens the installer only when the
 * archive's signatures match the installed app. Static download state is reset after each test.
 */
package com.zenbeno.bizaia_android;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenbeno.bizaia_android.listener.DataCallBackImpl;
import com.zenbeno.bizaia_android.mvp.MyService;
import com.zenbeno.bizaia_android.mvp.magazine.MagazineMainFragment;
import com.zenbeno.bizaia_android.mvp.magazine.bean.CarouseImageBean;
import com.zenbeno.bizaia_android.mvp.magazine.bean.CategoryBean;
import com.zenbeno.bizaia_android.mvp.magazine.bean.CountryBean;
import com.zenbeno.bizaia_android.mvp.magazine.bean.PublicationListBean;
import com.zenbeno.bizaia_android.mvp.magazine.bean.UpdateBean;
import com.zenbeno.bizaia_android.mvp.magazine.contract.MagazineContract;
import com.zenbeno.bizaia_android.mvp.magazine.presenter.MagazinePresenter;
import com.zenbeno.bizaia_android.mvp.main.MainActivity;
import com.zenbeno.bizaia_android.utils.DownLoadHelper;
import com.zenbeno.bizaia_android.utils.Utils;
import com.lzy.okgo.OkGo;
import com.zenbeno.libs.utils.GsonUtil;
import com.zenbeno.libs.utils.scalable.SharePrefUtil;

import mediaserver.MediaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The once-a-day update check of the magazine home page and the download by MyService. */
@RunWith(RobolectricTestRunner.class)
public class MagazineUpdateTest {
    /**
     * Started in setUp and stopped last in tearDown, so each test gets its own server.
     */
    private MediaServer server;

    @Before
    public void setUp() {
        server = MediaServer.start();
    }

    /** Nothing of this test's download or requests reaches the next test. */
    @After
    public void tearDown() {
        // MyService, DownLoadHelper and OkGo keep state in static singletons that outlive a test:
        // their download records, the isDownloading flag and any pending calls are cleared here.
        DownLoadHelper.getInstance().deleteAll();
        MyService.isDownloading = false;
        OkGo.getInstance().cancelAll();
        // Evicts pooled connections before the server stops, so the next test does not reuse a
        // kept-alive connection to a server that is gone.
        OkGo.getInstance().getOkHttpClient().connectionPool().evictAll();
        server.stop();
    }

    /** Runs MyService with the intent until its listener saw the download end (waitFor idles first, so onStart ran). */
    private static void download(Intent intent) {
        // startCommand(0, 1) calls onStartCommand with flags 0 and startId 1.
        Robolectric.buildService(MyService.class, intent).create().startCommand(0, 1);
        // Fails unless isDownloading turns false within 60 s.
        assertTrue(AppHost.waitFor(() -> !MyService.isDownloading, 60000));
    }

    private static File apk() {
        return new File(MApplication.getAppExternalCacheDir(), "update.apk");
    }

    private static MagazineMainFragment home() {
        // Launches MainActivity and returns its MagazineMainFragment, throwing an AssertionError
        // if the activity has none.
        FragmentActivity activity = (FragmentActivity) AppHost.launch(new Intent(AppHost.app(), MainActivity.class)).get();
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof MagazineMainFragment) return (MagazineMainFragment) f;
        throw new AssertionError("no magazine tab");
    }

    private static String progressText(Notification n) {
        FrameLayout parent = new FrameLayout(AppHost.app());
        // Inflates the notification's RemoteViews into a throwaway parent so the tv_progress text
        // can be read like a normal view.
        View view = n.contentView.apply(AppHost.app(), parent);
        return ((TextView) view.findViewById(R.id.tv_progress)).getText().toString();
    }

    @Test
    public void newerVersionIsOfferedThenDownloadedWithProgressButAnUnsignedApkIsNotInstalled() {
        // Version code 2 is newer than the installed app, so the check that runs when the home
        // page opens finds an update.
        server.setAppVersion(2, "/apk/bizaia-2.apk");
        home();
        assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 60000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains(AppHost.app().getString(R.string.checkNewVersion)));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Advances the clock 10 ms so the work posted by the click runs and starts the service.
        AppHost.advance(10);

        Intent intent = shadowOf(AppHost.app()).getNextStartedService();
        assertEquals("http://media.example/uploadfiles/apk/bizaia-2.apk", intent.getStringExtra("url"));
        download(intent);
        final NotificationManager nm = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification with id 0 must end at "100%" once the download is done.
        assertEquals("100%", progressText(shadowOf(nm).getNotification(0)));
        assertTrue(apk().length() > 0);
        Intent started;
        // Goes through every intent started so far. The downloaded apk carries no signatures
        // matching the app, so none of them may be an install (ACTION_VIEW).
        while ((started = AppHost.nextStarted()) != null)
            assertNotEquals(Intent.ACTION_VIEW, started.getAction());
    }

    @Test
    public void anApkSignedLikeTheAppGoesToTheInstallerAsAContentUriThatOpensTheFile() throws Exception {
        server.setAppVersion(2, "/apk/bizaia-2.apk");
        // Gives the installed package and the archive info at the update.apk path the same
        // signature, so the signature comparison passes.
        ShadowPackageManager pm = shadowOf(AppHost.app().getPackageManager());
        PackageInfo archive = new PackageInfo();
        archive.packageName = AppHost.app().getPackageName();
        archive.signatures = new Signature[]{new Signature("0a0b0c")};
        pm.getInternalMutablePackageInfo(archive.packageName).signatures = archive.signatures;
        pm.setPackageArchiveInfo(apk().getAbsolutePath(), archive);

        // Starts the service directly with the url extra, without going through the dialog.
        download(new Intent(AppHost.app(), MyService.class).putExtra("url", "http://media.example/uploadfiles/apk/bizaia-2.apk"));
        Intent started = AppHost.nextStarted();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("content", started.getData().getScheme());
        // The installer needs read permission on the content uri, or it cannot open the file.
        assertTrue((started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading the uri through the content resolver must give exactly the bytes of update.apk.
        try (InputStream in = AppHost.app().getContentResolver().openInputStream(started.getData())) {
            assertArrayEquals(Files.readAllBytes(apk().toPath()), in.readAllBytes());
        }
    }

    @Test
    public void aStickyRestartWithoutAnIntentStartsNothing() {
        // A null intent, as on a sticky restart, must not start a download.
        Robolectric.buildService(MyService.class).create().get().onStartCommand(null, 0, 1);
        assertFalse(MyService.isDownloading);
    }

    @Test
    public void onlyANewerVersionCodeWithAnApkUriIsOffered() {
        // Marks today as already checked, so the check at launch shows no dialog and only the
        // explicit onUpdate calls below can show one.
        SharePrefUtil.setString("UPDATE", Utils.getCurDay());
        MagazineMainFragment home = home();
        // None of these is offered: version 1 is not newer, the "2" with a .zip uri has no apk,
        // the version written "2.0" is refused, and the last case has no app_uri.
        String[][] notOffered = {{"1", "/apk/a.apk"}, {"2", "/apk/a.zip"}, {"2.0", "/apk/a.apk"}, {"2", null}};
        for (String[] v : notOffered) {
            home.onUpdate(bean(v[0], v[1]));
            assertNull(v[0] + " " + v[1], ShadowAlertDialog.getLatestAlertDialog());
        }
        // The same version 2 with an .apk uri is offered.
        home.onUpdate(bean("2", "/apk/a.apk"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private static UpdateBean bean(String version, String uri) {
        // Adds app_uri only when uri is not null. For example, ("2", null) gives
        // {"code":2000,"data":{"version":"2"}}.
        String json = "{\"code\":2000,\"data\":{\"version\":\"" + version + "\""
                + (uri == null ? "" : ",\"app_uri\":\"" + uri + "\"") + "}}";
        return GsonUtil.fromJson(json, UpdateBean.class);
    }

    @Test
    public void versionIsCheckedOnlyOnceADay() {
        final int[] checks = {0};
        // Uses no view. The model only counts doCheckUpdate calls, and its other requests do
        // nothing.
        MagazinePresenter presenter = new MagazinePresenter(null, new MagazineContract.Model() {
            public void doCheckUpdate(String countryCode, DataCallBackImpl<UpdateBean> callBack) {
                checks[0]++;
            }
            public void doGetCountryList(DataCallBackImpl<CountryBean> callBack) {
            }
            public void doGetCarouseImage(DataCallBackImpl<CarouseImageBean> callBack) {
            }
            public void doGetCategoryList(DataCallBackImpl<CategoryBean> callBack) {
            }
            public void doGetPeriodicalList(String keyword, String categoryId, String countryId, int pageNumber, int pageSize, DataCallBackImpl<PublicationListBean> callBack) {
            }
        });
        presenter.checkUpdate("US");
        // A second call on the same day is skipped because UPDATE already holds today.
        presenter.checkUpdate("US");
        assertEquals(1, checks[0]);
        assertEquals(Utils.getCurDay(), SharePrefUtil.getString("UPDATE", ""));
        // Once an older day is stored, the next call checks again.
        SharePrefUtil.setString("UPDATE", "2000-01-01");
        presenter.checkUpdate("US");
        assertEquals(2, checks[0]);
    }
}
