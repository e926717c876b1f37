/*
 * There are only getters, so the fields are set without setters when a friend is filled in, and
 * Serializable lets a friend be passed in an intent extra.
 */
package ru.beldalia.vpleer.data;

import java.io.Serializable;

/**
 * A friend as the friends call returns it.
 */
public class FriendVk implements Serializable {
    private String id;
    private String first_name;
    private String last_name;
    private String photo_200_orig;

    public String getId() {
        return id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getPhoto_200_orig() {
        return photo_200_orig;
    }
}
