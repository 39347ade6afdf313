/*
 * Serves the given pages and titles to a PageAdapter by index, keeping both lists by reference;
 * titles must be at least as long as pages.
 */
package app.photoeditor.adapter;

import android.app.Activity;

import java.util.List;

import ui.PageAdapter;
import ui.ViewPage;

/** An editor panel's tab pages, each with its title. */
public class CollagePagerAdapter extends PageAdapter {

    private final List<ViewPage> pages;
    private final List<String> titles;

    public CollagePagerAdapter(Activity activity, List<ViewPage> pages, List<String> titles) {
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public ViewPage createPage(int position) {
        // Returns the same page object for a position every time rather than building a new one.
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
