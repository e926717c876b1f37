/*
 * Base for TrackActivity's tabs. On attach it keeps the activity and reads the stored cookie and
 * user id once. notofiAdapter is an empty hook that tabs override to reload their rows.
 */
package ru.beldalia.vpleer.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import ru.beldalia.vpleer.activity.TrackActivity;

/**
 * A tab of TrackActivity, with the stored session at hand.
 */
public class BaseFragment extends Fragment {

    protected TrackActivity activity;
    protected SharedPreferences preferences;
    protected String cookie;
    protected String vk_user;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to any other activity throws ClassCastException here.
        activity = (TrackActivity) context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Read only at attach, and missing keys give empty strings; a later change to the
        // preferences is not seen until the fragment attaches again.
        cookie = preferences.getString("cookie", "");
        vk_user = preferences.getString("vk_user", "");
    }

    /**
     * Called after a download, so the tab can show the track as saved.
     */
    public void notofiAdapter() {
    }
}
