/*
 * Builds a panel for editing the text fill, stroke, shadow and glow colors of the current text
 * sticker, and the opacity of each. The four tab views set selectedOption, and every handler
 * branches on it to decide which TextSticker property to read or write. A solid-color list, led by
 * a "no color" entry, and a gradient list offer swatches. A tap writes to the current sticker of
 * the shared StickerView, redraws it and pushes a before/after StickerCommand to CommandManager.
 * refreshControls brings the icon, seek bar, list scroll and check marks back in line with the
 * sticker when the tab changes or the panel attaches.
 */
package photoeditor.ui.stickerpanel;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtils;
import util.ScreenUtils;

import com.prisario.photoeditor.view.seekbar.CustomSeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBar;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.prisario.photoeditor.view.sticker.TextSticker;

import tool.BaseTool;

import java.util.ArrayList;
import java.util.List;

import decoration.SpaceItemDecoration2;

import listener.SeekBarListener;

import palette.ColorItem;
import palette.ColorRepository;
import palette.ColorType;

import ui.ViewPage;

import history.CommandManager;
import history.StickerCommand;

import app.ids.ColorIds;
import app.ids.ColorRes;
import app.ids.ResourceIdsPrimary;
import app.ids.ResourceIdsSecondary;

/**
 * Uses activity and contentView inherited from ViewPage; the panel itself is the click listener
 * for all four tab views.
 */
public class StickerColorPanel extends ViewPage implements View.OnClickListener {
    private ImageView iconView;
    private View colorTab, strokeTab, shadowTab, glowTab;
    private RecyclerView colorList, gradientList;
    private ColorAdapter colorAdapter;
    private GradientAdapter gradientAdapter;
    private LinearLayoutManager colorLayoutManager;
    private LinearLayoutManager gradientLayoutManager;
    private CustomSeekBar opacitySeekBar;
    private TextView valueText;

    private BaseTool editorHost;

    /**
     * Undo entry opened when an opacity drag starts and pushed when it ends; it is null between
     * drags and stays null when trackingEnabled is false.
     */
    private StickerCommand pendingCommand;
    private StickerView stickerView;
    private View selectedOption; // color, stroke,shadow, glow
    /**
     * Gates only the opacity-drag history; taps on color, clear and gradient swatches record
     * commands whatever this flag holds.
     */
    private boolean trackingEnabled;

    public StickerColorPanel(AppCompatActivity activity, BaseTool editorHost,
                             StickerView stickerView,
                             boolean trackingEnabled) {
        super(activity);
        this.editorHost = editorHost;
        this.stickerView = stickerView;
        this.trackingEnabled = trackingEnabled;
        // initViews must come first: refreshControls dereferences the adapters, layout managers
        // and seek bar, and compares against selectedOption, which initViews sets to the color
        // tab.
        initViews();
        refreshControls();
    }

