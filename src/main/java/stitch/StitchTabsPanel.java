/*
 * Hosts the stitch filter page and the tools page as two tabs over a pager that cannot be swiped,
 * so pages change only through the tabs or setCurrentPage. currentPage follows the selected page
 * and decides what isPinned and hide do. show re-attaches every page to StitchView's current
 * state. The order of the pages list is fixed: index 0 is cast to FilterPanel and index 1 to
 * FilterTool.
 */
package stitch;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import util.DensityUtils;

import app.ids.ColorIds;
import app.ids.ResourceIdsPrimary;
import app.ids.ResourceIdsSecondary;
import resources.StringRes;
import app.photoeditor.adapter.CollagePagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.prisario.photoeditor.view.viewpager.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import helper.TabStyler;
import app.freestyle.FilterTool;
import drawable.TabIndicatorDrawable;

import ui.ViewPage;
import panel.EditPanel;

public class StitchTabsPanel implements EditPanel, View.OnClickListener {

    private StitchActivity activity;
    private View view;
    private StitchView stitchView;
    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;

    private ViewPage currentPage;

    private List<ViewPage> pages;
    private List<String> titles;

    public StitchTabsPanel(StitchActivity activity, final StitchView stitchView) {
        this.activity = activity;
        this.stitchView = stitchView;
        view = activity.getLayoutInflater().inflate(ResourceIdsSecondary.stitch_tabs_panel, null);
        view.findViewById(ResourceIdsPrimary.extra_view).setVisibility(View.GONE);
        ImageView imgAction = view.findViewById(ResourceIdsPrimary.close_image);
        imgAction.setImageResource(ColorIds.ic_panel_close);
        imgAction.setOnClickListener(this);
        tabLayout = view.findViewById(ResourceIdsPrimary.tab_layout);
        viewPager = view.findViewById(ResourceIdsPrimary.view_pager);
        // FilterPanel already reads StitchView's state in its constructor, through its own
        // onAttach.
        FilterPanel filterPanel = new FilterPanel(this.activity, stitchView);
        FilterTool filterTool = new FilterTool(this.activity, stitchView);
        pages = new ArrayList<>();
        pages.add(filterPanel);
        pages.add(filterTool);
        titles = new ArrayList<>();
        titles.add(this.activity.getString(StringRes.tab_filter));
        titles.add(this.activity.getString(StringRes.tab_tools));
        viewPager.setAdapter(new CollagePagerAdapter(this.activity, pages, titles));
        // With swiping and flinging off, only the tabs change pages.
        viewPager.setScrollEnabled(false);
        viewPager.setFlingEnabled(false);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(this.activity, DensityUtils.dp2px(this.activity, 60), DensityUtils
                .dp2px(this.activity, 2)));
        TabStyler.applyStyle(tabLayout);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();
        layoutParams.leftMargin = DensityUtils.dp2px(this.activity, 60);
        layoutParams.rightMargin = DensityUtils.dp2px(this.activity, 60);
        tabLayout.setLayoutParams(layoutParams);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                currentPage = pages.get(position);
                // Leaving the filter tab hides its seek bar row, which sits outside the pager; the
                // tool is active exactly while its tab is selected.
                if (position == 1) {
                    ((FilterPanel) pages.get(0)).setSeekBarVisible(false);
                }
                ((FilterTool) pages.get(1)).setActive(position == 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        // The pager starts on page 0 and the listener reports only later selections, so the first
        // page is set here.
        currentPage = pages.get(0);
    }

    @Override
    public boolean isPinned() {
        // On FilterPanel this closes an open filter list and returns true; with the group list
        // showing it returns false.
        return currentPage.shouldCache();
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public int getHeight() {
        return DensityUtils.dp2px(this.activity, 148);
    }

    @Override
    public boolean affectsBottomPanel() {
        return true;
    }

    @Override
    public boolean isSecondaryPanel() {
        return false;
    }

    public void setCurrentPage(int page) {
        viewPager.setCurrentItem(page);
    }

    @Override
    public void hide() {
        activity.showPanel();
        // The filter page collapses back to its group list, and the tools page is deactivated.
        if (currentPage instanceof FilterPanel) {
            currentPage.shouldCache();
        } else {
            if (currentPage instanceof FilterTool) {
                ((FilterTool) currentPage).setActive(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        activity.dismissActionPanel();
    }

    @Override
    public void show() {
        // Each page reloads its selection, since the selected photo may have changed while the
        // panel was hidden; the tool is reactivated if its tab is current.
        for (ViewPage page : pages) {
            page.onAttach();
        }
        if (currentPage instanceof FilterTool) {
            ((FilterTool) currentPage).setActive(true);
        }
    }
}
