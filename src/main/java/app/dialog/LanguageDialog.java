/*
 * Lets the user edit an ordered set of chosen languages. A horizontal strip lists the chosen ones
 * with remove buttons, and a vertical list shows all languages with a check mark on those chosen.
 * Both lists come from LanguageManager when the content view is built. Both adapters read the same
 * selectedLanguages list, so every add or remove is followed by refreshing both. Confirm saves the
 * list and notifies the listener only when it is non-empty; cancel just dismisses.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseDialog;

import com.prisario.gallery.view.recyclerview.GridSpacingDecoration;
import com.lb.country.Language;

import java.util.List;

import language.LanguageManager;

import resources.LayoutRes;
import resources.ResourceIds;

import util.DensityUtils;
import util.ListUtil;

public class LanguageDialog extends BaseDialog implements View.OnClickListener {
    private final LanguagesSelectListener listener;
    /**
     * Kept to scroll the chosen-language strip to its newest entry after an add.
     */
    private LinearLayoutManager selectedLayoutManager;
    /**
     * Shared by both adapters and changed in place by the holders; it is what confirm saves.
     */
    private List selectedLanguages;
    private LanguageAdapter selectedAdapter;
    private List allLanguages;
    private LanguageAdapter availableAdapter;

    protected LanguageDialog(Context context, LanguagesSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected View createContentView() {
        selectedLanguages = LanguageManager.getSelectedLanguages();
        allLanguages = LanguageManager.getAllLanguages();
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(LayoutRes.dialogLanguage, null);
        RecyclerView selectedRecyclerView = root.findViewById(ResourceIds.selectedLanguageList);
        selectedRecyclerView.addItemDecoration(new GridSpacingDecoration(0, DensityUtils.dp2px(context, 6)));
        selectedRecyclerView.setLayoutManager(selectedLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        selectedRecyclerView.setAdapter(selectedAdapter = new LanguageAdapter(inflater, 0));
        RecyclerView availableRecyclerView = root.findViewById(ResourceIds.languageList);
        availableRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        availableRecyclerView.setAdapter(availableAdapter = new LanguageAdapter(inflater, 1));
        root.findViewById(ResourceIds.languageCancel).setOnClickListener(this);
        root.findViewById(ResourceIds.languageConfirm).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.languageConfirm) {
            dismiss();
            // The dialog closes before this check, so an empty selection closes without saving or
            // notifying.
            if (selectedLanguages == null || selectedLanguages.isEmpty()) {
                return;
            }
            LanguageManager.saveSelectedLanguages(selectedLanguages);
            if (listener != null) {
                listener.onLanguagesSelected(selectedLanguages);
            }
        } else if (id == ResourceIds.languageCancel) {
            dismiss();
        }
    }

    interface LanguagesSelectListener {
        void onLanguagesSelected(List list);
    }

    /**
     * One adapter class serves both lists. listType 0 binds selectedLanguages with chip rows, and
     * listType 1 binds allLanguages with check rows. getItemViewType returns listType so that
     * onCreateViewHolder picks the matching holder.
     */
    private class LanguageAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private final int listType;

        public LanguageAdapter(LayoutInflater inflater, int listType) {
            this.inflater = inflater;
            this.listType = listType;
        }

        @Override
        public int getItemViewType(int i) {
            return listType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // Any type other than 1 is treated as the chosen-language strip.
            if (viewHolder.getItemViewType() != 1) {
                ((SelectedLanguageHolder) viewHolder).bind((Language) selectedLanguages.get(i));
            } else {
                ((AvailableLanguageHolder) viewHolder).bind((Language) allLanguages.get(i));
            }
        }

        @Override
        public int getItemCount() {
            // The item count follows whichever list this adapter shows, so calling
            // notifyDataSetChanged after a list change is enough to resize it.
            return ListUtil.size(listType == 0 ? selectedLanguages : allLanguages);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new SelectedLanguageHolder(inflater.inflate(LayoutRes.itemLanguageSelected, parent, false));
            } else {
                return new AvailableLanguageHolder(inflater.inflate(LayoutRes.itemLanguage, parent, false));
            }
        }
    }

    private class SelectedLanguageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView nameText;
        /**
         * Set on each bind so the remove button removes the language currently shown in this
         * recycled row.
         */
        private Language language;

        public SelectedLanguageHolder(View view) {
            super(view);
            nameText = view.findViewById(ResourceIds.languageName);
            view.findViewById(ResourceIds.languageRemove).setOnClickListener(this);
        }

        public void bind(Language language) {
            this.language = language;
            nameText.setText(language.getLanguageName());
        }

        @Override
        public void onClick(View v) {
            // Removes the first equal entry, then refreshes the strip and the full list so the
            // check mark for that language clears.
            selectedLanguages.remove(language);
            selectedAdapter.notifyDataSetChanged();
            availableAdapter.notifyDataSetChanged();
        }
    }

    private class AvailableLanguageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView nameText;
        private final ImageView checkIcon;
        private Language language;

        public AvailableLanguageHolder(View view) {
            super(view);
            nameText = view.findViewById(ResourceIds.languageName);
            checkIcon = view.findViewById(ResourceIds.languageCheck);
            view.setOnClickListener(this);
        }

        public void bind(Language language) {
            this.language = language;
            nameText.setText(language.getLanguageName());
            // The check state mirrors membership in selectedLanguages at bind time, and onClick
            // reads it to decide whether to add or remove.
            checkIcon.setSelected(selectedLanguages.contains(language));
        }

        @Override
        public void onClick(View v) {
            // Adds only when unchecked, so this list does not add a language twice. After an add,
            // the strip scrolls to the last position, where the new entry was appended.
            if (!checkIcon.isSelected()) {
                selectedLanguages.add(language);
                selectedAdapter.notifyDataSetChanged();
                availableAdapter.notifyDataSetChanged();
                selectedLayoutManager.scrollToPosition(selectedAdapter.getItemCount() - 1);
            } else {
                selectedLanguages.remove(language);
                selectedAdapter.notifyDataSetChanged();
                availableAdapter.notifyDataSetChanged();
            }
        }
    }
}
