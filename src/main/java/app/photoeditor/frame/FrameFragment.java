/*
 * Fills a grid with frame choices and turns a tap on a cell into a download or a selection.
 * onAttach stores the activity and the FrameHost, and initView reads the frame list from the
 * arguments and hands it to the adapter. For each frame that is not "Simple", the holder derives
 * its download, save and unzip paths and registers itself as that URL's download listener. It
 * mirrors download progress into its progress view, and into the dialog while the dialog is
 * visible. A tap on such a frame downloads it first, and only a saved and unzipped frame is passed
 * to host.setFrame. A FrameChangedEvent causes a "check" rebind that updates only the highlight
 * and the progress state.
 */
package app.photoeditor.frame;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtils;
import util.NetworkUtils;
import util.ScreenUtils;
import util.ToastUtils;

import app.ids.ColorIds;
import app.ids.ResourceIdsPrimary;
import app.ids.ResourceIdsSecondary;
import resources.StringRes;

import androidx.appcompat.app.AppCompatActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.model.download.DownloadProgressView;

import java.util.ArrayList;
import java.util.List;

import helper.DownloadRecords;
import helper.FileChecks;
import helper.ImageLoader;
import download.DownloadManager;
import download.FrameConstants;
import downloader.AppCleaner;
import downloader.DownloadListener;
import data.MediaRepository;
import dialog.FrameDialog;
import event.FrameChangedEvent;
import bus.Subscribe;
import ui.EventFragment;
import decoration.SpaceItemDecoration;

/**
 * Grid of frames for an editor (the collage, multi-fit). The first cell is always the "no frame" choice,
 * followed by the frames passed to newInstance.
 */
public class FrameFragment extends EventFragment {
    /**
     * Set in onAttach; the AppCompat type gives access to getSupportFragmentManager for the
     * download dialog.
     */
    private AppCompatActivity activity;
    /**
     * Set in onAttach; its selected frame decides which cell is highlighted, and it receives the
     * frame on a tap.
     */
    private FrameHost host;
    private List frames;
    private FrameAdapter adapter;
    /**
     * Dialog opened by the latest tap that started a download; holders forward download callbacks
     * to it only while it is visible.
     */
    private FrameDialog frameDialog;


    /**
     * The list is stored under "key_frame" and read back in initView.
     */
    public static FrameFragment newInstance(ArrayList arrayList) {
        FrameFragment frameFragment = new FrameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("key_frame", arrayList);
        frameFragment.setArguments(bundle);
        return frameFragment;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsSecondary.fragment_shop_layout;
    }

    private class FrameAdapter extends RecyclerView.Adapter {
        private List frames;
        private LayoutInflater inflater;
        /**
         * One drawable shared by every holder; only the selected cell's container gets it as its
         * foreground.
         */
        private Drawable selectedForeground;

        public FrameAdapter(Activity activity) {
            this.inflater = activity.getLayoutInflater();
            this.selectedForeground = ContextCompat.getDrawable(FrameFragment.this.activity, ColorIds.item_selected_foreground);
        }

        /**
         * The "check" payload routes through bindPayload to refreshState, so the cells update
         * their highlight and progress without reloading their images.
         */
        private void refreshChecks() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        // position 0 is the "no frame" item
        @Override
        public int getItemCount() {
            // With 5 frames the grid has 6 cells; before setFrames runs (frames null) it has none,
            // not even the "no frame" cell.
            return this.frames == null ? 0 : this.frames.size() + 1;
        }

        public void bindFrame(FrameViewHolder frameHolder, int i) {
            // Cell i shows frames[i - 1], so cell 1 shows the first frame; cell 0 binds null.
            frameHolder.bindFrame(i == 0 ? null : (FrameBean.Frame) this.frames.get(i - 1));
        }

