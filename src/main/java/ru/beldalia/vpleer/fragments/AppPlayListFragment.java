/*
 * Tab listing the PlayList rows stored in the local database. Each resume reloads them into
 * PlayListAdapter. A row's more action asks for confirmation and then deletes the playlist, and a
 * tap hands it to TrackActivity to open. The empty text shows whenever a reload leaves the adapter
 * with no rows.
 */
package ru.beldalia.vpleer.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarador.android.widget.iosdialog.IOSDialog;

import ru.beldalia.vpleer.App;
import ru.beldalia.vpleer.R;
import ru.beldalia.vpleer.adapters.PlayListAdapter;
import ru.beldalia.vpleer.data.PlayList;

/**
 * The playlist tab without an account: the app's own playlists.
 */
public class AppPlayListFragment extends BaseFragment {

    private TextView textEmpty;
    private PlayListAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_playlist, container, false);
        textEmpty = view.findViewById(R.id.item_empty);
        // Pull-to-refresh is turned off because the list comes only from the local database and is
        // reloaded on resume.
        view.findViewById(R.id.refresh_layout).setEnabled(false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new PlayListAdapter(getActivity(), new PlayListAdapter.PlayListListener() {
            @Override
            public void onMore(final PlayList playList) {
                new IOSDialog.Builder(getActivity())
                        .setMessage("Удалить плейлист «" + playList.getName() + "»?")
                        .setPositiveButton("Удалить", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Room deletes the row matching this PlayList's primary key; the
                                // reload that follows drops the row and shows the empty text if it
                                // was the last.
                                App.getInstance().getDatabase().getTrackDao().delete(playList);
                                notofiAdapter();
                            }
                        })
                        .setNegativeButton("Отмена", null)
                        .show();
            }

            @Override
            public void onClick(PlayList playList, int position) {
                activity.startPlayListActivity(playList);
            }
        });
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here also picks up playlists changed while another screen was in front.
        notofiAdapter();
    }

    @Override
    public void notofiAdapter() {
        // Reads the database on the calling thread, the main thread here, and replaces the
        // adapter's whole list.
        adapter.setLists(App.getInstance().getDatabase().getTrackDao().getPlayLists());
        textEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
