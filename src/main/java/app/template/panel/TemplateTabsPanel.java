/*
 * Shows two pages, a TemplateFilterPanel2 and then a TemplateFilterPanel, in a ViewPager that
 * cannot be swiped, tied to a TabLayout, and acts as one edit panel. currentPage follows the
 * selected page and decides both isPinned, through shouldCache, and what hide and show do to that
 * page. show blocks touches on the container and attaches every page. hide re-enables touches,
 * restores the activity's bottom bar, settles the current page and refreshes the container layout.
 */
package app.template.panel;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import util.DensityUtils;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.prisario.photoeditor.view.viewpager.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import app.photoeditor.adapter.CollagePagerAdapter;
import drawable.TabIndicatorDrawable;
import panel.EditPanel;
import app.ids.ColorIds;
import resources.LayoutRes;
import resources.StringRes;
import ids.ViewIds;
import helper.TabStyler;
import ui.ViewPage;

public class TemplateTabsPanel implements EditPanel, View.OnClickListener {

    private TemplateActivity activity;
    private View rootView;
    private TabLayout tabLayout;
    private TemplateViewGroup container;
    private NoScrollViewPager viewPager;
    private List<ViewPage> pages;
    private List<String> pageTitles;
    private ViewPage currentPage;

    public TemplateTabsPanel(TemplateActivity activity, TemplateViewGroup container) {
        this.activity = activity;
        this.container = container;
        rootView = activity.getLayoutInflater().inflate(LayoutRes.tab_menu, null);
        // The cancel button is hidden; the confirm button is reused with a close icon, and
        // clicking it closes the panel.
        rootView.findViewById(ViewIds.btn_cancel).setVisibility(View.GONE);
        ImageView cancel = rootView.findViewById(ViewIds.btn_confirm);
        cancel.setImageResource(ColorIds.ic_menu_close);
        cancel.setOnClickListener(this);

        tabLayout = rootView.findViewById(ViewIds.tab_layout);
        viewPager = rootView.findViewById(ViewIds.view_pager);
        TemplateFilterPanel2 filterPanel2 = new TemplateFilterPanel2(activity, container);
        TemplateFilterPanel filterPanel = new TemplateFilterPanel(activity, container);

        pages = new ArrayList<>();
        pages.add(filterPanel2);
        pages.add(filterPanel);
        pageTitles = new ArrayList<>();
        pageTitles.add(activity.getString(StringRes.tab_filter2));
        pageTitles.add(activity.getString(StringRes.tab_tools));
        CollagePagerAdapter adapter = new CollagePagerAdapter(activity, pages, pageTitles);
        viewPager.setAdapter(adapter);
        // With swiping and flinging off, pages change only through the tabs or selectPage.
        viewPager.setScrollEnabled(false);
        viewPager.setFlingEnabled(false);
        tabLayout.setupWithViewPager(viewPager);
        // The indicator is 60dp wide and 2dp tall. The tabs are inset 60dp on each side, and the
        // LayoutParams cast expects a LinearLayout parent.
        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(activity, DensityUtils.dp2px(activity, 60f), DensityUtils.dp2px(activity, 2f)));
        TabStyler.applyStyle(tabLayout);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();
        lp.leftMargin = DensityUtils.dp2px(activity, 60f);
        lp.rightMargin = DensityUtils.dp2px(activity, 60f);
        tabLayout.setLayoutParams(lp);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moving to page 1 hides page 0's controls; page 1's panel is visible only while
                // it is selected.
                currentPage = pages.get(position);
                if (position == 1) {
                    ((TemplateFilterPanel2) pages.get(0)).setControlsVisible(false);
                }
                ((TemplateFilterPanel) pages.get(1)).setPanelVisible(position == 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

        // Page 0 is set directly, because no page-change callback fires for the initial page.
        currentPage = pages.get(0);
    }

    @Override
    public boolean isPinned() {
        // Pinning depends entirely on the selected page.
        return currentPage.shouldCache();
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

    public void selectPage(int pageIndex) {
        // A changed index fires onPageSelected, which updates currentPage and the page visibility.
        viewPager.setCurrentItem(pageIndex);
    }

    @Override
    public void hide() {
        container.setTouchEnabled(true);
        activity.restoreBottomBar();
        // For TemplateFilterPanel2 only shouldCache is called; for TemplateFilterPanel its panel
        // is hidden.
        if (currentPage instanceof TemplateFilterPanel2) {
            ((TemplateFilterPanel2) currentPage).shouldCache();
        } else if (currentPage instanceof TemplateFilterPanel) {
            ((TemplateFilterPanel) currentPage).setPanelVisible(false);
        }
        // The layout is refreshed after touches are restored and the page is settled.
        container.refreshLayout();
    }

    @Override
    public void onClick(View v) {
        // The close button is the only view that uses this listener.
        activity.closeEditPanel();
    }

    @Override
    public void show() {
        container.setTouchEnabled(false);
        // Every page is attached each time the panel is shown, not just once.
        for (ViewPage page : pages) {
            page.onAttach();
        }
        // Mirrors hide: the TemplateFilterPanel becomes visible again if it is current.
        if (currentPage instanceof TemplateFilterPanel) {
            ((TemplateFilterPanel) currentPage).setPanelVisible(true);
        }
    }

}
