/*
 * Tests the collection tab's offline page. It lists one group per publication, and tapping a group
 * opens a child page with that publication's issues. The tests pause and resume downloads, wait
 * for conversion, delete single issues, publications or everything, and check that reused cells
 * show the right issue. The static helpers download, fragment, list, openOfflinePage and status
 * are also used by OfflineConvertTest. status reads the OkGo DownloadManager records by tag.
 */
package com.zenbeno.bizaia_android;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.zenbeno.bizaia_android.gen.Offline;
import com.zenbeno.bizaia_android.gen.OfflineDao;
import com.zenbeno.bizaia_android.mvp.colection.OfflineChildFragment;
import com.zenbeno.bizaia_android.mvp.colection.OfflineFragment;
import com.zenbeno.bizaia_android.mvp.magazine.MagazineReaderActivity;
import com.zenbeno.bizaia_android.mvp.main.MainActivity;
import com.zenbeno.bizaia_android.utils.DownLoadHelper;
import com.zenbeno.libs.utils.rxtool.RxFileTool;
import com.zenbeno.libs.utils.rxtool.RxFormatTool;

import mediaserver.MediaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The collection tab's offline page and its issue pages. */
@RunWith(RobolectricTestRunner.class)
public class OfflinePageTest {
    private MediaServer server;
    /**
     * Reads and writes the Offline rows through the application's dao session.
     */
    private OfflineDao dao;

    @Before
    public void setUp() {
        server = MediaServer.start();
        server.setAds(false);
        dao = ((MApplication) AppHost.app()).getDaoSession().getOfflineDao();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What MagazineGroupActivity.downloadOne saves and starts for an issue. */
    static Offline download(OfflineDao dao, int publishId, int dId, String name) {
        // The issue dir is offline dir + publishId/dId/, so (1, 102) gives ".../1/102/".
        String dir = MApplication.getAppExternalOfflineDir() + publishId + "/" + dId + "/";
        Offline offline = new Offline();
        offline.setPublishId(publishId);
        offline.setPublishName("Publication " + publishId);
        offline.setPublishCover("/periodical/" + dId + "/cover.png");
        offline.setPdfUrl("/periodical/" + dId + "/" + dId + ".pdf");
        offline.setName(name);
        offline.setCover("/periodical/" + dId + "/cover.png");
        offline.setDId(dId);
        offline.setPdfName(dId + ".pdf");
        offline.setCachePathDir(dir);
        offline.setCachePathLandDir(dir + "land/");
        // The cache tag is the dId as a string, which is also the tag status() looks up.
        offline.setCacheTag(dId + "");
        offline.setStatus(Progress.NONE);
        offline.setDirection(2);
        dao.save(offline);
        // Downloads into dir as dId.pdf under tag dId, from the image host followed by pdfUrl.
        DownLoadHelper.getInstance().download(dId + "", dir, dId + ".pdf", "", Configure.getImageHost() + offline.getPdfUrl());
        return offline;
    }

    /**
     * Returns the first fragment of the activity that is an instance of cls, or null if there is
     * none.
     */
    static <T extends Fragment> T fragment(Activity main, Class<T> cls) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        return null;
    }

    static RecyclerView list(Fragment f) {
        // Runs pending main-thread work first, so the list is bound before it is read.
        AppHost.advance(0);
        return f.getView().findViewById(R.id.recyclerView);
    }

    static Activity openOfflinePage() {
        return openOfflinePage(AppHost.launch(new Intent(AppHost.app(), MainActivity.class)).get());
    }

    /** Collection tab, then its offline page. */
    static Activity openOfflinePage(Activity main) {
        ((ViewGroup) main.findViewById(R.id.mainTabLayout)).getChildAt(2).performClick();
        // Each click's posted work runs before the next step.
        AppHost.advance(0);
        main.findViewById(R.id.llOffline).performClick();
        AppHost.advance(0);
        return main;
    }

    private static void confirm() {
        AppHost.advance(0);
        // Runs pending work so the dialog is shown, then presses its positive button.
        AppHost.press(DialogInterface.BUTTON_POSITIVE);
    }

    static int status(String tag) {
        for (Progress p : DownloadManager.getInstance().getAll()) {
            if (p.tag.equals(tag)) return p.status;
        }
        // Returns -1 when no record has the tag, that is, when the download was deleted or never
        // started.
        return -1;
    }

    @Test
    public void issuePagePausesResumesConvertsAndDeletes() {
        // The network is slower than the main thread on a device: the PDF comes once the page has been used.
        server.holdPdfs();
        final Offline issue = download(dao, 1, 102, "No. 2");
        Activity main = openOfflinePage();
        OfflineFragment offline = fragment(main, OfflineFragment.class);
        RecyclerView groups = list(offline);
        assertEquals(1, groups.getAdapter().getItemCount());
        // Groups are labelled with the publication name.
        assertEquals("[Publication 1]", AppHost.texts(groups).toString());

        groups.getChildAt(0).findViewById(R.id.llContainer).performClick();
        AppHost.advance(0);
        OfflineChildFragment child = fragment(main, OfflineChildFragment.class);
        final RecyclerView issues = list(child);
        assertEquals(1, issues.getAdapter().getItemCount());
        assertTrue(AppHost.waitFor(() -> status("102") == Progress.LOADING, 30000));

        // The first tap pauses the LOADING download and the second resumes it, with 500 ms in
        // between for each click's work.
        issues.getChildAt(0).findViewById(R.id.ivDownloadStatus).performClick();
        AppHost.advance(500);
        assertEquals(Progress.PAUSE, status("102"));
        issues.getChildAt(0).findViewById(R.id.ivDownloadStatus).performClick();
        AppHost.advance(500);
        assertTrue(AppHost.waitFor(() -> status("102") == Progress.LOADING, 30000));

        server.releasePdfs();
        // Conversion starts only after the held PDF arrives, and it ends with the row at status 6.
        assertTrue(AppHost.waitFor(() -> dao.load(issue.getId()).getStatus() == 6, 30000));
        assertEquals(Progress.FINISH, status("102"));
        assertTrue(new File(issue.getCachePathDir(), "0.jpg").isFile());

        // Deleting the only issue, after confirming, removes its row, its download record and its
        // dir. The publication group then disappears too.
        list(child).getChildAt(0).findViewById(R.id.ivDelete).performClick();
        confirm();
        assertNull(dao.load(issue.getId()));
        assertEquals(-1, status("102"));
        assertFalse(new File(issue.getCachePathDir()).exists());
        assertEquals(0, list(offline).getAdapter().getItemCount());
    }

