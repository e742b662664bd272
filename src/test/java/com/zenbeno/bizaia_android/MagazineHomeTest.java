/*
 * Drives the magazine home fragment inside MainActivity against a MediaServer started for each
 * test. The tests cover the grid, banner, search, pull-up paging, pull-down reload, the area and
 * category popups, rotation, and a missing network. open launches MainActivity and stores the
 * fragment's view in home and its list in grid, which every other helper reads, so open must come
 * first. Gestures are built as MotionEvents dispatched to the views. waitForItems polls the
 * adapter count and then advances the clock so new rows bind.
 */
package com.zenbeno.bizaia_android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.lzy.okgo.OkGo;
import com.zenbeno.bizaia_android.mvp.magazine.MagazineMainFragment;
import com.zenbeno.bizaia_android.mvp.main.BaseWebViewActivity;
import com.zenbeno.bizaia_android.mvp.main.MainActivity;

import mediaserver.MediaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zenbeno.bizaia_android.AppHost.click;
import static com.zenbeno.bizaia_android.AppHost.text;

/** The magazine home page as MainActivity shows it, against the stand-in media server. */
@RunWith(RobolectricTestRunner.class)
public class MagazineHomeTest {
    /**
     * Replaced mid-test by pullUpAfterAFailedOneAsksForTheSamePageAgain, so tearDown stops
     * whichever instance is current.
     */
    private MediaServer server;
    /**
     * Set by open to the view of the MagazineMainFragment found among the attached fragments.
     */
    private View home;
    private RecyclerView grid;

    @Before
    public void setUp() {
        server = MediaServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ActivityController<Activity> open() {
        ActivityController<Activity> controller = AppHost.launch(new Intent(AppHost.app(), MainActivity.class));
        FragmentActivity activity = (FragmentActivity) controller.get();
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof MagazineMainFragment) home = f.getView();
        grid = home.findViewById(R.id.recyclerView);
        return controller;
    }

    private void waitForItems(final int count) {
        // Polls up to 30 s for an exact count; the failure message names the count expected.
        assertTrue("grid of " + count, AppHost.waitFor(() -> grid.getAdapter().getItemCount() == count, 30000));
        // A further 10 ms lets the new rows lay out before their texts are read.
        AppHost.advance(10);
    }

    @Test
    public void pageShowsPublicationsAndBannerAndSearchNarrowsThem() {
        open();
        waitForItems(20);
        assertEquals("Tokyo Style Weekly", AppHost.texts(grid).get(0));
        // The first carousel entry links to a web page: a tap on its banner page opens it.
        ViewGroup banner = home.findViewById(R.id.banner);
        // The banner's first child is its ViewPager. The test waits for its adapter, since tapping
        // before it exists would hit no page.
        assertTrue(AppHost.waitFor(() -> ((ViewPager) banner.getChildAt(0)).getAdapter() != null, 30000));
        AppHost.advance(10);
        // Drains the started-activity intents queued so far, such as the main screen's permission
        // request, so follow picks up the web page the tap starts.
        while (AppHost.nextStarted() != null) {
            // the permission request of the main screen
        }
        tap(banner);
        Activity web = AppHost.follow(30000).get();
        assertEquals(BaseWebViewActivity.class, web.getClass());
        assertEquals("https://example.org/summer-issues", web.getIntent().getBundleExtra("bundle").getString("url"));

        click(home.findViewById(R.id.ivSearch));
        EditText search = home.findViewById(R.id.edSearch);
        search.setText("kyoto");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForItems(1);
        assertEquals("Kyoto Kitchen", AppHost.texts(grid).get(0));
        click(home.findViewById(R.id.ivClearSearch));
        assertEquals("", search.getText().toString());
        click(home.findViewById(R.id.ivClearSearch));
        assertEquals(View.GONE, home.findViewById(R.id.rlSearchPanel).getVisibility());
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP 50 ms apart, at the same centre point, form a single tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        AppHost.advance(10);
    }

