/*
 * Drives the publication page under Robolectric, with a MediaServer started before each test and
 * stopped after it. Every test goes through open, which stores the cover width preference and
 * launches MagazineGroupActivity with the nested bundle the home grid builds. open then waits
 * until the issue strip has rows or the activity is finishing. The tests read views by id and tap
 * with AppHost.click. They check the intents reported by AppHost.nextStarted, the toasts
 * ShadowToast records, and the rows in the favourite and offline tables reached through the
 * application's DaoSession.
 */
package com.zenbeno.bizaia_android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lzy.okgo.model.Progress;
import com.zenbeno.bizaia_android.gen.FavoriteDao;
import com.zenbeno.bizaia_android.gen.OfflineDao;
import com.zenbeno.bizaia_android.mvp.magazine.MagazineGroupActivity;
import com.zenbeno.bizaia_android.mvp.magazine.MagazineReaderActivity;
import com.zenbeno.bizaia_android.mvp.main.BaseWebViewActivity;
import com.zenbeno.libs.utils.scalable.SharePrefUtil;

import mediaserver.MediaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.zenbeno.bizaia_android.AppHost.click;
import static com.zenbeno.bizaia_android.AppHost.text;

/**
 * The publication page, opened with the bundle the home grid builds. Text is measured (NATIVE)
 * so the intro counts its lines as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublicationPageTest {
    /**
     * Assigned in setUp and stopped in tearDown, so each test runs against its own started
     * instance.
     */
    private MediaServer server;

    @Before
    public void setUp() {
        server = MediaServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** As MagazineMainFragment opens it: the cover width stored, then id, publishCover, publishName. */
    private static Activity open(int id) {
        // Written before launch so the value is already in the preferences when the activity is
        // created.
        SharePrefUtil.setInt("MAGAZINE_ITEM_WIDTH", 150);
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putString("publishCover", "/uploadfiles/cover.jpg");
        bundle.putString("publishName", "Tokyo Style Weekly");
        // The extras travel inside a nested Bundle under the key "bundle", not as top-level intent
        // extras, and the intents this page starts are read back the same way.
        Activity activity = AppHost.launch(new Intent(AppHost.app(), MagazineGroupActivity.class).putExtra("bundle", bundle)).get();
        final RecyclerView strip = activity.findViewById(R.id.recyclerView);
        // Waiting on either condition lets the unknown-id test get back a finishing activity
        // instead of waiting for rows that never come. The boolean from waitFor is ignored here,
        // so a timeout shows up only in later assertions.
        AppHost.waitFor(() -> activity.isFinishing() || strip.getChildCount() > 0, 30000);
        // Lets work still queued after the first strip rows appear run before the test reads any
        // view.
        AppHost.advance(500);
        return activity;
    }

    @Test
    public void showsNewestIssueOlderStripIntroWebsiteAndReadNow() {
        Activity a = open(1);
        // Publication 1 opens on its newest issue, No. 3, with its date and website line filled
        // in.
        assertEquals("No. 3 · June 2019", text(a, R.id.tvVersion));
        assertEquals("2019.06.29 published", text(a, R.id.tvPublishTime));
        assertEquals("Website: https://example.org/tokyo-style", text(a, R.id.tvHttp));
        RecyclerView strip = a.findViewById(R.id.recyclerView);
        // Three issues in the strip; child 0 is the newest and child 1 the next older one.
        assertEquals(3, strip.getAdapter().getItemCount());
        List<String> intro = AppHost.texts(a.findViewById(R.id.expandTextView));
        // The second text inside the intro view is its toggle label. It reads "Read more" only
        // when the measured intro runs past its collapsed line count.
        assertEquals("Read more", intro.get(1));
        click(a.findViewById(R.id.expandTextView));
        assertEquals("Read less", AppHost.texts(a.findViewById(R.id.expandTextView)).get(1));

        // Choosing strip child 1 switches the page to issue No. 2 and makes tvTag INVISIBLE, which
        // hides it but keeps its space in the layout.
        click(strip.getChildAt(1));
        assertEquals("No. 2 · May 2019", text(a, R.id.tvVersion));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tvTag).getVisibility());

        // The website opens in BaseWebViewActivity with the bare URL, without the "Website: "
        // label shown on the page.
        click(a.findViewById(R.id.tvHttp));
        Intent web = AppHost.nextStarted();
        assertEquals(BaseWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.org/tokyo-style", web.getBundleExtra("bundle").getString("url"));

        click(a.findViewById(R.id.tvReadNow));
        Intent read = AppHost.nextStarted();
        assertEquals(MagazineReaderActivity.class.getName(), read.getComponent().getClassName());
        Bundle b = read.getBundleExtra("bundle");
        // After No. 2 is chosen, the reader receives that issue's id 102, publication 1 and
        // direction 2, the right-to-left value.
        assertEquals(102, b.getInt("id"));
        assertEquals(1, b.getInt("publishId"));
        assertEquals(2, b.getInt("direction"));

        // a favourite set in the reader reaches this page
        Activity reader = AppHost.launch(read).get();
        // The favourite is tapped only once the reader's pager has an adapter, meaning its pages
        // have loaded. The assertion then reads the status view of the publication page a, not of
        // the reader.
        AppHost.waitFor(() -> ((ViewPager) reader.findViewById(R.id.viewPager)).getAdapter() != null, 30000);
        click(reader.findViewById(R.id.llCollection));
        assertEquals("Favourited", text(a, R.id.tvCollectStatus));
    }

    @Test
    public void favouriteOneAndAllToggleByCount() {
        Activity a = open(1);
        // The DAO is read directly so the test can count stored favourites independently of what
        // the page shows.
        FavoriteDao dao = ((MApplication) AppHost.app()).getDaoSession().getFavoriteDao();
        click(a.findViewById(R.id.llCollection));
        assertEquals("Favourited", text(a, R.id.tvCollectStatus));
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        assertEquals("Favourite all issues", text(a, R.id.tvCollectStatusAll));

        // one of three stored: "all" adds the two missing ones
        click(a.findViewById(R.id.llCollectionAll));
        assertEquals(3, dao.count());
        assertEquals("All issues added to favourites", ShadowToast.getTextOfLatestToast());
        assertEquals("Remove all from favourites", text(a, R.id.tvCollectStatusAll));

        // as many stored as issues: "all" removes them all
        click(a.findViewById(R.id.llCollectionAll));
        assertEquals(0, dao.count());
        assertEquals("All issues removed from favourites", ShadowToast.getTextOfLatestToast());
        assertEquals("Favourite", text(a, R.id.tvCollectStatus));
        assertEquals("Favourite all issues", text(a, R.id.tvCollectStatusAll));

        // Two taps on the single favourite add it and then remove it again, leaving the table
        // empty and the removal toast last.
        click(a.findViewById(R.id.llCollection));
        click(a.findViewById(R.id.llCollection));
        assertEquals(0, dao.count());
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadOfAnOlderIssueKeepsItsReadingDirection() {
        // Publication 22 is chosen because its older issue 2202 and newest issue 2203 have
        // different directions. Strip child 1 is issue 2202.
        Activity a = open(22);
        click(((RecyclerView) a.findViewById(R.id.recyclerView)).getChildAt(1));
        click(a.findViewById(R.id.llDownload));
        OfflineDao dao = ((MApplication) AppHost.app()).getDaoSession().getOfflineDao();
        // The download finishes in the background, so the test polls for exactly one row for 2202
        // whose status is at least Progress.FINISH, and asserts the poll did not time out.
        assertTrue(AppHost.waitFor(() -> dao.queryBuilder().where(OfflineDao.Properties.DId.eq(2202),
                OfflineDao.Properties.Status.ge(Progress.FINISH)).count() == 1, 30000));
        // 2202 is read right to left, the newest issue 2203 left to right
        assertEquals(2, dao.queryBuilder().where(OfflineDao.Properties.DId.eq(2202)).unique().getDirection());
    }

    @Test
    public void unknownPublicationSaysSoAndCloses() {
        // No publication has id 999, so open returns as soon as the activity starts finishing
        // rather than waiting for strip rows.
        Activity a = open(999);
        assertTrue(a.isFinishing());
        assertEquals("This publication does not exist", ShadowToast.getTextOfLatestToast());
    }
}
