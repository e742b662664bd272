/*
 * Drives the UI from the home grid to a publication page and downloads its current issue, whose id
 * the page keeps in readId. It then waits for the one Offline row of that issue to reach status 6
 * and checks the page images, the landscape count, the downloaded label and the toast. Finally it
 * opens the reader and checks that every page comes from the issue's cache dir.
 */
package com.zenbeno.bizaia_android;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zenbeno.bizaia_android.gen.Offline;
import com.zenbeno.bizaia_android.gen.OfflineDao;
import com.zenbeno.bizaia_android.mvp.magazine.MagazineGroupActivity;
import com.zenbeno.bizaia_android.mvp.magazine.MagazineReaderActivity;
import com.zenbeno.bizaia_android.mvp.magazine.bean.ImagePathEntity;
import com.zenbeno.bizaia_android.mvp.main.MainActivity;

import mediaserver.MediaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An issue downloaded on its publication page is converted and read from the device. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadTest {
    private MediaServer server;

    @Before
    public void setUp() {
        server = MediaServer.start();
        server.setAds(false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadOnPublicationPageConvertsAndOpensFromLocalFiles() {
        Activity main = AppHost.launch(new Intent(AppHost.app(), MainActivity.class)).get();
        final RecyclerView grid = main.findViewById(R.id.recyclerView);
        // Waits until the grid has data and laid-out children, so there is a cell to click.
        assertTrue(AppHost.waitFor(() -> grid.getAdapter().getItemCount() > 0 && grid.getChildCount() > 0, 30000));
        grid.getChildAt(0).findViewById(R.id.llContainer).performClick();
        final Activity group = AppHost.follow(30000).get();
        assertEquals(MagazineGroupActivity.class, group.getClass());
        final TextView status = group.findViewById(R.id.tvDownloadStatus);
        // readId stays 0 or less until the page has loaded its issue.
        assertTrue(AppHost.waitFor(() -> ReflectionHelpers.<Integer>getField(group, "readId") > 0, 30000));
        final int dId = ReflectionHelpers.getField(group, "readId");

        // The network is slower than the main thread on a device: the PDF comes once the click's
        // broadcasts have been handled.
        server.holdPdfs();
        try {
            group.findViewById(R.id.llDownload).performClick();
            // Runs the work posted by the click while the PDF is still held.
            AppHost.advance(0);
        } finally {
            server.releasePdfs();
        }

        final OfflineDao dao = ((MApplication) AppHost.app()).getDaoSession().getOfflineDao();
        assertTrue("converted", AppHost.waitFor(() -> {
            List<Offline> rows = dao.queryBuilder().where(OfflineDao.Properties.DId.eq(dId)).list();
            // Exactly one row for the issue, so the click must not save it twice.
            return rows.size() == 1 && rows.get(0).getStatus() == 6;
        }, 30000));
        Offline row = dao.queryBuilder().where(OfflineDao.Properties.DId.eq(dId)).unique();
        assertTrue(row.getPages() > 0);
        // Landscape pages pair up pages: pages / 2 + 1, so 9 pages give 4 + 1 = 5.
        assertEquals(row.getPages() / 2 + 1, row.getPagesLand());
        for (int i = 0; i < row.getPages(); i++) {
            // Page i is stored as i.jpg, from 0.jpg up to pages - 1.
            assertTrue(new File(row.getCachePathDir(), i + ".jpg").isFile());
        }
        assertTrue(AppHost.waitFor(() -> group.getString(R.string.downloaded).equals(status.getText().toString()), 30000));
        // The toast is the you_download text, then the issue name, then the you_download_finish
        // text.
        assertEquals(group.getString(R.string.you_download) + row.getName() + group.getString(R.string.you_download_finish),
                ShadowToast.getTextOfLatestToast());

        group.findViewById(R.id.tvReadNow).performClick();
        Activity reader = AppHost.follow(30000).get();
        assertEquals(MagazineReaderActivity.class, reader.getClass());
        List<ImagePathEntity> pages = ReflectionHelpers.getField(reader, "dataList");
        assertEquals(row.getPages(), pages.size());
        for (ImagePathEntity page : pages) {
            // Each page path must lie under the row's cache dir and exist as a file.
            assertTrue(page.getPath1(), page.getPath1().startsWith(row.getCachePathDir()) && new File(page.getPath1()).isFile());
        }
        assertEquals(group.getString(R.string.downloaded), ((TextView) reader.findViewById(R.id.tvDownloadStatus)).getText().toString());
    }
}