    /**
     * Ten MOVE events 10 ms apart split the distance evenly, then UP lands at 120 ms. For example,
     * drag(300, 50) moves up 25 px per step.
     */
    private void drag(float fromY, float toY) {
        View v = home.findViewById(R.id.smartRefreshLayout);
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /** Scrolls the page to its end and pulls up; true when the page started loading more. */
    private boolean pullUpAtEnd() {
        // The grid sits two levels below a scrolling container. Scrolling by its child's full
        // height reaches the bottom, which the assertion confirms before pulling.
        ViewGroup scroller = (ViewGroup) grid.getParent().getParent();
        scroller.scrollTo(0, scroller.getChildAt(0).getHeight());
        assertFalse("at the end", scroller.canScrollVertically(1));
        drag(300, 50);
        return spinning();
    }

    /**
     * A visible ProgressBar among the refresh layout's direct children means a load is running.
     */
    private boolean spinning() {
        ViewGroup refresh = home.findViewById(R.id.smartRefreshLayout);
        for (int i = 0; i < refresh.getChildCount(); i++)
            if (refresh.getChildAt(i) instanceof ProgressBar && refresh.getChildAt(i).getVisibility() == View.VISIBLE)
                return true;
        return false;
    }

    @Test
    public void pullUpAppendsNextPageUntilTheLastAndPullDownReloadsFirst() {
        open();
        waitForItems(20);
        assertTrue(pullUpAtEnd());
        // The second page adds 4 items, taking the grid from 20 to 24.
        waitForItems(24);
        assertTrue(AppHost.texts(grid).contains("Outdoor Family"));
        // The 500 ms lets the first load finish settling. The next pull must then start no load
        // because no page is left.
        AppHost.advance(500);
        assertFalse("no more after the last page", pullUpAtEnd());

        ((ViewGroup) grid.getParent().getParent()).scrollTo(0, 0);
        drag(50, 300);
        waitForItems(20);
        AppHost.advance(500);
        assertTrue("more is offered again", pullUpAtEnd());
        waitForItems(24);
    }

    @Test
    public void pullUpAfterAFailedOneAsksForTheSamePageAgain() {
        open();
        waitForItems(20);
        // With the server stopped the pull starts a load that fails. After restarting, the next
        // pull must fetch that same page, taking the grid to 24.
        server.stop();
        assertTrue(pullUpAtEnd());
        assertTrue(AppHost.waitFor(() -> !spinning(), 30000));
        server = MediaServer.start();
        assertTrue(pullUpAtEnd());
        assertTrue(AppHost.waitFor(() -> !spinning(), 30000));
        assertEquals(24, grid.getAdapter().getItemCount());
    }

    private RecyclerView openPop(int id) {
        click(home.findViewById(id));
        PopupWindow pop = shadowOf(AppHost.app()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        View content = pop.getContentView();
        // Nothing lays out the popup's content here, so it is measured at 960 px wide and laid out
        // by hand to create the rows tick looks through.
        content.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        return content.findViewById(R.id.recyclerView);
    }

    /**
     * Searches only rows currently laid out; a name not among them fails the test.
     */
    private static void tick(RecyclerView tags, String name) {
        for (int i = 0; i < tags.getChildCount(); i++) {
            CheckBox box = tags.getChildAt(i).findViewById(R.id.tvTag);
            if (name.equals(box.getText().toString())) {
                box.performClick();
                AppHost.advance(10);
                return;
            }
        }
        throw new AssertionError("no tag " + name);
    }

    /**
     * tvConfirm and tvCancel are found in the popup view that contains the tag list.
     */
    private static void press(RecyclerView tags, int id) {
        ((View) tags.getParent()).findViewById(id).performClick();
    }

    @Test
    public void areaAndCategoryFiltersSendIdsAndLabelTheChoice() {
        Activity main = open().get();
        waitForItems(20);
        // init() asks for the country and category lists along with the grid: wait for all answers.
        assertTrue(AppHost.waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0, 30000));
        AppHost.advance(10);
        // Japan (1) and France (3): countryId "1,3"; the label is cut to 8 characters.
        RecyclerView tags = openPop(R.id.llArea);
        tick(tags, "Japan");
        tick(tags, "France");
        press(tags, R.id.tvConfirm);
        // Seven publications match Japan or France.
        waitForItems(7);
        assertEquals("Japan•Fr...", text(main, R.id.tvArea));

        // A short choice is shown whole; both filters apply together.
        tags = openPop(R.id.llCategory);
        tick(tags, "Food");
        press(tags, R.id.tvConfirm);
        waitForItems(2);
        assertEquals("Food", text(main, R.id.tvCategory));

        // Cancel keeps the filter, the label and the confirmed ticks.
        tags = openPop(R.id.llCategory);
        tick(tags, "Travel");
        press(tags, R.id.tvCancel);
        tags = openPop(R.id.llCategory);
        // In the category popup child 3 is Food, still ticked, and child 2 is Travel, whose
        // cancelled tick was dropped.
        assertTrue(((CheckBox) tags.getChildAt(3).findViewById(R.id.tvTag)).isChecked());
        assertFalse(((CheckBox) tags.getChildAt(2).findViewById(R.id.tvTag)).isChecked());
        press(tags, R.id.tvCancel);
        assertEquals("Food", text(main, R.id.tvCategory));

        // "All" (id -1) unticks the others and drops the area filter (countryId null).
        tags = openPop(R.id.llArea);
        tick(tags, "All");
        press(tags, R.id.tvConfirm);
        waitForItems(4);
        assertEquals("All", text(main, R.id.tvArea));
    }

    @Test
    public void rotationToLandscapeGivesTheGridSixColumns() {
        ActivityController<Activity> controller = open();
        waitForItems(20);
        // Four columns in portrait.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // setQualifiers changes the resource configuration; configurationChange then hands it to
        // the live activity.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(AppHost.app().getResources().getConfiguration());
        AppHost.advance(10);
        assertEquals(6, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }

    @Test
    public void withoutNetworkNothingIsRequestedAndNoNetIsShown() {
        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the app sees no connection when it opens.
        shadowOf(cm).setActiveNetworkInfo(null);
        open();
        assertTrue(ShadowToast.showedToast(AppHost.app().getString(R.string.noNet)));
        // No request was made, so the grid stays empty.
        assertEquals(0, grid.getAdapter().getItemCount());
    }
}
