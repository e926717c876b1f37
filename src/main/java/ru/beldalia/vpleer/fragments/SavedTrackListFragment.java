/*
 * Tab listing the downloaded tracks from the local database with TrackAdapter. It loads when the
 * activity is created and again whenever TrackActivity calls notofiAdapter. Taps and the more
 * action are forwarded to TrackActivity.
 */
package ru.beldalia.vpleer.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.beldalia.vpleer.App;
import ru.beldalia.vpleer.R;
import ru.beldalia.vpleer.adapters.TrackAdapter;
import ru.beldalia.vpleer.classes.SlideUpItemAnimator;
import ru.beldalia.vpleer.data.Track;

/**
 * The downloads tab: the saved tracks; a tap plays.
 */
public class SavedTrackListFragment extends BaseFragment {

    private TextView textEmpty;
    private TrackAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_playlist, container, false);
        textEmpty = view.findViewById(R.id.item_empty);
        // No pull-to-refresh: the rows change only through notofiAdapter.
        view.findViewById(R.id.refresh_layout).setEnabled(false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new SlideUpItemAnimator());
        adapter = new TrackAdapter(getActivity(), new TrackAdapter.TrackListener() {
            @Override
            public void onTrackClick(Track track, int position) {
                // Passes the whole list and the index, so the activity plays from this track
                // within the saved list.
                activity.onClick(adapter.getList(), position);
            }

            @Override
            public void onTrackMore(Track track) {
                activity.onMore(track, false);
            }

            // Does nothing, because every row here comes from getSaved(true) and is therefore
            // already downloaded.
            @Override
            public void onTrackDownload(Track track) {
            }
        });
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        notofiAdapter();
    }

    @Override
    public void notofiAdapter() {
        // Queries on the calling thread and replaces the list; the empty text then follows the new
        // count.
        adapter.setList(App.getInstance().getDatabase().getTrackDao().getSaved(true));
        textEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
