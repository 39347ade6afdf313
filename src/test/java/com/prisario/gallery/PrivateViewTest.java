/*
 * Robolectric tests for the private area's page on the main screen, covering its select mode, its
 * overflow menu and its security settings. The setup puts seven pictures on the test device. It
 * hides two in no album and one each in Alps, Beach and City, leaving NEW_1 and NEW_2. It then
 * sets a pattern, a security question and an answer, locks, and unlocks by drawing the pattern. A
 * listener registered on the EventBus singleton records every event it receives in posted. This
 * lets tests count sort and view changes, which should be posted only when a setting changes. The
 * static hide helper is also used by PrivateAlbumTest.
 */
package com.prisario.gallery;

import static com.prisario.gallery.Screens.await;
import static com.prisario.gallery.Screens.find;
import static com.prisario.gallery.Screens.item;
import static com.prisario.gallery.Screens.longPress;
import static com.prisario.gallery.Screens.next;
import static com.prisario.gallery.Screens.tap;
import static com.prisario.gallery.Screens.tapDialog;
import static com.prisario.gallery.Screens.tapMenu;
import static com.prisario.gallery.Screens.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.LockActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.MoveToPrivacyAlbumActivity;
import com.prisario.gallery.activity.SecuritySettingActivity;
import com.prisario.gallery.activity.SetPasswordActivity;
import com.prisario.gallery.activity.SetSecurityActivity;
import com.prisario.gallery.activity.SettingActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.receiver.UninstallProtectionReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adapter.AlbumAdapter;
import adapter.DateAdapter;
import adapter.ImageAdapter;
import bus.Subscribe;
import data.DataManager;
import event.EventBus;
import event.LockPrivateEvent;
import event.PrivacySortChangeEvent;
import event.PrivacyViewAsChangeEvent;
import helper.AppConfig;
import manager.GroupManager;

/** The private area's page, its select mode and overflow, and its security settings, from part 1's way in. */
@RunWith(RobolectricTestRunner.class)
public class PrivateViewTest {

    /**
     * The same pattern unlocks in setup and is drawn again wherever a screen asks for the current
     * secret.
     */
    private static final String PATTERN = "0124";
    private MainActivity main;
    /** Every event posted during the test. */
    private final List<Object> posted = new ArrayList<>();
    /**
     * Its single handler takes Object, so it records whatever the bus delivers to it.
     */
    private final Object listener = new Object() {
        @Subscribe
        public void onEvent(Object event) {
            posted.add(event);
        }
    };

    /** Two pictures hidden in no album, one in each of the albums Alps, Beach and City, two left on the device. */
    @Before
    public void hidePicturesAndOpenThePrivateArea() throws Exception {
        TestDevice.install();
        for (String name : new String[]{"DCIM/Camera/IMG_1.jpg", "DCIM/Camera/IMG_2.jpg", "Pictures/Trip/IMG_3.jpg",
                "Pictures/Trip/IMG_4.jpg", "Pictures/Trip/IMG_5.jpg", "Download/NEW_1.jpg", "Download/NEW_2.jpg"}) {
            // Masking the name's hash to its low 24 bits gives each file a value from 0 to
            // 0xFFFFFF that depends only on its path.
            TestDevice.putPicture(name, name.hashCode() & 0xFFFFFF);
        }
        // The empty album name is the bucket later read with getImagesInBucket(""), the pictures
        // in no album.
        hide("", "IMG_1", "IMG_2");
        hide("Alps", "IMG_3");
        hide("Beach", "IMG_4");
        hide("City", "IMG_5");
        AppConfig.getInstance().setPatternPassword(PATTERN);
        AppConfig.getInstance().setSecurityQuestion("Pet?");
        AppConfig.getInstance().setSecurityAnswer("Rex");
        EventBus.getInstance().post(new LockPrivateEvent());
        // Registered after the setup's LockPrivateEvent, so that post is not counted.
        EventBus.getInstance().register(listener);
        main = Screens.open(MainActivity.class, null);
        VaultTest.openPrivateArea(main);
        VaultTest.draw(next(main, LockActivity.class), PATTERN);
        // The page's loose pictures are the two hidden in no album.
        await(() -> page().getAllItems().size() == 2);
    }