        public void bindPayload(FrameViewHolder frameHolder, int i, List list) {
            // With no payload the base implementation performs a full bind through the
            // two-argument onBindViewHolder; any payload only refreshes the state.
            if (list.isEmpty()) {
                super.onBindViewHolder(frameHolder, i, list);
            } else {
                frameHolder.refreshState();
            }
        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new FrameViewHolder(this.inflater.inflate(ResourceIdsSecondary.item_recycler_frame, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            bindFrame((FrameViewHolder) holder, i);
        }

        public void setFrames(List list) {
            this.frames = list;
            // Replacing the list redraws every cell, including the leading "no frame" cell.
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i, List list) {
            bindPayload((FrameViewHolder) holder, i, list);
        }
    }

    /**
     * Each holder is also the download listener for the frame it currently shows, so progress
     * lands in its own cell.
     */
    private class FrameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private FrameBean.Frame frame;
        private FrameLayout container;
        private ImageView preview;
        private DownloadProgressView progressView;


        public FrameViewHolder(View view) {
            super(view);
            this.container = (FrameLayout) view.findViewById(ResourceIdsPrimary.item_container);
            this.preview = (ImageView) view.findViewById(ResourceIdsPrimary.item_image);
            this.progressView = (DownloadProgressView) view.findViewById(ResourceIdsPrimary.download_progress);
            view.setOnClickListener(this);
        }

        @Override
        public void onDownloadProgress(String url, long downloaded, long total) {
            // Holders are reused, so only the one whose current frame has this exact download path
            // reacts; "Simple" frames and the "no frame" cell do not match.
            if (this.frame != null && this.frame.getDownloadPath() != null && this.frame.getDownloadPath().equals(url)) {
                this.progressView.setState(2);
                // For example 512 of 2048 bytes downloaded gives 0.25.
                this.progressView.setProgress(((float) downloaded) / ((float) total));
                if (FrameFragment.this.frameDialog != null && FrameFragment.this.frameDialog.isVisible()) {
                    FrameFragment.this.frameDialog.onDownloadProgress(url, downloaded, total);
                }
            }
        }

        @Override
        public void onDownloadStart(String url) {
            if (this.frame != null && this.frame.getDownloadPath() != null && this.frame.getDownloadPath().equals(url)) {
                this.progressView.setState(2);
                this.progressView.setProgress(0.0f);
                if (FrameFragment.this.frameDialog != null && FrameFragment.this.frameDialog.isVisible()) {
                    FrameFragment.this.frameDialog.onDownloadStart(url);
                }
            }
        }

        public void bindFrame(FrameBean.Frame frame) {
            this.frame = frame;
            // The "no frame" cell shows a fixed icon, scaled down to fit inside the cell.
            if (frame == null) {
                this.preview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // The loader is cleared on this view before the fixed icon is set, because the
                // view may have shown a frame before.
                ImageLoader.clear(FrameFragment.this.activity, this.preview);
                this.preview.setImageResource(ColorIds.ic_frame_none);
            } else {
                this.preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // "Simple" frames need only a remote preview and are never downloaded.
                if (frame.getType().equals("Simple")) {
                    ImageLoader.loadUrl(FrameFragment.this.activity, FrameConstants.BASE_URL + frame.getPreview(), this.preview);
                } else {
                    // The three paths are derived from the frame's archive URL on every bind; the
                    // boolean chooses the file-name form for the saved file (true) and for the
                    // unzip folder (false).
                    frame.setDownloadPath(FrameConstants.BASE_URL + frame.getFrame());
                    frame.setSavePath(FrameConstants.DOWNLOAD_DIR + FileChecks.getFileName(frame.getDownloadPath(), true));
                    frame.setUnzipPath(FrameConstants.DOWNLOAD_DIR + FileChecks.getFileName(frame.getDownloadPath(), false));
                    // State 3 is the finished state, the one onDownloadEnd sets after a successful
                    // download.
                    if (DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath()) == 3) {
                        if (FileChecks.exists(frame.getUnzipPath())) {
                            // When already unzipped, the preview is read from the local folder's
                            // "preview" file instead of the network.
                            ImageLoader.loadFile(FrameFragment.this.activity, frame.getUnzipPath().concat("/preview"), this.preview);
                        } else {
                            ImageLoader.loadUrl(FrameFragment.this.activity, FrameConstants.BASE_URL + frame.getPreview(), this.preview);
                            // Saved but not yet unpacked: the remote preview is shown while the
                            // archive is unzipped.
                            DownloadRecords.ensureUnzipped(frame.getSavePath(), frame.getUnzipPath());
                        }
                    } else {
                        ImageLoader.loadUrl(FrameFragment.this.activity, FrameConstants.BASE_URL + frame.getPreview(), this.preview);
                    }
                }
            }
            // Each full bind ends with the same state refresh that a "check" payload triggers.
            refreshState();
        }

        public void refreshState() {
            Drawable drawable;
            if (this.frame == null) {
                // Visibility 8 is View.GONE and 0 is View.VISIBLE.
                this.progressView.setVisibility(8);
                FrameLayout frameLayout = this.container;
                // The "no frame" cell is highlighted exactly when the host has no selected frame.
                if (FrameFragment.this.host.getSelectedFrame() != null) {
                    drawable = null;
                } else {
                    drawable = FrameFragment.this.adapter.selectedForeground;
                }
                frameLayout.setForeground(drawable);
                return;
            }
            if (this.frame.getType().equals("Simple")) {
                this.progressView.setVisibility(8);
            } else {
                // Each refresh reads the download state again and registers this holder under the
                // frame's URL, so a holder rebound to another frame listens for the new URL.
                int state = DownloadManager.getState(this.frame.getDownloadPath(), this.frame.getSavePath());
                this.progressView.setState(state);
                AppCleaner.register(this.frame.getDownloadPath(), this);
                // The progress view is hidden only when the download has finished (state 3).
                this.progressView.setVisibility(state == 3 ? 8 : 0);
            }
            Drawable drawable2 = null;
            if (this.frame.equals(FrameFragment.this.host.getSelectedFrame())) {
                drawable2 = FrameFragment.this.adapter.selectedForeground;
            }
            this.container.setForeground(drawable2);
        }

