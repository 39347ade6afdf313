package tool;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prisario.gallery.R;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.sticker.StickerViewHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.photoeditor.adapter.ShapeAdapter;
import bus.Subscribe;
import download.FrameConstants;
import event.EventBus;
import event.SelectedStickerEvent;
import event.StickerChangedEvent;
import helper.FileChecks;
import helper.TabStyler;

/**
 * The sticker panel: tabs of sticker groups (the recent ones, the app's own group, the groups
 * downloaded from the shop), and their stickers; a tap posts the sticker picked. A sticker may
 * also be cut out of a photo.
 */
public class BrushPanel extends BaseTool implements View.OnClickListener {

    /** The app's own stickers among the assets, and the downloaded groups' folder. */
    private static final String ASSET_GROUP = "sticker/basic";
    private static final String DOWNLOADED = FrameConstants.DOWNLOAD_DIR + "sticker/";

    private final TabLayout tabs;
    private final ShapeAdapter adapter;
    private final List<String> stickers = new ArrayList<>();
    private final List<String> groups = new ArrayList<>();

    public BrushPanel(AppCompatActivity activity) {
        super(activity, R.layout.layout_sticker_panel);
        tabs = view.findViewById(R.id.sticker_tabs);
        TabStyler.applyStyle(tabs);
        RecyclerView list = view.findViewById(R.id.sticker_list);
        list.setLayoutManager(new GridLayoutManager(activity, 5));
        adapter = new ShapeAdapter(activity, stickers, new ShapeAdapter.ShapeSelectListener() {
            @Override
            public int getSelectedIndex() {
                return -1;
            }

            @Override
            public void onSelect(int index, int res) {
                EventBus.getInstance().post(new SelectedStickerEvent(stickers.get(index), tabs.getSelectedTabPosition() == 0 ? 0 : 1));
            }
        });
        list.setAdapter(adapter);
        view.findViewById(R.id.sticker_shop).setOnClickListener(this);
        view.findViewById(R.id.sticker_cutout).setOnClickListener(this);
        view.findViewById(R.id.sticker_close).setOnClickListener(this);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showGroup(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /** While it shows, the panel hears of new recent stickers. */
    @Override
    public void show(boolean animate, boolean first) {
        super.show(animate, first);
        EventBus.getInstance().register(this);
    }

    @Override
    public void hide(boolean animate) {
        super.hide(animate);
        EventBus.getInstance().unregister(this);
    }

    @Override
    protected void onFirstShow() {
        refreshResources();
        // The recent stickers first, if there are any, else the app's own.
        tabs.selectTab(tabs.getTabAt(StickerViewHelper.getRecentStickers().isEmpty() ? 1 : 0));
    }

    /** Lists the groups again: recent, the app's own, then the downloaded ones. */
    public void refreshResources() {
        groups.clear();
        groups.add(activity.getString(R.string.recent));
        groups.add(activity.getString(R.string.sticker_basic));
        groups.addAll(FileChecks.list(DOWNLOADED));
        int selected = Math.max(0, tabs.getSelectedTabPosition());
        tabs.removeAllTabs();
        for (String group : groups) {
            tabs.addTab(tabs.newTab().setText(group), false);
        }
        tabs.selectTab(tabs.getTabAt(Math.min(selected, groups.size() - 1)));
    }

    /** Shows the group of that name, if it is there. */
    public void selectGroup(String name) {
        int index = groups.indexOf(name);
        if (index >= 0) {
            tabs.selectTab(tabs.getTabAt(index));
        }
    }

    private void showGroup(int position) {
        stickers.clear();
        if (position == 0) {
            stickers.addAll(StickerViewHelper.getRecentStickers());
        } else if (position == 1) {
            try {
                for (String name : activity.getAssets().list(ASSET_GROUP)) {
                    stickers.add("file:///android_asset/" + ASSET_GROUP + "/" + name);
                }
            } catch (IOException e) {
                // The app's own stickers are an asset: there is no other way to list them.
                throw new IllegalStateException(e);
            }
        } else {
            for (String file : FileChecks.list(DOWNLOADED + groups.get(position))) {
                stickers.add(DOWNLOADED + groups.get(position) + "/" + file);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onStickerChanged(StickerChangedEvent event) {
        if (tabs.getSelectedTabPosition() == 0) {
            showGroup(0);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.sticker_shop) {
            ShopActivity.start(activity, 1, 2, false, 33);
        } else if (view.getId() == R.id.sticker_cutout) {
            // A photo to cut a sticker out of; the cutout screen follows (request 81, then 82).
            PhotoSelectActivity.start(activity, 81, new PhotoSelectParams().setMaxPhotoCount(1));
        } else {
            hide(true);
        }
    }
}