    @After
    public void closeTheScreens() {
        // The bus is a singleton, so a listener left registered would keep collecting events in
        // later tests.
        EventBus.getInstance().unregister(listener);
        Screens.closeAll();
    }

    /**
     * Each device image is matched by its file name with ".jpg" removed, for example "IMG_3.jpg"
     * becomes "IMG_3". Names with no match are skipped. All matches go to addImages in one call,
     * and with no matches the list is empty. The image list is read before anything is hidden.
     */
    static void hide(String album, String... names) {
        List<ImageEntity> images = new ArrayList<>();
        for (ImageEntity image : DataManager.getInstance().getAllImages()) {
            if (Arrays.asList(names).contains(new File(image.getPath()).getName().replace(".jpg", ""))) {
                images.add(image);
            }
        }
        GroupManager.getInstance().addImages(images, album);
    }

    private RecyclerView list() {
        return main.findViewById(R.id.recycler_view);
    }

    private AlbumAdapter page() {
        return (AlbumAdapter) list().getAdapter();
    }

    private void overflow(String entry) {
        shadowOf(main).clickMenuItem(R.id.menu_more);
        tapMenu(entry);
    }

    /**
     * Counts events that are instances of the type, including subclasses.
     */
    private long posted(Class<?> type) {
        return posted.stream().filter(type::isInstance).count();
    }

    private static List<String> names(List<?> entities) {
        List<String> names = new ArrayList<>();
        for (Object entity : entities) {
            // Anything that is not a GroupEntity is cast to ImageEntity, so any other element type
            // throws.
            names.add(entity instanceof GroupEntity ? ((GroupEntity) entity).getBucketName() : new File(((ImageEntity) entity).getPath()).getName());
        }
        return names;
    }

    @Test
    public void theAlbumPageShowsTheAlbumsThenThePicturesAndViewAsShowsThemByDate() throws Exception {
        assertEquals(Arrays.asList("Alps", "Beach", "City"), names(page().getGroups()));
        // Positions 0 to 2 are the three tiles, so position 3 is the first picture; the
        // select-mode tests long-press there.
        assertTrue(page().isGroupItem(0) && !page().isGroupItem(3));
        assertEquals(1, page().getGroups().get(0).getCount());

        overflow("View as");
        tapDialog("Grid");
        tapDialog("OK");
        // Choosing Grid posts nothing, since Grid is already the mode in force; List then posts
        // once.
        assertEquals(0, posted(PrivacyViewAsChangeEvent.class));
        overflow("View as");
        tapDialog("List");
        tapDialog("OK");
        assertEquals(1, posted(PrivacyViewAsChangeEvent.class));
        await(() -> page() instanceof DateAdapter && page().getItemCount() == 6);
        // In date view the page holds six items, with a header at position 3.
        assertTrue(page().isHeader(3));
    }

    @Test
    public void addHidesDevicePicturesAndUnhideSendsOneBack() throws Exception {
        tap(main.findViewById(R.id.emptyAdd));
        AddPrivacyActivity add = next(main, AddPrivacyActivity.class);
        // The view pager's first child is the list of device pictures.
        RecyclerView images = (RecyclerView) ((ViewPager) add.findViewById(R.id.view_pager)).getChildAt(0);
        await(() -> images.getAdapter().getItemCount() == 3);
        // The checkbox on the header at position 0 picks both device pictures at once. After
        // confirming, the page has 2 + 2 = 4 loose pictures and the device list is empty.
        tap(item(images, 0).findViewById(R.id.headerCheck));
        tap(add.findViewById(R.id.title_image_confirm));
        await(() -> add.isFinishing() && page().getAllItems().size() == 4);
        assertTrue(DataManager.getInstance().getAllImages().isEmpty());

        ImageEntity picked = (ImageEntity) page().getAllItems().get(0);
        // The first picture, at position 3 after the tiles, is the same one as picked.
        longPress(item(list(), 3));
        tap(main.findViewById(R.id.actionUnlock));
        await(() -> page().getAllItems().size() == 3);
        assertEquals("1 item is back in the gallery", ShadowToast.getTextOfLatestToast());
        // Unhiding restores the file at its original path.
        assertTrue(new File(picked.getOriginalPath()).exists());
        // Back leaves the private area for the gallery grid, which now shows only the unhidden
        // picture.
        main.onBackPressed();
        await(() -> list().getAdapter() instanceof ImageAdapter && ((ImageAdapter) list().getAdapter()).getAllItems().size() == 1);
    }

