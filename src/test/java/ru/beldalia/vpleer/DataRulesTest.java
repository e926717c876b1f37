/*
 * Checks two data rules. Audio addresses from reload_audio decode only with the id of the user
 * they were made for, and TrackDao finds tracks by name, saved flag and text. reloadAudio and
 * hashes sign in through AppTestBase.signIn and then call App's Retrofit api with the cookie that
 * the sign-in stored in preferences. They cut the JSON out of the delimited answer bodies. The DAO
 * test works on App's database directly.
 */
package ru.beldalia.vpleer;

import org.json.JSONArray;
import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.beldalia.vpleer.classes.VkUtil;
import ru.beldalia.vpleer.data.Track;
import ru.beldalia.vpleer.database.TrackDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

public class DataRulesTest extends AppTestBase {

    /**
     * Builds a bare Track with only the fields the DAO queries use.
     */
    private static Track track(int id, String artist, String name, boolean saved) {
        Track track = new Track();
        track.setId(id);
        track.setArtist(artist);
        track.setName(name);
        track.setSaved(saved);
        return track;
    }

    /**
     * Asks reload_audio, through App's client and the server setting, for a track as the signed-in
     * user and returns the address it answers.
     */
    private String reloadAudio(String login, String password, String ids) throws Exception {
        // Clearing preferences drops the previous user's cookie, so the request is made as the
        // user who signs in next.
        preferences.edit().clear().commit();
        signIn(login, password);
        Map<String, Object> request = new HashMap<>();
        request.put("act", "reload_audio");
        request.put("al", "1");
        request.put("ids", ids);
        String body = App.getRetrofitApi().alAudio(preferences.getString("cookie", ""), request).execute().body().string();
        // The part after the "<!><!json>" marker is a JSON array. Index 2 of its first entry is
        // the encoded address.
        return new JSONArray(body.split("<!><!json>")[1]).getJSONArray(0).getString(2);
    }

    @Test
    public void addressDecodesOnlyWithTheUserItWasMadeFor() throws Exception {
        // The ids are built as owner_track_hashes, with the hashes read from boris's view of owner
        // 1002's list.
        String ids = "1002_12_" + hashes(1002, 12);
        String forAnna = reloadAudio("anna", "secret1", ids);
        String forBoris = reloadAudio("boris", "secret2", ids);
        String plain = server.url() + "/files/audio/1002_12.mp3";
        assertNotEquals(forAnna, forBoris);
        // anna's address decodes with 1001 and boris's with 1002 to the same file address, while
        // anna's address decoded with 1002 does not give it.
        assertEquals(plain, VkUtil.decode(forAnna, 1001));
        assertEquals(plain, VkUtil.decode(forBoris, 1002));
        assertNotEquals(plain, VkUtil.decode(forAnna, 1002));
    }

    /**
     * The two hashes of a track, as the account list gives them in field 13.
     */
    private String hashes(int owner, int track) throws Exception {
        preferences.edit().clear().commit();
        signIn("boris", "secret2");
        Map<String, Object> request = new HashMap<>();
        request.put("act", "load_section");
        request.put("type", "playlist");
        request.put("owner_id", owner);
        request.put("playlist_id", "-1");
        request.put("offset", 0);
        String body = App.getRetrofitApi().alAudio(preferences.getString("cookie", ""), request).execute().body().string();
        // The JSON object sits between "<!json>" and the next "<!>", and its "list" holds one
        // array per track, with the track id at index 0.
        JSONArray list = new org.json.JSONObject(body.split("<!json>")[1].split("<!>")[0]).getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONArray(i).getInt(0) == track) {
                // Field 13 is split on "/", and the third and sixth pieces are joined with "_". A
                // value with fewer than six pieces would throw here.
                String[] parts = list.getJSONArray(i).getString(13).split("/");
                return parts[2] + "_" + parts[5];
            }
        }
        // Reached only when the owner's list has no entry with that track id.
        throw new AssertionError("no track " + track);
    }

    @Test
    public void daoFindsByNameFlagAndText() {
        TrackDao dao = app.getDatabase().getTrackDao();
        // Three of the four rows share id 7, and the counts below show that all of them are kept
        // as separate rows.
        dao.insert(track(7, "Кино", "Звезда", false));
        dao.insert(track(7, "Кино", "Звезда", true));
        dao.insert(track(7, "Сплин", "Романс", true));
        dao.insert(track(8, "Аквариум", "Город золотой", true));

        assertEquals("Кино", dao.getTrack("Звезда", true).getArtist());
        // "Романс" is stored only as saved, so asking for the unsaved one gives null.
        assertNull(dao.getTrack("Романс", false));
        // Three rows are saved and one is not.
        assertEquals(3, dao.getSaved(true).size());
        assertEquals(1, dao.getSaved(false).size());
        // "зол" matches only the name "Город золотой". "Кин" matches both "Кино" rows, saved or
        // not, so the search reads the artist as well as the name.
        List<Track> found = dao.getSearch("зол");
        assertEquals(1, found.size());
        assertEquals("Аквариум", found.get(0).getArtist());
        assertEquals(2, dao.getSearch("Кин").size());
        dao.delete(dao.getTrack("Романс", true));
        // Deleting the saved "Романс" leaves two saved rows.
        assertEquals(2, dao.getSaved(true).size());
    }
}
