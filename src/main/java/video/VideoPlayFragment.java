/*
 * Video playback overlay fragment whose top and bottom bars take margins based on screen
 * orientation. Its list button asks the hosting VideoPlayActivity to show a VideoPlayListFragment.
 * Margins are applied once when the views are bound and again whenever onConfigurationChanged is
 * delivered, so the bars move without the fragment being recreated.
 */
package video;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import util.DensityUtils;

import com.prisario.gallery.activity.VideoPlayActivity;

import resources.LayoutRes;
import resources.ResourceIds;

import base.BaseFragment;

public class VideoPlayFragment extends BaseFragment {

    private LinearLayout topLayout;
    private FrameLayout bottomLayout;

    public static VideoPlayFragment newInstance() {
        return new VideoPlayFragment();
    }

    private void bindViews(View view) {
        // Both click handlers cast the host activity, so this fragment must be attached to a
        // VideoPlayActivity or the tap throws ClassCastException.
        view.findViewById(ResourceIds.showListButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VideoPlayActivity) activity).showFragment(VideoPlayListFragment.newInstance());
            }
        });
        topLayout = view.findViewById(ResourceIds.topLayout);
        bottomLayout = view.findViewById(ResourceIds.bottomLayout);
        // Must stay after the two lookups, because updateMargins reads both layouts.
        updateMargins(getResources().getConfiguration());
    }

    // Margins depend on the screen orientation
    private void updateMargins(Configuration newConfig) {
        // Both casts assume the bars sit directly inside a FrameLayout.
        FrameLayout.LayoutParams paramsTop = (FrameLayout.LayoutParams) topLayout.getLayoutParams();
        FrameLayout.LayoutParams paramsBottom = (FrameLayout.LayoutParams) bottomLayout.getLayoutParams();

        // Any orientation other than portrait, including undefined, takes the landscape branch.
        // The setLayoutParams calls at the end request a new layout pass so the new margins take
        // effect.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            paramsTop.setMargins(0, DensityUtils.dp2px(activity, 100.0F), 0, 0);
            paramsBottom.setMargins(DensityUtils.dp2px(activity, 60.0F), 0, DensityUtils.dp2px(activity, 60.0F), DensityUtils.dp2px(activity, 100.0F));
        } else {
            paramsTop.setMargins(0, 0, 0, 0);
            paramsBottom.setMargins(DensityUtils.dp2px(activity, 120.0F), 0, DensityUtils.dp2px(activity, 120.0F), DensityUtils.dp2px(activity, 0.0F));
        }
        topLayout.setLayoutParams(paramsTop);
        bottomLayout.setLayoutParams(paramsBottom);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragmentVideoPlay;
    }

    @Override
    protected void initView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        bindViews(rootView);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateMargins(getResources().getConfiguration());
    }
}