    /**
     * Re-syncs the icon, the gradient list visibility, the seek bar and both lists with whichever
     * property the selected tab edits, reading the values from the current sticker.
     */
    private void refreshControls() {
        iconView.setImageResource(selectedOption == shadowTab ? ColorIds.ic_shadow_opacity : ColorIds.ic_opacity);
        // Gradients are only offered for the text color and the shadow
        gradientList.setVisibility(selectedOption == colorTab || selectedOption == shadowTab ? View.VISIBLE : View.GONE);
        // Both adapters are refreshed even while the gradient list is hidden, so its check marks
        // are already correct when a tab that shows it is chosen.
        colorAdapter.refreshChecks();
        gradientAdapter.refreshChecks();

        // With no current sticker, only the icon, visibility and checks update; the seek bar keeps
        // its last enabled state and progress.
        if (stickerView.getCurrentSticker() != null) {
            TextSticker item = stickerView.getCurrentSticker();

            // scrollToPositionWithOffset measures this offset from the list's start edge, so the
            // matched swatch starts at mid-screen; on a 1080 px wide screen the offset is 540 px.
            int dp8 = ScreenUtils.getScreenWidth(activity) / 2;
            if (selectedOption == colorTab) {
                // ColorItem(0, 0) equals the leading "no color" entry of the color list, so
                // opacity cannot be dragged while the property is cleared, matching what the clear
                // swatch does on tap.
                opacitySeekBar.setEnabled(!item.getTextColor().equals(new ColorItem(0, 0)));
                opacitySeekBar.setProgress(item.getTextAlpha());

                // When text color is disabled, neither list scrolls and both keep their previous
                // position.
                if (item.isTextColorEnabled()) {
                    ColorItem colorItem = item.getTextColor();
                    // positionOf returns -1 for a color absent from a list, so Math.max clamps
                    // that to 0; a solid text color thus scrolls the gradient list back to its
                    // first item.
                    colorLayoutManager.scrollToPositionWithOffset(Math.max(colorAdapter.positionOf(colorItem), 0), dp8);
                    gradientLayoutManager.scrollToPositionWithOffset(Math.max(gradientAdapter.positionOf(colorItem), 0), dp8);
                }
            } else if (selectedOption == strokeTab) {
                opacitySeekBar.setEnabled(!item.getStrokeColor().equals(new ColorItem(0, 0)));
                opacitySeekBar.setProgress(item.getStrokeAlpha());

                // Only the color list scrolls here because refreshControls hides the gradient list
                // for stroke and glow.
                ColorItem colorItem = item.getStrokeColor();
                colorLayoutManager.scrollToPositionWithOffset(Math.max(colorAdapter.positionOf(colorItem), 0), dp8);
            } else if (selectedOption == shadowTab) {
                opacitySeekBar.setEnabled(!item.getShadowColor().equals(new ColorItem(0, 0)));
                opacitySeekBar.setProgress(item.getShadowAlpha());

                ColorItem colorItem = item.getShadowColor();
                colorLayoutManager.scrollToPositionWithOffset(Math.max(colorAdapter.positionOf(colorItem), 0), dp8);
                gradientLayoutManager.scrollToPositionWithOffset(Math.max(gradientAdapter.positionOf(colorItem), 0), dp8);

            } else if (selectedOption == glowTab) {
                opacitySeekBar.setEnabled(!item.getGlowColor().equals(new ColorItem(0, 0)));
                opacitySeekBar.setProgress(item.getGlowAlpha());

                ColorItem colorItem = item.getGlowColor();
                colorLayoutManager.scrollToPositionWithOffset(Math.max(colorAdapter.positionOf(colorItem), 0), dp8);
            }
        }
    }


    /**
     * Inflates the layout, wires both horizontal swatch lists and the opacity controls, selects
     * the color tab and installs the seek-bar listener.
     */
    private void initViews() {
        // Inflated with a null parent; ViewPage attaches contentView to a container later.
        contentView = activity.getLayoutInflater().inflate(ResourceIdsSecondary.layout_sticker_color, null);
        colorTab = contentView.findViewById(ResourceIdsPrimary.tab_color);
        strokeTab = contentView.findViewById(ResourceIdsPrimary.tab_stroke);
        shadowTab = contentView.findViewById(ResourceIdsPrimary.tab_shadow);
        glowTab = contentView.findViewById(ResourceIdsPrimary.tab_glow);

        // One dp-to-pixel spacing value is shared by both lists so their swatches line up.
        int space = DensityUtils.dp2px(activity, 16.0F);
      
        colorList = contentView.findViewById(ResourceIdsPrimary.color_list);
        // Safe because item changes here never alter the list's own size.
        colorList.setHasFixedSize(true);
        colorList.addItemDecoration(new SpaceItemDecoration2(0, true, false, space, space));
        colorLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        colorList.setLayoutManager(colorLayoutManager);
        colorAdapter = new ColorAdapter();
        colorList.setAdapter(colorAdapter);

        gradientList = contentView.findViewById(ResourceIdsPrimary.gradient_list);
        gradientList.setHasFixedSize(true);
        gradientList.addItemDecoration(new SpaceItemDecoration2(0, true, false, space, space));
        gradientLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        gradientList.setLayoutManager(gradientLayoutManager);
        gradientAdapter = new GradientAdapter();
        gradientList.setAdapter(gradientAdapter);

        iconView = contentView.findViewById(ResourceIdsPrimary.opacity_icon);
        opacitySeekBar = contentView.findViewById(ResourceIdsPrimary.opacity_seek_bar);
        valueText = contentView.findViewById(ResourceIdsPrimary.opacity_value);

        colorTab.setOnClickListener(this);
        strokeTab.setOnClickListener(this);
        shadowTab.setOnClickListener(this);
        glowTab.setOnClickListener(this);

        // Selecting a tab before the seek-bar listener exists guarantees selectedOption is
        // non-null in every later callback.
        selectTab(colorTab);

        opacitySeekBar.setOnSeekBarChangeListener(new SeekBarListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Snapshots the sticker once when the drag begins, so one drag yields a single
                // undo step instead of one per progress tick.
                if (trackingEnabled && stickerView.getCurrentSticker() != null) {
                    pendingCommand = new StickerCommand(stickerView.getCurrentSticker());
                    pendingCommand.recordBefore();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The pendingCommand check covers a drag that began with no sticker selected, or
                // with tracking off, so no half-recorded command is pushed.
                if (trackingEnabled && stickerView.getCurrentSticker() != null && pendingCommand != null) {
                    pendingCommand.recordAfter();
                    CommandManager.getInstance().addCommand(pendingCommand);
                    // Clearing the field keeps a later drag from reusing a command already pushed.
                    pendingCommand = null;
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user-driven changes write alpha to the sticker; progress set from code in
                // refreshControls or in the swatch handlers does not feed back into the sticker.
                if (fromUser && stickerView.getCurrentSticker() != null) {
                    TextSticker item = stickerView.getCurrentSticker();
                    if (selectedOption == colorTab) {
                        item.setTextAlpha(progress);
                    } else if (selectedOption == strokeTab) {
                        item.setStrokeAlpha(progress);
                    } else if (selectedOption == shadowTab) {
                        item.setShadowAlpha(progress);
                    } else if (selectedOption == glowTab) {
                        item.setGlowAlpha(progress);
                    }
                    // The sticker is refreshed before the view is invalidated so the redraw uses
                    // the new alpha.
                    item.refresh();
                    stickerView.invalidate();
                }
                // The label follows every progress change, including ones set from code.
                valueText.setText(progress + "");
            }
        });

    }