    @Test
    public void moveToANewAlbumMakesItsTileAndRenameRenamesIt() throws Exception {
        longPress(item(list(), 3));
        tap(main.findViewById(R.id.actionMore));
        tapMenu("Move to album");
        MoveToPrivacyAlbumActivity move = next(main, MoveToPrivacyAlbumActivity.class);
        RecyclerView albums = move.findViewById(R.id.album_list);
        // Five entries: the three albums plus two more, one of them New album.
        await(() -> albums.getAdapter().getItemCount() == 5);
        tapText(albums, "New album");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.folderNameInput)).setText("Dunes");
        tapDialog("Create");
        assertTrue(move.isFinishing());
        // The move screen has finished, and its OK result is passed to the main screen by hand.
        shadowOf(main).receiveResult(new Intent(main, MoveToPrivacyAlbumActivity.class), Activity.RESULT_OK, null);
        // Dunes becomes a fourth tile holding the moved picture, one loose picture remains, and
        // select mode ends.
        await(() -> names(page().getGroups()).equals(Arrays.asList("Alps", "Beach", "City", "Dunes")) && page().getAllItems().size() == 1);
        assertEquals(1, page().getGroups().get(3).getCount());
        assertFalse(page().getSelectionManager().isSelectMode());

        // With four tiles, position 3 is now the Dunes tile, and rename changes its name to Erg.
        longPress(item(list(), 3));
        tap(main.findViewById(R.id.actionRename));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.rename_input)).setText("Erg");
        tapDialog("OK");
        await(() -> names(page().getGroups()).equals(Arrays.asList("Alps", "Beach", "City", "Erg")));
    }

    @Test
    public void sortAndViewModeReorderThePageAndPostOnlyOnAChange() throws Exception {
        overflow("Sort by");
        tapDialog("Name");
        tapDialog("Ascending");
        tapDialog("OK");
        await(() -> names(page().getAllItems()).equals(Arrays.asList("IMG_1.jpg", "IMG_2.jpg")));
        overflow("Sort by");
        tapDialog("Descending");
        tapDialog("OK");
        await(() -> names(page().getAllItems()).equals(Arrays.asList("IMG_2.jpg", "IMG_1.jpg")));
        overflow("Sort by");
        // Confirming without a change posts nothing, so two sort changes give a count of 2.
        tapDialog("OK");
        assertEquals(2, posted(PrivacySortChangeEvent.class));

        overflow("View mode");
        tapDialog("List");
        tapDialog("Descending");
        tapDialog("OK");
        // Descending list mode reverses the tiles, puts a header first, and is the third posted
        // sort change.
        await(() -> names(page().getGroups()).equals(Arrays.asList("City", "Beach", "Alps")));
        assertTrue(page().isHeaderItem(0));
        assertEquals(3, posted(PrivacySortChangeEvent.class));
    }

    @Test
    public void theSelectModeDeletesOpensSharesAndTheOverflowOpensTheSettings() throws Exception {
        ImageEntity first = (ImageEntity) page().getAllItems().get(0);
        longPress(item(list(), 3));
        tap(main.findViewById(R.id.actionMore));
        tapMenu("Open with");
        // Open with starts a chooser whose inner intent is ACTION_VIEW with a FileProvider URI.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("com.prisario.gallery.fileprovider", view.getData().getAuthority());
        tap(main.findViewById(R.id.actionMore));
        tapMenu("Share");
        next(main, ShareActivity.class);

        // Sharing leaves the selection in place, so the delete action still applies to the first
        // picture and removes its private file.
        tap(main.findViewById(R.id.actionPrivacy));
        tapDialog("Delete");
        await(() -> page().getAllItems().size() == 1);
        assertFalse(new File(first.getPath()).exists());
        assertFalse(GroupManager.getInstance().getImages().contains(first));

        overflow("Select");
        assertTrue(page().getSelectionManager().isSelectMode());
        // Back ends the select mode entered from the overflow before Settings is opened.
        main.onBackPressed();
        overflow("Settings");
        next(main, SettingActivity.class);
    }

    @Test
    public void theTipLeadsToTheSecurityQuestionAndLeavesOnceItIsSet() throws Exception {
        View tip = main.findViewById(R.id.privacyTip);
        // With no question stored, tapping the tip first asks for the pattern and then opens the
        // question screen.
        AppConfig.getInstance().setSecurityQuestion("");
        tap(tip);
        SetPasswordActivity verify = next(main, SetPasswordActivity.class);
        VaultTest.draw(verify, PATTERN);
        SetSecurityActivity question = next(verify, SetSecurityActivity.class);
        ((EditText) question.findViewById(R.id.questionInput)).setText("Town?");
        ((EditText) question.findViewById(R.id.answerInput)).setText("Oslo");
        tap(question.findViewById(R.id.saveButton));
        // Saving a question hides the tip.
        assertEquals(View.GONE, tip.getVisibility());
        assertEquals("Town?", AppConfig.getInstance().getSecurityQuestion());

        // This static flag, followed by a redraw of the private view, makes the tip show again so
        // its close button can be tested.
        util.AppConfig2.showPrivacyTip = true;
        main.switchPrivateView();
        tap(main.findViewById(R.id.privacyTipClose));
        assertEquals(View.GONE, main.findViewById(R.id.privacyTip).getVisibility());
        // Closing it by hand is counted once.
        assertEquals(1, AppConfig.getInstance().getTipCloseCount());

        // The found-items tip offers the device's pictures: the one left picked is hidden.
        await(() -> main.findViewById(R.id.tipLayout).getVisibility() == View.VISIBLE);
        tap(main.findViewById(R.id.tipAction));
        tapDialog("NEW_1.jpg");
        tapDialog("Hide");
        await(() -> page().getAllItems().size() == 3);
        // With one device picture hidden, the page shows 2 + 1 = 3 loose pictures, and NEW_1 alone
        // stays on the device.
        assertEquals(Arrays.asList("NEW_1.jpg"), names(DataManager.getInstance().getAllImages()));
    }

    /**
     * Shared by the two security tests, it opens the settings from the overflow and returns that
     * screen.
     */
    private SecuritySettingActivity openSecuritySettings() {
        overflow("Security settings");
        return next(main, SecuritySettingActivity.class);
    }

    @Test
    public void aLockTypeAsksForItsSecretFirstAndAChangedPatternReplacesTheOld() throws Exception {
        SecuritySettingActivity settings = openSecuritySettings();
        tap(settings.findViewById(R.id.passwordLockItem));
        SetPasswordActivity setOther = next(settings, SetPasswordActivity.class);
        // The lock type stays 0 until the current pattern is verified and a number is set.
        assertEquals(0, AppConfig.getInstance().getLockType());
        VaultTest.draw(setOther, PATTERN);
        // Splitting on the empty string gives eight one-character keys, 1 2 3 4 typed twice. The
        // stored number password becomes 1234.
        for (String key : "12341234".split("")) {
            tapText(setOther.findViewById(R.id.lock_pad), key);
        }
        assertEquals("1234", AppConfig.getInstance().getNumberPassword());
        tap(settings.findViewById(R.id.passwordLockItem));
        // Tapping the item again, with a number password stored, switches the lock type from 0 to
        // 1.
        assertEquals(1, AppConfig.getInstance().getLockType());
        tap(settings.findViewById(R.id.patternLockItem));
        assertTrue(settings.findViewById(R.id.patternLockCheck).isSelected());
        tap(settings.findViewById(R.id.privateUnlockedItem));
        assertTrue(settings.findViewById(R.id.privateUnlockedCheck).isSelected() && AppConfig.getInstance().isPrivateUnlockedMode());
        tap(settings.findViewById(R.id.securityQuestionItem));
        // The security question item first opens the secret check, flagged with is_security.
        assertTrue(next(settings, SetPasswordActivity.class).getIntent().getBooleanExtra("is_security", false));

        // Pattern lock was selected again above, so the change screen and the later lock both take
        // drawn patterns. The old pattern is drawn once, then the new one twice.
        tap(settings.findViewById(R.id.changePasswordItem));
        SetPasswordActivity change = next(settings, SetPasswordActivity.class);
        VaultTest.draw(change, PATTERN);
        VaultTest.draw(change, "3456");
        VaultTest.draw(change, "3456");
        EventBus.getInstance().post(new LockPrivateEvent());
        LockActivity lock = next(settings, LockActivity.class);
        VaultTest.draw(lock, PATTERN);
        // The replaced pattern no longer opens the lock, but the new one finishes it.
        assertFalse(lock.isFinishing());
        VaultTest.draw(lock, "3456");
        assertTrue(lock.isFinishing());
    }

    @Test
    public void fingerprintNeedsAnEnrolledFingerAndProtectionMakesTheAppADeviceAdmin() throws Exception {
        ShadowFingerprintManager fingerprints = Shadow.extract(main.getSystemService(FingerprintManager.class));
        // Hardware is present but no finger is enrolled, so the check leads to a dialog that opens
        // the system security settings.
        fingerprints.setIsHardwareDetected(true);
        SecuritySettingActivity settings = openSecuritySettings();
        tap(settings.findViewById(R.id.fingerprintCheck));
        tapDialog("Settings");
        Intent enrol = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, enrol.getAction());
        fingerprints.setDefaultFingerprints(1);
        // Once a finger is enrolled, even a cancelled result leaves fingerprint unlock enabled and
        // checked.
        shadowOf(settings).receiveResult(enrol, Activity.RESULT_CANCELED, null);
        assertTrue(AppConfig.getInstance().isFingerprintEnabled());
        assertTrue(settings.findViewById(R.id.fingerprintCheck).isSelected());

        tap(settings.findViewById(R.id.deviceAdminCheck));
        tapDialog("Turn on");
        Intent request = shadowOf(settings).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        ComponentName admin = request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
        // The request names UninstallProtectionReceiver as the admin component.
        assertEquals(UninstallProtectionReceiver.class.getName(), admin.getClassName());
        DevicePolicyManager policies = settings.getSystemService(DevicePolicyManager.class);
        // The shadow is marked active before the result arrives, so turning protection off
        // afterwards has an admin to remove.
        shadowOf(policies).setActiveAdmin(admin);
        shadowOf(settings).receiveResult(request, Activity.RESULT_OK, null);
        tap(settings.findViewById(R.id.deviceAdminCheck));
        tapDialog("Turn off");
        assertFalse(policies.isAdminActive(admin));
    }

    @Test
    public void restoreNumbersATakenNameAndRemakesAGoneFolderAndMovingKeepsTheFile() throws Exception {
        ImageEntity alps = GroupManager.getInstance().getImagesInBucket("Alps").get(0);
        // Moving between albums keeps the private file where it is and leaves Beach with two
        // pictures.
        GroupManager.getInstance().moveItems(Arrays.asList(alps), "Beach");
        assertTrue(new File(alps.getPath()).exists());
        assertEquals(2, GroupManager.getInstance().getImagesInBucket("Beach").size());

        // A new picture now takes IMG_3's original name, so restoring IMG_3 must pick another
        // name.
        TestDevice.putPicture("Pictures/Trip/IMG_3.jpg", 0);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // File.delete removes a directory only when it is empty; Camera is empty because IMG_1 and
        // IMG_2 were hidden.
        assertTrue(camera.delete());
        List<ImageEntity> back = new ArrayList<>(GroupManager.getInstance().getImagesInBucket(""));
        back.add(alps);
        // IMG_1 returns to the recreated Camera folder, and IMG_3 is numbered "IMG_3 (1).jpg".
        assertTrue(GroupManager.getInstance().restore(back, ""));
        assertTrue(new File(camera, "IMG_1.jpg").exists());
        assertTrue(new File(alps.getOriginalPath().replace("IMG_3.jpg", "IMG_3 (1).jpg")).exists());
        // Six device pictures: NEW_1, NEW_2, the new IMG_3, and the three restored ones. Only
        // IMG_4 and IMG_5 stay hidden.
        assertEquals(6, DataManager.getInstance().getAllImages().size());
        assertEquals(2, GroupManager.getInstance().getImages().size());
    }
}
