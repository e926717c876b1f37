/*
 * Room database over the Track and PlayList tables, both reached through the single TrackDao; Room
 * generates the implementation of this abstract class.
 */
package ru.beldalia.vpleer.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import ru.beldalia.vpleer.data.PlayList;
import ru.beldalia.vpleer.data.Track;

/**
 * Changing either entity's columns changes the schema that Room holds as version 1.
 */
@Database(entities = {Track.class, PlayList.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract TrackDao getTrackDao();
}
