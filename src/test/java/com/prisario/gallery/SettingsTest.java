/*
 * Drives the settings screen on a Robolectric device: each test opens the main screen, reaches
 * settings through its more-menu, and taps rows, switches and dialog buttons through the Screens
 * helpers. It then checks the values stored in AppConfig, ThemeManager and ViewSettings, the rows'
 * text and visibility, and the events the screen posts on the EventBus. A Pages subscriber
 * collects those events in arrival order between setup and teardown. Several tests close and
 * reopen settings to show that a choice survives a rebuilt screen. The similar-photo tests write
 * real JPEG files and run with native graphics.
 */
package com.prisario.gallery;

import static com.prisario.gallery.Screens.await;
import static com.prisario.gallery.Screens.item;
import static com.prisario.gallery.Screens.next;
import static com.prisario.gallery.Screens.tap;
import static com.prisario.gallery.Screens.tapDialog;
import static com.prisario.gallery.Screens.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.SettingActivity;
import com.prisario.gallery.activity.SimilarPhotoScanActivity;
import com.prisario.gallery.base.MyApplication;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.privacy.PrivacyPolicyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import bus.Subscribe;
import display.ViewSettings;
import event.CoverChangedEvent;
import event.DataChangeEvent2;
import event.EventBus;
import event.SortTypeChangeEvent;
import helper.AppConfig;
import manager.GroupManager;
import theme.Theme;
import theme.ThemeManager;
import util.ActivityStack;

