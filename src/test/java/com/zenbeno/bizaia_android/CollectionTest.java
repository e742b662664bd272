/*
 * Drives MainActivity's collection tab against a MediaServer started for each test and the
 * FavoriteDao from the application's own DAO session. Each test seeds favourites with save, opens
 * the tab with openCollection, then reads rows, clicks row views and answers confirm dialogs.
 * Every action is followed by AppHost.advance so that fragment transactions and list reloads
 * finish before the assertions run. Results are checked both as the texts the lists show and as
 * rows counted in the database. The last two tests favourite items from the publication and
 * leaflet pages and expect the collection lists to follow without a restart.
 */
package com.zenbeno.bizaia_android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lzy.okgo.model.Progress;
import com.zenbeno.bizaia_android.gen.Favorite;
import com.zenbeno.bizaia_android.gen.FavoriteDao;
import com.zenbeno.bizaia_android.gen.Offline;
import com.zenbeno.bizaia_android.gen.OfflineDao;
import com.zenbeno.bizaia_android.mvp.colection.CollectionGroupFragment;
import com.zenbeno.bizaia_android.mvp.colection.CollectionLeafletFragment;
import com.zenbeno.bizaia_android.mvp.colection.CollectionMagazineFragment;
import com.zenbeno.bizaia_android.mvp.leaflet.LeafletGroupActivity;
import com.zenbeno.bizaia_android.mvp.magazine.MagazineGroupActivity;
import com.zenbeno.bizaia_android.mvp.magazine.MagazineReaderActivity;
import com.zenbeno.bizaia_android.mvp.main.MainActivity;

