/*
 * Pages through a fixed list of prebuilt views, using each view itself as its page key, which
 * makes isViewFromObject an identity check. No page state is saved or restored.
 */
package adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private List pageViews;
    private List pageTitles;

    public ViewPagerAdapter(List pageViews, List titles) {
        this.pageViews = pageViews;
        this.pageTitles = titles;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view held at this position from the container; instantiateItem adds the same
        // view back.
        container.removeView((View) this.pageViews.get(position));
    }

    @Override
    public int getCount() {
        return this.pageViews != null ? this.pageViews.size() : 0;
    }

    // forces pages to be recreated on every data change
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles repeat when there are fewer titles than pages: with 3 titles, page 4 takes title
        // 1.
        return this.pageTitles != null ? (CharSequence) this.pageTitles.get(position % this.pageTitles.size()) : "";
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is added and returned as the page key, matching the identity check below.
        container.addView((View) this.pageViews.get(position));
        return this.pageViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void finishUpdate(View container) {
    }
}
