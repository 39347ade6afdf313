/*
 * Shows SearchEntity suggestions as rows of text and hands the tapped one to the
 * OnSuggestionListener. setData and setItemsEnabled each change adapter state and then redraw
 * every row. onBindViewHolder reads that state to fill, enable and dim each row. Each holder keeps
 * the entity it was last bound to, and its click listener reads that field when tapped.
 */
package adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.gallery.entity.SearchEntity;

import resources.LayoutRes;

import java.util.ArrayList;
import java.util.List;

/** The row of terms a search suggests to narrow it; a tap adds the term, unless taps are off. */
public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.SuggestionHolder> {

    public interface OnSuggestionListener {
        void addSearchEntity(SearchEntity entity);
    }

    private final Activity activity;
    private final OnSuggestionListener listener;
    /**
     * The adapter's own list: setData copies elements into it, so later changes to the caller's
     * list do not reach the rows.
     */
    private final List<SearchEntity> suggestions = new ArrayList<>();
    private boolean itemsEnabled = true;

    public SuggestionAdapter(Activity activity, OnSuggestionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Clearing first means the rows are exactly the new list, with no merging; a null list throws
     * on addAll after the old rows are already gone.
     */
    public void setData(List<SearchEntity> suggestions) {
        this.suggestions.clear();
        this.suggestions.addAll(suggestions);
        notifyDataSetChanged();
    }

    /** Off while the results are in select mode: the terms then show dimmed and take no tap. */
    public void setItemsEnabled(boolean enabled) {
        itemsEnabled = enabled;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    @Override
    public SuggestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout is inflated against the parent for its layout params but not attached;
        // RecyclerView attaches it.
        return new SuggestionHolder(activity.getLayoutInflater().inflate(LayoutRes.itemSearchHistory, parent, false));
    }

    @Override
    public void onBindViewHolder(SuggestionHolder holder, int position) {
        holder.entity = suggestions.get(position);
        holder.textView.setText(holder.entity.getName());
        // A disabled view does not fire its click listener, so while taps are off no tap reaches
        // the listener, and 0.4 alpha gives the dimmed look.
        holder.itemView.setEnabled(itemsEnabled);
        holder.itemView.setAlpha(itemsEnabled ? 1f : 0.4f);
    }

    class SuggestionHolder extends RecyclerView.ViewHolder {
        final TextView textView;
        SearchEntity entity;

        SuggestionHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.historyText);
            // The entity is read when the tap happens, not when the holder is created, so a
            // recycled holder reports the row it shows now.
            view.setOnClickListener(v -> listener.addSearchEntity(entity));
        }
    }
}
