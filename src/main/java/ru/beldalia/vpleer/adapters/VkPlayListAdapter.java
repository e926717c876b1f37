/*
 * Shows the names of the account's playlists. setLists replaces the list as a whole and every row
 * is redrawn. A tap passes the PlayListVk and its position to the PlayListListener given in the
 * constructor. The row layout has a more button, which this adapter hides.
 */
package ru.beldalia.vpleer.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.beldalia.vpleer.R;
import ru.beldalia.vpleer.data.PlayListVk;

/**
 * The account's playlists; a tap goes to the PlayListListener.
 */
public class VkPlayListAdapter extends RecyclerView.Adapter<VkPlayListAdapter.ViewHolder> {

    /**
     * Empty until setLists is first called, so no rows show before the first load.
     */
    private List<PlayListVk> lists = new ArrayList<>();
    private PlayListListener listener;
    private Context context;

    public VkPlayListAdapter(Context context, PlayListListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setLists(List<PlayListVk> lists) {
        // The given list is kept by reference. Later changes to it appear only after another
        // notifyDataSetChanged.
        this.lists = lists;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_playlist, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final PlayListVk playList = lists.get(position);
        holder.textView.setText(playList.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position was captured when the row was bound; setLists rebinds every row, so
                // it matches the current list.
                listener.onClick(playList, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public interface PlayListListener {
        void onClick(PlayListVk playList, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.item_title);
            // Hidden once per holder, and these holders are used only by this adapter, so it never
            // has to be shown again.
            itemView.findViewById(R.id.item_more).setVisibility(View.GONE);
        }
    }
}
