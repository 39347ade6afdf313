/*
 * Playlist fragment shown over the video player. Its only wiring is a close button that asks the
 * host VideoPlayActivity to close the list, so the fragment must be attached to that activity type
 * or the tap throws ClassCastException.
 */
package video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.activity.VideoPlayActivity;

import resources.LayoutRes;
import resources.ResourceIds;

import base.BaseFragment;

public class VideoPlayListFragment extends BaseFragment {

    public static VideoPlayListFragment newInstance() {
        return new VideoPlayListFragment();
    }

    private void bindViews(View view) {
        view.findViewById(ResourceIds.closeListButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VideoPlayActivity) activity).closeListFragment();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragmentVideoPlayList;
    }

    /**
     * BaseFragment calls this once the root view from getLayoutId is ready, which is when the
     * close button can be found.
     */
    @Override
    protected void initView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        bindViews(rootView);
    }
}
