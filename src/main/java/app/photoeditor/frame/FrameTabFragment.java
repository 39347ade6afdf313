/*
 * Groups the frames into tabs, one tab for each type listed in the bundled "frame.json". initView
 * reads and parses the file on TaskExecutor and returns to the UI thread to build the pager. Each
 * page is a FrameFragment given only the frames whose type matches that tab, and each tab title is
 * the type name resolved by TypeNameResolver.
 */
package app.photoeditor.frame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.prisario.photoeditor.entity.FrameBean;

import java.io.IOException;
import java.util.ArrayList;

import executor.TaskExecutor;
import common.StreamUtils;
import helper.TypeNameResolver;
import app.ids.ResourceIdsPrimary;
import app.ids.ResourceIdsSecondary;
import ui.EventFragment;

public class FrameTabFragment extends EventFragment {

    private TabLayout tabLayout;

    private ViewPager2 viewPager;
    private FrameBean frameData;


    /**
     * Keeps the frames whose type string matches exactly, in file order; an unknown type gives an
     * empty list, which produces a grid holding only the "no frame" cell.
     */
    private ArrayList framesOfType(String type) {
        ArrayList arrayList = new ArrayList();
        for (FrameBean.Frame frame : this.frameData.getFrames()) {
            if (frame.getType().equals(type)) {
                arrayList.add(frame);
            }
        }
        return arrayList;
    }

    private void setupPager() {
        // One page per listed type; FragmentStateAdapter creates each page's FrameFragment with
        // that type's frames.
        this.viewPager.setAdapter(new FragmentStateAdapter(this) {

            @Override
            public int getItemCount() {
                return FrameTabFragment.this.frameData.getTypes().size();
            }

            @Override
            public Fragment createFragment(int position) {
                // A new filtered list is built each time a page is created.
                return FrameFragment.newInstance(FrameTabFragment.this.framesOfType(FrameTabFragment.this.frameData.getTypes().get(position).getType()));
            }
        });
        // The mediator must be attached so that the tabs and the pages stay in sync; each tab uses
        // the custom title view built below.
        new TabLayoutMediator(this.tabLayout, this.viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // Inflated without attaching; setCustomView below puts it into the tab.
                View inflate = LayoutInflater.from(FrameTabFragment.this.activity).inflate(ResourceIdsSecondary.item_tab_title, tab.view, false);
                ((TextView) inflate.findViewById(ResourceIdsPrimary.tab_title)).setText(TypeNameResolver.resolve(FrameTabFragment.this.activity, FrameTabFragment.this.frameData.getTypes().get(position).getType()));
                tab.setCustomView(inflate);
            }
        }).attach();
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsSecondary.fragment_frame_tabs;
    }

    @Override
    protected void initView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        this.tabLayout = (TabLayout) view.findViewById(ResourceIdsPrimary.tab_layout);
        this.viewPager = (ViewPager2) view.findViewById(ResourceIdsPrimary.view_pager);

        // Reading the asset and parsing the JSON run off the main thread, and the pager is built
        // afterwards on the UI thread.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = StreamUtils.readString(FrameTabFragment.this.activity.getResources().getAssets().open("frame.json"));
                    FrameTabFragment.this.frameData = new Gson().fromJson(json, FrameBean.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Views may only be touched on the UI thread, so setupPager is posted there after
                // parsing.
                FrameTabFragment.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (FrameTabFragment.this.frameData != null) {
                            FrameTabFragment.this.setupPager();
                        }
                    }
                });
            }
        });
    }
}
