/*
 * Background task that turns a playlists page's HTML, passed as the first argument, into
 * PlayListVk values in page order.
 */
package ru.beldalia.vpleer.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.List;

import ru.beldalia.vpleer.data.PlayListVk;

/**
 * Reads the account's playlists from the playlists page: each is a div.audio_pl_item with its
 * data-id, data-owner-id and data-access-hash, and its name in .audio_pl_title.
 */
public class TaskVkPlayList extends AsyncTask<String, Void, List<PlayListVk>> {

    protected Activity activity;

    public TaskVkPlayList(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected List<PlayListVk> doInBackground(String... strings) {
        List<PlayListVk> list = new ArrayList<>();
        for (Element item : Jsoup.parse(strings[0]).select("div.audio_pl_item")) {
            // jsoup's attr gives an empty string when an attribute is missing, so a partial item
            // still yields a PlayListVk with empty fields; text() joins several title matches with
            // spaces.
            list.add(new PlayListVk(item.attr("data-id"), item.attr("data-owner-id"),
                    item.attr("data-access-hash"), item.select(".audio_pl_title").text()));
        }
        return list;
    }
}