        @Override
        public void onDownloadEnd(String url, int status) {
            if (this.frame != null && this.frame.getDownloadPath() != null && this.frame.getDownloadPath().equals(url)) {
                // Status 2 resets the cell and reports a failure; status 0 marks it finished and
                // unzips it; any other status just resets it to 0.
                if (status == 2) {
                    this.progressView.setState(0);
                    DownloadManager.showDownloadFailed(FrameFragment.this.activity);
                } else if (status == 0) {
                    this.progressView.setState(3);
                    DownloadRecords.ensureUnzipped(this.frame.getSavePath(), this.frame.getUnzipPath());
                } else {
                    this.progressView.setState(0);
                }
                if (FrameFragment.this.frameDialog != null && FrameFragment.this.frameDialog.isVisible()) {
                    FrameFragment.this.frameDialog.onDownloadEnd(url, status);
                }
            }
        }

        @Override
        public void onClick(View view) {
            // "Simple" frames and the "no frame" cell (null) skip the download checks and go
            // straight to setFrame.
            if (this.frame != null && !this.frame.getType().equals("Simple")) {
                int state = DownloadManager.getState(this.frame.getDownloadPath(), this.frame.getSavePath());
                // States 1 and 2 are pending and in progress, so taps are ignored until the
                // download ends.
                if (state == 2 || state == 1) {
                    return;
                }
                // State 0 means not downloaded: the tap only starts the download and does not
                // select the frame, so the user taps again once it is done.
                if (state == 0) {
                    if (!NetworkUtils.isConnected(FrameFragment.this.activity)) {
                        ToastUtils.show(FrameFragment.this.activity, StringRes.network_unavailable);
                        return;
                    }
                    // State 1 is shown at once so that a second tap before onDownloadStart arrives
                    // is ignored.
                    this.progressView.setState(1);
                    DownloadManager.startDownload(this.frame.getDownloadPath(), this.frame.getSavePath(), true, this);
                    if (MediaRepository.showDownloadDialog) {
                        FrameFragment.this.frameDialog = FrameDialog.newInstance(this.frame);
                        FrameFragment.this.frameDialog.show(FrameFragment.this.activity.getSupportFragmentManager(), FrameFragment.this.frameDialog.getTag());
                    }
                    return;
                }
                // A downloaded frame is applied only once its archive is unzipped; if unzipping
                // fails, the tap does nothing.
                if (!DownloadRecords.ensureUnzipped(this.frame.getSavePath(), this.frame.getUnzipPath())) {
                    return;
                }
            }
            // The highlight is updated later by onSetFrame when a FrameChangedEvent arrives, not
            // here.
            FrameFragment.this.host.setFrame(this.frame);
        }
    }


    @Override
    protected void initView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        // Without a "key_frame" list this is null and the grid stays empty.
        this.frames = getArguments().getParcelableArrayList("key_frame");
        RecyclerView recyclerView = (RecyclerView) view.findViewById(ResourceIdsPrimary.recycler_view);
        // Four columns on phones, six on tablets.
        int spanCount = 4;
        if (ScreenUtils.isTablet(this.activity)) {
            spanCount = 6;
        }
        int space = DensityUtils.dp2px(this.activity, 4.0f);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space));
        recyclerView.setLayoutManager(new GridLayoutManager(this.activity, spanCount));
        this.adapter = new FrameAdapter(this.activity);
        recyclerView.setAdapter(this.adapter);
        this.adapter.setFrames(this.frames);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FrameHost, or the cast throws. onAttach runs before initViews,
        // so the adapter and holders can read these fields.
        this.activity = (AppCompatActivity) context;
        this.host = (FrameHost) context;
    }

    @Override
    protected boolean usesEventBus() {
        return true;
    }

    @Subscribe
    public void onSetFrame(FrameChangedEvent frameChangedEvent) {
        // Redraws only the highlight and progress of every cell.
        this.adapter.refreshChecks();
    }

    /** The editor whose frame the grid shows and sets (the collage, multi-fit). */
    public interface FrameHost {
        /**
         * Null means "no frame", which highlights cell 0.
         */
        FrameBean.Frame getSelectedFrame();

        /**
         * Receives null when the "no frame" cell is tapped.
         */
        void setFrame(FrameBean.Frame frame);
    }
}
