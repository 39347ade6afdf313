/*
 * Tests the editors' shop through a collage that CollageTest's helpers open, against a download
 * server whose base address comes from a system property. Each test taps a collage button and
 * follows the shop or group screen it starts. It hands their results back by hand with answer and
 * waits for downloads with await. stopTheServer points the property at a closed local port so that
 * downloads fail. The value read in setup is written back after each test, so a stopped server
 * does not carry over into later tests.
 */
package com.prisario.gallery;

import static com.prisario.gallery.Screens.await;
import static com.prisario.gallery.Screens.item;
import static com.prisario.gallery.Screens.next;
import static com.prisario.gallery.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.ResourceGroupActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.collage.CollageFrameView;
import com.prisario.photoeditor.view.collage.CollageView;
import com.prisario.photoeditor.view.collage.template.Template;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;
import com.prisario.photoeditor.view.draw.DrawBlankView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import app.photoeditor.adapter.TemplateAdapter;
import brush.ImageLayer;
import download.DownloadManager;
import download.FrameConstants;

/** The editors' shop and downloads, from the collage's buttons. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * Used only as a helper: it writes the pictures, opens the collage, and exposes the collage
     * and the picture files.
     */
    private final CollageTest editor = new CollageTest();
    private String server;
    private CollageActivity collage;

    @Before
    public void openTheCollage() throws Exception {
        editor.putThePictures();
        // Read before any test changes it, so teardown can restore it.
        server = System.getProperty("prisario.server");
        editor.openCollage();
        collage = editor.collage;
    }

    @After
    public void closeTheScreens() {
        System.setProperty("prisario.server", server);
        Screens.closeAll();
    }

    /** The server stops answering: the setting points at a port where nothing listens. */
    private static void stopTheServer() throws Exception {
        // Port 0 lets the system pick a free port. The socket closes when the try block ends, so
        // connections to that port are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("prisario.server", "http://localhost:" + closed.getLocalPort());
        }
    }

    /** The shop the collage opened, and the answer it gives back to the collage. */
    private ShopActivity openShop(int button) {
        tap(collage.findViewById(button));
        return next(collage, ShopActivity.class);
    }

    private void answer(Activity from, Activity to) {
        // Robolectric doesn't deliver results between activities on its own. The finished screen's
        // result code and intent are passed to the caller by hand, and only after that screen has
        // called finish.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The Classic frames of the shop's frame page, once they show. */
    private static RecyclerView classicFrames(ShopActivity shop) throws InterruptedException {
        // Waits until both type tabs exist and selects the second. It then waits until the pager's
        // page has bound position 1 and returns the frame list inside that holder.
        await(() -> ((TabLayout) shop.findViewById(R.id.tab_layout)).getTabCount() == 2);
        TabLayout types = shop.findViewById(R.id.tab_layout);
        types.selectTab(types.getTabAt(1));
        ViewPager2 pager = shop.findViewById(R.id.view_pager);
        await(() -> ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(1) != null);
        return ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recycler_view);
    }

    @Test
    public void aFrameIsDownloadedInTheShopUsedInTheCollageAndStaysOnTheDevice() throws Exception {
        tap(collage.findViewById(R.id.ll_collage_main_template));
        ShopActivity shop = openShop(R.id.C0);
        String url = FrameConstants.BASE_URL + "frame/classic_1.zip";
        String saved = FrameConstants.DOWNLOAD_DIR + "classic_1.zip";
        // The download state starts at 0, is 2 right after the click, and reaches 3 when the
        // download is done. By then the frame's preview has been unpacked on the device.
        assertEquals(0, DownloadManager.getState(url, saved));
        item(classicFrames(shop), 1).performClick();
        assertEquals(2, DownloadManager.getState(url, saved));
        await(() -> DownloadManager.getState(url, saved) == 3);
        assertTrue(new File(FrameConstants.DOWNLOAD_DIR, "classic_1/preview").isFile());
        // A tap on the downloaded frame selects it and finishes the shop, and its result tells the
        // collage which frame to use.
        tap(item(classicFrames(shop), 1));
        answer(shop, collage);
        CollageFrameView frameView = collage.findViewById(R.id.collage_frame_view);
        assertEquals("Classic", frameView.getSelectedFrame().getType());

        // A shop opened again finds it on the device: a tap uses it.
        shop = openShop(R.id.C0);
        // A frame already on the device needs no download, so one tap finishes the shop.
        tap(item(classicFrames(shop), 1));
        assertTrue(shop.isFinishing());
    }

    @Test
    public void aBackgroundGroupIsListedFromTheServerDownloadedAndUsedAndListedWithTheServerDown() throws Exception {
        tap(collage.findViewById(R.id.ll_collage_main_option_group));
        ShopActivity shop = openShop(R.id.background_shop);
        RecyclerView groups = shop.findViewById(R.id.recycler_view);
        // The groups come from the server, so the test waits until the single group is listed.
        await(() -> groups.getAdapter().getItemCount() == 1);
        tap(item(groups, 0));
        ResourceGroupActivity group = next(shop, ResourceGroupActivity.class);
        TextView action = group.findViewById(R.id.group_action);
        assertEquals("Download", action.getText().toString());
        tap(action);
        // The test waits for the group's image file on the device, after which the action reads
        // "Use".
        await(() -> TestDevice.downloaded(new File(FrameConstants.DOWNLOAD_DIR, "background/Beige/1.png")));
        assertEquals("Use", action.getText().toString());
        tap(action);
        // The results pass back in order: group to shop, then shop to collage, which selects the
        // Beige tab.
        answer(group, shop);
        answer(shop, collage);
        TabLayout tabs = collage.findViewById(R.id.background_tabs);
        assertEquals("Beige", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());

        // With the server stopped, the shop still lists the downloaded group, with its state shown
        // as "Use".
        stopTheServer();
        shop = openShop(R.id.background_shop);
        RecyclerView kept = shop.findViewById(R.id.recycler_view);
        await(() -> kept.getAdapter().getItemCount() == 1);
        assertEquals("Use", ((TextView) item(kept, 0).findViewById(R.id.group_state)).getText().toString());
    }

    @Test
    public void layoutsSitUnderTheirPhotoCountAndOneOpensTheCollageOnTheNumberPicked() throws Exception {
        tap(collage.findViewById(R.id.ll_collage_main_template));
        ShopActivity shop = openShop(R.id.C0);
        ((TabLayout) shop.findViewById(R.id.shop_tabs)).getTabAt(3).select();
        RecyclerView layouts = shop.findViewById(R.id.template_list);
        TemplateAdapter adapter = (TemplateAdapter) layouts.getAdapter();
        List<Template> all = TemplateHelper.get().getAllTemplates();
        for (int n = 1; n <= 18; n++) {
            int amount = n;
            // Each photo count's header comes after every layout with fewer photos and after one
            // header for each smaller count. If three layouts take one photo, the header for two
            // is at 3 + 2 - 1 = 4: header 1 at 0, its layouts at 1 to 3.
            int header = (int) all.stream().filter(template -> template.getAmount() < amount).count() + n - 1;
            assertEquals(header, adapter.getPositionForAmount(n));
            // Scrolls first, so the header's view is bound before its text is read.
            layouts.scrollToPosition(header);
            assertEquals(String.valueOf(n), ((TextView) item(layouts, header)).getText().toString());
        }
        // The second layout for two: one above the other.
        layouts.scrollToPosition(0);
        // The header for two plus 2 is the second layout for two.
        tap(item(layouts, adapter.getPositionForAmount(2) + 2));
        Intent pick = shadowOf(shop).getNextStartedActivity();
        assertEquals(PhotoSelectActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is limited to the chosen layout's photo count.
        assertEquals(2, pick.<PhotoSelectParams>getParcelableExtra(PhotoSelectParams.TAG).getMaxPhotoCount());
        ArrayList<Photo> photos = new ArrayList<>();
        for (File picture : editor.pictures) {
            Photo photo = new Photo();
            photo.setData(picture.getPath());
            photos.add(photo);
        }
        // Hands two pictures back as the picker's result under "key_selected_photo", after which
        // the shop starts the collage.
        shadowOf(shop).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("key_selected_photo", new ArrayList<>(photos.subList(0, 2))));
        CollageView view = next(shop, CollageActivity.class).findViewById(R.id.collage_view);
        await(() -> view.getTemplate() != null);
        // Cell 1 is the lower half, in fractions of the frame: from 0.5 down to 1 over the full
        // width.
        assertEquals(new RectF(0, 0.5f, 1, 1), view.getTemplate().getCells().get(1));
    }

    @Test
    public void aPenPatternOnTheServerFailsWithTheServerDownThenDownloadsAndIsPicked() throws Exception {
        tap(collage.findViewById(R.id.ll_collage_main_blank));
        // The pattern pen, then the pattern on the server, after the two of the app.
        tap(item(collage.findViewById(R.id.doodle_pen_image_list), 1));
        View waves = item(collage.findViewById(R.id.doodle_pen_dynamic_list), 2);
        stopTheServer();
        tap(waves);
        // With the server down the download fails with a toast, and the pattern's status stays 0.
        await(() -> "The download failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, DownloadManager.getStatus("doodle/waves", 1));

        // Restores the server address so the next tap reaches the server.
        System.setProperty("prisario.server", server);
        tap(waves);
        // The pattern is picked by a further tap once its status reaches 3, and the doodle layer
        // then carries its download item.
        await(() -> DownloadManager.getStatus("doodle/waves", 1) == 3);
        tap(waves);
        DrawBlankView doodle = collage.findViewById(R.id.blank_view);
        assertEquals("doodle/waves", ((ImageLayer) doodle.getLayer()).getDownloadItem().getKey());
    }
}
