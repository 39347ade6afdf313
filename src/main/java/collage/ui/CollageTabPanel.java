/*
 * Builds a bottom edit panel with two filter pages, shown as tabs over a pager that is set not to
 * scroll or fling. A page-change listener stores the visible page in currentTool and turns the
 * second page's container on or off. isPinned, hide and show all act on that stored page. show
 * takes the canvas out of preview mode and attaches the pages; hide puts it back in preview mode
 * and resets it. The apply button only clears the activity's font actions, and the cancel button
 * is hidden.
 */
package collage.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.collage.CollageView;
import com.prisario.photoeditor.view.viewpager.NoScrollViewPager;

import drawable.TabIndicatorDrawable;
import com.prisario.gallery.R;
import panel.EditPanel;
import app.photoeditor.adapter.CollagePagerAdapter;
import helper.TabStyler;
import util.DensityUtils;
import ui.ViewPage;

import java.util.ArrayList;
import java.util.List;

public class CollageTabPanel implements EditPanel, View.OnClickListener {
    private View panelRoot;
    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private CollageView canvasView;
    private CollageActivity activity;
    private ViewPage currentTool;
    private List<ViewPage> pages;
    private List<String> pageTitles;

    public CollageTabPanel(CollageActivity activity, CollageView canvasView) {
        this.activity = activity;
        this.canvasView = canvasView;
        this.panelRoot = activity.getLayoutInflater().inflate(R.layout.layout_collage_edit_filter, null);
        panelRoot.findViewById(R.id.edit_cancel).setVisibility(View.GONE);
        ImageView applyButton = (ImageView) panelRoot.findViewById(R.id.edit_apply);
        applyButton.setImageResource(R.drawable.selector_collage_tick);
        applyButton.setOnClickListener(this);
        tabLayout = (TabLayout) panelRoot.findViewById(R.id.tabs);
        viewPager = (NoScrollViewPager) panelRoot.findViewById(R.id.view_pager);

        FilterPanel filterPanel = new FilterPanel(this.activity, canvasView);
        CollageFilterPanel filters2 = new CollageFilterPanel(this.activity, canvasView);
        // Page order matters: the listener casts index 0 to FilterPanel and index 1 to
        // CollageFilterPanel. pageTitles must follow the same order because the adapter receives
        // both lists together.
        pages = new ArrayList<ViewPage>();
        pages.add(filterPanel);
        pages.add(filters2);
        pageTitles = new ArrayList<String>();
        pageTitles.add(this.activity.getString(R.string.filters_template));
        pageTitles.add(this.activity.getString(R.string.filter));

        viewPager.setAdapter(new CollagePagerAdapter(this.activity, pages, pageTitles));
        // With scroll and fling turned off, a page changes only when a tab is tapped or selectPage
        // is called.
        viewPager.setScrollEnabled(false);
        viewPager.setFlingEnabled(false);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(this.activity,
                DensityUtils.dp2px(this.activity, 60),
                DensityUtils.dp2px(this.activity, 2)));
        TabStyler.applyStyle(tabLayout);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();
        layoutParams.leftMargin = DensityUtils.dp2px(this.activity, 60);
        layoutParams.rightMargin = DensityUtils.dp2px(this.activity, 60);
        tabLayout.setLayoutParams(layoutParams);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentTool = pages.get(position);
                // Moving to the second page hides the first page's panel, but returning to index 0
                // does not show it again here. The second page's container is visible exactly when
                // position is 1.
                if (position == 1) {
                    ((FilterPanel) pages.get(0)).setPanelVisible(false);
                }
                ((CollageFilterPanel) pages.get(1)).setContainerVisible(position == 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts on the first page so that isPinned, hide and show have a page to read before any
        // page change is reported.
        currentTool = pages.get(0);
    }

    @Override
    public boolean isPinned() {
        // The panel stays pinned exactly when the visible page asks to be cached.
        if (currentTool.shouldCache()) return true;
        return false;
    }

    @Override
    public View getView() {
        return panelRoot;
    }

    @Override
    public int getHeight() {
        return DensityUtils.dp2px(activity, 148);
    }

    @Override
    public boolean affectsBottomPanel() {
        return true;
    }

    @Override
    public boolean isSecondaryPanel() {
        return false;
    }

    /**
     * Goes through the pager, so a change of index reaches the page listener above and updates
     * currentTool.
     */
    public void selectPage(int pageIndex) {
        this.viewPager.setCurrentItem(pageIndex);
    }

    @Override
    public void hide() {
        // Preview mode is restored and the canvas state is reset before the panel goes away; show
        // reverses the preview flag.
        canvasView.setPreviewMode(true);
        canvasView.invalidate();
        canvasView.resetState();
        if (currentTool instanceof FilterPanel) {
            currentTool.shouldCache();
        } else if (currentTool instanceof CollageFilterPanel) {
            ((CollageFilterPanel) currentTool).setContainerVisible(false);
        }
    }

    @Override
    public void onClick(View v) {
        activity.clearFontActions();
    }

    @Override
    public void show() {
        canvasView.setPreviewMode(false);
        canvasView.invalidate();
        // Every page gets onAttach on each show, not only the visible one. The second page's
        // container is then reopened only if that page is the one shown.
        for (ViewPage page : pages) {
            page.onAttach();
        }
        if (currentTool instanceof CollageFilterPanel) {
            ((CollageFilterPanel) currentTool).setContainerVisible(true);
        }
    }
}
