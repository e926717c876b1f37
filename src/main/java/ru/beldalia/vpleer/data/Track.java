/*
 * Room entity and Serializable value for one track. Parsers fill the text fields, while the saved
 * flag and savedPath mark a downloaded copy. TrackDao stores rows and finds them by name and by
 * the saved flag.
 */
package ru.beldalia.vpleer.data;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import java.io.Serializable;

/**
 * A track of any list; the downloaded ones are stored. id holds the owner's id, so several tracks
 * may share it: the table is keyed by its own generated key.
 */
@Entity
public class Track implements Serializable {
    /**
     * Room assigns this on insert while it is 0, so a new Track object becomes its own row each
     * time it is inserted.
     */
    @PrimaryKey(autoGenerate = true)
    private long key;
    private int id;
    private String userId;
    private String trackId;
    private String name;
    private String artist;
    private String urlImage;
    private String urlAudio;
    /**
     * TrackDao.getSaved and getTrack filter on this, and the downloads tab lists only rows where
     * it is true.
     */
    private boolean saved;
    /**
     * Starts as an empty string, so a new unsaved track never has a null path. TrackSearchMuslo
     * copies the stored path here when a downloaded copy matches by name.
     */
    private String savedPath = "";

    public long getKey() {
        return key;
    }

    public void setKey(long key) {
        this.key = key;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    public String getUrlAudio() {
        return urlAudio;
    }

    public void setUrlAudio(String urlAudio) {
        this.urlAudio = urlAudio;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public String getSavedPath() {
        return savedPath;
    }

    public void setSavedPath(String savedPath) {
        this.savedPath = savedPath;
    }
}
