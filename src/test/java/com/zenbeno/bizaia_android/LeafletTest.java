/*
 * Checks leaflets across MainActivity's leaflet tab, LeafletGroupActivity, and
 * MagazineReaderActivity launched with type 2, each test against a MediaServer started and stopped
 * around it. leafletPage and reader build their launch bundles directly, while AppHost.follow
 * carries a click through to the activity it starts. Favourite and new-tag state is prepared in
 * the app database through db() before a page opens. The page's texts are then compared with what
 * the database holds after each toggle.
 */
package com.zenbeno.bizaia_android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zenbeno.bizaia_android.gen.Favorite;
import com.zenbeno.bizaia_android.gen.FavoriteDao;
import com.zenbeno.bizaia_android.gen.NewTag;
import com.zenbeno.bizaia_android.mvp.leaflet.LeafletGroupActivity;
import com.zenbeno.bizaia_android.mvp.magazine.MagazineReaderActivity;
import com.zenbeno.bizaia_android.mvp.main.BaseWebViewActivity;
import com.zenbeno.bizaia_android.mvp.main.MainActivity;

import mediaserver.MediaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zenbeno.bizaia_android.AppHost.click;
import static com.zenbeno.bizaia_android.AppHost.db;
import static com.zenbeno.bizaia_android.AppHost.text;

/** The leaflet tab, the leaflet page and the reader's leaflet branch. */
@RunWith(RobolectricTestRunner.class)
public class LeafletTest {
    /**
     * Started in setUp and stopped in tearDown for every test.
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

    /** Launched with the bundle LeafletMainFragment builds; waits for the detail (or the close). */
    private static Activity leafletPage(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        // The cover and name follow the pattern /leaf/<id>/cover.png and "leaflet <id>", so 502
        // gives /leaf/502/cover.png.
        bundle.putString("publishCover", "/leaf/" + id + "/cover.png");
        bundle.putString("publishName", "leaflet " + id);
        final Activity page = AppHost.launch(new Intent(AppHost.app(), LeafletGroupActivity.class)
                .putExtra("bundle", bundle)).get();
        // Returns on either outcome: the title filling in for a known id, or the page finishing
        // for one like 999. The waitFor result is ignored, so each caller asserts which outcome
        // happened.
        AppHost.waitFor(() -> page.isFinishing() || text(page, R.id.tvTitle).length() > 0, 30000);
        return page;
    }

