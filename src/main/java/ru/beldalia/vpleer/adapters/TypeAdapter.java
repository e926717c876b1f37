/*
 * Lists three fixed search categories, each a name and a collection page address added in the
 * constructor. The adapter holds the selected index. Binding colours the row at that index with
 * the accent and the others with the icon colour. A tap marks its row first, then tells the
 * TypeListener which category and position were chosen. Every change rebinds all rows, so at most
 * one row is ever marked.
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
import ru.beldalia.vpleer.data.Type;

/**
 * The categories of the search screen; the chosen one is marked.
 */
public class TypeAdapter extends RecyclerView.Adapter<TypeAdapter.ViewHolder> {

    /**
     * The list never changes after construction, and getItem_list hands out this same list, so
     * positions always map to the same categories.
     */
    private List<Type> item_list = new ArrayList<>();
    private TypeListener listener;
    private Context context;
    /**
     * Starts at -1, so no row is marked until a tap or a call to setSelect.
     */
    private int select = -1;

    public TypeAdapter(Context context, TypeListener listener) {
        this.context = context;
        this.listener = listener;
        item_list.add(new Type("Популярное", "https://muzofond.fm/collections/popular"));
        item_list.add(new Type("Новинки", "https://muzofond.fm/collections/new"));
        item_list.add(new Type("Рок", "https://muzofond.fm/collections/rock"));
    }

    public List<Type> getItem_list() {
        return item_list;
    }

    /**
     * -1 marks none.
     */
    public void setSelect(int select) {
        this.select = select;
        // All rows are rebound because both the old and the new marked row change colour.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_type, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // position is captured at bind time; since the list never changes, it stays valid for the
        // click.
        final Type type = item_list.get(position);
        holder.textView.setText(type.getName());
        holder.textView.setTextColor(context.getResources().getColor(
                position == select ? R.color.colorAccent : R.color.colorIcon));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is marked before the listener runs, so any redraw the listener triggers
                // already shows the new choice.
                setSelect(position);
                listener.onType(type, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return item_list.size();
    }

    public interface TypeListener {
        void onType(Type type, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.item_title);
        }
    }
}
