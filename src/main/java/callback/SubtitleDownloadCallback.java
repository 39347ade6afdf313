package callback;

import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import java.util.ArrayList;

/** Answers of the subtitle server (SubtitleDownloader), on the main thread. */
public interface SubtitleDownloadCallback {

    /** The subtitles the search found: none when nothing matched or the server was not reached. */
    void onSubtitlesLoaded(SubtitleRequest request, ArrayList subtitles);

    /** The download ended: path is the file saved, or null when it failed. */
    void onSubtitleDownloaded(SubtitleRequest request, SubtitleInfo info, String path);
}
