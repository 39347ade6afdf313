/*
 * Collects a subtitle file name and a language list for a video, then starts a subtitle search.
 * createContentView fills the views: the site link text, the language line from LanguageManager,
 * and the file name taken from the video's path. The links and buttons all route to onClick, which
 * tells them apart by view id. Confirm builds a SubtitleRequest, shows a SubtitleDialog as the
 * search callback and clears shouldResume. The dismiss listener resumes video playback only while
 * shouldResume is still true.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.ids.ColorRes;

import base.BaseDialog;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;
import com.lb.country.Language;

import java.io.File;
import java.util.List;

import language.LanguageManager;

import link.IntentUtil;

import player.VideoPlayerManager;

import resources.LayoutRes;
import resources.ResourceIds;
import resources.StringRes;

import span.LinkSpan;

import subtitle.SubtitleDownloader;

import theme.ThemeManager;

import util.Logger;
import util.TextInputUtil;
import util.ToastUtils;

public class SubtitleRequestDialog extends BaseDialog implements View.OnClickListener {
    private EditText fileNameInput;
    private final ImageEntity image;
    private TextView languageView, linkView;
    /**
     * Cleared once a search starts, so a later dismissal does not resume playback.
     */
    private boolean shouldResume = true;
    /**
     * Replaced each time showLanguages runs; confirm passes whatever list was shown last into the
     * request.
     */
    private List languages;
    public SubtitleRequestDialog(Context context, ImageEntity image) {
        super(context);
        this.image = image;
    }

    /**
     * Example: a label of "Language" with English and French gives "Language: English,French", and
     * the span starts at 10, right after ": ". An empty list gives a zero-length span at the end
     * of the label.
     */
    private void showLanguages(List list) {
        StringBuilder prefix = new StringBuilder(getContext().getResources().getString(StringRes.subtitleLanguageLabel) + ": ");
        int start = prefix.length();
        languages = list;
        for (int i = 0; i < languages.size(); i++) {
            prefix.append(((Language) languages.get(i)).getDisplayName());
            if (i != languages.size() - 1) prefix.append(",");
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(prefix.toString());
        LinkSpan theSpan = new LinkSpan(ThemeManager.getInstance().getTheme().getAccentColor());
        // The span reuses this dialog as its listener; onClick then matches the clicked view's id
        // against subtitleLanguage.
        theSpan.setOnClickListener(this);
        builder.setSpan(theSpan, start, prefix.toString().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        languageView.setText(builder);
    }

    private void resumeAfterDismiss(DialogInterface dialog) {
        if (shouldResume) {
            Context ctx = context;
            if (ctx instanceof VideoPlayActivity && ((VideoPlayActivity) ctx).shouldResumePlayback()) {
                VideoPlayerManager.getInstance().play();
            }
        }
    }

    private CharSequence buildSiteLinkText() {
        String text = getContext().getResources().getString(StringRes.subtitleSiteTip, "www.opensubtitles.org");
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        LinkSpan theSpan = new LinkSpan(ThemeManager.getInstance().getTheme().getAccentColor());
        theSpan.setOnClickListener(this);
        int startPos = text.indexOf("www.opensubtitles.org");
        // If the formatted string does not contain the host, the span falls back to the start of
        // the text.
        if (startPos < 0) startPos = 0;
        // 21 is the length of the site host
        sb.setSpan(theSpan, startPos, startPos + 21, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return sb;
    }

    public void openLink(Activity activity, String link) {
        IntentUtil.open(activity, link);
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(LayoutRes.dialogSubtitleRequest, null);
        linkView = contentView.findViewById(ResourceIds.subtitleSiteLink);
        // LinkMovementMethod lets the TextView pass taps on to the clickable spans in its text.
        linkView.setMovementMethod(LinkMovementMethod.getInstance());
        linkView.setText(buildSiteLinkText());

        languageView = contentView.findViewById(ResourceIds.subtitleLanguage);
        languageView.setMovementMethod(LinkMovementMethod.getInstance());
        fileNameInput = contentView.findViewById(ResourceIds.subtitleFileName);
        // Limited to 80 characters and prefilled with the last path segment, for example
        // "clip.mp4" from "/sdcard/Movies/clip.mp4".
        TextInputUtil.setMaxLength(fileNameInput, 80);
        fileNameInput.setText(new File(image.getPath()).getName());

        EditText editText = fileNameInput;
        // The selection highlight color follows the theme's dark or light setting.
        boolean useDarkHighlight = ThemeManager.getInstance().getTheme().isDarkTheme();
        Resources res = editText.getResources();
        int colorRes = useDarkHighlight ? ColorRes.highlight_dark : ColorRes.highlight_light;
        editText.setHighlightColor(res.getColor(colorRes));

        contentView.findViewById(ResourceIds.subtitleCancel).setOnClickListener(this);
        contentView.findViewById(ResourceIds.subtitleConfirm).setOnClickListener(this);
        showLanguages(LanguageManager.getSelectedLanguages());
        // Runs on every dismissal, but resumeAfterDismiss acts only while shouldResume is true.
        setOnDismissListener(dialog -> {this.resumeAfterDismiss(dialog);
        });
        return contentView;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ResourceIds.subtitleConfirm) {
            String subtitleFileName = TextInputUtil.getText(fileNameInput, true);
            // An empty name shows a toast and leaves the dialog open; no request is built.
            if (TextUtils.isEmpty(subtitleFileName)) {
                ToastUtils.show(context, StringRes.fileNameEmpty);
                return;
            }

            SubtitleRequest request = new SubtitleRequest()
                    .setImage(image)
                    .setLanguages(languages)
                    .setFileName(subtitleFileName)
                    .setUserAgent("YOUR_USER_AGENT");
            // The SubtitleDialog gets a null subtitle because this is a search, and it serves as
            // the search callback. This dialog is not dismissed here; shouldResume is cleared so
            // that a later dismissal does not resume playback.
            SubtitleDialog subtitleDialog = new SubtitleDialog(context, request, null);
            subtitleDialog.show();
            SubtitleDownloader.search((Activity) context, request, subtitleDialog);
            openLink((Activity) context, context.getString(StringRes.subtitleSearchLink));
            shouldResume = false;
        } else if (viewId == ResourceIds.subtitleCancel) {
            dismiss();
        } else if (viewId == ResourceIds.subtitleLanguage) {
            // The LanguageDialog callback redraws the language line and replaces the languages
            // field used by confirm.
            new LanguageDialog(context, list -> {
                this.showLanguages(list);
            }).show();
        } else if (viewId == ResourceIds.subtitleSiteLink) {
            linkView.setText(linkView.getText());
            Uri siteUri = Uri.parse("https://www.opensubtitles.org");
            Intent siteIntent = new Intent("android.intent.action.VIEW", siteUri);
            // This is the Browser.EXTRA_APPLICATION_ID key; passing this app's package name lets a
            // browser reuse one window for links from this app.
            siteIntent.putExtra("com.android.browser.application_id", context.getPackageName());
            try {
                context.startActivity(siteIntent);
            } catch (Exception e) {
                if (Logger.enabled) Logger.log("Exception", e.toString());
            }
        }
    }
}
