/*
 * Shows tracks in a RecyclerView, giving each row the track name, artist and cover image, plus a
 * pin icon when the track's saved file exists on disk. Taps on the row and on the "more" icon go
 * to a TrackListener. setList replaces the list and addList extends it, and both refresh every
 * row. ButterKnife binds the row views; the row layout also holds a native block whose views are
 * bound but hidden on every bind.
 */
package ru.beldalia.vpleer.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.beldalia.vpleer.R;
import ru.beldalia.vpleer.data.Track;

public class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.ViewHolder> {

    private Context context;

    private List<Track> list;
    private TrackListener listener;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public TrackAdapter(Context context, TrackListener listener) {
        // The first list is a mutable ArrayList, so addList can work before setList is ever
        // called.
        list = new ArrayList<>();
        this.listener = listener;
        this.context = context;
    }

    public List<Track> getList() {
        return list;
    }

    public void setList(List<Track> list) {
        // After this, addList appends into the caller's own list object, so that list must support
        // addAll.
        this.list = list;
        notifyDataSetChanged();
    }

    public void addList(List<Track> list) {
        // Appends at the end, so existing rows keep their positions. For example, 20 tracks plus a
        // page of 10 puts the new ones at positions 20 to 29. notifyDataSetChanged still rebinds
        // every row.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public interface TrackListener {
        void onTrackDownload(Track track);

        void onTrackClick(Track track, int position);

        void onTrackMore(Track track);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_track, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Track item = list.get(position);
        holder.textView.setText(item.getName());
        // Handlers are replaced on every bind so a recycled holder doesn't fire for the track it
        // showed before; position is the value at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTrackClick(item, position);
            }
        });

        holder.imageMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTrackMore(item);
            }
        });
        holder.textArtist.setText(item.getArtist());
        // The cover loads by URL through the shared ImageLoader instance, with default display
        // options.
        imageLoader.displayImage(item.getUrlImage(), holder.imageView);

        // Both icons are tinted with colorIcon on each bind, whatever state the recycled holder
        // had.
        holder.imageMode.setColorFilter(context.getResources().getColor(R.color.colorIcon));
        holder.imageMore.setColorFilter(context.getResources().getColor(R.color.colorIcon));
        // A track counts as saved only if getSavedPath names an existing file. In that case the
        // mode icon shows the offline pin; otherwise GONE removes it from the layout.
        File file = new File(item.getSavedPath());
        if (file.exists()) {
            holder.imageMode.setVisibility(View.VISIBLE);
            holder.imageMode.setImageResource(R.drawable.ic_offline_pin_black_24dp);
        } else {
            holder.imageMode.setVisibility(View.GONE);
        }

        // Both native layouts are hidden on each bind, so rows show only the track content.
        holder.layoutNative.setVisibility(View.GONE);
        holder.layoutNativeBase.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_title)
        TextView textView;
        @BindView(R.id.item_more)
        ImageView imageMore;
        @BindView(R.id.item_mode)
        ImageView imageMode;
        @BindView(R.id.item_artist)
        TextView textArtist;
        @BindView(R.id.item_image)
        ImageView imageView;


        // native layout
        @BindView(R.id.item_native)
        LinearLayout layoutNative;
        @BindView(R.id.item_native_base)
        LinearLayout layoutNativeBase;
        @BindView(R.id.item_title_native)
        TextView textTitleNative;
        @BindView(R.id.item_desc_native)
        TextView textDescNative;
        @BindView(R.id.item_image_native)
        ImageView imageNative;
        @BindView(R.id.item_install_native)
        Button buttonInstall;
        @BindView(R.id.item_rating_native)
        RatingBar ratingBar;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills all twelve fields through TrackAdapter$ViewHolder_ViewBinding, so a row layout
            // missing any of those ids fails here.
            ButterKnife.bind(this, itemView);
        }
    }
}
