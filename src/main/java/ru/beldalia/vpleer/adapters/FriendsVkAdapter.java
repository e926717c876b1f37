/*
 * Shows VK friends in a RecyclerView, one row per FriendVk with the friend's photo and full name,
 * and reports a tapped row to a PlayListTrackListener. The activity passes the first list to the
 * constructor and can swap it later with updateDataSet, which redraws every row. Click handlers
 * call the listener directly, so it has to be set through setListTrackListener before rows are
 * tapped.
 */
package ru.beldalia.vpleer.adapters;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ru.beldalia.vpleer.R;
import ru.beldalia.vpleer.classes.VkUtil;
import ru.beldalia.vpleer.data.FriendVk;

public class FriendsVkAdapter extends RecyclerView.Adapter<FriendsVkAdapter.ItemHolder> {

    private PlayListTrackListener listTrackListener;

    public PlayListTrackListener getListTrackListener() {
        return listTrackListener;
    }

    public void setListTrackListener(PlayListTrackListener listener) {
        listTrackListener = listener;
    }

    private int selectPosition = -1;

    /**
     * Callback that receives the FriendVk bound to the tapped row.
     */
    public interface PlayListTrackListener {
        void getPlayList(FriendVk friend);
    }

    private List<FriendVk> arraylist;
    private AppCompatActivity mContext;
    /**
     * A single shared loader instance that every row uses to fetch photos by URL.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public FriendsVkAdapter(AppCompatActivity context, List<FriendVk> listArrayList) {
        this.arraylist = listArrayList;
        this.mContext = context;

    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        protected TextView title;
        protected TextView patch;
        protected ImageView image;

        public ItemHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.folder_title);
            patch = itemView.findViewById(R.id.folder_patch);
            image = itemView.findViewById(R.id.folder_icon);
        }
    }

    @Override
    public FriendsVkAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_folder, parent, false);
        return new FriendsVkAdapter.ItemHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(final FriendsVkAdapter.ItemHolder holder, int position) {
        final FriendVk item = arraylist.get(position);
        // VkUtil.getOptions builds the display options from the ic_audiotrack drawable id.
        imageLoader.displayImage(item.getPhoto_200_orig(), holder.image, VkUtil.getOptions(R.drawable.ic_audiotrack));
        // First and last name are joined with one space, so "A" and "B" show as "A B".
        holder.title.setText(item.getFirst_name() + " " + item.getLast_name());

        // The click handler is set again on every bind because holders are recycled, and it
        // captures the friend bound at this position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listTrackListener.getPlayList(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so updateDataSet(null) empties the view and does not
        // throw here.
        return (null != arraylist ? arraylist.size() : 0);
    }

    /**
     * Stores the caller's list reference without copying it, and notifyDataSetChanged rebinds all
     * visible rows.
     */
    public void updateDataSet(List<FriendVk> items) {
        this.arraylist = items;
        notifyDataSetChanged();
    }

}