/** The settings screen as the main screen's more-menu opens it, and what its rows do. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Hears what the settings tell the pages. */
    public static class Pages {
        /**
         * Shared by the three handlers, so a test can check both the kind of each event and where
         * it falls in the order.
         */
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void onCover(CoverChangedEvent event) {
            events.add(event);
        }

        @Subscribe
        public void onData(DataChangeEvent2 event) {
            events.add(event);
        }

        @Subscribe
        public void onSort(SortTypeChangeEvent event) {
            events.add(event);
        }
    }

    private final Pages pages = new Pages();
    private MainActivity main;

    @Before
    public void openTheMainScreen() throws Exception {
        TestDevice.install();
        main = Screens.open(MainActivity.class, null);
        // Registered only after the main screen is open, so anything posted while it opens stays
        // out of the list.
        EventBus.getInstance().register(pages);
    }

    @After
    public void closeTheScreens() {
        // Unregistered before the screens close, so events posted during closing are not collected
        // and the bus releases this test's subscriber.
        EventBus.getInstance().unregister(pages);
        Screens.closeAll();
    }

    private SettingActivity openSettings() {
        // Settings are reached through the menu on each call, so every test also exercises the
        // menu entry; next then supplies the SettingActivity that main started.
        shadowOf(main).clickMenuItem(R.id.menu_more);
        tapMenu("Settings");
        return next(main, SettingActivity.class);
    }

    private SettingActivity reopen(SettingActivity settings) {
        // A fresh screen has to read its rows back from storage, which is what the reopening tests
        // rely on.
        Screens.close(settings);
        return openSettings();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int background(Activity screen) {
        // Expects the window background to be a plain ColorDrawable; any other drawable makes this
        // cast throw.
        return ((ColorDrawable) screen.getWindow().getDecorView().getBackground()).getColor();
    }

    /** Taps the row, then the option in the dialog that it opens, then OK. */
    private static void choose(SettingActivity settings, int row, String option) {
        tap(settings.findViewById(row));
        tapDialog(option);
        tapDialog("OK");
    }

    @Test
    public void theMoreMenuOfEitherPageOpensSettings() {
        openSettings();
        // Stores the main screen's other page before the main screen is opened again, so the
        // second call exercises that page's menu; the test passes if both calls reach settings.
        AppConfig.getInstance().setAlbumView(false);
        main = Screens.open(MainActivity.class, null);
        openSettings();
    }

    @Test
    public void nightModeDrawsTheScreensDarkAndLastsIntoTheNextStart() {
        SettingActivity settings = openSettings();
        tap(settings.findViewById(R.id.firstToggle));
        // The toggle recreates settings: the tapped instance is destroyed and a new one sits on
        // top of ActivityStack.
        SettingActivity rebuilt = (SettingActivity) ActivityStack.getInstance().getTopActivity();
        assertTrue(rebuilt != settings && settings.isDestroyed());
        assertEquals(0xFF121212, background(rebuilt));
        assertTrue(rebuilt.findViewById(R.id.firstToggle).isSelected());
        // Its rows in the theme's colours: light text on the dark background.
        Theme dark = ThemeManager.getInstance().getTheme();
        assertEquals(dark.getTextColor(), ((TextView) Screens.find(rebuilt.getWindow().getDecorView(), "Night mode")).getCurrentTextColor());
        assertEquals(dark.getBackgroundColor(), ((ColorDrawable) rebuilt.findViewById(R.id.settingScrollView).getBackground()).getColor());

        // Closing every screen and running the application's onCreate again stands in for a fresh
        // start, so the main screen has to read night mode back from what was stored.
        Screens.closeAll();
        ((MyApplication) RuntimeEnvironment.getApplication()).onCreate();
        main = Screens.open(MainActivity.class, null);
        assertEquals(0xFF121212, background(main));
        assertEquals(dark.getPrimaryColor(), ((ColorDrawable) main.findViewById(R.id.header_container).getBackground()).getColor());
        settings = openSettings();
        assertTrue(settings.findViewById(R.id.firstToggle).isSelected());
        // Tapping again turns night mode off in both the theme and the stored config, and the top
        // screen gets the light background.
        tap(settings.findViewById(R.id.firstToggle));
        assertFalse(ThemeManager.getInstance().getTheme().isDarkTheme());
        assertFalse(AppConfig.getInstance().isNightModeOn());
        assertEquals(0xFFFAFAFA, background(ActivityStack.getInstance().getTopActivity()));
    }

    @Test
    public void eachDisplayDialogStoresItsChoiceAndTheRowShowsItOnReopening() {
        SettingActivity settings = openSettings();
        // Each option is picked by its label, but most stores keep its index in the list (Green 2,
        // Purple 5, Stretch 2), while the count store keeps the number itself, 8.
        choose(settings, R.id.viewModeLayout, "Green");
        choose(settings, R.id.thumbnailLayout, "Purple");
        choose(settings, R.id.zoomLayout, "Stretch");
        choose(settings, R.id.firstCountLayout, "8");
        // The count row's text changes as soon as OK is tapped, before any reopening.
        assertEquals("8 items", text(settings, R.id.firstCountText));
        assertEquals(2, AppConfig.getInstance().getViewModeIndex());
        assertEquals(5, AppConfig.getInstance().getThumbnailIndex());
        assertEquals(2, ViewSettings.getInstance().getZoomIndex());
        assertEquals(8, AppConfig.getInstance().getFirstCount());

        settings = reopen(settings);
        assertEquals("Green", text(settings, R.id.viewModeText));
        assertEquals("Purple", text(settings, R.id.thumbnailText));
        assertEquals("Stretch", text(settings, R.id.zoomText));
        assertEquals("8 items", text(settings, R.id.firstCountText));
    }

    @Test
    public void theCountDialogRefusesZeroAndTheSecondCountShowsOnlyWithTheEighthSwitch() {
        SettingActivity settings = openSettings();
        // The second count row stays hidden until the eighth switch is on.
        assertEquals(View.GONE, settings.findViewById(R.id.secondCountLayout).getVisibility());
        tap(settings.findViewById(R.id.eighthToggle));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.secondCountLayout).getVisibility());

        tap(settings.findViewById(R.id.secondCountLayout));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.count_custom_input)).setText("0");
        tapDialog("OK");
        // Zero is refused with a toast, and the dialog stays open so the same dialog can take the
        // next entry.
        assertEquals("Enter a number above 0", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.count_custom_input)).setText("42");
        tapDialog("OK");
        // A typed count shows in the row as "42 items", the same form a listed count takes.
        assertEquals("42 items", text(settings, R.id.secondCountText));

        settings = reopen(settings);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.secondCountLayout).getVisibility());
        assertEquals("42 items", text(settings, R.id.secondCountText));
        // Switching the eighth toggle off hides the row again.
        tap(settings.findViewById(R.id.eighthToggle));
        assertEquals(View.GONE, settings.findViewById(R.id.secondCountLayout).getVisibility());
    }

    @Test
    public void aChangedSwitchTellsThePagesAndAnUnchangedOneNothing() {
        SettingActivity settings = openSettings();
        // Changing the second switch posts exactly one CoverChangedEvent right away.
        tap(settings.findViewById(R.id.secondToggle));
        assertEquals(1, pages.events.size());
        assertTrue(pages.events.get(0) instanceof CoverChangedEvent);
        settings = reopen(settings);
        // Closing settings while the second switch stands changed adds a DataChangeEvent2 behind
        // the cover event.
        assertTrue(pages.events.get(1) instanceof DataChangeEvent2);
        assertTrue(settings.findViewById(R.id.secondToggle).isSelected());
        assertTrue(AppConfig.getInstance().isSecondToggleOn());

        pages.events.clear();
        // The three taps post two events: sixth on, then second off and on again. The second
        // switch ends where it began, so the close below posts nothing more.
        tap(settings.findViewById(R.id.sixthToggle));
        tap(settings.findViewById(R.id.secondToggle));
        tap(settings.findViewById(R.id.secondToggle));
        assertEquals(2, pages.events.size());
        settings = reopen(settings);
        assertEquals(2, pages.events.size());
        assertTrue(settings.findViewById(R.id.sixthToggle).isSelected());
    }

    @Test
    public void allFilesAccessGrantedOnReturnShowsItsRowsAndTellsThePagesOnClose() {
        AppOpsManager appOps = RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class);
        // Access is marked as refused for this app before settings open, so the sort row starts
        // hidden.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), RuntimeEnvironment.getApplication().getPackageName(), AppOpsManager.MODE_ERRORED);
        SettingActivity settings = openSettings();
        assertEquals(View.GONE, settings.findViewById(R.id.sortOptionLayout).getVisibility());
        tap(settings.findViewById(R.id.allFilesAccessButton));
        // The button starts the system's all-files-access page and waits for its result.
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, request.intent.getAction());

        // Access is granted first and RESULT_OK is then delivered as if returning from the system
        // page. The screen checks again, swaps the access row for the seventh toggle, and shows
        // the sort row.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), RuntimeEnvironment.getApplication().getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(View.GONE, settings.findViewById(R.id.allFilesAccessLayout).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.seventhToggleLayout).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.sortOptionLayout).getVisibility());
        // Nothing is posted while the screen stays open; closing it posts a SortTypeChangeEvent.
        assertTrue(pages.events.isEmpty());
        Screens.close(settings);
        assertTrue(pages.events.get(0) instanceof SortTypeChangeEvent);
    }

    @Test
    public void turningTheSortOptionOffAsksFirstWhilePrivateAlbumsExist() throws Exception {
        SettingActivity settings = openSettings();
        // With no private albums, Off and 3 take effect with no confirmation.
        choose(settings, R.id.sortOptionLayout, "Off");
        assertEquals("Off", text(settings, R.id.sortOptionText));
        choose(settings, R.id.sortOptionLayout, "3");
        assertEquals("3 items", text(settings, R.id.sortOptionText));

        ImageEntity secret = new ImageEntity();
        secret.setPath(TestDevice.putPicture("DCIM/Camera/IMG_1.jpg", 0xFF0000).getPath());
        // Adds a picture to a group named "Secret", which this test uses as an existing private
        // album.
        GroupManager.getInstance().addImages(List.of(secret), "Secret");
        // Now choosing Off opens a confirmation dialog, and Cancel leaves both the row and the
        // stored value at 3.
        choose(settings, R.id.sortOptionLayout, "Off");
        tapDialog("Cancel");
        assertEquals("3 items", text(settings, R.id.sortOptionText));
        assertEquals(3, AppConfig.getInstance().getSortOption());
        choose(settings, R.id.sortOptionLayout, "Off");
        // Confirming stores 0, which the reopened screen shows as "Off".
        tapDialog("Turn off");
        assertEquals(0, AppConfig.getInstance().getSortOption());
        assertEquals("Off", text(reopen(settings), R.id.sortOptionText));
    }

    @Test
    public void theNinthSwitchIsStoredAndStartsTheAppOver() {
        SettingActivity settings = openSettings();
        tap(settings.findViewById(R.id.ninthToggle));
        assertTrue(AppConfig.getInstance().isNinthToggleOn());
        // The restart starts MainActivity with FLAG_ACTIVITY_CLEAR_TASK, so the existing task is
        // cleared and the app begins again from the main screen.
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void removeAdsSaysItIsNotAvailableAndAdsStay() {
        shadowOf(main).clickMenuItem(R.id.menu_more);
        tapMenu("Remove ads");
        assertEquals("Purchases are not available on this device", ShadowToast.getTextOfLatestToast());
        SettingActivity settings = openSettings();
        // Cleared so the next check sees only the toast from the purchase row.
        ShadowToast.reset();
        tap(settings.findViewById(R.id.purchaseLayout));
        assertEquals("Purchases are not available on this device", ShadowToast.getTextOfLatestToast());
        // Purchases can't be made here, so the tenth toggle doesn't stay on and the badge stays
        // hidden.
        tap(settings.findViewById(R.id.tenthToggle));
        assertFalse(settings.findViewById(R.id.tenthToggle).isSelected());
        assertEquals(View.GONE, settings.findViewById(R.id.vipBadge).getVisibility());
        Screens.close(settings);
        // The menu's Remove ads entry is still there afterwards; the test passes if it can be
        // tapped.
        shadowOf(main).clickMenuItem(R.id.menu_more);
        tapMenu("Remove ads");
    }

    @Test
    public void thePrivacyRowShowsThePolicysAddress() {
        SettingActivity settings = openSettings();
        tap(settings.findViewById(R.id.privacyPolicyLayout));
        PrivacyPolicyActivity policy = next(settings, PrivacyPolicyActivity.class);
        // Screens.find looks the address text up in the policy screen's view tree.
        assertNotNull(Screens.find(policy.getWindow().getDecorView(), "https://policy.example/gallery/AppPrivacy.html"));
    }

    /** A picture of a dark and a light half, side by side or one above the other. */
    private static void putHalves(String relativePath, int dark, int light, boolean sideBySide) throws Exception {
        // A 40 by 30 picture. Side by side, the 20 left columns are dark; stacked, the 15 top rows
        // are. The pixel at x 25, y 10 is light in the first case and dark in the second.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 30; y++) {
            for (int x = 0; x < 40; x++) {
                image.setRGB(x, y, (sideBySide ? x < 20 : y < 15) ? dark : light);
            }
        }
        // Encoded as JPEG into a temporary file, then placed on the device at the given relative
        // path.
        File file = File.createTempFile("picture", ".jpg");
        ImageIO.write(image, "jpg", file);
        TestDevice.put(file, relativePath);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSimilarPhotosScanListsThePicturesAlikeAndTheRowCountsThem() throws Exception {
        // a and b share the side-by-side split in different shades, while c has a's colours
        // stacked. The scan is expected to make one group of two and leave the stacked picture
        // out.
        putHalves("DCIM/Camera/a.jpg", 0x000000, 0xFFFFFF, true);
        putHalves("DCIM/Camera/b.jpg", 0x303030, 0xD0D0D0, true);
        putHalves("DCIM/Camera/c.jpg", 0x000000, 0xFFFFFF, false);
        SettingActivity settings = openSettings();
        tap(settings.findViewById(R.id.similarPhotoLayout));
        RecyclerView groups = next(settings, SimilarPhotoScanActivity.class).findViewById(R.id.recycler_view);
        // The scan fills its list in the background, so the test waits until the single group
        // appears.
        await(() -> groups.getAdapter().getItemCount() == 1);
        assertEquals(2, ((ViewGroup) item(groups, 0).findViewById(R.id.group_photos)).getChildCount());
        // Back on settings, the similar-photo row shows a badge with the number of pictures found
        // alike.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.badgeText).getVisibility());
        assertEquals("2", text(settings, R.id.badgeText));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withNoPicturesAlikeTheScanSaysSoAndTheRowHasNoBadge() throws Exception {
        // The same colours in different splits are not alike, so the scan shows its empty view and
        // the row gets no badge.
        putHalves("DCIM/Camera/a.jpg", 0x000000, 0xFFFFFF, true);
        putHalves("DCIM/Camera/c.jpg", 0x000000, 0xFFFFFF, false);
        SettingActivity settings = openSettings();
        // Here the scan starts from the row's button rather than from the row itself.
        tap(settings.findViewById(R.id.similarPhotoButton));
        SimilarPhotoScanActivity scan = next(settings, SimilarPhotoScanActivity.class);
        await(() -> scan.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, settings.findViewById(R.id.badgeText).getVisibility());
    }
}