    private static Activity reader(int leafId) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", leafId);
        // Type 2 selects the reader's leaflet branch; publishId 0 because leaflets carry no
        // publisher.
        bundle.putInt("type", 2);
        bundle.putInt("publishId", 0);
        bundle.putString("name", "leaflet " + leafId);
        return AppHost.launch(new Intent(AppHost.app(), MagazineReaderActivity.class).putExtra("bundle", bundle)).get();
    }

    @Test
    public void leafletPageOpensFromLeafletTabAndReadsInReader() {
        FragmentActivity main = (FragmentActivity) AppHost.launch(new Intent(AppHost.app(), MainActivity.class)).get();
        // Child 1 of mainTabLayout is the leaflet tab, and fragment 1 of the manager is read as
        // its fragment.
        click(((ViewGroup) main.findViewById(R.id.mainTabLayout)).getChildAt(1));
        View tab = main.getSupportFragmentManager().getFragments().get(1).getView();
        final RecyclerView list = tab.findViewById(R.id.recyclerView);
        assertTrue(AppHost.waitFor(() -> list.getChildCount() > 0, 30000));
        // The first page of the leaflet tab holds 20 leaflets.
        assertEquals(20, list.getAdapter().getItemCount());

        click(list.getChildAt(0).findViewById(R.id.llContainer));
        final Activity page = AppHost.follow(30000).get();
        assertTrue(AppHost.waitFor(() -> text(page, R.id.tvTitle).length() > 0, 30000));
        List<String> texts = AppHost.texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Fresh Market Weekly Deals",
                "2019.06.28 published", "New", "Website: https://example.org/leaflet/501", "Favourite")));

        click(page.findViewById(R.id.tvReadNow));
        final Activity reader = AppHost.follow(30000).get();
        assertEquals(MagazineReaderActivity.class, reader.getClass());
        Bundle bundle = reader.getIntent().getBundleExtra("bundle");
        assertEquals(501, bundle.getInt("id"));
        assertEquals(2, bundle.getInt("type"));
        // The reader hides the download button for leaflets.
        assertEquals(View.GONE, reader.findViewById(R.id.llDownload).getVisibility());
        final ViewPager pager = reader.findViewById(R.id.viewPager);
        // Leaflet 501's pager is expected to reach exactly two pages.
        assertTrue(AppHost.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2, 30000));

        // The leaflet page is still alive behind the reader, so its website link can be clicked;
        // it opens the web view on that URL.
        click(page.findViewById(R.id.tvHttp));
        Activity web = AppHost.follow(30000).get();
        assertEquals(BaseWebViewActivity.class, web.getClass());
        assertEquals("https://example.org/leaflet/501",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void favouriteToggleFollowsDatabase() {
        // A NewTag row for 502 with publishId 0 marks that leaflet as seen, so its New tag stays
        // hidden.
        NewTag seen = new NewTag();
        seen.setDId(502);
        seen.setPublishId(0);
        db().getNewTagDao().save(seen);

        Activity page = leafletPage(502);
        assertEquals(View.GONE, page.findViewById(R.id.tvTag).getVisibility());
        assertEquals("Favourite", text(page, R.id.tvCollectStatus));

        // The first click saves a type 2 favourite named from the server's detail for 502. The
        // second deletes it and empties the table.
        click(page.findViewById(R.id.llCollection));
        List<Favorite> saved = db().getFavoriteDao().queryBuilder().list();
        assertEquals(1, saved.size());
        assertEquals(2, saved.get(0).getType());
        assertEquals(502, saved.get(0).getDId());
        assertEquals("Sakura Supermarket Flyer", saved.get(0).getName());
        assertEquals("Favourited", text(page, R.id.tvCollectStatus));

        click(page.findViewById(R.id.llCollection));
        assertEquals(0, db().getFavoriteDao().count());
        assertEquals("Favourite", text(page, R.id.tvCollectStatus));
    }

    @Test
    public void unknownLeafletSaysSoAndCloses() {
        Activity page = leafletPage(999);
        // The page closes itself and reports through a toast rather than showing an empty detail.
        assertTrue(page.isFinishing());
        assertEquals("This leaflet does not exist", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readerMatchesLeafletFavouritesByTypeAndIdOnly() {
        FavoriteDao dao = db().getFavoriteDao();
        // The type 1 favourite shares no key with leaflet 503. The type 2 favourite for 504
        // carries publishId 9, unlike the reader's 0.
        Favorite magazine = new Favorite();
        magazine.setType(1);
        magazine.setDId(503);
        dao.save(magazine);
        Favorite leaflet = new Favorite();
        leaflet.setType(2);
        leaflet.setDId(504);
        leaflet.setPublishId(9);
        dao.save(leaflet);

        Activity other = reader(503);
        // A magazine favourite with the same id does not mark leaflet 503.
        assertEquals("Favourite", text(other, R.id.tvCollectStatus));

        Activity reader = reader(504);
        // Leaflet 504 shows as favourited despite the differing publishId, because the reader
        // matches on type and id only.
        assertEquals("Favourited", text(reader, R.id.tvCollectStatus));
        click(reader.findViewById(R.id.llCollection));
        assertEquals("Favourite", text(reader, R.id.tvCollectStatus));
        // Toggling off removes only the type 2 row and leaves the type 1 favourite in place.
        assertEquals(1, dao.count());
        assertEquals(1, dao.loadAll().get(0).getType());
    }
}
