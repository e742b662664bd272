/*
 * Checks what the offline page does with download records that exist before it opens. It leaves
 * pages that are already converted alone, downloads a missing PDF again and converts it, and
 * restarts a download left in LOADING. Rows and downloads are created with OfflinePageTest's
 * static helpers. Conversion is judged by the row reaching status 6, and the download state by its
 * OkGo record.
 */
package com.zenbeno.bizaia_android;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzh.easythread.EasyThread;
import com.zenbeno.bizaia_android.gen.Offline;
import com.zenbeno.bizaia_android.gen.OfflineDao;
import com.zenbeno.bizaia_android.mvp.colection.OfflineFragment;

import mediaserver.MediaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static com.zenbeno.bizaia_android.OfflinePageTest.download;
import static com.zenbeno.bizaia_android.OfflinePageTest.fragment;
import static com.zenbeno.bizaia_android.OfflinePageTest.openOfflinePage;
import static com.zenbeno.bizaia_android.OfflinePageTest.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What the offline page does with the downloads it finds when it opens (after a restart). */
@RunWith(RobolectricTestRunner.class)
public class OfflineConvertTest {
    private MediaServer server;
    private OfflineDao dao;

    @Before
    public void setUp() {
        server = MediaServer.start();
        server.setAds(false);
        // Every Offline row is read and written through the application's dao session.
        dao = ((MApplication) AppHost.app()).getDaoSession().getOfflineDao();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Offline downloaded(int publishId, int dId) {
        Offline offline = download(dao, publishId, dId, "Issue " + dId);
        // Waits up to 30 s for the download record tagged with dId to reach FINISH.
        assertTrue(AppHost.waitFor(() -> status(dId + "") == Progress.FINISH, 30000));
        return offline;
    }

    @Test
    public void pagesAlreadyConvertedAreNotConvertedAgain() throws Exception {
        Offline issue = downloaded(1, 103); // 6 pages
        // Writes a one-byte file for each of the 6 pages, so any rewrite by a conversion would
        // change a length from 1.
        for (int i = 0; i < 6; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(issue.getCachePathDir(), i + ".jpg"))) {
                out.write('x');
            }
        }
        OfflineFragment offline = fragment(openOfflinePage(), OfflineFragment.class);
        EasyThread worker = ReflectionHelpers.getField(offline, "easyThread");
        // Submits an empty task to the fragment's worker executor and waits for it, after the page
        // has queued any conversion work.
        worker.getExecutor().submit(() -> null).get();
        for (int i = 0; i < 6; i++) {
            assertEquals(1, new File(issue.getCachePathDir(), i + ".jpg").length());
        }
    }

    @Test
    public void missingPdfIsDownloadedAgainAndConverted() {
        Offline issue = downloaded(1, 102);
        assertTrue(new File(issue.getCachePathDir(), issue.getPdfName()).delete());
        // The server holds the PDF, so the download stays LOADING long enough to be seen.
        server.holdPdfs();
        try {
            openOfflinePage();
            assertTrue(AppHost.waitFor(() -> status("102") == Progress.LOADING, 30000));
        } finally {
            // Released in finally so a failed wait does not leave the server holding PDFs for the
            // rest of the test.
            server.releasePdfs();
        }
        assertTrue(AppHost.waitFor(() -> dao.load(issue.getId()).getStatus() == 6, 30000));
        assertTrue(new File(issue.getCachePathDir(), issue.getPdfName()).isFile());
        // 8.jpg exists only if issue 102 was converted to at least 9 pages.
        assertTrue(new File(issue.getCachePathDir(), "8.jpg").isFile());
    }

    @Test
    public void downloadLeftUnfinishedIsStartedAgain() {
        // Follows the helper's layout: offline dir + publishId/dId/.
        String dir = MApplication.getAppExternalOfflineDir() + "2/204/";
        Offline issue = new Offline();
        issue.setPublishId(2);
        issue.setPublishName("Urban Runner");
        issue.setDId(204);
        issue.setName("Issue 204");
        issue.setPdfUrl("/periodical/204/204.pdf");
        issue.setPdfName("204.pdf");
        issue.setCachePathDir(dir);
        issue.setCacheTag("204");
        issue.setStatus(Progress.NONE);
        dao.save(issue);
        // the record a download keeps when the app stops while it is loading
        Progress left = new Progress();
        left.tag = "204";
        left.url = Configure.getImageHost() + issue.getPdfUrl();
        left.folder = dir;
        left.fileName = "204.pdf";
        left.status = Progress.LOADING;
        // Stores the record in OkGo's DownloadManager as if it were left from an earlier run.
        DownloadManager.getInstance().replace(left);

        openOfflinePage();
        assertTrue(AppHost.waitFor(() -> dao.load(issue.getId()).getStatus() == 6, 30000));
        assertEquals(Progress.FINISH, status("204"));
    }
}
