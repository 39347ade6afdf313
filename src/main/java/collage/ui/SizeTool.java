/*
 * The constructor builds the whole panel once. A tab's position indexes the pages array, which
 * decides the single page left visible. show rebuilds the layout list for the current photo count
 * and turns the view's spacing and corner into bar percentages. User drags turn those percentages
 * back into pixels. customColor records whether the border colour came from the eyedropper
 * (setColor) or from a palette swatch, so the colour adapter can mark the right cell.
 */
package collage.ui;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prisario.gallery.R;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.prisario.photoeditor.view.collage.CollageView;
import com.prisario.photoeditor.view.collage.template.Template;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;
import com.prisario.photoeditor.view.seekbar.SeekBar;

import java.util.ArrayList;
import java.util.List;

import app.photoeditor.adapter.ColorListAdapter;
import app.photoeditor.adapter.ShapeAdapter;
import helper.TabStyler;
import listener.SeekBarListener;
import panel.EditPanel;
import util.DensityUtils;

/**
 * The collage's layout tool, in four tabs: the layouts for the photos' count, the canvas ratio,
 * the space between the cells and their corners, and the colour of a line around each cell (the
 * first colour cell opens the eyedropper, whose colour comes back through setColor).
 */
public class SizeTool implements EditPanel, View.OnClickListener, SeekBarListener {

    private final CollageActivity activity;
    private final CollageView collageView;
    private final View panelView;
    private final TabLayout tabs;
    private final View[] pages;
    private final ShapeAdapter layoutAdapter;
    /** The layouts for the photos' count, and their thumbnails. */
    private List<Template> templates;
    private final List<String> thumbs = new ArrayList<>();
    private final ColorListAdapter colorAdapter;
    private final SeekBar spacingBar;
    private final SeekBar cornerBar;
    private boolean customColor;

