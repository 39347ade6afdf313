/*
 * ViewPager adapter that turns each position into a ViewPage from createPage. It attaches the
 * page's view on instantiate, detaches it on destroy, and keeps live pages in a SparseArray keyed
 * by position. The page itself is the pager's key and is matched to its view through createView.
 */
package ui;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class PageAdapter extends androidx.viewpager.widget.PagerAdapter {

    private final SparseArray pages = new SparseArray();

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPage) object).detach();
        this.pages.remove(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new page is created on every instantiate; pages are not reused across positions.
        final ViewPage page = createPage(position);
        page.attachTo(container);
        this.pages.put(position, page);
        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((ViewPage) object).createView();
    }

    public abstract ViewPage createPage(int position);
}
