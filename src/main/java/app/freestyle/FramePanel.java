/*
 * Edit panel that lets the user pick a frame for the freestyle view from tabbed pages, one page
 * per frame type. The constructor inflates the layout and loads the frame data on TaskExecutor's
 * background thread behind a loading indicator. Once the data is present, it builds the pager and
 * tabs on the UI thread. show() records the frame in use and selectFrame applies a new one live
 * and moves the pager to its type. The confirm button keeps the applied frame as the saved one,
 * and hide() puts the saved frame back if it differs, so leaving without confirming undoes the
 * preview.
 */
package app.freestyle;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import util.ScreenUtils;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.entity.FrameBean;

import resources.LayoutRes;
import ids.ViewIds;

import app.photoeditor.frame.FreestyleFrameFragment;
import executor.TaskExecutor;
import helper.FrameLoader;
import helper.TypeNameResolver;
import panel.EditPanel;

public class FramePanel implements EditPanel, View.OnClickListener {

    private FreestyleActivity activity;
    private TabLayout tabLayout;
    private ViewPager2 pager;
    private FrameBean frameData;
    /**
     * Frame the view held when the panel was last shown or confirmed; hide() restores it.
     */
    private FrameBean.Frame savedFrame;
    private View rootView;

    public FramePanel(FreestyleActivity activity) {
        this.activity = activity;
        rootView = activity.getLayoutInflater().inflate(LayoutRes.layout_freestyle_frame, null);
        rootView.findViewById(ViewIds.activity_homepage_pro_view).setOnClickListener(this);
        rootView.findViewById(ViewIds.frame_confirm).setOnClickListener(this);
        tabLayout = rootView.findViewById(ViewIds.frame_tab_layout);
        pager = rootView.findViewById(ViewIds.frame_view_pager);

        // The loading indicator stays up until the loader returns; if the loader returns null, the
        // indicator is hidden and no pager or tabs are built.
        activity.showLoading(true);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                frameData = FrameLoader.load(activity);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.showLoading(false);
                        if (frameData != null) {
                            setupPager();
                        }
                    }
                });
            }
        });

    }

    private void scrollToFrame(FrameBean.Frame frame) {
        if (frame == null) {
            return;
        }
        // indexOf gives the pager page holding the frame; a negative result leaves the current
        // page as it is.
        int pagePos = FrameLoader.indexOf(frameData, frame);
        if (pagePos >= 0) {
            pager.setCurrentItem(pagePos);
        }
    }

    private void setupPager() {
        // One page per frame type, each fragment built from the frames of that type; the adapter
        // and mediator both read frameData, so this runs only after it has loaded.
        pager.setAdapter(new FragmentStateAdapter(activity) {
            @Override
            public int getItemCount() {
                return frameData.getTypes().size();
            }

            @Override
            public Fragment createFragment(int position) {
                return FreestyleFrameFragment.newInstance(FrameLoader.getFrames(frameData, frameData.getTypes().get(position).getType()));
            }
        });
        new TabLayoutMediator(tabLayout, pager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View tabView = LayoutInflater.from(activity).inflate(LayoutRes.activity_homepage_tab_item, tab.view, false);
                ((TextView) tabView.findViewById(ViewIds.activity_homepage_tab_item_text)).setText(
                        TypeNameResolver.resolve(activity, frameData.getTypes().get(position).getType()));
                tab.setCustomView(tabView);
            }
        }).attach();
    }

    @Override
    public boolean isPinned() {
        return false;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public int getHeight() {
        // Takes 40% of the screen height, e.g. a 2000 px screen gives 800 px; the int cast drops
        // any fraction.
        return (int) (0.4f * ScreenUtils.getScreenHeight(activity));
    }

    @Override
    public boolean affectsBottomPanel() {
        return true;
    }

    @Override
    public boolean isSecondaryPanel() {
        return true;
    }

    @Override
    public void hide() {
        // This is a reference comparison: if the view's frame is a different object from the saved
        // one, the unconfirmed preview is replaced by the saved frame.
        if (savedFrame != activity.freeStyleView.getFrame()) {
            activity.freeStyleView.setFrame(savedFrame);
        }
    }

    public void selectFrame(FrameBean.Frame frame) {
        if (frame != null) {
            activity.freeStyleView.setFrame(frame);
            scrollToFrame(frame);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.frame_confirm) {
            // Saving before cancelOperation means a later hide() finds the same frame and leaves
            // it in place.
            savedFrame = activity.freeStyleView.getFrame();
            activity.cancelOperation();
        } else if (v.getId() == ViewIds.activity_homepage_pro_view) {
            ShopActivity.start(activity, 2, 5, false, 36);
        }
    }

    @Override
    public void show() {
        savedFrame = activity.freeStyleView.getFrame();
    }
}