    public SizeTool(CollageActivity activity, CollageView collageView, CollageParentView parentView) {
        this.activity = activity;
        this.collageView = collageView;
        layoutAdapter = new ShapeAdapter(activity, thumbs, new ShapeAdapter.ShapeSelectListener() {
            @Override
            public int getSelectedIndex() {
                // templates is filled by onSizeChanged, which show calls first. indexOf gives -1
                // when the view's template is not in the list, and then no thumbnail is marked.
                return templates.indexOf(collageView.getTemplate());
            }

            @Override
            public void onSelect(int index, int res) {
                // index is a thumbnail position, and onSizeChanged keeps thumbs and templates in
                // the same order.
                collageView.setTemplate(templates.get(index));
            }
        });
        // Inflated without a parent, so its layout params depend on whoever adds getView.
        panelView = activity.getLayoutInflater().inflate(R.layout.layout_size_tool, null);
        panelView.findViewById(R.id.size_done).setOnClickListener(this);
        RecyclerView layoutList = panelView.findViewById(R.id.size_layout_list);
        layoutList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        layoutList.setAdapter(layoutAdapter);
        spacingBar = panelView.findViewById(R.id.size_spacing_bar);
        spacingBar.setOnSeekBarChangeListener(this);
        cornerBar = panelView.findViewById(R.id.size_corner_bar);
        cornerBar.setOnSeekBarChangeListener(this);
        RecyclerView colorList = panelView.findViewById(R.id.size_color_list);
        colorList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        colorAdapter = new ColorListAdapter(activity, new ColorListAdapter.ColorActionListener() {
            @Override
            public int getCurrentColor() {
                return collageView.getBorderColor();
            }

            @Override
            public boolean isCustomColorSelected() {
                return customColor;
            }

            @Override
            public void onColorPicked(int viewPosition, int color) {
                // Cell 0 is the eyedropper. Its colour arrives later through setColor, so the
                // border and customColor stay as they are here.
                if (viewPosition == 0) {
                    activity.showColorPicker();
                    return;
                }
                // A palette swatch replaces any eyedropper colour, so the adapter marks the swatch
                // rather than the custom cell.
                customColor = false;
                collageView.setBorderColor(color);
                colorAdapter.refreshChecked();
            }
        });
        colorList.setAdapter(colorAdapter);
        RatioPage ratioPage = new RatioPage(activity);
        FrameLayout ratioContainer = panelView.findViewById(R.id.size_ratio_page);
        ratioPage.attachTo(ratioContainer);
        // Same order as the tab titles below: layouts, canvas ratio, border sliders, colours.
        pages = new View[]{layoutList, ratioContainer, panelView.findViewById(R.id.size_border_page), colorList};
        tabs = panelView.findViewById(R.id.size_tabs);
        TabStyler.applyStyle(tabs);
        for (int title : new int[]{R.string.layout, R.string.canvas, R.string.border, R.string.color}) {
            tabs.addTab(tabs.newTab().setText(title));
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                for (int i = 0; i < pages.length; i++) {
                    pages[i].setVisibility(i == tab.getPosition() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /** 0 layouts, 1 ratio, 2 spacing and corners, 3 border colour. */
    public void selectTab(int tab) {
        // The pages are also set here because selecting a tab that is already selected fires
        // onTabReselected, not onTabSelected.
        tabs.selectTab(tabs.getTabAt(tab));
        for (int i = 0; i < pages.length; i++) {
            pages[i].setVisibility(i == tab ? View.VISIBLE : View.GONE);
        }
    }

    /** The eyedropper's colour, for the cells' border. */
    public void setColor(int color) {
        // Lets the adapter mark the eyedropper cell rather than a palette swatch.
        customColor = true;
        collageView.setBorderColor(color);
        colorAdapter.refreshChecked();
    }

    /** The photos changed in number: the layouts for the new count. */
    public void onSizeChanged() {
        // Layouts depend on the count, so a change in photos replaces the whole list.
        templates = TemplateHelper.get().getTemplates(collageView.getPhotos().size());
        thumbs.clear();
        // Rebuilt in the same order, so thumbs index i is the thumbnail of templates index i.
        for (Template template : templates) {
            thumbs.add("file:///android_asset/" + template.getThumbPath());
        }
        layoutAdapter.notifyDataSetChanged();
    }

    /** The space and the corners, up to a tenth and a quarter of the collage's shorter side. */
    private int maxOf(SeekBar bar) {
        // For a 1080 by 1440 collage, side is 1080, so spacing can reach 108 and corners 270.
        int side = Math.min(collageView.getWidth(), collageView.getHeight());
        return bar == spacingBar ? side / 10 : side / 4;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Ignores the setProgress calls in show, so only a user drag writes back to the view.
        if (!fromUser) {
            return;
        }
        if (seekBar == spacingBar) {
            // The bar works in percent of maxOf. Progress 50 with a 1080 side gives 50 * 108 / 100
            // = 54 pixels. Multiplying before dividing avoids losing the fraction early.
            collageView.setSpacing(progress * maxOf(seekBar) / 100);
        } else {
            collageView.setCorner(progress * maxOf(seekBar) / 100);
        }
    }

    @Override
    public View getView() {
        return panelView;
    }

    @Override
    public int getHeight() {
        // A fixed height of 150 dp, whatever the page shown.
        return DensityUtils.dp2px(activity, 150);
    }

    @Override
    public boolean isPinned() {
        return false;
    }

    @Override
    public boolean affectsBottomPanel() {
        return false;
    }

    @Override
    public boolean isSecondaryPanel() {
        return false;
    }

    @Override
    public void show() {
        onSizeChanged();
        // maxOf is 0 while the collage has no size yet; the guard avoids dividing by zero. Spacing
        // 54 with max 108 sets the bar to 50.
        spacingBar.setProgress(maxOf(spacingBar) == 0 ? 0 : collageView.getSpacing() * 100 / maxOf(spacingBar));
        cornerBar.setProgress(maxOf(cornerBar) == 0 ? 0 : collageView.getCorner() * 100 / maxOf(cornerBar));
    }

    @Override
    public void hide() {
    }

    @Override
    public void onClick(View view) {
        // The done button only calls clearFontActions on the activity.
        activity.clearFontActions();
    }
}
