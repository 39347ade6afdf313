package com.prisario.gallery.view.search;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.gallery.R;
import com.prisario.gallery.entity.SearchEntity;

import java.util.ArrayList;
import java.util.List;

import util.DensityUtils;

/**
 * The search screen's field in its toolbar: the terms searched for, each a chip, then the text
 * being typed. The search key turns the text into a term; a tap on a chip takes its term out.
 * Each change of the terms asks the listener to search again, or, with none left, to go back home.
 */
public class SearchView extends LinearLayout {

    public interface OnSearchListener {
        /** A term to add: the typed text, or one the screen offers. */
        void addSearchEntity(SearchEntity entity);

        void addSearchHistory(String text);

        /** The terms changed: search again. */
        void showProgress();

        /** No term is left. */
        void resetSearch();
    }

    private final List<SearchEntity> entities = new ArrayList<>();
    private final LinearLayout chips;
    private final EditText input;
    private OnSearchListener listener;

    public SearchView(Activity activity) {
        super(activity);
        setGravity(Gravity.CENTER_VERTICAL);
        chips = new LinearLayout(activity);
        addView(chips);
        input = new EditText(activity);
        input.setSingleLine();
        input.setHint(R.string.search);
        input.setTextColor(Color.WHITE);
        input.setHintTextColor(0x99FFFFFF);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setOnEditorActionListener((view, actionId, event) -> {
            String text = getSearchText();
            if (!TextUtils.isEmpty(text) && listener != null) {
                listener.addSearchEntity(new SearchEntity(0, text));
            }
            return true;
        });
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setOnSearchListener(OnSearchListener listener) {
        this.listener = listener;
    }

    /** Adds the term as a chip, empties the typed text and has the listener search. */
    public void addSearchEntity(SearchEntity entity) {
        entities.add(entity);
        TextView chip = new TextView(getContext());
        chip.setText(entity.getName() + "  \u00d7");
        chip.setTextColor(Color.WHITE);
        chip.setBackgroundColor(0x33FFFFFF);
        int padding = DensityUtils.dp2px(getContext(), 6);
        chip.setPadding(padding, padding, padding, padding);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMarginEnd(padding);
        chip.setOnClickListener(view -> removeSearchEntity(entity, view));
        chips.addView(chip, params);
        input.setText("");
        listener.showProgress();
    }

    private void removeSearchEntity(SearchEntity entity, android.view.View chip) {
        entities.remove(entity);
        chips.removeView(chip);
        if (entities.isEmpty()) {
            listener.resetSearch();
        } else {
            listener.showProgress();
        }
    }

    public List<SearchEntity> getSearchEntities() {
        return entities;
    }

    public String getSearchText() {
        return input.getText().toString().trim();
    }

    /** Replaces the whole query, its terms too, by the text. */
    public void setSearchText(String text) {
        entities.clear();
        chips.removeAllViews();
        input.setText(text);
    }
}
