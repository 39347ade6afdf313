/*
 * Shows the photo editor's templates as a grid, downloads a template on the first tap and applies
 * it once it is unpacked. onAttach takes the PhotoEditorActivity and finds the editor fragment in
 * the main container, which serves as the EditorHost. initView reads the templates from the
 * arguments. Each holder registers as its template's download listener, mirrors progress into its
 * progress view and into the dialog while that is visible, and highlights the template the editor
 * is currently using. The highlight is refreshed after each apply, on resume and on
 * PosterSetEvent.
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

import app.editor.panel.EditorHost;
import app.ids.ColorIds;
import app.ids.ResourceIdsPrimary;
import app.ids.ResourceIdsSecondary;
import resources.StringRes;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.entity.TemplateBean;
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
import event.PosterSetEvent;
import bus.Subscribe;
import ui.EventFragment;
import decoration.SpaceItemDecoration;

public class TemplateFragment extends EventFragment {
    /**
     * The fragment found in the main container, cast to EditorHost; it supplies the current
     * template and applies new ones.
     */
    private EditorHost editorHost;
    private TemplateAdapter adapter;
    private List templates;
    private RecyclerView recyclerView;
    /**
     * Dialog opened by the latest tap that started a download; holders forward download callbacks
     * to it only while it is visible.
     */
    private FrameDialog templateDialog;


    /**
     * The list is stored under "key_template" and read back in initView.
     */
    public static TemplateFragment newInstance(ArrayList arrayList) {
        TemplateFragment templateFragment = new TemplateFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("key_template", arrayList);
        templateFragment.setArguments(bundle);
        return templateFragment;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsSecondary.fragment_shop_layout;
    }

    private class TemplateAdapter extends RecyclerView.Adapter {
        private List templates;
        private LayoutInflater inflater;
        private Drawable selectedForeground;

        public TemplateAdapter(Activity activity) {
            this.inflater = activity.getLayoutInflater();
            this.selectedForeground = ContextCompat.getDrawable(TemplateFragment.this.activity, ColorIds.item_selected_foreground);
        }

        private void refreshChecks() {
            // The "check" payload makes bindPayload call only refreshState, leaving the previews
            // as they are.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        public void bindPayload(TemplateViewHolder templateViewHolder, int i, List list) {
            // With no payload the base implementation performs a full bind through the
            // two-argument onBindViewHolder.
            if (list.isEmpty()) {
                super.onBindViewHolder(templateViewHolder, i, list);
            } else {
                templateViewHolder.refreshState();
            }
        }

        public void bindTemplate(TemplateViewHolder templateViewHolder, int i) {
            // Positions map directly to templates; there is no extra leading cell.
            templateViewHolder.bindTemplate((TemplateBean.Template) this.templates.get(i));
        }

        @Override
        public int getItemCount() {
            return this.templates == null ? 0 : this.templates.size();
        }

        @Override
        public TemplateViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new TemplateViewHolder(this.inflater.inflate(ResourceIdsSecondary.item_recycler_template, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            bindTemplate((TemplateViewHolder) holder, i);
        }

        public void setTemplates(List list) {
            this.templates = list;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i, List list) {
            bindPayload((TemplateViewHolder) holder, i, list);
        }
    }

    private class TemplateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private FrameLayout container;
        private ImageView preview;
        private DownloadProgressView progressView;
        private TemplateBean.Template template;

        public TemplateViewHolder(View view) {
            super(view);
            this.container = (FrameLayout) view.findViewById(ResourceIdsPrimary.item_container);
            this.preview = (ImageView) view.findViewById(ResourceIdsPrimary.item_image);
            this.progressView = (DownloadProgressView) view.findViewById(ResourceIdsPrimary.download_progress);
            view.setOnClickListener(this);
        }

        @Override
        public void onDownloadProgress(String url, long downloaded, long total) {
            // Every bound template is assumed to carry a download path, since it is compared
            // without a null check; reused holders react only to their own template's URL.
            if (this.template != null && this.template.getDownloadPath().equals(url)) {
                this.progressView.setState(2);
                // For example 300 of 1200 bytes gives 0.25.
                this.progressView.setProgress(((float) downloaded) / ((float) total));
                if (TemplateFragment.this.templateDialog != null && TemplateFragment.this.templateDialog.isVisible()) {
                    TemplateFragment.this.templateDialog.onDownloadProgress(url, downloaded, total);
                }
            }
        }

        @Override
        public void onDownloadStart(String url) {
            if (this.template != null && this.template.getDownloadPath().equals(url)) {
                this.progressView.setState(2);
                this.progressView.setProgress(0.0f);
                if (TemplateFragment.this.templateDialog != null && TemplateFragment.this.templateDialog.isVisible()) {
                    TemplateFragment.this.templateDialog.onDownloadStart(url);
                }
            }
        }

        public void bindTemplate(TemplateBean.Template template) {
            this.template = template;
            ImageLoader.loadRemote(TemplateFragment.this.activity, FrameConstants.BASE_URL + this.template.getPreview(), this.preview, 8);
            // A template that is downloaded (state 3) but has no unzip folder is unpacked during
            // binding.
            if (DownloadManager.getState(this.template.getDownloadPath(), this.template.getSavePath()) == 3 && !FileChecks.exists(this.template.getUnzipPath())) {
                DownloadRecords.ensureUnzipped(this.template.getSavePath(), this.template.getUnzipPath());
            }
            refreshState();
        }

        public void refreshState() {
            // The state is read again on every refresh, and the holder registers under its current
            // template's URL.
            int state = DownloadManager.getState(this.template.getDownloadPath(), this.template.getSavePath());
            this.progressView.setState(state);
            AppCleaner.register(this.template.getDownloadPath(), this);
            // The progress view is hidden only for a finished download; 8 is View.GONE and 0 is
            // View.VISIBLE.
            this.progressView.setVisibility(state == 3 ? 8 : 0);
            // Only the template equal to the editor's current one gets the selection foreground.
            this.container.setForeground(this.template.equals(TemplateFragment.this.editorHost.getCurrentTemplate()) ? TemplateFragment.this.adapter.selectedForeground : null);
        }

        @Override
        public void onDownloadEnd(String url, int status) {
            if (this.template != null && this.template.getDownloadPath().equals(url)) {
                // Status 2 resets the cell and reports a failure; status 0 marks it finished and
                // unzips it; any other status resets it to 0.
                if (status == 2) {
                    this.progressView.setState(0);
                    DownloadManager.showDownloadFailed(TemplateFragment.this.activity);
                } else if (status == 0) {
                    this.progressView.setState(3);
                    DownloadRecords.ensureUnzipped(this.template.getSavePath(), this.template.getUnzipPath());
                } else {
                    this.progressView.setState(0);
                }
                if (TemplateFragment.this.templateDialog != null && TemplateFragment.this.templateDialog.isVisible()) {
                    TemplateFragment.this.templateDialog.onDownloadEnd(url, status);
                }
            }
        }

        @Override
        public void onClick(View view) {
            int state = DownloadManager.getState(this.template.getDownloadPath(), this.template.getSavePath());
            // Pending (1) or in-progress (2) downloads ignore taps.
            if (state != 2 && state != 1) {
                // Not downloaded: the tap only starts the download and does not apply the
                // template, so a second tap is needed after it finishes.
                if (state == 0) {
                    if (!NetworkUtils.isConnected(TemplateFragment.this.activity)) {
                        ToastUtils.show(TemplateFragment.this.activity, StringRes.network_unavailable);
                        return;
                    }
                    // State 1 is shown at once so that repeat taps are ignored before the download
                    // starts.
                    this.progressView.setState(1);
                    DownloadManager.startDownload(this.template.getDownloadPath(), this.template.getSavePath(), true, this);
                    if (MediaRepository.showDownloadDialog) {
                        TemplateFragment.this.templateDialog = FrameDialog.newInstance(this.template);
                        TemplateFragment.this.templateDialog.show(TemplateFragment.this.activity.getSupportFragmentManager(), TemplateFragment.this.templateDialog.getTag());
                    }
                    return;
                }
                // The template is applied only if its archive is, or can now be, unzipped.
                if (!DownloadRecords.ensureUnzipped(this.template.getSavePath(), this.template.getUnzipPath())) {
                    return;
                }
                TemplateFragment.this.editorHost.applyTemplate(this.template);
                // The highlight is refreshed right after applying, without waiting for an event.
                TemplateFragment.this.adapter.refreshChecks();
            }
        }
    }


    @Override
    protected void initView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        // Without a "key_template" list this is null and the grid stays empty.
        this.templates = getArguments().getParcelableArrayList("key_template");
        this.recyclerView = (RecyclerView) view.findViewById(ResourceIdsPrimary.recycler_view);
        // Four columns on phones, six on tablets.
        int spanCount = 4;
        if (ScreenUtils.isTablet(this.activity)) {
            spanCount = 6;
        }
        this.recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(this.activity, 4.0f)));
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.activity, spanCount));
        this.adapter = new TemplateAdapter(this.activity);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setTemplates(this.templates);
    }

    @Override
    protected boolean usesEventBus() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assigns the base class's activity field; the host must be a PhotoEditorActivity or the
        // cast throws.
        this.activity = (PhotoEditorActivity) context;
        // The editor fragment must already be in the main container at attach time; otherwise
        // editorHost is null.
        this.editorHost = (EditorHost) this.activity.getSupportFragmentManager().findFragmentById(ResourceIdsPrimary.main_fragment_container);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The current template may have changed while this screen was away, so every cell's
        // highlight is rechecked.
        this.adapter.refreshChecks();
    }

    @Subscribe
    public void onSetPoster(PosterSetEvent posterSetEvent) {
        // A newly set poster can change the current template, so the highlights are redrawn.
        this.adapter.refreshChecks();
    }
}
