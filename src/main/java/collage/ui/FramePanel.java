/*
 * Hosts the frame picker for the collage. The frame catalogue loads on a background executor while
 * the activity shows a loading state; back on the UI thread, a tabbed pager is built with one page
 * per frame type. Frames are set on the activity's frameView. The panel remembers the frame
 * present when it is shown, so hide restores it unless the s0 button confirmed the change.
 * applyFrame sets a frame and moves the pager to it.
 */
package collage.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import util.ScreenUtils;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.entity.FrameBean;

import app.ids.ResourceIdsPrimary;
import app.ids.ResourceIdsSecondary;

import app.photoeditor.frame.FrameFragment;
import executor.TaskExecutor;
import helper.FrameLoader;
import helper.TypeNameResolver;
import panel.EditPanel;

import java.util.List;

public class FramePanel implements EditPanel, View.OnClickListener {
    private CollageActivity hostActivity;
    private View panelView;
    private FrameBean frameBean;
    private FrameBean.Frame selectedFrame;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;

    public FramePanel(CollageActivity collageActivity) {
        this.hostActivity = collageActivity;
        this.panelView = collageActivity.getLayoutInflater().inflate(ResourceIdsSecondary.u1, null);
        this.panelView.findViewById(ResourceIdsPrimary.C0).setOnClickListener(this);
        this.panelView.findViewById(ResourceIdsPrimary.s0).setOnClickListener(this);
        this.tabLayout = (TabLayout) this.panelView.findViewById(ResourceIdsPrimary.G6);
        this.viewPager = (ViewPager2) this.panelView.findViewById(ResourceIdsPrimary.H7);
        this.hostActivity.showLoading(true);
        // FrameLoader.load runs off the main thread, and its result is only used on the UI thread
        // after runOnUiThread. A null result leaves the pager without an adapter or tabs.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FramePanel.this.frameBean = FrameLoader.load(FramePanel.this.hostActivity);
                FramePanel.this.hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FramePanel.this.hostActivity.showLoading(false);
                        if (FramePanel.this.frameBean != null) {
                            FramePanel.this.setupTabs();
                        }
                    }
                });
            }
        });
    }

    private void setupTabs() {
        this.viewPager.setAdapter(new FragmentStateAdapter(this.hostActivity) {
            @Override
            public int getItemCount() {
                // One page per frame type in the loaded catalogue.
                return FramePanel.this.frameBean.getTypes().size();
            }

            @Override
            public Fragment createFragment(int i) {
                // Each page is created with the frames of the type at its position.
                return FrameFragment.newInstance(FrameLoader.getFrames(FramePanel.this.frameBean, FramePanel.this.frameBean.getTypes().get(i).getType()));
            }
        });
        new TabLayoutMediator(this.tabLayout, this.viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int i) {
                // Each tab gets a custom view whose label is the display name resolved for that
                // page's type.
                View inflate = LayoutInflater.from(FramePanel.this.hostActivity).inflate(ResourceIdsSecondary.V1, tab.view, false);
                ((TextView) inflate.findViewById(ResourceIdsPrimary.C7)).setText(TypeNameResolver.resolve(FramePanel.this.hostActivity, FramePanel.this.frameBean.getTypes().get(i).getType()));
                tab.setCustomView(inflate);
            }
        }).attach();
        // When a frame is already set, the pager opens on the page of its type without animation;
        // if no type matches, it stays at page 0. For example, with types A, B and C and a
        // selected frame of type C, the loop stops at index 2.
        if (this.hostActivity.frameView.getSelectedFrame() != null) {
            List<FrameBean.Type> types = this.frameBean.getTypes();
            int i = 0;
            int index = 0;
            while (true) {
                if (index >= types.size()) {
                    break;
                } else if (types.get(index).getType().equals(this.hostActivity.frameView.getSelectedFrame().getType())) {
                    i = index;
                    break;
                } else {
                    index++;
                }
            }
            this.viewPager.setCurrentItem(i, false);
        }
    }

    private void selectFrame(FrameBean.Frame frame) {
        int indexOf;
        // Moves the pager to the index FrameLoader reports for the frame. A null frame or a
        // negative index leaves the pager where it is.
        if (frame != null && (indexOf = FrameLoader.indexOf(this.frameBean, frame)) >= 0) {
            this.viewPager.setCurrentItem(indexOf);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIdsPrimary.s0) {
            // Confirming makes the current frame the new baseline, so hide no longer reverts it.
            this.selectedFrame = this.hostActivity.frameView.getSelectedFrame();
            this.hostActivity.clearFontActions();
        } else if (id == ResourceIdsPrimary.C0) {
            ShopActivity.start(this.hostActivity, 1, 5, false, 36);
        }
    }

    @Override
    public void show() {
        this.selectedFrame = this.hostActivity.frameView.getSelectedFrame();
    }

    @Override
    public void hide() {
        // Compares by reference. If the frame changed since show and was not confirmed, the frame
        // recorded in show is restored, even when that frame is null.
        if (this.selectedFrame != this.hostActivity.frameView.getSelectedFrame()) {
            this.hostActivity.frameView.setFrame(this.selectedFrame);
        }
    }

    @Override
    public boolean isPinned() {
        return false;
    }

    @Override
    public int getHeight() {
        // 40% of the screen height; for example, a 2000 px screen gives 800.
        return (int) (((float) ScreenUtils.getScreenHeight(this.hostActivity)) * 0.4f);
    }

    @Override
    public boolean affectsBottomPanel() {
        return true;
    }

    @Override
    public boolean isSecondaryPanel() {
        return true;
    }

    public void applyFrame(FrameBean.Frame frame) {
        // A null frame is ignored, so neither the frame view nor the pager changes.
        if (frame != null) {
            this.hostActivity.frameView.setFrame(frame);
            selectFrame(frame);
        }
    }

    @Override
    public View getView() {
        return this.panelView;
    }
}
