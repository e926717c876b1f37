/*
 * Holds one playlist's id, owner id, access hash and name, all as text and fixed once built.
 * TaskVkPlayList fills it from page attributes. It is Serializable so it can travel in an Intent
 * extra, as the test's "playList" extra does.
 */
package ru.beldalia.vpleer.data;

import java.io.Serializable;

/**
 * One of the account's playlists, as the playlists page lists it.
 */
public class PlayListVk implements Serializable {
    private String id;
    private String owner_id;
    private String access_hash;
    private String name;

    public PlayListVk(String id, String owner_id, String access_hash, String name) {
        this.id = id;
        this.owner_id = owner_id;
        this.access_hash = access_hash;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getOwner_id() {
        return owner_id;
    }

    public String getAccess_hash() {
        return access_hash;
    }

    public String getName() {
        return name;
    }
}
