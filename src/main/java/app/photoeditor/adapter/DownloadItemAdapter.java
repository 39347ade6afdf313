/*
 * Lists downloadable and local DownloadItems as thumbnails. A tap either starts a download or
 * selects the item, and the selected item is marked with a shared border. Each holder binds its
 * item, loads a remote preview or a local icon, and shows a DownloadProgressView whose state comes
 * from DownloadManager.getStatus. The holder is also the DownloadListener for its item, so start,
 * progress and end callbacks update the progress view directly, filtered by the item key.
 * Selection lives in the DownloadItemListener, and after a selection refreshChecked sends a
 * "check" payload that only reruns updateState.
 */
package app.photoeditor.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.ColorRes;
import app.ids.ResourceIdsPrimary;
import app.ids.ResourceIdsSecondary;
import resources.StringRes;

import doodle.DownloadItem;

import util.DensityUtils;
import util.NetworkUtils;
import util.ToastUtils;

import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.view.square.SquareFrameLayout;

import java.util.List;

import download.DownloadManager;
import download.FrameConstants;
import downloader.AppCleaner;
import downloader.DownloadListener;
import helper.DownloadRecords;
import helper.FileChecks;
import helper.ImageLoader;
import utils.PathUtils;

public class DownloadItemAdapter extends RecyclerView.Adapter {

    private AppCompatActivity activity;
    private List items;
    private DownloadItemListener listener;
    /**
     * One drawable instance is shared as the foreground of whichever rows are selected.
     */
    private GradientDrawable selectedBorder;

    public DownloadItemAdapter(AppCompatActivity activity, List items, DownloadItemListener itemAdapterListener) {
        this.activity = activity;
        this.items = items;
        this.listener = itemAdapterListener;
        this.selectedBorder = new GradientDrawable();
        // Built once in the constructor as a 2 dp stroke in the stroke color with 4 dp corners.
        this.selectedBorder.setStroke(DensityUtils.dp2px(activity, 2.0f), ContextCompat.getColor(activity, ColorRes.strokeColor));
        this.selectedBorder.setCornerRadius(DensityUtils.dp2px(activity, 4.0f));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void refreshChecked() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((DownloadItemHolder) holder, position);
    }

    public void bindItem(DownloadItemHolder downloadItemHolder, int position) {
        downloadItemHolder.bind(position);
    }

