/*
 * Robolectric tests of the signed-in screens, run against a local StandInServer whose address is
 * set through App.SERVER_PROPERTY. They cover sign-in, paging and filtering the account's tracks,
 * searching, playlists, friends, failures, changing account and the update dialog. Screens are
 * built with Robolectric, and started activities are read from the application's shadow.
 * Asynchronous answers are awaited with waitFor and settle from AppTestBase. Tests that repoint
 * the server property rely on later requests following it.
 */
package ru.beldalia.vpleer;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import ru.beldalia.vpleer.activity.LoginActivity;
import ru.beldalia.vpleer.activity.TrackActivity;
import ru.beldalia.vpleer.activity.VkPlayListActivity;
import ru.beldalia.vpleer.adapters.TrackAdapter;
import ru.beldalia.vpleer.data.PlayListVk;
import ru.beldalia.vpleer.fragments.FriendsFolderFragment;
import ru.beldalia.vpleer.fragments.SavedTrackListFragment;
import ru.beldalia.vpleer.fragments.TrackListFragment;
import ru.beldalia.vpleer.fragments.VkPlayListFragment;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

    /**
     * Needs the fragment's view to exist; every tab here keeps its list in recycler_view.
     */
    private static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.recycler_view);
    }

    /**
     * The tab currently in content_frame, which changes as selectTab or drawer picks replace it.
     */
    private static Fragment tab(TrackActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void launcherOpensMainScreenOnlyWhenSignedIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(login.findViewById(R.id.web_view));
        assertNull(shadowOf(app).getNextStartedActivity());

        preferences.edit().putBoolean("login", true).apply();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(login.isFinishing());
        assertEquals(TrackActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signInStoresTheSessionAndARefusedOneStoresNothing() throws Exception {
        signIn("anna", "wrong");
        assertFalse(preferences.contains("vk_token"));
        assertFalse(preferences.getBoolean("login", false));

        LoginActivity login = signIn("anna", "secret1");
        assertTrue(preferences.getBoolean("login", false));
        assertEquals("1001", preferences.getString("vk_user", null));
        assertEquals(32, preferences.getString("vk_token", "").length());
        assertTrue(preferences.getString("cookie", "").startsWith("remixsid="));
        assertTrue(login.isFinishing());
        assertEquals(TrackActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAnAccountTheAppsPlaylistsAreShown() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Skip starts TrackActivity without a session, and that started intent is used to build
        // it.
        login.findViewById(R.id.button_skip).performClick();
        TrackActivity activity = Robolectric.buildActivity(TrackActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        activity.selectTab(new RoboMenuItem(R.id.nav_playlist));
        waitFor("the playlist tab", () -> tab(activity) instanceof ru.beldalia.vpleer.fragments.AppPlayListFragment);
    }

    @Test
    public void firstDrawerPickAsksForARatingEachShowsAnInterstitialAndFeedbackOpensMail() {
        TrackActivity activity = Robolectric.buildActivity(TrackActivity.class).setup().get();
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.nav_downloads));
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        waitFor("the downloads tab", () -> tab(activity) instanceof SavedTrackListFragment);
        // Clearing the latest dialog makes the next null check see only what the second pick
        // opened.
        ShadowAlertDialog.reset();
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.nav_search));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        waitFor("two interstitials", () -> interstitials() == 2);

        activity.findViewById(R.id.item_pay).performClick();
        // The pay item starts a chooser. The mail intent is its EXTRA_INTENT, and the address is
        // the scheme-specific part of that intent's data.
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@example.com", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void accountTabPagesOnScrollAndTheFilterSeesEveryLoadedRow() throws Exception {
        TrackActivity activity = signInAndStart();
        waitFor("the first page", () -> tab(activity) instanceof TrackListFragment
                && list(tab(activity)).getAdapter().getItemCount() == 100);
        TrackAdapter adapter = (TrackAdapter) list(tab(activity)).getAdapter();
        assertEquals("Дорога к морю", adapter.getList().get(0).getName());
        // Angle brackets and quotes must come through as plain text in the name.
        assertEquals("Песня <про> \"дождь\"", adapter.getList().get(1).getName());
        assertEquals("1001_1_", adapter.getList().get(0).getUrlAudio().substring(0, 7));

        // Row 99 is the last row of the first page, and reaching it triggers the next request.
        list(tab(activity)).scrollToPosition(99);
        waitFor("the second page", () -> adapter.getItemCount() == 145);
        list(tab(activity)).scrollToPosition(144);
        settle();
        assertEquals(145, adapter.getItemCount());

        SearchView searchView = tab(activity).getView().findViewById(R.id.search_view);
        searchView.setQuery("морю", false);
        waitFor("the first page's match", () -> adapter.getItemCount() == 1);
        searchView.setQuery("ничего", false);
        waitFor("no match", () -> adapter.getItemCount() == 0);
        // An empty filter result must not start a page load, or the count would grow past 0.
        assertFalse(((TrackListFragment) tab(activity)).isRefresh());
        settle();
        assertEquals(0, adapter.getItemCount());
        searchView.setQuery("", false);
        // Clearing the query restores every loaded row, from both pages, at once.
        assertEquals(145, adapter.getItemCount());
    }

    @Test
    public void failedAndRefusedAnswersLeaveTheAccountScreensWorking() throws Exception {
        TrackActivity activity = signInAndStart();
        waitFor("the first page", () -> tab(activity) instanceof TrackListFragment
                && list(tab(activity)).getAdapter().getItemCount() == 100);
        TrackListFragment tracks = (TrackListFragment) tab(activity);
        SwipeRefreshLayout spinner = tracks.getView().findViewById(R.id.refresh_layout);
        int closed;
        // Port 0 lets the system pick a free port; closing the socket at once leaves a port that
        // refuses connections.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closed = socket.getLocalPort();
        }
        System.setProperty(App.SERVER_PROPERTY, "http://127.0.0.1:" + closed);
        list(tracks).scrollToPosition(99);
        // The failed request must clear both the paging flag and the spinner, or a later scroll
        // could not retry.
        waitFor("the failed page", () -> !tracks.isRefresh() && !spinner.isRefreshing());
        System.setProperty(App.SERVER_PROPERTY, server.url());
        // Scrolling away and back fires another scroll at the end, which retries the page against
        // the working server.
        list(tracks).scrollToPosition(50);
        settle();
        list(tracks).scrollToPosition(99);
        waitFor("the second page", () -> list(tracks).getAdapter().getItemCount() == 145);

        // An error status: every request goes to an address the stand-in doesn't know.
        System.setProperty(App.SERVER_PROPERTY, server.url() + "/gone");
        activity.selectTab(new RoboMenuItem(R.id.nav_playlist));
        waitFor("the playlist tab", () -> tab(activity) instanceof VkPlayListFragment && tab(activity).getView() != null);
        settle();
        // An error answer must still stop the spinner.
        assertFalse(((SwipeRefreshLayout) tab(activity).getView().findViewById(R.id.refresh_layout)).isRefreshing());
        // The PlayListVk is built directly, so this screen opens without going through the
        // playlist tab.
        Intent open = new Intent(app, VkPlayListActivity.class).putExtra("playList", new PlayListVk("1", "1001", "x", "Плейлист"));
        VkPlayListActivity playlist = Robolectric.buildActivity(VkPlayListActivity.class, open).setup().get();
        settle();

        // An expired session gets the sign-in answer, without the list.
        System.setProperty(App.SERVER_PROPERTY, server.url());
        // commit writes at once, so updateList reads the emptied cookie.
        preferences.edit().putString("cookie", "").commit();
        playlist.updateList();
        settle();
        assertEquals(0, ((RecyclerView) playlist.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void submittedSearchListsTheMatches() throws Exception {
        TrackActivity activity = signInAndStart();
        waitFor("the first page", () -> tab(activity) instanceof TrackListFragment
                && list(tab(activity)).getAdapter().getItemCount() == 100);
        SearchView searchView = tab(activity).getView().findViewById(R.id.search_view);
        TrackAdapter adapter = (TrackAdapter) list(tab(activity)).getAdapter();

        // Typed without submitting, the query filters only the loaded page.
        searchView.setQuery("мор", false);
        waitFor("the local filter", () -> adapter.getItemCount() == 1);

        // Typed first, the query filters the loaded page (one match); submitted, it searches all.
        searchView.setQuery("дорога", true);
        waitFor("the search answer", () -> adapter.getItemCount() == 2);
        assertEquals("Дорога к морю", adapter.getList().get(0).getName());
        assertEquals("Дорога без фар", adapter.getList().get(1).getName());
        // The second match has a different owner id from the signed-in user.
        assertEquals("1002", adapter.getList().get(1).getUserId());
    }

    @Test
    public void playlistOpensWithItsTracks() throws Exception {
        TrackActivity activity = signInAndStart();
        activity.selectTab(new RoboMenuItem(R.id.nav_playlist));
        waitFor("the playlists", () -> tab(activity) instanceof VkPlayListFragment
                && list(tab(activity)).getAdapter().getItemCount() == 2);
        // Row 1 is the second playlist; the intent it starts carries that PlayListVk to the new
        // screen.
        clickRow(list(tab(activity)), 1);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(VkPlayListActivity.class.getName(), intent.getComponent().getClassName());
        VkPlayListActivity playlist = Robolectric.buildActivity(VkPlayListActivity.class, intent).setup().get();
        RecyclerView tracks = playlist.findViewById(R.id.recycler_view);
        waitFor("the playlist's tracks", () -> tracks.getAdapter().getItemCount() == 4);
        // The action bar title comes from the chosen playlist's name, ampersand included.
        assertEquals("Вечер & чай", playlist.getSupportActionBar().getTitle());
        assertEquals("Крыши и антенны", ((TrackAdapter) tracks.getAdapter()).getList().get(1).getName());
    }

    @Test
    public void friendOpensWithTheirTracks() throws Exception {
        TrackActivity activity = signInAndStart();
        activity.selectTab(new RoboMenuItem(R.id.nav_vk_friends));
        waitFor("the friends", () -> tab(activity) instanceof FriendsFolderFragment
                && list(tab(activity)).getAdapter().getItemCount() == 2);
        RecyclerView friends = list(tab(activity));
        // Measuring and laying out by hand gives findViewHolderForAdapterPosition a holder to
        // return.
        friends.measure(0, 0);
        friends.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder first = friends.findViewHolderForAdapterPosition(0);
        assertEquals("Борис Петров", ((TextView) first.itemView.findViewById(R.id.folder_title)).getText().toString());
        // A tap on the first friend starts VkPlayListActivity, which is then built from the
        // started intent.
        first.itemView.performClick();

        VkPlayListActivity friend = Robolectric.buildActivity(VkPlayListActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView tracks = friend.findViewById(R.id.recycler_view);
        waitFor("the friend's tracks", () -> tracks.getAdapter().getItemCount() == 3);
        assertEquals("Последний круг", ((TrackAdapter) tracks.getAdapter()).getList().get(2).getName());
    }

    @Test
    public void changeAccountClearsTheSessionAndOpensSignIn() throws Exception {
        TrackActivity activity = signInAndStart();
        waitFor("the account tab", () -> tab(activity) instanceof TrackListFragment);
        // Menu item id 2 is passed straight to the tab's options handler.
        MenuItem change = new RoboMenuItem(2);
        tab(activity).onOptionsItemSelected(change);
        assertFalse(preferences.getBoolean("login", false));
        assertFalse(preferences.contains("vk_token"));
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainScreenShowsTheUserAndTheUpdateDialogOnlyWhenOffered() throws Exception {
        TrackActivity activity = signInAndStart();
        TextView first = activity.findViewById(R.id.nav_view).findViewById(R.id.user_first);
        waitFor("the profile", () -> "Анна".equals(first.getText().toString()));
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(JobSchedulerService.class.getName(), scheduler.getPendingJob(1).getService().getClassName());
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The default data is copied into a temporary file with its update flag set true. The
        // second server reads that file through the standin.data property, which is set before the
        // server starts.
        String data = new String(Files.readAllBytes(Paths.get("stubs/server-data.json")), StandardCharsets.UTF_8);
        File offered = File.createTempFile("update", ".json");
        Files.write(offered.toPath(), data.replace("\"update\": false", "\"update\": true").getBytes(StandardCharsets.UTF_8));
        System.setProperty("standin.data", offered.getPath());
        StandInServer updating = StandInServer.start(0);
        try {
            System.setProperty(App.SERVER_PROPERTY, updating.url());
            // Preferences are cleared so the next main screen starts with no session and signs in
            // again.
            preferences.edit().clear().commit();
            // A main screen left before the answer shows nothing.
            Robolectric.buildActivity(TrackActivity.class).create().destroy();
            settle();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            signInAndStart();
            waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            // Clearing the property and stopping the second server keeps the flipped data out of
            // later tests.
            System.clearProperty("standin.data");
            updating.stop();
        }
    }
}