    @Test
    public void deletePublicationThenDeleteAllAfterConfirm() {
        final Offline a = download(dao, 1, 101, "No. 1");
        final Offline b = download(dao, 2, 201, "Run 1");
        // Both downloads finish before the page opens, so the conversion checked below starts when
        // the page opens.
        assertTrue(AppHost.waitFor(() -> status("101") == Progress.FINISH && status("201") == Progress.FINISH, 30000));
        Activity main = openOfflinePage();
        OfflineFragment offline = fragment(main, OfflineFragment.class);
        // converted when the page opens: the downloads finished before
        assertTrue(AppHost.waitFor(() -> dao.load(a.getId()).getStatus() == 6 && dao.load(b.getId()).getStatus() == 6, 30000));
        TextView used = offline.getView().findViewById(R.id.tvDownloadSize);
        // The expected size is the whole offline dir's total, formatted the same way the page
        // formats it.
        final String size = RxFormatTool.byte2FitSize(RxFileTool.getFileAllSize(MApplication.getAppExternalOfflineDir()));
        assertTrue(used.getText().toString(), AppHost.waitFor(() -> size.equals(used.getText().toString()), 30000));
        RecyclerView groups = list(offline);
        // Publication 2, saved last, is listed first, so child 1 below is Publication 1.
        assertEquals("[Publication 2, Publication 1]", AppHost.texts(groups).toString());

        groups.getChildAt(1).findViewById(R.id.ivDelete).performClick();
        AppHost.advance(0);
        // Pressing the negative button deletes nothing, and both rows remain.
        AppHost.press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, dao.count());
        groups.getChildAt(1).findViewById(R.id.ivDelete).performClick();
        confirm();
        assertNull(dao.load(a.getId()));
        assertEquals(-1, status("101"));
        assertFalse(new File(a.getCachePathDir()).exists());
        // Deleting Publication 1 leaves Publication 2's download untouched.
        assertEquals(Progress.FINISH, status("201"));
        assertEquals("[Publication 2]", AppHost.texts(list(offline)).toString());

        offline.getView().findViewById(R.id.tvDeleteAll).performClick();
        // Delete all clears every row, every download record and the files, and the used size
        // drops to "0B".
        confirm();
        assertEquals(0, dao.count());
        assertEquals(0, DownloadManager.getInstance().getAll().size());
        assertFalse(new File(b.getCachePathDir()).exists());
        assertEquals(0, list(offline).getAdapter().getItemCount());
        assertEquals("0B", used.getText().toString());
    }

    @Test
    public void issuesWithoutDownloadOrAddedWhileOpenShowTheirOwnStateAndAnswerTaps() {
        final Offline a = download(dao, 1, 101, "No. 1");
        assertTrue(AppHost.waitFor(() -> status("101") == Progress.FINISH, 30000));
        Activity main = openOfflinePage();
        assertTrue(AppHost.waitFor(() -> dao.load(a.getId()).getStatus() == 6, 30000));
        list(fragment(main, OfflineFragment.class)).getChildAt(0).findViewById(R.id.llContainer).performClick();
        AppHost.advance(0);
        OfflineChildFragment child = fragment(main, OfflineChildFragment.class);
        assertEquals(1, list(child).getChildCount());
        // While the page is open: a new download, and two issues whose download records are gone (one converted).
        server.holdPdfs();
        // 103 stays LOADING because its PDF is held. 104 and 102 lose their download records, and
        // 104 is marked converted by hand.
        download(dao, 1, 103, "No. 3");
        Offline converted = download(dao, 1, 104, "No. 4");
        download(dao, 1, 102, "No. 2");
        DownLoadHelper.getInstance().delete("104");
        DownLoadHelper.getInstance().delete("102");
        converted.setStatus(6);
        dao.update(converted);
        assertTrue(AppHost.waitFor(() -> status("103") == Progress.LOADING, 30000));
        // Deletes No. 1 from the first cell.
        list(child).getChildAt(0).findViewById(R.id.ivDelete).performClick();
        confirm();
        RecyclerView issues = list(child);
        // No. 2 gets the cell No. 1 had, and shows no download state of No. 1's.
        assertEquals("[No. 2]", AppHost.texts(issues.getChildAt(0)).toString());
        // Cell 2 holds No. 3, which is still downloading, so a tap pauses it.
        issues.getChildAt(2).findViewById(R.id.ivDownloadStatus).performClick();
        AppHost.advance(500);
        assertEquals(Progress.PAUSE, status("103"));
        // Cell 1 holds the converted No. 4, so a tap opens the reader.
        AppHost.click(issues.getChildAt(1).findViewById(R.id.llContainer));
        assertEquals(MagazineReaderActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }
}