import mediaserver.MediaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The favourites under MainActivity's collection tab. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {
    /**
     * Started in setUp and stopped in tearDown, which JUnit runs even when a test fails.
     */
    private MediaServer server;
    /**
     * The application's own DAO, so the rows saved here are the ones the collection fragments
     * list.
     */
    private FavoriteDao dao;
    /**
     * Set only by openCollection; tab, list and click dereference it, so they must run after
     * openCollection.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        server = MediaServer.start();
        // The cast to MApplication reaches the DAO session that the running app itself uses.
        dao = ((MApplication) AppHost.app()).getDaoSession().getFavoriteDao();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A favourite as the publication page (type 1) or the leaflet page (type 2) saves it. */
    private void save(int type, int dId, String name, String pubTime, int publishId, String publishName) {
        Favorite f = new Favorite();
        f.setType(type);
        f.setDId(dId);
        f.setName(name);
        f.setPubTime(pubTime);
        // The create time is the wall clock at the moment of saving. The group list then puts the
        // publication saved last first.
        f.setCreateTime(System.currentTimeMillis());
        // The cover path depends on the type: 1 goes under /periodical/ and anything else under
        // /leaf/. For example, save(2, 502, ...) gives /leaf/502/cover.png.
        f.setCover((type == 1 ? "/periodical/" : "/leaf/") + dId + "/cover.png");
        // Only issues carry a publisher. Leaflets leave publishId, publishName and publishCover
        // unset, which is why openCollection passes 0 and null for them.
        if (type == 1) {
            f.setPublishId(publishId);
            f.setPublishName(publishName);
            // The publisher cover appends 03 to the id: publishId 1 gives
            // /periodical/103/cover.png.
            f.setPublishCover("/periodical/" + publishId + "03/cover.png");
        }
        dao.save(f);
    }

    /** Two issues of Tokyo Style Weekly, then one of Urban Runner, then two leaflets; the collection tab opened. */
    private void openCollection() {
        // Save order matters to the expected lists. 103 is saved after 101, so it shows first. 204
        // (Urban Runner) comes after both, so its group leads. Leaflet 501 comes after 502.
        save(1, 101, "No. 1 · April 2019", "2019.04.30", 1, "Tokyo Style Weekly");
        save(1, 103, "No. 3 · June 2019", "2019.06.29", 1, "Tokyo Style Weekly");
        save(1, 204, "No. 4 · June 2019", "2019.06.28", 2, "Urban Runner");
        save(2, 502, "Sakura Supermarket Flyer", "2019.06.25", 0, null);
        save(2, 501, "Fresh Market Weekly Deals", "2019.06.28", 0, null);
        // Launched straight into MainActivity, so the favourites are already in the database
        // before any fragment loads them.
        main = (MainActivity) AppHost.launch(new Intent(AppHost.app(), MainActivity.class)).get();
        // Position 2 of mainTabLayout is the collection tab.
        tab(R.id.mainTabLayout, 2);
    }

    /**
     * Clicks the child at this position of the tab layout with the given id, then advances one
     * second so the switch and its list load complete.
     */
    private void tab(int id, int position) {
        ((ViewGroup) main.findViewById(id)).getChildAt(position).performClick();
        AppHost.advance(1000);
    }

    /**
     * Returns the recyclerView of the first attached fragment of this class. It returns null when
     * none is attached, which the back-navigation check relies on.
     */
    private RecyclerView list(Class<? extends Fragment> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.getView().findViewById(R.id.recyclerView);
        }
        return null;
    }

    /** The texts of the rows as shown, once the list has settled. */
    private List<String> rows(RecyclerView list) {
        // The extra second lets the adapter bind and lay out its rows. Each row contributes its
        // texts in order, so an issue row gives its name and then its date.
        AppHost.advance(1000);
        return AppHost.texts(list);
    }

    private void click(RecyclerView list, int row, int id) {
        // row indexes the list's laid-out child views, so it can only reach rows currently on
        // screen.
        list.getChildAt(row).findViewById(id).performClick();
        AppHost.advance(1000);
    }

    /** Opens the favourite issues of the publication in this row of the group list; the list once settled. */
    private RecyclerView openGroup(int row) {
        // The group list is settled first so that its row views exist to be clicked. The issue
        // list the click opens is settled before it is returned.
        RecyclerView groups = list(CollectionGroupFragment.class);
        rows(groups);
        click(groups, row, R.id.llContainer);
        RecyclerView issues = list(CollectionMagazineFragment.class);
        rows(issues);
        return issues;
    }

    /** The confirm dialog the removal opened: checks its question and presses OK or Cancel. */
    private void answer(String question, boolean ok) {
        // Takes the most recent alert dialog Robolectric recorded, so call this right after the
        // click that opened it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The question is expected to be the first text in the dialog's window.
        assertEquals(question, AppHost.texts(dialog.getWindow().getDecorView()).get(0));
        AppHost.press(ok ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
    }

    private long count(int type) {
        // Counts favourites of one type directly in the database: 1 for issues, 2 for leaflets.
        return dao.queryBuilder().where(FavoriteDao.Properties.Type.eq(type)).count();
    }

    @Test
    public void collectionTabShowsFavouritesAndOpensThem() {
        openCollection();
        // Kept to check that the tab bar hides while an issue list is open and returns after back.
        View tabs = main.findViewById(R.id.mainTabLayout);
        RecyclerView groups = list(CollectionGroupFragment.class);
        // one entry per publication, the one favourited last first
        assertEquals(Arrays.asList("Urban Runner", "Tokyo Style Weekly"), rows(groups));

        // Row 1 is Tokyo Style Weekly, given the group order just asserted.
        click(groups, 1, R.id.llContainer);
        assertEquals(View.GONE, tabs.getVisibility());
        RecyclerView issues = list(CollectionMagazineFragment.class);
        assertEquals("Tokyo Style Weekly", ((TextView) main.findViewById(R.id.title)).getText().toString());
        assertEquals(Arrays.asList("No. 3 · June 2019", "2019.06.29", "No. 1 · April 2019", "2019.04.30"), rows(issues));
        click(issues, 1, R.id.llContainer);
        // This click is not followed into the new activity. Its intent's bundle shows that row 1
        // is issue 101, with type 1 and publishId 1.
        Bundle bundle = AppHost.nextStarted().getBundleExtra("bundle");
        assertEquals(101, bundle.getInt("id"));
        assertEquals(1, bundle.getInt("type"));
        assertEquals(1, bundle.getInt("publishId"));

        main.findViewById(R.id.ivBack).performClick();
        AppHost.advance(1000);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // After back, the magazine fragment is no longer attached, so list returns null.
        assertEquals(null, list(CollectionMagazineFragment.class));

        // Segment 1 of the collection tab holds the leaflet favourites.
        tab(R.id.segmentTabLayout, 1);
        RecyclerView leaflets = list(CollectionLeafletFragment.class);
        assertEquals(Arrays.asList("Fresh Market Weekly Deals", "2019.06.28", "Sakura Supermarket Flyer", "2019.06.25"),
                rows(leaflets));
        click(leaflets, 0, R.id.llContainer);
        // Unlike the issue click, this one is followed into the started activity, waiting up to 30
        // s.
        Activity reader = AppHost.follow(30000).get();
        assertEquals(MagazineReaderActivity.class, reader.getClass());
        assertEquals(501, reader.getIntent().getBundleExtra("bundle").getInt("id"));
        assertEquals(2, reader.getIntent().getBundleExtra("bundle").getInt("type"));
    }

    @Test
    public void removalsAskFirstThenLeaveDatabaseAndList() {
        openCollection();
        RecyclerView groups = list(CollectionGroupFragment.class);
        // an issue: cancel keeps it; OK deletes it, the page and the group reload
        RecyclerView issues = openGroup(1);
        click(issues, 0, R.id.ivCollection);
        answer(main.getString(R.string.ifCancelCollection), false);
        // Cancel keeps all three issue favourites: 101, 103 and 204.
        assertEquals(3, count(1));
        click(issues, 0, R.id.ivCollection);
        answer(main.getString(R.string.ifCancelCollection), true);
        assertEquals(Arrays.asList("No. 1 · April 2019", "2019.04.30"), rows(issues));
        assertEquals(0, dao.queryBuilder().where(FavoriteDao.Properties.DId.eq(103)).count());
        // the last issue of a publication: its group goes too
        click(issues, 0, R.id.ivCollection);
        answer(main.getString(R.string.ifCancelCollection), true);
        main.onBackPressed();
        assertEquals(Arrays.asList("Urban Runner"), rows(groups));

        // a group: every favourite of that publication
        save(1, 202, "No. 2 · April 2019", "2019.04.29", 2, "Urban Runner");
        click(groups, 0, R.id.ivCollection);
        answer(main.getString(R.string.ifCancelCollection), true);
        assertEquals(0, rows(groups).size());
        assertEquals(0, count(1));

        // a leaflet
        tab(R.id.segmentTabLayout, 1);
        RecyclerView leaflets = list(CollectionLeafletFragment.class);
        rows(leaflets);
        // Row 0 is 501, the leaflet saved last. Leaflet removals ask a different question string.
        click(leaflets, 0, R.id.ivCollection);
        answer(main.getString(R.string.ifCancelCollectionLeaf), true);
        assertEquals(Arrays.asList("Sakura Supermarket Flyer", "2019.06.25"), rows(leaflets));
        assertEquals(0, dao.queryBuilder().where(FavoriteDao.Properties.DId.eq(501)).count());
        // Only leaflet 502 remains.
        assertEquals(1, count(2));
    }

    /** The publication page of Le Petit Gourmet, as the magazine home opens it, once its newest issue is shown. */
    private static Activity openPublicationPage() {
        // Publication id 3 with its cover and name, so the page can show its header before
        // loading.
        Bundle bundle = new Bundle();
        bundle.putInt("id", 3);
        bundle.putString("publishCover", "/periodical/302/cover.png");
        bundle.putString("publishName", "Le Petit Gourmet");
        Activity page = AppHost.launch(new Intent(AppHost.app(), MagazineGroupActivity.class).putExtra("bundle", bundle)).get();
        final TextView version = page.findViewById(R.id.tvVersion);
        // tvVersion filling in marks that the page has loaded its newest issue from the server.
        assertTrue(AppHost.waitFor(() -> version.getText().length() > 0, 30000));
        return page;
    }

    @Test
    public void issueFavouritedOnItsPageDownloadsInTheReaderOpenedFromTheCollection() {
        openCollection();
        // Favouriting on this page adds Le Petit Gourmet's group. Being saved last, it becomes
        // group row 0, which openGroup(0) opens next.
        openPublicationPage().findViewById(R.id.llCollection).performClick();
        click(openGroup(0), 0, R.id.llContainer);
        final Activity reader = AppHost.follow(30000).get();
        final ViewPager pager = reader.findViewById(R.id.viewPager);
        // The download click waits until the reader's pager has an adapter, meaning its pages have
        // loaded.
        assertTrue(AppHost.waitFor(() -> pager.getAdapter() != null, 30000));
        AppHost.click(reader.findViewById(R.id.llDownload));

        final int dId = reader.getIntent().getBundleExtra("bundle").getInt("id");
        final OfflineDao offlineDao = AppHost.db().getOfflineDao();
        // Polls for the Offline row of that issue id and waits until its status reaches at least
        // Progress.FINISH.
        assertTrue("downloaded", AppHost.waitFor(() -> {
            Offline row = offlineDao.queryBuilder().where(OfflineDao.Properties.DId.eq(dId)).unique();
            return row != null && row.getStatus() >= Progress.FINISH;
        }, 30000));
        // the issue's PDF address, as the media server lists it
        assertEquals("/periodical/" + dId + "/" + dId + ".pdf",
                offlineDao.queryBuilder().where(OfflineDao.Properties.DId.eq(dId)).unique().getPdfUrl());
    }

    @Test
    public void favouritesChangedOnOtherScreensShowWithoutRestart() {
        openCollection();
        RecyclerView groups = list(CollectionGroupFragment.class);
        RecyclerView leaflets = list(CollectionLeafletFragment.class);
        // The group list is settled once so that later rows calls start from a laid-out list.
        rows(groups);

        Activity page = openPublicationPage();
        // The first click favourites publication 3 and the second removes it. The group list
        // reflects each change without MainActivity being relaunched.
        page.findViewById(R.id.llCollection).performClick();
        assertEquals(Arrays.asList("Le Petit Gourmet", "Urban Runner", "Tokyo Style Weekly"), rows(groups));
        page.findViewById(R.id.llCollection).performClick();
        assertEquals(Arrays.asList("Urban Runner", "Tokyo Style Weekly"), rows(groups));

        // the leaflet page of a leaflet not yet favourited
        Bundle bundle = new Bundle();
        // Leaflet 503 is not among the leaflets saved by openCollection.
        bundle.putInt("id", 503);
        page = AppHost.launch(new Intent(AppHost.app(), LeafletGroupActivity.class).putExtra("bundle", bundle)).get();
        final TextView title = page.findViewById(R.id.tvTitle);
        // The favourite is clicked only after the title has filled in, meaning the leaflet detail
        // has arrived.
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return title.getText().length() > 0;
            }
        }, 30000));
        page.findViewById(R.id.llCollection).performClick();
        // The new leaflet leads the leaflet list, ahead of 501 and 502.
        tab(R.id.segmentTabLayout, 1);
        assertEquals(Arrays.asList("Electro Shop Summer Sale", "2019.06.22", "Fresh Market Weekly Deals", "2019.06.28",
                "Sakura Supermarket Flyer", "2019.06.25"), rows(leaflets));
    }
}
