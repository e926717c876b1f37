/*
 * Room data-access interface for both tables. Tracks are looked up by exact name and saved flag,
 * listed by saved flag, or searched by substring. Playlists are listed, inserted, updated and
 * deleted whole.
 */
package ru.beldalia.vpleer.database;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

import ru.beldalia.vpleer.data.PlayList;
import ru.beldalia.vpleer.data.Track;

@Dao
public interface TrackDao {
    /**
     * Exact name match. When several rows share the name, LIMIT 1 returns one of them, and no
     * match gives null.
     */
    @Query("SELECT * FROM Track WHERE name = :name AND saved = :saved LIMIT 1")
    Track getTrack(String name, boolean saved);

    @Query("SELECT * FROM Track WHERE saved = :saved")
    List<Track> getSaved(boolean saved);

    /**
     * The query is wrapped in % on both sides, so a % or _ typed by the user acts as a wildcard;
     * an empty query matches every row with a non-null name or artist.
     */
    @Query("SELECT * FROM Track WHERE name LIKE '%' || :query || '%' OR artist LIKE '%' || :query || '%'")
    List<Track> getSearch(String query);

    @Insert
    long insert(Track track);

    @Delete
    void delete(Track track);

    @Query("SELECT * FROM PlayList")
    List<PlayList> getPlayLists();

    @Insert
    long insert(PlayList playList);

    @Update
    void update(PlayList playList);

    @Delete
    void delete(PlayList playList);
}
