package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ia.BannerListener;

/**
 * Stand-in for the maker's ad library's banner container (ads are not part of this build): it
 * shows no banner, takes no room, and so never tells its listener of one.
 */
public class BannerAdsContainer extends FrameLayout {

    public BannerAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBannerListener(BannerListener listener) {
    }
}
