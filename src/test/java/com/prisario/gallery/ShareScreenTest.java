/*
 * Saves a blank 60 by 40 bitmap through PhotoExporter and collects the path its callback reports.
 * It then opens ShareActivity on that path from the main screen. The single test follows the share
 * button into the system chooser, opens and closes the full-screen preview, and checks that home
 * leads back to the main screen.
 */
package com.prisario.gallery;

import static com.prisario.gallery.Screens.next;
import static com.prisario.gallery.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.prisario.gallery.activity.MainActivity;
import com.prisario.photoeditor.activity.ShareActivity;
import com.prisario.photoeditor.manager.params.ShareParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.photoeditor.frame.ImagePreviewFragment;
import export.PhotoExporter;

/** The editors' share screen, after a picture was saved. */
@RunWith(RobolectricTestRunner.class)
public class ShareScreenTest {

    private MainActivity main;
    private ShareActivity share;

    @Before
    public void saveAPictureAndOpenTheShareScreen() throws Exception {
        TestDevice.install();
        main = Screens.open(MainActivity.class, null);
        List<String> saved = new ArrayList<>();
        PhotoExporter.saveBitmap(main, Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888), null, "jpg", (ok, path) -> saved.add(path));
        // Runs the pending main-thread work so the save callback has added its path before
        // ShareParams is built; otherwise the share screen could start with an empty list.
        shadowOf(Looper.getMainLooper()).idle();
        ShareActivity.start(main, new ShareParams().setPaths(saved));
        share = next(main, ShareActivity.class);
    }

    @After
    public void closeTheScreens() {
        Screens.closeAll();
    }

    @Test
    public void theSavedPictureIsSharedPreviewedAndHomeLeadsToTheMainScreen() {
        tap(share.findViewById(R.id.share_send));
        Intent chooser = shadowOf(share).getNextStartedActivity();
        // The chooser wraps an ACTION_SEND whose stream is a media store content URI. The
        // read-permission flag lets the receiving app open that URI.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.toString().startsWith("content://media/external/images/media/"));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // A tap shows the picture full screen; a tap there goes back.
        tap(share.findViewById(R.id.share_image));
        // The preview goes into the share_preview container; a tap on its image view removes it
        // again.
        assertTrue(share.getSupportFragmentManager().findFragmentById(R.id.share_preview) instanceof ImagePreviewFragment);
        tap(share.findViewById(R.id.touch_image_view));
        assertNull(share.getSupportFragmentManager().findFragmentById(R.id.share_preview));

        tap(share.findViewById(R.id.share_home));
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP brings back the main screen already in the task instead of
        // stacking a new one.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
