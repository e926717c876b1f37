/*
 * Robolectric tests for TrackActivity's search, downloads and playlist tabs, using the server,
 * preferences and app inherited from AppTestBase. Each test builds a fresh activity, through
 * openTab when it needs a tab's fragment, and reads the shown rows through tracks(). tracks()
 * always looks at whatever fragment currently fills the content frame, so it must be called only
 * after the intended tab is open. Asynchronous loading is awaited with waitFor. Menus opened by
 * onMore are driven by clicking items of the latest shadow AlertDialog, so the order of those
 * clicks follows the menu order.
 */
package ru.beldalia.vpleer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import okhttp3.OkHttpClient;

import ru.beldalia.vpleer.activity.PlayListActivity;
import ru.beldalia.vpleer.activity.TrackActivity;
import ru.beldalia.vpleer.adapters.TrackAdapter;
import ru.beldalia.vpleer.data.Track;
import ru.beldalia.vpleer.database.TrackDao;
import ru.beldalia.vpleer.fragments.AppPlayListFragment;
import ru.beldalia.vpleer.fragments.SavedTrackListFragment;
import ru.beldalia.vpleer.fragments.SearchTrackListFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchDownloadsTest extends AppTestBase {

    private TrackActivity activity;

    /**
     * Replaces the activity field on every call, so tab() and tracks() afterwards refer to the new
     * activity. The wait needs both the expected fragment class and a built view, since the
     * content frame can still hold the previous fragment or one whose view isn't created yet.
     */
    private Fragment openTab(int item, Class<?> type) {
        activity = Robolectric.buildActivity(TrackActivity.class).setup().get();
        activity.selectTab(new RoboMenuItem(item));
        waitFor("the tab", () -> type.isInstance(tab()) && tab().getView() != null);
        return tab();
    }

    private Fragment tab() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Precondition: the current tab's view has a recycler_view whose adapter is a TrackAdapter,
     * otherwise the lookup or the cast fails.
     */
    private TrackAdapter tracks() {
        return (TrackAdapter) ((RecyclerView) tab().getView().findViewById(R.id.recycler_view)).getAdapter();
    }

    /**
     * Only artist, name and the saved flag are set; the second test flips saved back to false when
     * it needs an unsaved row.
     */
    private static Track saved(String artist, String name) {
        Track track = new Track();
        track.setArtist(artist);
        track.setName(name);
        track.setSaved(true);
        return track;
    }

    @Test
    public void categoriesAndAQueryListTheSitesTracks() {
        Fragment search = openTab(R.id.nav_search, SearchTrackListFragment.class);
        // The search tab loads its first category as soon as it opens; 4 is the row count the
        // server's data gives that category.
        waitFor("the first category", () -> tracks().getItemCount() == 4);
        assertEquals("Дым & Зеркала", tracks().getList().get(2).getArtist());
        assertTrue(tracks().getList().get(0).getUrlAudio().startsWith(server.url() + "/files/audio/"));

        // Clicking row 2 of the category strip stores 2 under type_music and reloads the list with
        // three rows.
        clickRow(search.getView().findViewById(R.id.recycler_types), 2);
        waitFor("the rock category", () -> tracks().getItemCount() == 3);
        assertEquals(2, preferences.getInt("type_music", 0));

        ((SearchView) search.getView().findViewById(R.id.search_view)).setQuery("город", true);
        // Submitting the query (the true argument) fetches its results, two rows here, and resets
        // type_music to -1.
        waitFor("the query's tracks", () -> tracks().getItemCount() == 2);
        assertEquals(-1, preferences.getInt("type_music", 0));
    }

    @Test
    public void typingListsDatabaseMatchesAndAnEmptyQueryTheSavedOnes() {
        TrackDao dao = app.getDatabase().getTrackDao();
        dao.insert(saved("Кино", "Группа крови"));
        dao.insert(saved("Сплин", "Выхода нет"));
        // The unsaved row separates the two modes: typing "кино" matches both Кино rows, saved or
        // not and regardless of case, while the empty query lists only the two saved rows.
        Track notSaved = saved("Кино", "Звезда");
        notSaved.setSaved(false);
        dao.insert(notSaved);
        Fragment search = openTab(R.id.nav_search, SearchTrackListFragment.class);
        SearchView searchView = search.getView().findViewById(R.id.search_view);

        // False changes the text without submitting it, so the list is filled from the local
        // database at once and is asserted with no wait.
        searchView.setQuery("кино", false);
        assertEquals(2, tracks().getItemCount());
        searchView.setQuery("", false);
        assertEquals(2, tracks().getItemCount());
        // Pins the order of the saved list: the Сплин row comes second.
        assertEquals("Выхода нет", tracks().getList().get(1).getName());
    }

    @Test
    public void downloadWritesTheFileAndTheDownloadsTabListsIt() {
        openTab(R.id.nav_search, SearchTrackListFragment.class);
        waitFor("the first category", () -> tracks().getItemCount() == 4);
        Track track = tracks().getList().get(0);
        // With false the menu's item 0 downloads. The download ends asynchronously, so the test
        // waits on this same Track object being marked saved.
        activity.onMore(track, false);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor("the download", () -> track.isSaved());
        // A non-empty file at the saved path shows the bytes were written, not only the flag.
        assertTrue(new File(track.getSavedPath()).length() > 0);
        assertEquals(track.getName(), app.getDatabase().getTrackDao().getSaved(true).get(0).getName());

        // A new activity is built for the downloads tab, so its single row comes from the
        // database.
        openTab(R.id.nav_downloads, SavedTrackListFragment.class);
        assertEquals(1, tracks().getItemCount());
        assertEquals(track.getSavedPath(), tracks().getList().get(0).getSavedPath());
    }

    @Test
    public void accountTrackIsLookedForByNameOnTheSearchTab() throws Exception {
        activity = Robolectric.buildActivity(TrackActivity.class).setup().get();
        // With true, item 0 does not download; it starts TrackActivity again with the track name
        // as the search extra.
        activity.onMore(saved("Кино", "Звезда"), true);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TrackActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Звезда", intent.getStringExtra("search"));

        // Collects whatever OkHttp logs under its logger in memory, so the requests made by the
        // next activity can be checked later. StreamHandler buffers, so it is removed and flushed
        // before the bytes are read.
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        StreamHandler requests = new StreamHandler(sent, new SimpleFormatter());
        Logger.getLogger(OkHttpClient.class.getName()).addHandler(requests);
        activity = Robolectric.buildActivity(TrackActivity.class, intent).setup().get();
        waitFor("the search tab", () -> tab() instanceof SearchTrackListFragment && tab().getView() != null);
        SwipeRefreshLayout refresh = tab().getView().findViewById(R.id.refresh_layout);
        // The refresh indicator stopping marks the answer's arrival; settle then runs pending work
        // before the list and the empty view are checked.
        waitFor("the search answer", () -> !refresh.isRefreshing());
        settle();
        assertEquals(0, tracks().getItemCount());
        assertEquals(View.VISIBLE, tab().getView().findViewById(R.id.item_empty).getVisibility());
        Logger.getLogger(OkHttpClient.class.getName()).removeHandler(requests);
        requests.flush();
        // No request contained /collections/, so opening with a search extra does not also load a
        // category.
        assertFalse(sent.toString("UTF-8").contains("/collections/"));
    }

    @Test
    public void trackAddedToANewPlaylistShowsInItAndADeletedPlaylistIsGone() {
        activity = Robolectric.buildActivity(TrackActivity.class).setup().get();
        activity.onMore(saved("Кино", "Группа крови"), false);
        // Item 1 opens the playlist chooser, whose item 0 asks for a new name; the name dialog's
        // custom view is the EditText.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(nameDialog).getView()).setText("Дорога");
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Fragment playlists = openTab(R.id.nav_playlist, AppPlayListFragment.class);
        RecyclerView list = playlists.getView().findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        // The click only records an intent; Robolectric starts no activity by itself, so the test
        // builds PlayListActivity from that intent.
        clickRow(list, 0);
        PlayListActivity playlist = Robolectric.buildActivity(PlayListActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        List<Track> shown = ((TrackAdapter) ((RecyclerView) playlist.findViewById(R.id.recycler_view)).getAdapter()).getList();
        assertEquals("Группа крови", shown.get(0).getName());

        // The row's more button asks for confirmation. The positive button deletes the playlist,
        // and idling the main looper lets the adapter update before the counts are read.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_more).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(app.getDatabase().getTrackDao().getPlayLists().isEmpty());
    }
}
