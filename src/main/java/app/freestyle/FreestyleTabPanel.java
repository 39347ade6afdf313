/*
 * A bottom edit panel with three tabbed pages (ratio, layouts and options) held in a ViewPager
 * that cannot be swiped. Only the tabs or selectPage change pages. The layouts and options pages
 * work on the shared FreeStyleView; the ratio page works through the activity. As an EditPanel it
 * sits in the primary frame, is 200dp tall and affects the bottom panel, and its show and hide do
 * nothing. Both the confirm button and every page selection report interaction to the activity.
 * refreshLayouts and applyBorderColor reach into the page list by fixed index.
 */
package app.freestyle;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.viewpager.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import app.ids.ColorIds;
import app.ids.ResourceIdsPrimary;
import app.ids.ResourceIdsSecondary;
import resources.StringRes;
import app.photoeditor.adapter.CollagePagerAdapter;
import drawable.TabIndicatorDrawable;
import helper.TabStyler;
import panel.EditPanel;
import util.DensityUtils;

/**
 * 自由的操作面板
 * 自由编辑的操作面板，由比例，拼图等面板组成
 *
 */
public class FreestyleTabPanel implements EditPanel {

    /**
     * Three fixed pages in tab order: ratio, layouts, options. refreshLayouts and
     * applyBorderColor cast by index, so reordering the list breaks them.
     */
    private FreestyleActivity activity;

    private View rootView;
    private NoScrollViewPager viewPager;
    private TabLayout tabLayout;
    private List pageTitles;
    private List pages;

    private FreeStyleView styleView;

    public FreestyleTabPanel(FreestyleActivity freestyleActivity,
            FreeStyleView freeStyleView) {
        activity = freestyleActivity;
        styleView = freeStyleView;
        rootView = freestyleActivity.getLayoutInflater().inflate(ResourceIdsSecondary.freestyle_tab_panel, null);
        rootView.findViewById(ResourceIdsPrimary.panel_optional_view).setVisibility(View.GONE);
        ImageView ok = rootView.findViewById(ResourceIdsPrimary.panel_confirm);
        ok.setImageResource(ColorIds.ic_panel_confirm);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Interaction is reported before the current operation is cancelled.
                activity.onPanelInteraction();
                activity.cancelOperation();
            }
        });
        tabLayout = rootView.findViewById(ResourceIdsPrimary.tab_layout);
        viewPager = rootView.findViewById(ResourceIdsPrimary.view_pager);
        RatioPanel ratioPanel = new RatioPanel(activity);
        FreestyleLayoutPanel freestyleLayoutPanel = new FreestyleLayoutPanel(activity,
                freeStyleView);
        FreestyleOptionsPanel optionsPanel = new FreestyleOptionsPanel(activity, freeStyleView);
        // With three pages, a limit of 2 keeps the other two pages within range of whichever page
        // is selected, so all three page views stay alive.
        viewPager.setOffscreenPageLimit(2);
        pages = new ArrayList();
        pages.add(ratioPanel);
        pages.add(freestyleLayoutPanel);
        pages.add(optionsPanel);
        // Titles are kept parallel to pages: index i of each list is the same tab.
        pageTitles = new ArrayList();
        pageTitles.add(freestyleActivity.getString(StringRes.tab_ratio));
        pageTitles.add(freestyleActivity.getString(StringRes.tab_layouts));
        pageTitles.add(freestyleActivity.getString(StringRes.tab_options));
        viewPager.setAdapter(new CollagePagerAdapter(freestyleActivity, pages, pageTitles));
        // Swiping and flinging are both off, so pages change only through the tab strip or
        // selectPage.
        viewPager.setScrollEnabled(false);
        viewPager.setFlingEnabled(false);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicator(
                new TabIndicatorDrawable(activity, DensityUtils.dp2px(activity, 60.0f), DensityUtils
                        .dp2px(activity, 2.0f)));
        TabStyler.applyStyle(tabLayout);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                activity.onPanelInteraction();
            }
        });
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public int getHeight() {
        // The container uses this value both as the frame height and as the slide distance.
        return DensityUtils.dp2px(activity, 200.0f);
    }

    @Override
    public boolean affectsBottomPanel() {
        // With true and a non-secondary panel, the container hides the top panel while this panel
        // is shown.
        return true;
    }

    @Override
    public boolean isSecondaryPanel() {
        return false;
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public boolean isPinned() {
        return false;
    }

    /**
     * Reloads the layout list only if the view's item count changed since the last load; otherwise
     * nothing happens.
     */
    public void refreshLayouts() {
        FreestyleLayoutPanel freestyleLayoutPanel = (FreestyleLayoutPanel) pages.get(1);
        freestyleLayoutPanel.onAttach();
    }

    /**
     * pageIndex is 0 to 2, in the order of pages.
     */
    public void selectPage(int pageIndex) {
        viewPager.setCurrentItem(pageIndex);
    }

    /**
     * Forwards the colour to the options page at index 2.
     */
    public void applyBorderColor(int color) {
        ((FreestyleOptionsPanel) pages.get(2)).applyValue(color);
    }
}
