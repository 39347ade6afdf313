/*
 * Shows a list of subtitle search results, lets the user pick one, and starts its download on
 * confirm. SubtitleAdapter reads the dialog's subtitles list, and every SubtitleHolder reads and
 * writes the dialog's selectedSubtitle, so a tap in one row redraws every row. Confirm dismisses
 * this dialog, shows a SubtitleDialog that serves as the download callback, starts
 * SubtitleDownloader.download and opens a link. Each dismissal runs a check that may resume video
 * playback.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ba.ColorUtil;

import base.BaseDialog;

import callback.SubtitleDownloadCallback;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import common.StorageEnv;

import java.util.ArrayList;
import java.util.List;

import link.IntentUtil;

import player.ActivityUtil;
import player.VideoPlayerManager;

import resources.LayoutRes;
import resources.ResourceIds;
import resources.StringRes;

import subtitle.SubtitleDownloader;

import theme.Theme;
import theme.ThemeManager;

import util.ActivityStack;
import util.ListUtil;
import util.SubtitleUtil;
import util.ToastUtils;

public class SubtitleListDialog extends BaseDialog implements View.OnClickListener {
    private final SubtitleRequest request;
    /**
     * A raw list; each element is cast to SubtitleInfo when its row is bound.
     */
    private final List subtitles;
    private final SubtitleDownloadCallback downloadListener;
    private SubtitleAdapter adapter;
    /**
     * The one selection shared by all rows. It stays null until a row is tapped, and confirm shows
     * a toast instead of downloading while it is null.
     */
    private SubtitleInfo selectedSubtitle;

    protected SubtitleListDialog(Context context, SubtitleRequest request, ArrayList subtitles, SubtitleDownloadCallback producerCallback) {
        super(context);
        this.request = request;
        this.subtitles = subtitles;
        this.downloadListener = producerCallback;
    }

    /**
     * The dialog argument is unused; playback resumes only when the host is VideoPlayActivity and
     * it reports that playback should resume.
     */
    private void resumeVideoIfNeeded(DialogInterface dialog) {
        Context ctx = context;
        if (ctx instanceof VideoPlayActivity && ((VideoPlayActivity) ctx).shouldResumePlayback()) {
            VideoPlayerManager.getInstance().play();
        }
    }

    public void openLink(Activity activity, String link) {
        IntentUtil.open(activity, link);
    }

    @Override
    public void show() {
        // Casts context to Activity, so this dialog must be created with an Activity; full screen
        // is switched off before the dialog appears.
        ActivityUtil.setFullScreen((Activity) context, false);
        super.show();
    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(LayoutRes.dialogSubtitleList, null);
        RecyclerView recyclerView = contentView.findViewById(ResourceIds.subtitleList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter = new SubtitleAdapter(inflater));
        contentView.findViewById(ResourceIds.subtitleCancel).setOnClickListener(this);
        contentView.findViewById(ResourceIds.subtitleConfirm).setOnClickListener(this);
        // Registered here so that every dismissal, including the one in the confirm branch, runs
        // the resume check.
        setOnDismissListener(dialog -> {this.resumeVideoIfNeeded(dialog);});
        return contentView;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ResourceIds.subtitleConfirm) {
            if (selectedSubtitle != null) {
                // Dismissing first runs the resume listener. The new SubtitleDialog is then shown
                // and passed to the downloader as its callback, with files going to the StorageEnv
                // subtitle directory. The link is opened in whichever activity is on top of
                // ActivityStack.
                dismiss();
                SubtitleDialog downloadDialog = new SubtitleDialog(context, request, selectedSubtitle);
                downloadDialog.show();
                SubtitleDownloader.download((Activity) context, request, selectedSubtitle, StorageEnv.getSubtitleDir(), downloadDialog);
                openLink(ActivityStack.getInstance().getTopActivity(), context.getString(StringRes.subtitleDownloadLink));
            } else {
                ToastUtils.show(context, StringRes.subtitleNotSelected);
            }
        } else if (viewId == ResourceIds.subtitleCancel) {
            dismiss();
        }
    }

    private class SubtitleAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;

        public SubtitleAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getItemCount() {
            return ListUtil.size(subtitles);
        }

        public void bindHolder(SubtitleHolder holder, int position) {
            holder.bind((SubtitleInfo) subtitles.get(position));
        }

        @Override
        public SubtitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // SubtitleHolder is an inner class of the dialog, so it is created through the
            // enclosing dialog instance.
            return SubtitleListDialog.this.new SubtitleHolder(inflater.inflate(LayoutRes.itemSubtitle, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((SubtitleHolder) holder, position);
        }
    }

    private class SubtitleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView checkIcon;
        private final TextView nameView;
        private SubtitleInfo subtitle;

        public SubtitleHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(ResourceIds.subtitleItemName);
            checkIcon = itemView.findViewById(ResourceIds.subtitleItemCheck);
            itemView.setOnClickListener(this);
            Theme theme = ThemeManager.getInstance().getTheme();
            nameView.setTextColor(theme.getTextColor());
            ImageViewCompat.setImageTintList(checkIcon, ColorUtil.createSelectedTint(theme.getTextColor(), theme.getAccentColor()));
        }

        /**
         * Builds "name language,size" and colors everything after the file name. Example: for the
         * name "a.srt" the span starts at index 5 and covers " en," plus the formatted size.
         */
        private CharSequence buildLabel(SubtitleInfo subtitle) {
            String name = subtitle.getFileName();
            String info = " " + subtitle.getLanguage() + "," + Formatter.formatFileSize(itemView.getContext(), subtitle.getSize());
            SpannableStringBuilder builder = new SpannableStringBuilder(name + info);
            Theme theme = ThemeManager.getInstance().getTheme();
            builder.setSpan(new ForegroundColorSpan(theme.getTextColor()), name.length(), name.length() + info.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return builder;
        }

        private void updateSelectedState() {
            // Uses SubtitleUtil.isEqual instead of reference equality, so a row stays checked
            // after rebinding as long as its SubtitleInfo matches the selection.
            checkIcon.setSelected(SubtitleUtil.isEqual(selectedSubtitle, subtitle));
        }

        public void bind(SubtitleInfo subtitle) {
            this.subtitle = subtitle;
            nameView.setText(buildLabel(subtitle));
            updateSelectedState();
        }

        @Override
        public void onClick(View v) {
            // Tapping the row that is already selected does nothing, so a choice can be changed
            // but not cleared. Only the two-argument onBindViewHolder is overridden, so
            // RecyclerView's default payload overload falls back to it, and each row rebuilds its
            // label and check state.
            if (!SubtitleUtil.isEqual(selectedSubtitle, subtitle)) {
                selectedSubtitle = subtitle;
                adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "updateState");
            }
        }
    }
}