    @NonNull
    public DownloadItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DownloadItemHolder(LayoutInflater.from(activity).inflate(ResourceIdsSecondary.downloadItemLayout, parent, false));
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        bindItemPayload((DownloadItemHolder) holder, position, payloads);
    }

    /**
     * An empty payload list makes the base class call the two-argument onBindViewHolder for a full
     * bind. The "check" payload only reruns updateState, which still queries the download status.
     */
    public void bindItemPayload(DownloadItemHolder downloadItemHolder, int position, List payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(downloadItemHolder, position, payloads);
        } else {
            downloadItemHolder.updateState(position);
        }
    }

    class DownloadItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {

        private SquareFrameLayout frame;
        private ImageView icon;
        /**
         * Set in bind and read by the download callbacks and by onClick.
         */
        private DownloadItem item;
        private DownloadProgressView progress;

        public DownloadItemHolder(View view) {
            super(view);
            frame = view.findViewById(ResourceIdsPrimary.itemFrameId);
            icon = view.findViewById(ResourceIdsPrimary.itemImageId);
            progress = view.findViewById(ResourceIdsPrimary.itemProgressId);
            view.setOnClickListener(this);
        }

        @Override
        public void onDownloadProgress(String key, long value, long total) {
            // Holders are recycled, so a callback for a download started from an earlier binding
            // is ignored unless its key matches the item now bound.
            if (item != null && item.getKey() != null && item.getKey().equals(key)) {
                progress.setState(2);
                // The fraction is value over total in float, so 512 of 2048 gives 0.25. A total of
                // 0 yields NaN or Infinity rather than an exception.
                progress.setProgress(((float) value) / ((float) total));
            }
        }

        @Override
        public void onDownloadStart(String key) {
            if (item != null && item.getKey() != null && item.getKey().equals(key)) {
                progress.setState(2);
                progress.setProgress(0.0F);
            }
        }

        public void bind(int position) {
            item = (DownloadItem) items.get(position);
            if (item.isRemote()) {
                // A remote item whose status is not 3 shows the preview fetched from the preview
                // path plus its name.
                if (DownloadManager.getStatus(item.getKey(), item.getVersion()) != 3) {
                    ImageLoader.loadRemote(activity, FrameConstants.previewPath + item.getName(), icon, 5);
                } else if (!FileChecks.exists(item.getPath())) {
                    ImageLoader.loadRemote(activity, FrameConstants.previewPath + item.getName(), icon, 5);
                    DownloadRecords.isDownloadable(item.getVersion(), item.getPath());
                } else {
                    // Otherwise the icon file inside the item folder is loaded, with 5 as the
                    // rounding argument.
                    ImageLoader.loadRoundImage(activity, item.getPath().concat("/icon"), icon, 5);
                }
            } else {
                AppCompatActivity appCompatActivity = activity;
                // Local item paths are resolved under PathUtils.rootPath before "/icon" is
                // appended.
                String concat = PathUtils.rootPath.concat(item.getPath());
                ImageLoader.loadRoundImage(appCompatActivity, concat.concat("/icon"), icon, 5);
            }
            updateState(position);
        }

        public void updateState(int position) {
            View view;
            int visibility;
            if (item.isRemote()) {
                // The progress view mirrors the raw status and stays visible unless the status is
                // 3. For local items it is hidden.
                int status = DownloadManager.getStatus(item.getKey(), item.getVersion());
                progress.setState(status);
                // Registers this holder under the item key each time the state is refreshed.
                AppCleaner.register(item.getKey(), this);
                if (status != 3) {
                    view = progress;
                    visibility = 0;
                } else {
                    view = progress;
                    visibility = 8;
                }
            } else {
                view = progress;
                visibility = 8;
            }
            view.setVisibility(visibility);
            // The border is chosen by equals against the listener's selected item, so equal items
            // in the list are bordered together.
            frame.setForeground(item.equals(listener.getSelectedItem()) ? selectedBorder : null);
        }

        @Override
        public void onDownloadEnd(String key, int status) {
            if (item != null && item.getKey() != null && item.getKey().equals(key)) {
                // Status 2 resets the progress view to state 0 and tells of the failure.
                // Status 0 sets state 3 and makes sure the package is unzipped. Any other status resets to
                // state 0.
                if (status == 2) {
                    progress.setState(0);
                    DownloadManager.showDownloadFailed(activity);
                } else if (status == 0) {
                    progress.setState(3);
                    DownloadRecords.isDownloadable(item.getVersion(), item.getPath());
                } else {
                    progress.setState(0);
                }
            }
        }

        /**
         * A remote item at status 1 or 2 ignores the tap. At status 0 it needs a network
         * connection, sets the progress view to state 1 and starts a download without selecting
         * anything. At any other status it is selected only if DownloadRecords.isDownloadable
         * returns true, while local items always go straight to selection.
         */
        public void onClick(View view) {
            if (item.isRemote()) {
                int status = DownloadManager.getStatus(item.getKey(), item.getVersion());
                if (status == 2 || status == 1) {
                    return;
                }
                if (status == 0) {
                    if (!NetworkUtils.isConnected(activity)) {
                        ToastUtils.show(activity, StringRes.errorMessage);
                        return;
                    }
                    progress.setState(1);
                    // Passing this holder as listener routes onDownloadStart, onDownloadProgress
                    // and onDownloadEnd for this download back here.
                    DownloadManager.startDownload(item.getKey(), item.getVersion(), true, this);
                    return;
                } else if (!DownloadRecords.isDownloadable(item.getVersion(), item.getPath())) {
                    return;
                }
            }
            listener.onItemSelected(item);
            // Redraws the border on every row through the "check" payload.
            refreshChecked();
        }
    }

    /**
     * Implemented by the host, which keeps the selected item that updateState compares against.
     */
    public interface DownloadItemListener {
        DownloadItem getSelectedItem();

        void onItemSelected(DownloadItem item);
    }
}
