/*
 * Serves a list of ViewPage pages to a ViewPager. Each page attaches itself to the container when
 * it is created, detaches when it is destroyed, and serves as its own page key. Page titles repeat
 * over the title list.
 */
package adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import ui.ViewPage;

public class PagerItemAdapter extends PagerAdapter {
    private final List items;
    private final List titles;

    public PagerItemAdapter(List items, List titles) {
        this.items = items;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // The ViewPage itself is the page key, and isViewFromObject matches it by its view.
        ViewPage pagerItem = (ViewPage) this.items.get(position);
        pagerItem.attachTo((ViewGroup) container);
        return pagerItem;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((ViewPage) object).createView();
    }

    public int getItemPosition(Object object) {
        // -2 is POSITION_NONE, so every data change makes the pager drop and recreate each page.
        return -2;
    }

    public void destroyItem(View container, int position, Object object) {
        ((ViewPage) object).detach();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (this.titles != null) {
            // Titles wrap around: with two titles, position 3 gets the title at index 1. Without a
            // title list the title is empty.
            return (CharSequence) this.titles.get(position % this.titles.size());
        }
        return "";
    }

    public void finishUpdate(View container) {
    }

    public Parcelable saveState() {
        // Returning null means the adapter saves no state of its own for the pager.
        return null;
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}
