/*
 * Shows the group's pictures, each turned into a server URL, in a grid where nothing is selected,
 * plus one action button whose text follows the download state of the group's package. The state
 * is read from DownloadManager, by download and save path, on each click and after each download
 * ends. Progress arrives through the DownloadListener callbacks, registered with AppCleaner under
 * the download path. A click downloads when the state is 0, and returns the group when it is 3
 * once the package is unzipped; any other state ignores the click.
 */
package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.ResourceBean;

import java.util.ArrayList;
import java.util.List;

import app.photoeditor.adapter.ShapeAdapter;
import download.DownloadManager;
import download.FrameConstants;
import downloader.AppCleaner;
import downloader.DownloadListener;
import event.EventBus;
import event.ResourceUpdateEvent;
import helper.DownloadRecords;
import util.NetworkUtils;
import util.ToastUtils;

/**
 * A group of the shop (backgrounds or decorations), opened for request 37: its pictures from the
 * server, and a button that downloads the group's package, unzipped where the editors list their
 * groups, and once the group is on the device uses it: RESULT_OK with its name under
 * "key_use_group".
 */
public class ResourceGroupActivity extends BaseActivity implements View.OnClickListener, DownloadListener {

    private ResourceBean.Group group;
    private TextView action;

    public static void start(Fragment fragment, ResourceBean.Group group) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), ResourceGroupActivity.class).putExtra("key_group", group), 37);
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        group = (ResourceBean.Group) getIntent().getSerializableExtra("key_group");
        if (group == null) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_resource_group;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        ((CustomToolbarLayout) findViewById(R.id.toolbarLayout)).setup(this, group.getName());
        List<String> pictures = new ArrayList<>();
        for (String picture : group.getPictures()) {
            // Each picture name is joined to the frames' base URL and passed through serverUrl.
            pictures.add(DownloadManager.serverUrl(FrameConstants.BASE_URL + picture));
        }
        RecyclerView list = findViewById(R.id.recycler_view);
        list.setLayoutManager(new GridLayoutManager(this, 4));
        list.setAdapter(new ShapeAdapter(this, pictures, new ShapeAdapter.ShapeSelectListener() {
            @Override
            public int getSelectedIndex() {
                // -1 means no item is selected, and onSelect does nothing, so the grid is only for
                // viewing.
                return -1;
            }

            @Override
            public void onSelect(int index, int res) {
            }
        }));
        action = findViewById(R.id.group_action);
        action.setOnClickListener(this);
        // A download of the group started before this screen tells it too.
        AppCleaner.register(group.getDownloadPath(), this);
        showState(state());
    }

    private int state() {
        return DownloadManager.getState(group.getDownloadPath(), group.getSavePath());
    }

    private void showState(int state) {
        // State 3 shows Use and 0 shows Download. Any other state shows Downloading at 0 percent
        // until progress arrives.
        action.setText(state == 3 ? getString(R.string.use) : state == 0 ? getString(R.string.download) : getString(R.string.downloading, 0));
    }

    @Override
    public void onClick(View view) {
        int state = state();
        if (state == 3) {
            // The unzip is checked again before use, so a package that fails it keeps the screen
            // open.
            if (DownloadRecords.ensureUnzipped(group.getSavePath(), group.getUnzipPath())) {
                setResult(RESULT_OK, new Intent().putExtra("key_use_group", group.getName()));
                finish();
            }
        } else if (state == 0) {
            // Without a connection the download is not started and the button stays as it was.
            if (!NetworkUtils.isConnected(this)) {
                ToastUtils.show(this, R.string.network_unavailable);
                return;
            }
            DownloadManager.startDownload(group.getDownloadPath(), group.getSavePath(), false, this);
        }
    }

    @Override
    public void onDownloadStart(String key) {
        showState(2);
    }

    @Override
    public void onDownloadProgress(String key, long done, long total) {
        // The percent is done*100/total in long arithmetic; for example, 3,000,000 of 12,000,000
        // bytes gives 25. A total of 0 shows 0.
        action.setText(getString(R.string.downloading, total > 0 ? (int) (done * 100 / total) : 0));
    }

    /** Once downloaded, the group is unzipped, and the editors' panels list it. */
    @Override
    public void onDownloadEnd(String key, int status) {
        // A status of 0 leads to the unzip and the update event. A failed unzip after it only
        // refreshes the button, and any other status shows the failure.
        if (status == 0 && DownloadRecords.ensureUnzipped(group.getSavePath(), group.getUnzipPath())) {
            EventBus.getInstance().post(new ResourceUpdateEvent());
        } else if (status != 0) {
            DownloadManager.showDownloadFailed(this);
        }
        // The button follows a freshly read state, whatever the outcome.
        showState(state());
    }
}
