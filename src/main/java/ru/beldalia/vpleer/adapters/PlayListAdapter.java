/*
 * Lists playlists in a RecyclerView, showing each PlayList's name, and passes two kinds of taps to
 * a PlayListListener. A tap on the "more" icon calls onMore, and a tap on the rest of the row
 * calls onClick with the playlist and its position. The list starts empty, and setLists replaces
 * it as a whole and refreshes every row.
 */
package ru.beldalia.vpleer.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import ru.beldalia.vpleer.R;
import ru.beldalia.vpleer.data.PlayList;

public class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.ViewHolder> {

    private List<PlayList> lists;
    private PlayListListener listListener;
    private Context context;

    public PlayListAdapter(Context context, PlayListListener listListener) {
        this.context = context;
        this.listListener = listListener;
        // Starting with an empty list lets getItemCount return 0 before setLists is called.
        lists = new ArrayList<>();
    }

    public List<PlayList> getLists() {
        return lists;
    }

    public void setLists(List<PlayList> lists) {
        // Keeps the caller's list reference, so changes the caller makes to that list appear only
        // after a notify call.
        this.lists = lists;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_playlist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PlayListAdapter.ViewHolder holder, int position) {
        final PlayList playList = lists.get(position);
        holder.textView.setText(playList.getName());
        // Both listeners are reset on each bind, so a recycled holder doesn't report the playlist
        // it showed before.
        holder.imageMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listListener.onMore(playList);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position passed is the one this row had when it was bound.
                listListener.onClick(playList, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public interface PlayListListener {
        void onMore(PlayList playList);

        void onClick(PlayList playList, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_title)
        TextView textView;
        @BindView(R.id.item_more)
        ImageView imageMore;
        public ViewHolder(View itemView) {
            super(itemView);
            // Fills textView and imageMore through PlayListAdapter$ViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }
}
