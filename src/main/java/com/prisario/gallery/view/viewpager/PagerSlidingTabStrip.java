package com.prisario.gallery.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import theme.Theme;
import theme.ThemeManager;
import util.DensityUtils;

/**
 * The titles of a pager's pages side by side, with a line under the current one that follows the
 * pages as they are swiped. Tapping a title turns to its page.
 */
public class PagerSlidingTabStrip extends LinearLayout implements ViewPager.OnPageChangeListener {

    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private ViewPager viewPager;
    private int textColor;
    private int selectedTextColor;
    /** The page at the left of the swipe and how far (0 to 1) the next one has come in. */
    private int scrollPosition;
    private float scrollOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default.
        setWillNotDraw(false);
        indicatorHeight = DensityUtils.dp2px(context, 2);
        Theme theme = ThemeManager.getInstance().getTheme();
        textColor = theme.getTextColor();
        selectedTextColor = theme.getAccentColor();
        indicatorPaint.setColor(theme.getAccentColor());
    }

    /** Builds one tab per page of the pager's adapter, which must be set already. */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(v -> viewPager.setCurrentItem(page));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        scrollPosition = viewPager.getCurrentItem();
        scrollOffset = 0;
        updateTabColors();
    }

    /** Colour of the titles of the pages not showing. */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabColors();
    }

    /** Colours marking the current page: its title and the line under it. */
    public void setIndicatorColors(int textColor, int indicatorColor) {
        this.selectedTextColor = textColor;
        indicatorPaint.setColor(indicatorColor);
        updateTabColors();
        invalidate();
    }

    /** Tabs exist only once the pager is set; the colours may come before that. */
    private void updateTabColors() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == viewPager.getCurrentItem() ? selectedTextColor : textColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        View tab = getChildAt(scrollPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Mid-swipe the line slides from the current tab towards the next.
        if (scrollOffset > 0 && scrollPosition + 1 < getChildCount()) {
            View next = getChildAt(scrollPosition + 1);
            left += (next.getLeft() - left) * scrollOffset;
            right += (next.getRight() - right) * scrollOffset;
        }
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        updateTabColors();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