    /**
     * Moves the selected state from the old tab view to the new one; selectedOption is compared by
     * identity everywhere else, so it must be one of the four tab fields.
     */
    private void selectTab(View view) {
        if (selectedOption != null) {
            selectedOption.setSelected(false);
        }
        selectedOption = view;
        selectedOption.setSelected(true);
    }

    @Override
    public void attachTo(ViewGroup parent) {
        super.attachTo(parent);
    }

    @Override
    public void detach() {
        super.detach();
    }

    @Override
    public View createView() {
        return super.createView();
    }

    /**
     * Runs on each attach because the current sticker or its colors may have changed while the
     * panel was detached.
     */
    @Override
    public void onAttach() {
        refreshControls();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIdsPrimary.tab_color) {
            // Tapping the tab already selected returns early and skips a needless refresh of lists
            // and seek bar.
            if (colorTab.isSelected()) {
                return;
            }
            selectTab(colorTab);
        } else if (v.getId() == ResourceIdsPrimary.tab_stroke) {
            if (strokeTab.isSelected()) {
                return;
            }
            selectTab(strokeTab);

        } else if (v.getId() == ResourceIdsPrimary.tab_shadow) {
            if (shadowTab.isSelected()) {
                return;
            }
            selectTab(shadowTab);

        } else if (v.getId() == ResourceIdsPrimary.tab_glow) {
            if (glowTab.isSelected()) {
                return;
            }
            selectTab(glowTab);
        } else {
            // Clicks from any other view id return without refreshing.
            return;
        }

