/*
 * Runs the text tool for the sticker selected in a StickerView, with a font page and a colour page
 * switched by two tabs. Font taps, undo and redo act on whichever text sticker is selected at that
 * moment. Each of them then calls refreshState, so the list marks the sticker's font and the
 * colour panel is brought up to date. Undo and redo go through the shared CommandManager, whose
 * history is emptied when the tool is built.
 */
package tool;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prisario.gallery.R;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.prisario.photoeditor.view.sticker.TextSticker;

import font.FontManager;
import helper.TabStyler;
import history.CommandManager;
import r9.StickerItem;
import photoeditor.ui.stickerpanel.StickerColorPanel;

/**
 * The text tool, while a text sticker is selected: its fonts, and its colours (StickerColorPanel),
 * whose changes can be taken back and done again.
 */
public class FontTool extends BaseTool implements View.OnClickListener {

    private final StickerView stickerView;
    private final RecyclerView fontList;
    private final FrameLayout colorPage;
    private final StickerColorPanel colorPanel;

    public FontTool(AppCompatActivity activity, StickerView stickerView) {
        super(activity, R.layout.layout_font_tool);
        this.stickerView = stickerView;
        // The shared history is emptied first, so undo here cannot reach changes made before this
        // tool existed.
        CommandManager.getInstance().clear();
        fontList = view.findViewById(R.id.font_list);
        fontList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        fontList.setAdapter(new FontAdapter());
        colorPage = view.findViewById(R.id.font_color_page);
        colorPanel = new StickerColorPanel(activity, this, stickerView, true);
        colorPanel.attachTo(colorPage);
        TabLayout tabs = view.findViewById(R.id.font_tabs);
        TabStyler.applyStyle(tabs);
        // The first tab added becomes selected before the listener below is set, so the listener
        // does not run for it; until a tab is tapped, the pages show as the layout sets them.
        tabs.addTab(tabs.newTab().setText(R.string.font));
        tabs.addTab(tabs.newTab().setText(R.string.color));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                fontList.setVisibility(tab.getPosition() == 0 ? View.VISIBLE : View.GONE);
                colorPage.setVisibility(tab.getPosition() == 1 ? View.VISIBLE : View.GONE);
                refreshState();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        view.findViewById(R.id.font_shop).setOnClickListener(this);
        view.findViewById(R.id.font_undo).setOnClickListener(this);
        view.findViewById(R.id.font_redo).setOnClickListener(this);
    }

    /** The selected sticker, when it is a text. */
    private TextSticker current() {
        StickerItem sticker = stickerView.getCurrentSticker();
        // Null when nothing is selected or the selection is not text; every caller checks for it.
        return sticker instanceof TextSticker ? (TextSticker) sticker : null;
    }

    /** Shows the selected text sticker's font and colours. */
    public void refreshState() {
        // Rebinds every font row, so the selected mark moves to the sticker's current font.
        fontList.getAdapter().notifyDataSetChanged();
        colorPanel.onAttach();
    }

    /** Gives the selected text sticker the font (none, from a shop that sent none, changes nothing). */
    public void setFont(FontEntity font) {
        TextSticker sticker = current();
        if (font == null || sticker == null) {
            return;
        }
        sticker.setFontEntity(font);
        sticker.refresh();
        stickerView.invalidate();
        refreshState();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.font_shop) {
            ShopActivity.start(activity, 1, 3, false, 35);
            return;
        }
        // Undo for the undo button, redo otherwise (only the redo button is left at this point).
        // The views are refreshed only when the call reports that something changed.
        if (view.getId() == R.id.font_undo ? CommandManager.getInstance().undo() : CommandManager.getInstance().redo()) {
            TextSticker sticker = current();
            if (sticker != null) {
                // The step taken back or redone may have changed this sticker's font or colours,
                // so it is refreshed before the view redraws, as setFont does.
                sticker.refresh();
            }
            stickerView.invalidate();
            refreshState();
        }
    }

    private class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // Read from FontManager at each call, so fonts added there show after the next
            // notifyDataSetChanged.
            return FontManager.getInstance().getFonts().size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // ViewHolder is abstract, so an empty anonymous subclass wraps the row; the row's root
            // is the TextView that binding casts to.
            return new RecyclerView.ViewHolder(activity.getLayoutInflater().inflate(R.layout.item_font, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FontEntity font = FontManager.getInstance().getFonts().get(position);
            TextView name = (TextView) holder.itemView;
            name.setText(font.getName());
            Typeface typeface = font.getTypeface();
            name.setTypeface(typeface);
            TextSticker sticker = current();
            // Marked when the selected text sticker's font equals this one; with no text sticker
            // selected, no row is marked.
            name.setSelected(sticker != null && sticker.getFontEntity() != null && sticker.getFontEntity().equals(font));
            // A tap sets the font and, through setFont, rebinds the list so the mark follows.
            name.setOnClickListener(v -> setFont(font));
        }
    }
}
