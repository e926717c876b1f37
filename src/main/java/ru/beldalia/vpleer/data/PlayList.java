/*
 * A Room entity whose tracks list Converters turns into a single column, so adding a track means
 * changing the list and updating the whole row. The id is generated on insert while it is 0.
 * Serializable lets a whole playlist, tracks included, travel in an intent, which requires Track
 * to be Serializable too.
 */
package ru.beldalia.vpleer.data;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.arch.persistence.room.TypeConverters;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.beldalia.vpleer.database.Converters;

/**
 * An app playlist: a name and its tracks, stored in one row.
 */
@Entity
@TypeConverters(Converters.class)
public class PlayList implements Serializable {
    /**
     * Stays 0 until the row is inserted; update then finds the row by this id.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    private String name;
    /**
     * Starts as an empty list, so a new playlist can be added to directly, as addToPlayList does.
     */
    private List<Track> tracks = new ArrayList<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    public void setTracks(List<Track> tracks) {
        this.tracks = tracks;
    }
}
