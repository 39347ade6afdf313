/*
 * Plays a video found on the photos page and checks the player screen, its subtitle search and
 * download, its language choice and its zoom. Setup puts a temp file at Movies/Clip.mp4, writes a
 * 640 by 360 size into the media store by hand and gives ShadowMediaPlayer a 10,000 ms duration
 * for it. play() then opens the main screen and taps the video, and a preview starts the player
 * screen at once. Subtitle tests reach a server named by the "prisario.server" system property.
 * search() opens the request dialog, submits a name and waits for either the results dialog or a
 * new toast. Playback state comes from the VideoPlayerManager singleton: 2 after play or resume, 3
 * after a pause.
 */
package com.prisario.gallery;

import static com.prisario.gallery.Screens.await;
import static com.prisario.gallery.Screens.find;
import static com.prisario.gallery.Screens.item;
import static com.prisario.gallery.Screens.next;
import static com.prisario.gallery.Screens.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lb.country.Language;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import adapter.PreviewAdapter;
import app.dialog.LanguageDialog;
import app.dialog.SubtitleListDialog;
import common.StorageEnv;
import display.ViewSettings;
import language.LanguageManager;
import player.VideoPlayerManager;

/** A video played from the photos page, and its subtitles found, downloaded and shown. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    private File clip;
    private PhotoPreviewActivity preview;
    private VideoPlayActivity player;

    @Before
    public void playTheVideoFromThePhotosPage() throws Exception {
        TestDevice.install();
        clip = TestDevice.put(File.createTempFile("clip", ".mp4"), "Movies/Clip.mp4");
        // The system's scanner reads a video's size off the file; the stand-in is told it.
        ContentValues size = new ContentValues();
        size.put(MediaStore.MediaColumns.WIDTH, 640);
        size.put(MediaStore.MediaColumns.HEIGHT, 360);
        // Matches the row by the file's absolute path in the DATA column.
        RuntimeEnvironment.getApplication().getContentResolver().update(MediaStore.Files.getContentUri("external"), size,
                MediaStore.MediaColumns.DATA + " = ?", new String[]{clip.getAbsolutePath()});
        // 10,000 ms long, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(10_000, 0));
        play();
    }

    /** The photos page's video tapped: the preview shows it and plays it at once. */
    private void play() throws Exception {
        MainActivity main = Screens.open(MainActivity.class, null);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter().getItemCount() > 0);
        // The list's second entry is the video.
        tap(item(list, 1));
        preview = next(main, PhotoPreviewActivity.class);
        // The preview is expected to start the player screen by itself, without a further tap.
        player = next(preview, VideoPlayActivity.class);
    }

    @After
    public void closeTheScreens() {
        Screens.closeAll();
    }

    private static int state() {
        // Reads the shared singleton, so it reports on whichever video played last.
        return VideoPlayerManager.getInstance().getPlayState().getState();
    }

    private static ViewGroup.MarginLayoutParams margins(VideoPlayActivity player, int id) {
        return (ViewGroup.MarginLayoutParams) player.findViewById(id).getLayoutParams();
    }

    @Test
    public void playsTheTappedVideoPausesResumesAndARotationKeepsItAndMovesTheBars() {
        assertEquals(clip.getAbsolutePath(), VideoPlayerManager.getInstance().getCurrentEntity().getPath());
        assertEquals(2, state());
        tap(player.findViewById(R.id.videoPlay));
        // The pause also turns the button's label to "Play".
        assertEquals(3, state());
        assertEquals("Play", ((TextView) player.findViewById(R.id.videoPlay)).getText().toString());
        tap(player.findViewById(R.id.videoPlay));
        assertEquals(2, state());

        // Portrait bar margins are 100 on top and 60 at the left. After rotating they become 0 and
        // 120, and playback stays at 2.
        assertEquals(100, margins(player, R.id.topLayout).topMargin);
        assertEquals(60, margins(player, R.id.bottomLayout).leftMargin);
        Screens.rotate(player);
        // The rotation must not recreate the player screen.
        assertFalse(player.isDestroyed());
        assertEquals(2, state());
        assertEquals(0, margins(player, R.id.topLayout).topMargin);
        assertEquals(120, margins(player, R.id.bottomLayout).leftMargin);
    }

    @Test
    public void theListShowsOverThePlayerAndItsCloseButtonClosesIt() {
        tap(player.findViewById(R.id.showListButton));
        tap(player.findViewById(R.id.closeListButton));
        // Closing the list removes its close button from the view tree.
        assertNull(player.findViewById(R.id.closeListButton));
    }

    /** Pauses with the subtitle button and searches for name: the dialog of the results, or the wait that ended. */
    private Dialog search(String name) throws Exception {
        // Opening the subtitle request pauses playback.
        tap(player.findViewById(R.id.videoSubtitle));
        assertEquals(3, state());
        Dialog request = ShadowDialog.getLatestDialog();
        ((EditText) request.findViewById(R.id.subtitleFileName)).setText(name);
        // The toast count is taken before submitting, so an older toast cannot end the wait.
        int toasts = ShadowToast.shownToastCount();
        tap(request.findViewById(R.id.subtitleConfirm));
        await(() -> ShadowDialog.getLatestDialog() instanceof SubtitleListDialog || ShadowToast.shownToastCount() > toasts);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void searchListsTheVideosSubtitlesInTheStoredLanguagesAndClosingPlaysOn() throws Exception {
        tap(player.findViewById(R.id.videoSubtitle));
        Dialog request = ShadowDialog.getLatestDialog();
        // The request is filled with the video's file name and the stored language.
        assertEquals("Clip.mp4", ((EditText) request.findViewById(R.id.subtitleFileName)).getText().toString());
        assertEquals("Language: English", ((TextView) request.findViewById(R.id.subtitleLanguage)).getText().toString());
        tap(request.findViewById(R.id.subtitleCancel));
        // Cancelling the request resumes playback.
        assertEquals(2, state());

        // The server also has a French one.
        RecyclerView found = search("clip.mkv").findViewById(R.id.subtitleList);
        assertEquals(1, found.getAdapter().getItemCount());
        assertNotNull(find(item(found, 0), "Clip.srt en,"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.subtitleCancel));
        // Closing the results resumes playback too.
        assertEquals(2, state());
    }

    @Test
    public void noMatchSaysNotFoundAndPlaysOnAndNoServerOfflineSaysNoNetwork() throws Exception {
        // No match shows a toast and playback goes on.
        search("Other.mp4");
        assertEquals("No subtitles found", ShadowToast.getTextOfLatestToast());
        assertEquals(2, state());

        String server = System.getProperty("prisario.server");
        // Port 0 binds a free loopback port, and closing the socket leaves that address with
        // nothing listening.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        socket.close();
        System.setProperty("prisario.server", "http://" + socket.getInetAddress().getHostAddress() + ":" + socket.getLocalPort());
        // The shadow reports no active network either.
        shadowOf((ConnectivityManager) player.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        try {
            search("Clip.mp4");
        } finally {
            // The property is restored even if the search fails, so later tests reach the real
            // stub server.
            System.setProperty("prisario.server", server);
        }
        assertEquals("The network is unavailable", ShadowToast.getTextOfLatestToast());
        assertEquals(2, state());
    }

    @Test
    public void aDownloadIsSavedShownAtItsTimeAndKeptForTheNextPlay() throws Exception {
        Dialog list = search("Clip.mp4");
        // The first result is picked, then confirmed to download it.
        tap(item(list.findViewById(R.id.subtitleList), 0));
        tap(list.findViewById(R.id.subtitleConfirm));
        File saved = new File(StorageEnv.getSubtitleDir(), "Clip.srt");
        // Waits until the playing entry points at the downloaded file.
        await(() -> saved.getAbsolutePath().equals(VideoPlayerManager.getInstance().getCurrentEntity().getSubtitle().path));
        // The saved bytes must equal the stub file served for English.
        assertArrayEquals(Files.readAllBytes(new File("stubs/www/subtitles/en/Clip.srt").toPath()), Files.readAllBytes(saved.toPath()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ViewPager2 pager = preview.findViewById(R.id.viewPager);
        // The preview's entry carries the same subtitle path, so it is known outside the player as
        // well.
        assertEquals(saved.getAbsolutePath(), ((ImageEntity) ((PreviewAdapter) pager.getAdapter()).getItems().get(0)).getSubtitle().path);
        assertEquals(2, state());
        // The first line runs from 1 s to 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000 - VideoPlayerManager.getInstance().getCurrentPosition()));
        assertNotNull(find(player.findViewById(R.id.videoOverlay), "Hello there"));

        Screens.closeAll();
        // A fresh play of the same video must load the kept subtitle without a new search; at 4.5
        // s "Goodbye" shows.
        play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertNotNull(find(player.findViewById(R.id.videoOverlay), "Goodbye"));
    }

    /** Opens the languages from the search dialog's language link. */
    private static Dialog languages(TextView link) {
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        // Lets the click's posted work run, so the languages dialog exists before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void remove(Dialog languages) {
        // Removes whichever selected language is listed first.
        tap(item(languages.findViewById(R.id.selectedLanguageList), 0).findViewById(R.id.languageRemove));
    }

    @Test
    public void languagesConfirmSavesButCancelAndAnEmptyChoiceKeepTheStoredOnes() {
        tap(player.findViewById(R.id.videoSubtitle));
        TextView link = ShadowDialog.getLatestDialog().findViewById(R.id.subtitleLanguage);
        Dialog languages = languages(link);
        assertEquals(LanguageDialog.class, languages.getClass());
        RecyclerView all = languages.findViewById(R.id.languageList);
        // The language list is expected in the order of Locale.getISOLanguages, so French's index
        // there is its row; scrolling binds that row before it is tapped.
        int french = Arrays.asList(Locale.getISOLanguages()).indexOf("fr");
        all.scrollToPosition(french);
        tap(item(all, french));
        tap(languages.findViewById(R.id.languageConfirm));
        // Confirm appends French after the stored English, and the link text lists both.
        assertEquals(Arrays.asList(new Language("en"), new Language("fr")), LanguageManager.getSelectedLanguages());
        assertEquals("Language: English,French", link.getText().toString());

        languages = languages(link);
        remove(languages);
        tap(languages.findViewById(R.id.languageCancel));
        // Cancel discards the removal.
        assertEquals(2, LanguageManager.getSelectedLanguages().size());
        languages = languages(link);
        remove(languages);
        remove(languages);
        // Removing every language and confirming leaves the stored two in place.
        tap(languages.findViewById(R.id.languageConfirm));
        assertEquals(Arrays.asList(new Language("en"), new Language("fr")), LanguageManager.getSelectedLanguages());
    }

    @Test
    public void stretchFillsTheScreenAndFitKeepsTheVideosAspect() {
        ViewGroup overlay = player.findViewById(R.id.videoOverlay);
        View surface = overlay.getChildAt(0);
        // Zoom 2 stretches to the full 480 by 800. Zoom 0 keeps the 640 by 360 aspect, so its
        // height is 360 * 480 / 640 = 270.
        for (int zoom : new int[]{2, 0}) {
            ViewSettings.getInstance().setZoomIndex(zoom);
            // Requests a new layout so the measure pass uses the new zoom index.
            overlay.requestLayout();
            overlay.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            assertEquals(480, surface.getMeasuredWidth());
            assertEquals(zoom == 2 ? 800 : 270, surface.getMeasuredHeight());
        }
    }
}
