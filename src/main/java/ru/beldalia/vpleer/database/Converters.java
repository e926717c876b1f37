/*
 * Room type converters that turn a track list into Gson JSON text and back, for columns of that
 * type.
 */
package ru.beldalia.vpleer.database;

import android.arch.persistence.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import ru.beldalia.vpleer.data.Track;

/**
 * Stores a playlist's tracks as JSON text.
 */
public class Converters {
    private static final Gson gson = new Gson();

    @TypeConverter
    public static String fromTracks(List<Track> tracks) {
        return gson.toJson(tracks);
    }

    @TypeConverter
    public static List<Track> toTracks(String json) {
        // The anonymous TypeToken subclass keeps the element type, so Gson rebuilds Track objects
        // rather than generic maps.
        return gson.fromJson(json, new TypeToken<List<Track>>() {
        }.getType());
    }
}
