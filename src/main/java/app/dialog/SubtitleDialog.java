/*
 * Shows a transparent loading view while subtitles for a video are searched for or downloaded, and
 * reacts to the results through the download callback. Both callbacks ignore results whose request
 * does not match the one this dialog was built with. A list result opens a list dialog that is
 * given this dialog as its callback, so the later download result comes back here. A download
 * result stores the subtitle path on the image, refreshes the player and posts events.
 */
package app.dialog;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import base.BaseDialog;
import callback.SubtitleDownloadCallback;
import data.DataManager;
import event.CoverChangedEvent;
import event.EventBus;
import loading.LoadingHelper;
import manager.GroupManager;
import player.VideoPlayerManager;
import resources.LayoutRes;
import resources.StringRes;
import subtitle.SubtitleDownloadEvent;
import util.ListUtil;
import util.NetworkUtils;
import util.SubtitleUtil;
import util.ToastUtils;

import java.io.File;
import java.util.ArrayList;

public class SubtitleDialog extends BaseDialog implements SubtitleDownloadCallback {

    private final SubtitleRequest request;
    private final SubtitleInfo subtitleInfo;
    private final boolean hasSubtitleInfo;

    protected SubtitleDialog(Context context, SubtitleRequest subtitleRequest, SubtitleInfo info) {
        super(context);
        request = subtitleRequest;
        subtitleInfo = info;
        hasSubtitleInfo = info != null;
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(context).inflate(LayoutRes.dialog_subtitle_loading, null);
    }

    @Override
    protected Drawable createBackground() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    public void onSubtitlesLoaded(SubtitleRequest subtitleRequest, ArrayList arrayList) {
        // Only a dialog built without subtitle info handles list results; it closes itself and the
        // loading indicator before showing anything else.
        if (subtitleInfo == null && SubtitleUtil.isSame(request, subtitleRequest)) {
            dismiss();
            dismissLoading();
            if (ListUtil.size(arrayList) > 0) {
                // This dialog is passed as the callback so the list dialog can report the chosen
                // download back to onSubtitleDownloaded.
                new SubtitleListDialog(context, subtitleRequest, arrayList, this).show();
            } else {
                // A result with no items shows "not found" when the device is connected and
                // "network unavailable" otherwise, then resumes playback if the activity asks for
                // it.
                ToastUtils.show(context, NetworkUtils.isConnected(context) ? StringRes.subtitle_not_found : StringRes.network_unavailable);
                if (context instanceof VideoPlayActivity && ((VideoPlayActivity) context).shouldResumePlayback())
                    VideoPlayerManager.getInstance().play();
            }
        }
    }

    @Override
    public void onSubtitleDownloaded(SubtitleRequest subtitleRequest, SubtitleInfo subtitleInfo, String path) {
        if (!SubtitleUtil.isSame(request, subtitleRequest)) return;
        dismiss();
        dismissLoading();
        String message;
        if (path != null) {
            // Register the downloaded subtitle file with the media store
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.TITLE, subtitleInfo.getTitle());
            // DATE_ADDED is stored in seconds, hence the division of the millisecond clock by
            // 1000.
            values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_NONE);
            values.put(MediaStore.Video.Media.DATA, path);
            try {
                context.getContentResolver().insert(
                        MediaStore.Files.getContentUri("external"), values);
            } catch (Exception ignore) {}
            // The scan broadcast carries the file's own location and is sent even if the insert throws.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
            // Because the insert failure is swallowed, the image update and the events below still
            // run.
            ImageEntity image = subtitleRequest.getImage();
            image.setSubtitlePath(path);
            // A new file resets offset and index to 0, so adjustments made for an earlier subtitle
            // do not carry over.
            image.setSubtitleOffset(0);
            image.setSubtitleIndex(0);
            // Private images are saved through GroupManager and all others through DataManager.
            if (image.isPrivate()) {
                GroupManager.getInstance().updateImage(image);
            } else {
                DataManager.getInstance().updateImage(image);
            }
            VideoPlayerManager.getInstance().onSubtitleChanged(image);
            EventBus.getInstance().post(new SubtitleDownloadEvent(subtitleRequest, subtitleInfo, path));
            EventBus.getInstance().post(CoverChangedEvent.create(0));
            message = context.getString(StringRes.subtitle_download_succeeded, subtitleInfo.getTitle());
        } else {
            // A null path means the download failed; the toast still names the subtitle by its
            // title.
            message = context.getString(StringRes.subtitle_download_failed, subtitleInfo.getTitle());
        }
        ToastUtils.show(context, message);
    }

    public void dismissLoading() {
        LoadingHelper.hide();
    }
}
