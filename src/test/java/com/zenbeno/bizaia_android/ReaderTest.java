/*
 * Drives MagazineReaderActivity under Robolectric, with a MediaServer started for each test. open
 * launches the reader with a bundle shaped like the one the publication page sends and waits until
 * the pager has an adapter or the activity is finishing. It returns the controller so tests can
 * rotate or destroy the activity. The helpers read state: pages puts the held pages in order, tap
 * sends a tap to the shown page, labels binds every thumbnail afresh, spreads waits for images and
 * reports their shape, and readPosition reads the saved position. The tests cover tap zones,
 * spreads in both directions, positions kept across rotation and reopening, and load failure.
 */
package com.zenbeno.bizaia_android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbeno.bizaia_android.gen.NewTagDao;
import com.zenbeno.bizaia_android.mvp.magazine.MagazineReaderActivity;

import mediaserver.MediaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zenbeno.bizaia_android.AppHost.click;
import static com.zenbeno.bizaia_android.AppHost.db;

/** The reader, opened with the bundle the publication page builds (MagazineGroupActivity.readNow). */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    private MediaServer server;

    @Before
    public void setUp() {
        server = MediaServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Only id, publishId and direction vary, and the other values are fixed display fields. The
     * url is built from the id, so id 204 gives /uploadfiles/204.pdf.
     */
    private static Bundle bundle(int publishId, int id, int direction) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("type", 1);
        bundle.putInt("publishId", publishId);
        bundle.putString("publishName", "Urban Runner");
        bundle.putString("name", "No. 4 · June 2019");
        bundle.putString("publishTime", "2019.06.28 published");
        bundle.putString("cover", "/uploadfiles/c.jpg");
        bundle.putString("publishCover", "/uploadfiles/p.jpg");
        bundle.putInt("direction", direction);
        bundle.putString("url", "/uploadfiles/" + id + ".pdf");
        return bundle;
    }

    private static ActivityController<Activity> open(int publishId, int id, int direction) {
        ActivityController<Activity> c = AppHost.launch(new Intent(AppHost.app(), MagazineReaderActivity.class)
                .putExtra("bundle", bundle(publishId, id, direction)));
        final Activity a = c.get();
        final ViewPager pager = a.findViewById(R.id.viewPager);
        // The same either-or wait as on the publication page, so an unknown issue returns a
        // finishing activity instead of waiting out the full timeout.
        AppHost.waitFor(() -> a.isFinishing() || pager.getAdapter() != null, 30000);
        AppHost.advance(500);
        return c;
    }

    private static ViewPager pager(Activity a) {
        return a.findViewById(R.id.viewPager);
    }

    /** The pages the pager holds, in page order. */
    private static List<View> pages(Activity a) {
        ViewPager pager = pager(a);
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) pages.add(pager.getChildAt(i));
        // The order of the pager's children need not match page order, so they are sorted by left
        // edge. Page n sits at n times the pager width.
        pages.sort((x, y) -> x.getLeft() - y.getLeft());
        return pages;
    }

    /** A tap at x on the page being shown. */
    private static void tap(Activity a, float x) {
        ViewPager pager = pager(a);
        View page = null;
        for (View held : pages(a)) {
            // The shown page is the held child whose left edge equals current item times pager
            // width. For example, item 2 on a 320-wide pager sits at 640.
            if (held.getLeft() == pager.getCurrentItem() * pager.getWidth()) page = held;
        }
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same x and y 200, 50 ms apart, make a tap rather than a drag. x
        // is relative to the page, so 10, 160 and 300 land in the left, middle and right zones.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 200, 0));
        // Advances the clock by a second so the page turn or bar toggle started by the tap has
        // finished before anything is asserted.
        AppHost.advance(1000);
    }

    /** The page labels under each thumbnail, in strip order. */
    private static List<List<String>> labels(Activity a) {
        RecyclerView strip = a.findViewById(R.id.recyclerViewThumb);
        RecyclerView.Adapter adapter = strip.getAdapter();
        List<List<String>> out = new ArrayList<>();
        for (int p = 0; p < adapter.getItemCount(); p++) {
            // Each position is bound into a fresh holder instead of being read from the strip, so
            // thumbnails scrolled out of view are included. View type 0 is used for every
            // position.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(strip, 0);
            adapter.bindViewHolder(holder, p);
            out.add(AppHost.texts(holder.itemView));
        }
        return out;
    }

    /** For each page the pager holds, once all have drawn: whether it shows a spread (wider than high). */
    private static List<Boolean> spreads(final Activity a) {
        assertTrue(AppHost.waitFor(() -> {
            for (View page : pages(a)) {
                // A held page whose image is not yet VISIBLE has not drawn, so waitFor keeps
                // polling until every held page is ready.
                if (page.findViewById(R.id.imageView).getVisibility() != View.VISIBLE) return false;
            }
            return true;
        }, 30000));
        List<Boolean> out = new ArrayList<>();
        for (View page : pages(a)) {
            Drawable image = ((ImageView) page.findViewById(R.id.imageView)).getDrawable();
            // The check uses the drawable's intrinsic size, not the view's. A two-page spread is
            // wider than it is high; a single page is higher than it is wide.
            out.add(image.getIntrinsicWidth() > image.getIntrinsicHeight());
        }
        return out;
    }

    private static int readPosition(int id) {
        // unique() expects at most one NewTag row per issue id. The stored value is a 0-based
        // portrait page index.
        return db().getNewTagDao().queryBuilder().where(NewTagDao.Properties.DId.eq(id)).unique().getReadPosition();
    }

    @Test
    public void serverPagesTurnByQuartersMiddleTogglesBarsAndFavourite() {
        Activity a = open(2, 204, 1).get();
        // Issue 204 has eight portrait pages and opens at page 0 when no position is saved.
        assertEquals(8, pager(a).getAdapter().getCount());
        assertEquals(0, pager(a).getCurrentItem());

        // Two taps at x 300 turn forward twice, from 0 to 2. The later tap at x 10 turns back to
        // 1, and that move is saved as read position 1.
        tap(a, 300);
        tap(a, 300);
        assertEquals(2, pager(a).getCurrentItem());
        RecyclerView strip = a.findViewById(R.id.recyclerViewThumb);
        // The thumbnail of the page being shown carries a background as its highlight, while a
        // freshly bound thumbnail for page 0 has none.
        assertNotNull(strip.findViewHolderForAdapterPosition(2).itemView.getBackground());
        // the strip has scrolled page 2 to its start: the first thumbnail is bound afresh
        RecyclerView.ViewHolder first = strip.getAdapter().createViewHolder(strip, 0);
        strip.getAdapter().bindViewHolder(first, 0);
        assertNull(first.itemView.getBackground());
        tap(a, 10);
        assertEquals(1, pager(a).getCurrentItem());
        assertEquals(1, readPosition(204));

        // x 160 falls between the turning zones. The first tap sets the title panel and thumbnail
        // strip to GONE, and the second makes the panel VISIBLE again.
        tap(a, 160);
        assertEquals(View.GONE, a.findViewById(R.id.llTitlePanel).getVisibility());
        assertEquals(View.GONE, strip.getVisibility());
        tap(a, 160);
        assertEquals(View.VISIBLE, a.findViewById(R.id.llTitlePanel).getVisibility());

        click(a.findViewById(R.id.llCollection));
        assertEquals("Favourited", ((TextView) a.findViewById(R.id.tvCollectStatus)).getText().toString());
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        // The stored favourite keeps type 1, the value passed in the bundle under "type".
        assertEquals(1, db().getFavoriteDao().queryBuilder().list().get(0).getType());
        click(a.findViewById(R.id.llCollection));
        assertEquals("Favourite", ((TextView) a.findViewById(R.id.tvCollectStatus)).getText().toString());
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db().getFavoriteDao().count());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeSpreadsKeepCoverAndLastPageAloneInBothDirections() {
        Activity a = open(2, 204, 1).get();
        // In landscape the eight pages become five items: the cover and the last page stand alone,
        // and the six pages between them are paired.
        assertEquals(5, pager(a).getAdapter().getCount());
        assertEquals(Arrays.asList(Arrays.asList("1"), Arrays.asList("2", "3"), Arrays.asList("4", "5"),
                Arrays.asList("6", "7"), Arrays.asList("8")), labels(a));

        // direction 2 (6 pages): the cover spread comes last, and the reader opens there
        Activity r = open(1, 103, 2).get();
        // Issue 103 has six pages, giving the items [1], [2,3], [4,5] and [6]. Direction 2
        // reverses both the item order and the labels within each spread, so the cover ends up at
        // item 3, where the reader opens.
        assertEquals(4, pager(r).getAdapter().getCount());
        assertEquals(3, pager(r).getCurrentItem());
        assertEquals(Arrays.asList(Arrays.asList("6"), Arrays.asList("5", "4"), Arrays.asList("3", "2"),
                Arrays.asList("1")), labels(r));
    }

    @Test
    public void positionSavedPerIssueAndMappedBetweenPortraitAndLandscape() {
        ActivityController<Activity> c = open(2, 204, 1);
        RecyclerView strip = c.get().findViewById(R.id.recyclerViewThumb);
        // Tapping the thumbnail at adapter position 4 jumps straight to portrait page index 4, and
        // that index is saved at once.
        click(strip.findViewHolderForAdapterPosition(4).itemView);
        assertEquals(4, readPosition(204));

        rotate(c, "+land");
        // page 4 is in the spread of pages 3 and 4
        assertEquals(2, pager(c.get()).getCurrentItem());
        // the spread shown and those beside it come from the landscape list
        assertEquals(Arrays.asList(true, true, true), spreads(c.get()));
        // Item 3 holds page indexes 5 and 6, so the position saved for it is 5.
        pager(c.get()).setCurrentItem(3);
        // a spread is saved as its first page
        assertEquals(5, readPosition(204));
        // The first reader is destroyed before a new one opens, so the next open starts only from
        // the stored position 5.
        c.pause().stop().destroy();

        c = open(2, 204, 1);
        // The qualifiers are still landscape, so saved index 5 maps back to item 3.
        assertEquals(3, pager(c.get()).getCurrentItem());
        rotate(c, "+port");
        // In portrait, item and page index coincide, so index 5 is item 5.
        assertEquals(5, pager(c.get()).getCurrentItem());
        assertEquals(Arrays.asList(false, false, false), spreads(c.get()));
        // another issue starts at its cover: read right to left (direction 2), that is the last one
        Activity other = open(1, 103, 2).get();
        // Issue 103 has no stored position, so it opens at its cover, which is item 5 of six for
        // direction 2.
        assertEquals(5, pager(other).getCurrentItem());
        assertEquals(Arrays.asList(Arrays.asList("6"), Arrays.asList("5"), Arrays.asList("4"), Arrays.asList("3"),
                Arrays.asList("2"), Arrays.asList("1")), labels(other));
    }

    private static void rotate(ActivityController<Activity> c, String orientation) {
        // A qualifier string starting with "+" is applied on top of the current qualifiers, so
        // only the orientation changes. configurationChange then passes the new configuration to
        // the activity.
        RuntimeEnvironment.setQualifiers(orientation);
        c.configurationChange();
        AppHost.advance(500);
    }

    @Test
    public void rotationBeforeThePagesComeKeepsTheReader() {
        // With the server stopped the pages never arrive, so the rotation happens while the load
        // is still pending.
        server.stop();
        ActivityController<Activity> c = AppHost.launch(new Intent(AppHost.app(), MagazineReaderActivity.class)
                .putExtra("bundle", bundle(2, 204, 1)));
        rotate(c, "+land");
        // Even after the rotation, the failed load still finishes the reader and shows the
        // not-exist toast.
        assertTrue(AppHost.waitFor(c.get()::isFinishing, 30000));
        assertEquals("This magazine does not exist", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownIssueSaysSoAndCloses() {
        // Issue 999 is unknown, so the reader finishes and shows a toast instead of pages.
        Activity a = open(2, 999, 1).get();
        assertTrue(a.isFinishing());
        assertEquals("This magazine does not exist", ShadowToast.getTextOfLatestToast());
    }
}
