/*
 * Background task that parses a search page's HTML into Track objects in page order. Each track is
 * checked against the database, so a downloaded copy is reported as saved, with its path.
 */
package ru.beldalia.vpleer.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.List;

import ru.beldalia.vpleer.App;
import ru.beldalia.vpleer.data.Track;

/**
 * Reads the tracks of a music-search page: each is an li.item of ul.mainSongs with its audio
 * address in data-url, its cover in img and span.artist and span.track. Tracks already downloaded
 * are marked saved.
 */
public class TrackSearchMuslo extends AsyncTask<String, Void, List<Track>> {

    protected Activity activity;

    public TrackSearchMuslo(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected List<Track> doInBackground(String... strings) {
        List<Track> list = new ArrayList<>();
        // A null page gives an empty list rather than a parse.
        if (strings[0] == null) {
            return list;
        }
        for (Element item : Jsoup.parse(strings[0]).select("ul.mainSongs li.item")) {
            Track track = new Track();
            track.setName(item.select("span.track").text());
            track.setArtist(item.select("span.artist").text());
            track.setUrlImage(item.select("img").attr("src"));
            track.setUrlAudio(item.attr("data-url"));
            // Matched by exact name only, ignoring the artist, with one database lookup per row on
            // this background thread.
            Track saved = App.getInstance().getDatabase().getTrackDao().getTrack(track.getName(), true);
            if (saved != null) {
                track.setSaved(true);
                track.setSavedPath(saved.getSavedPath());
            }
            list.add(track);
        }
        return list;
    }
}
