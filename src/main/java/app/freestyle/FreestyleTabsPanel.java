/*
 * Hosts a two-tab panel over a FreeStyleView that pages between a FreestyleFilterPanel on the
 * sticker tab (index 0) and a FilterTool on the filter tab (index 1). The tabs drive a ViewPager
 * with swiping disabled. A page listener keeps currentPanel in step and makes the FilterTool
 * active only while its page is shown. show and hide attach the pages and switch that activity,
 * and the close button cancels the operation.
 */
package app.freestyle;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.viewpager.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import com.prisario.gallery.R;
import app.photoeditor.adapter.CollagePagerAdapter;
import drawable.TabIndicatorDrawable;
import panel.EditPanel;
import ui.ViewPage;
import util.DensityUtils;
import helper.TabStyler;

public class FreestyleTabsPanel implements EditPanel, View.OnClickListener {
    private FreestyleActivity activity;
    /**
     * Raw lists: panels holds the pages in tab order, and the page listener casts by index, so
     * index 0 must stay the FreestyleFilterPanel and index 1 the FilterTool; tabTitles must follow
     * the same order.
     */
    private List panels, tabTitles;
    private NoScrollViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Page shown now; it starts at index 0 and is updated on every page selection.
     */
    private ViewPage currentPanel;
    private View rootView;
    private FreeStyleView freeStyleView;

    public FreestyleTabsPanel(FreestyleActivity activity, FreeStyleView freeStyleView) {
        this.activity = activity;
        this.freeStyleView = freeStyleView;
        this.rootView = activity.getLayoutInflater().inflate(R.layout.view_panel_tabs, null);
        // There is no OK button: the panel closes only through the cancel button, restyled as a
        // close icon.
        this.rootView.findViewById(R.id.iv_title_ok).setVisibility(View.GONE);
        ImageView cancelButton = rootView.findViewById(R.id.iv_title_cancel);
        cancelButton.setImageResource(R.drawable.ic_close_panel);
        cancelButton.setOnClickListener(this);

        tabLayout = rootView.findViewById(R.id.beauty_panel_tl_tabs);
        viewPager = rootView.findViewById(R.id.beauty_panel_vp_tab);

        FreestyleFilterPanel stickerTool = new FreestyleFilterPanel(this.activity, freeStyleView);
        FilterTool filterTool = new FilterTool(this.activity, freeStyleView);

        this.panels = new ArrayList();
        this.panels.add(stickerTool);
        this.panels.add(filterTool);

        this.tabTitles = new ArrayList();
        this.tabTitles.add(this.activity.getString(R.string.sticker));
        this.tabTitles.add(this.activity.getString(R.string.filter));
        CollagePagerAdapter adapter = new CollagePagerAdapter(this.activity, this.panels, this.tabTitles);
        viewPager.setAdapter(adapter);
        // Swiping and flinging are off, so pages change only through the tabs or setPage.
        viewPager.setScrollEnabled(false);
        viewPager.setFlingEnabled(false);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(this.activity, DensityUtils.dp2px(this.activity, 60.0f), DensityUtils.dp2px(this.activity, 2.0f)));
        TabStyler.applyStyle(tabLayout);

        // Assumes the tab strip's parent is a LinearLayout, and insets the strip 60dp on each
        // side.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();
        params.leftMargin = DensityUtils.dp2px(this.activity, 60.0f);
        params.rightMargin = DensityUtils.dp2px(this.activity, 60.0f);
        tabLayout.setLayoutParams(params);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPanel = (ViewPage) panels.get(position);
                // Moving to the filter page hides the sticker page's bottom area; the filter tool
                // is active only while page 1 is selected.
                if (position == 1) {
                    ((FreestyleFilterPanel) panels.get(0)).setBottomVisible(false);
                }
                ((FilterTool) panels.get(1)).setActive(position == 1);
            }
        });
        currentPanel = (ViewPage) panels.get(0);
    }

    /**
     * Pinned exactly when the current page reports that it should be cached.
     */
    @Override
    public boolean isPinned() {
        if (currentPanel.shouldCache()) return true;
        return false;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public int getHeight() {
        return DensityUtils.dp2px(activity, 148f);
    }

    @Override
    public boolean affectsBottomPanel() {
        return true;
    }

    @Override
    public boolean isSecondaryPanel() {
        return false;
    }

    public void setPage(int page) {
        viewPager.setCurrentItem(page);
    }

    /**
     * On hide, a sticker page has shouldCache called with its result ignored, a filter page is
     * deactivated, and in both cases the view's selection is cleared.
     */
    @Override
    public void hide() {
        this.activity.showTopPanel();
        if (currentPanel instanceof FreestyleFilterPanel) {
            currentPanel.shouldCache();
        } else if (currentPanel instanceof FilterTool) {
            ((FilterTool) currentPanel).setActive(false);
        }
        freeStyleView.setSelected(null);
    }

    @Override
    public void onClick(View v) {
        this.activity.cancelOperation();
    }

    /**
     * Every page is attached on show, and the filter tool is reactivated if it was the page left
     * open.
     */
    @Override
    public void show() {
        for (ViewPage panel : (List<ViewPage>) this.panels) {
            panel.onAttach();
        }
        if (currentPanel instanceof FilterTool) {
            ((FilterTool) currentPanel).setActive(true);
        }
    }
}