        // Reached only after a tab switch, so the controls show the newly selected property.
        refreshControls();
    }


    /**
     * Solid-color list; position 0 holds the "no color" item and is drawn with its own layout and
     * holder.
     */
    private class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List colors = new ArrayList();

        public ColorAdapter() {
            colors.addAll(ColorRepository.getInstance(activity).getColors(ColorType.COLOR));
            // The first entry is the "no color" item
            colors.add(0, new ColorItem(0, 0));
        }

        /**
         * The "check" payload makes RecyclerView call the three-argument onBindViewHolder, which
         * only updates check marks and leaves the backgrounds as they are.
         */
        private void refreshChecks() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            return colors == null ? 0 : colors.size();
        }

        @Override
        public int getItemViewType(int position) {
            // View type 0 marks the clear entry; every other position uses the swatch layout.
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        /**
         * Relies on ColorItem.equals; returns -1 when the color is not in the list.
         */
        public int positionOf(ColorItem colorItem) {
            return colors.indexOf(colorItem);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == 0) {
                ((ClearColorViewHolder) holder).bind((ColorItem) colors.get(position));
            } else {
                ((ColorViewHolder) holder).bind((ColorItem) colors.get(position));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            // An empty payload list means a full rebind, which the superclass routes to the
            // two-argument onBindViewHolder.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                if (getItemViewType(position) == 0) {
                    ((ClearColorViewHolder) holder).updateSelection(position);
                } else {
                    ((ColorViewHolder) holder).updateSelection(position);
                }

            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 0 inflates the "no color" layout with a ClearColorViewHolder; any other type
            // gets a plain swatch.
            switch (viewType) {
                case 0:
                    return new ClearColorViewHolder(LayoutInflater.from(activity)
                            .inflate(ResourceIdsSecondary.item_color_none, parent, false));
                default:
                    return new ColorViewHolder(LayoutInflater.from(activity)
                            .inflate(ResourceIdsSecondary.item_color, parent, false));
            }
        }
    }

    /**
     * Plain swatch whose tap sets the selected property to its color.
     */
    private class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView checkView;
        private ColorItem color;

        public ColorViewHolder(View itemView) {
            super(itemView);
            checkView = itemView.findViewById(ResourceIdsPrimary.check);
            itemView.setOnClickListener(this);
        }

        public void bind(ColorItem item) {
            this.color = item;
            // Only the first color of the item is shown, as a flat background.
            itemView.setBackgroundColor(item.getFirstColor());
            updateSelection(getAdapterPosition());
        }

        /**
         * Shows the check mark when this swatch equals the sticker's value for the selected
         * property; for text, the color must also be enabled.
         */
        public void updateSelection(int position) {
            boolean select = false;
            TextSticker currentItem = stickerView.getCurrentSticker();
            if (currentItem != null) {
                TextSticker item = stickerView.getCurrentSticker();
                if (selectedOption == colorTab) {
                    select = color.equals(item.getTextColor()) && item.isTextColorEnabled();
                } else if (selectedOption == strokeTab) {
                    select = color.equals(item.getStrokeColor());
                } else if (selectedOption == shadowTab) {
                    select = color.equals(item.getShadowColor());
                } else if (selectedOption == glowTab) {
                    select = color.equals(item.getGlowColor());
                }
            }

            checkView.setVisibility(select ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // Taps with no current sticker do nothing.
            if (stickerView.getCurrentSticker() != null) {
                TextSticker item = stickerView.getCurrentSticker();

                final StickerCommand command = new StickerCommand(item);
                // The before-state is captured ahead of any change; the early returns below drop
                // this command without adding it to history.
                command.recordBefore();

                if (selectedOption == colorTab) {
                    // Tapping the swatch already applied changes nothing and records no history.
                    if (color.equals(item.getTextColor())) {
                        return;
                    }

                    opacitySeekBar.setEnabled(true);
                    // An alpha of 0, as left by the clear swatch, would keep the new color
                    // invisible, so it is reset to full: 0 becomes 100 and the seek bar shows 100.
                    if (item.getTextAlpha() == 0) {
                        item.setTextAlpha(100);
                        opacitySeekBar.setProgress(100);
                    }
                    // Text color is the only branch here that calls refresh on the sticker before
                    // the redraw.
                    item.setTextColor(color).refresh();
                } else if (selectedOption == strokeTab) {
                    if (color.equals(item.getStrokeColor())) {
                        return;
                    }

                    opacitySeekBar.setEnabled(true);
                    if (item.getStrokeAlpha() == 0) {
                        item.setStrokeAlpha(100);
                        opacitySeekBar.setProgress(100);
                    }

                    item.setStrokeColor(color);
                } else if (selectedOption == shadowTab) {
                    if (color.equals(item.getShadowColor())) {
                        return;
                    }

                    opacitySeekBar.setEnabled(true);
                    if (item.getShadowAlpha() == 0) {
                        // Shadow and glow restore to 50 rather than 100 when their alpha was 0.
                        item.setShadowAlpha(50);
                        opacitySeekBar.setProgress(50);
                    }
                    item.setShadowColor(color);
                } else if (selectedOption == glowTab) {
                    if (color.equals(item.getGlowColor())) {
                        return;
                    }

                    opacitySeekBar.setEnabled(true);
                    if (item.getGlowAlpha() == 0) {
                        item.setGlowAlpha(50);
                        opacitySeekBar.setProgress(50);
                    }
                    item.setGlowColor(color);
                }
                stickerView.invalidate();

                // The after-state is taken once all setters have run, so undo returns both color
                // and alpha.
                command.recordAfter();
                CommandManager.getInstance().addCommand(command);
             
                // The gradient list is refreshed too for text and shadow, so a check left on a
                // gradient swatch is cleared when a solid color is picked.
                if (selectedOption == colorTab || selectedOption == shadowTab) {
                    colorAdapter.refreshChecks();
                    gradientAdapter.refreshChecks();

                } else {
                    colorAdapter.refreshChecks();
                }
            }
        }
    }

    /**
     * The leading "no color" swatch; its tap sets the property to ColorItem(0, 0) and drops its
     * opacity to 0.
     */
    private class ClearColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private FrameLayout frameView;
        private ImageView clearIcon;
        private ColorItem color;
        /**
         * The normal drawable is a filled rounded rectangle set as the background; the selected
         * one has only a stroke, so it draws a ring over that fill.
         */
        private GradientDrawable normalBackground, selectedBackground;

        public ClearColorViewHolder(View itemView) {
            super(itemView);
            frameView = itemView.findViewById(ResourceIdsPrimary.clear_frame);
            clearIcon = itemView.findViewById(ResourceIdsPrimary.clear_icon);
            itemView.setOnClickListener(this);

            normalBackground = new GradientDrawable();
            normalBackground.setCornerRadius(DensityUtils.dp2px(activity, 5.0F));
            normalBackground.setColor(0xFF3B3B3B);

            selectedBackground = new GradientDrawable();
            selectedBackground.setCornerRadius(DensityUtils.dp2px(activity, 5.0F));
            selectedBackground.setStroke(DensityUtils.dp2px(activity, 2.0F), ContextCompat.getColor(activity, ColorRes.selected_stroke));
        }

        public void bind(ColorItem item) {
            this.color = item;
            frameView.setBackground(normalBackground);
            updateSelection(getAdapterPosition());
        }

        public void updateSelection(int position) {
            boolean select = false;
            TextSticker currentItem = stickerView.getCurrentSticker();
            if (currentItem != null) {
                TextSticker item = stickerView.getCurrentSticker();
                if (selectedOption == colorTab) {
                    select = color.equals(item.getTextColor()) && item.isTextColorEnabled();
                } else if (selectedOption == strokeTab) {
                    select = color.equals(item.getStrokeColor());
                } else if (selectedOption == shadowTab) {
                    select = color.equals(item.getShadowColor());
                } else if (selectedOption == glowTab) {
                    select = color.equals(item.getGlowColor());
                }
            }

            // The selection ring is set as the foreground, so the normal background under it stays
            // unchanged.
            frameView.setForeground(select ? selectedBackground : null);
        }

        @Override
        public void onClick(View v) {
            if (stickerView.getCurrentSticker() != null) {
                TextSticker item = stickerView.getCurrentSticker();

                final StickerCommand command = new StickerCommand(item);
                command.recordBefore();

                if (selectedOption == colorTab) {
                    if (color.equals(item.getTextColor())) {
                        return;
                    }
                    // Progress and alpha both go to 0 and the seek bar is disabled, matching the
                    // state refreshControls shows for a ColorItem(0, 0) value.
                    opacitySeekBar.setProgress(0);
                    opacitySeekBar.setEnabled(false);
                    item.setTextAlpha(0);
                    item.setTextColor(color).refresh();
                } else if (selectedOption == strokeTab) {
                    if (color.equals(item.getStrokeColor())) {
                        return;
                    }

                    opacitySeekBar.setProgress(0);
                    opacitySeekBar.setEnabled(false);
                    item.setStrokeAlpha(0);
                    item.setStrokeColor(color);
                } else if (selectedOption == shadowTab) {
                    if (color.equals(item.getShadowColor())) {
                        return;
                    }

                    opacitySeekBar.setProgress(0);
                    opacitySeekBar.setEnabled(false);
                    item.setShadowAlpha(0);
                    item.setShadowColor(color);
                } else if (selectedOption == glowTab) {
                    if (color.equals(item.getGlowColor())) {
                        return;
                    }

                    opacitySeekBar.setProgress(0);
                    opacitySeekBar.setEnabled(false);
                    item.setGlowAlpha(0);
                    item.setGlowColor(color);
                }
                stickerView.invalidate();

                command.recordAfter();
                CommandManager.getInstance().addCommand(command);

                if (selectedOption == colorTab || selectedOption == shadowTab) {
                    colorAdapter.refreshChecks();
                    gradientAdapter.refreshChecks();

                } else {
                    colorAdapter.refreshChecks();
                }
            }
        }
    }


    /**
     * Gradient list; it has no clear entry, so positionOf results are adapter positions.
     */
    private class GradientAdapter extends RecyclerView.Adapter<GradientViewHolder> {
        private List colors = new ArrayList();

        public GradientAdapter() {
            colors.addAll(ColorRepository.getInstance(activity).getColors(ColorType.GRADIENT_COLOR));
        }

        private void refreshChecks() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            return colors.size();
        }

        public int positionOf(ColorItem colorItem) {
            return colors.indexOf(colorItem);
        }

        @Override
        public void onBindViewHolder(GradientViewHolder holder, int position) {
            holder.bind((ColorItem) colors.get(position));
        }

        @Override
        public void onBindViewHolder(GradientViewHolder holder, int position, List payloads) {
            // With a payload only the check mark is updated; a full bind also rebuilds the
            // gradient drawable.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.updateSelection();
            }
        }

        @Override
        public GradientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GradientViewHolder(LayoutInflater.from(activity)
                    .inflate(ResourceIdsSecondary.item_color, parent, false));
        }
    }

    /**
     * Gradient swatch; the list is visible only on the text and shadow tabs, so only those two
     * branches are handled on tap.
     */
    private class GradientViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView checkView;
        private ColorItem color;
        private GradientDrawable swatchDrawable;

        public GradientViewHolder(View itemView) {
            super(itemView);
            checkView = itemView.findViewById(ResourceIdsPrimary.check);
            itemView.setOnClickListener(this);
        }

        public void bind(ColorItem color) {
            this.color = color;
            // A new two-stop drawable is built on each bind, running from the first color at
            // top-left to the second at bottom-right.
            swatchDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                    new int[]{color.getFirstColor(), color.getSecondColor()});
            itemView.setBackground(swatchDrawable);
            updateSelection();
        }

        /**
         * Uses the same matching rule as the solid swatches, so at most the swatch equal to the
         * sticker's value shows a check.
         */
        public void updateSelection() {
            boolean select = false;
            TextSticker currentItem = stickerView.getCurrentSticker();
            if (currentItem != null) {
                TextSticker item = stickerView.getCurrentSticker();
                if (selectedOption == colorTab) {
                    select = color.equals(item.getTextColor()) && item.isTextColorEnabled();
                } else if (selectedOption == strokeTab) {
                    select = color.equals(item.getStrokeColor());
                } else if (selectedOption == shadowTab) {
                    select = color.equals(item.getShadowColor());
                } else if (selectedOption == glowTab) {
                    select = color.equals(item.getGlowColor());
                }
            }
            checkView.setVisibility(select ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (stickerView.getCurrentSticker() != null) {
                TextSticker item = stickerView.getCurrentSticker();

                final StickerCommand command = new StickerCommand(item);
                command.recordBefore();

                // Restores alpha to 100 for text and 50 for shadow when it was 0, as the solid
                // swatches do, then applies the gradient.
                if (selectedOption == colorTab) {
                    if (color.equals(item.getTextColor())) {
                        return;
                    }

                    opacitySeekBar.setEnabled(true);
                    if (item.getTextAlpha() == 0) {
                        item.setTextAlpha(100);
                        opacitySeekBar.setProgress(100);
                    }
                    item.setTextColor(color).refresh();
                } else if (selectedOption == shadowTab) {
                    if (color.equals(item.getShadowColor())) {
                        return;
                    }

                    opacitySeekBar.setEnabled(true);
                    if (item.getShadowAlpha() == 0) {
                        item.setShadowAlpha(50);
                        opacitySeekBar.setProgress(50);
                    }
                    item.setShadowColor(color);
                }
                // The redraw comes before the after-snapshot and the history push, the same order
                // as in the other tap handlers.
                stickerView.invalidate();

                command.recordAfter();
                CommandManager.getInstance().addCommand(command);

                // Both lists are refreshed so a check on a solid swatch is cleared when a gradient
                // is chosen.
                if (selectedOption == colorTab || selectedOption == shadowTab) {
                    colorAdapter.refreshChecks();
                    gradientAdapter.refreshChecks();

                } else {
                    colorAdapter.refreshChecks();
                }
            }
        }
    }
}
