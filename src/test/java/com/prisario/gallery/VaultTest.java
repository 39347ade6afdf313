/*
 * Exercises the private area through the main screen. Before each test, three pictures are placed
 * on the device, a LockPrivateEvent is posted and the photos page is loaded to four entries. draw
 * turns a string of digits into a touch path across a 300 by 300 lock pad. openPrivateArea follows
 * the more menu and feeds the "open_privacy" intent it produces back into the main screen.
 * privatePictures counts what the main list shows, which tells the private view from the gallery.
 * setUpSecret fills pattern, question and answer in AppConfig, so tests can start at the lock
 * instead of the first set-up.
 */
package com.prisario.gallery;

import static com.prisario.gallery.Screens.await;
import static com.prisario.gallery.Screens.find;
import static com.prisario.gallery.Screens.item;
import static com.prisario.gallery.Screens.longPress;
import static com.prisario.gallery.Screens.next;
import static com.prisario.gallery.Screens.tap;
import static com.prisario.gallery.Screens.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.LockActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.SetPasswordActivity;
import com.prisario.gallery.activity.SetSecurityActivity;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import adapter.ImageAdapter;
import common.AlbumManager;
import data.DataManager;
import event.EventBus;
import event.FingerprintSuccessEvent;
import event.LockPrivateEvent;
import helper.AppConfig;
import manager.GroupManager;

/** The private area: hiding pictures in it, its set-up, its lock and its way back in. */
@RunWith(RobolectricTestRunner.class)
public class VaultTest {

    /**
     * Digits are cells numbered row by row: 0, 1 and 2 form the top row and 4 is the centre.
     */
    private static final String PATTERN = "0124";
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void openThePhotosPage() throws Exception {
        TestDevice.install();
        TestDevice.putPicture("DCIM/Camera/IMG_1.jpg", 0xFF0000);
        TestDevice.putPicture("DCIM/Camera/IMG_2.jpg", 0x00FF00);
        TestDevice.putPicture("Pictures/Trip/IMG_3.jpg", 0x0000FF);
        EventBus.getInstance().post(new LockPrivateEvent());
        main = Screens.open(MainActivity.class, null);
        list = main.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter().getItemCount() == 4);
    }

    @After
    public void closeTheScreens() {
        Screens.closeAll();
    }

    /**
     * Row 1 is long-pressed and row 2 added, then "safe" moves both away; the wait ends once the
     * list holds a single item.
     */
    private void hideTwo() throws InterruptedException {
        longPress(item(list, 1));
        tap(item(list, 2));
        tap(main.findViewById(R.id.image_safe));
        await(() -> ((ImageAdapter) list.getAdapter()).getAllItems().size() == 1);
    }

    /** A finger tracing the dots (0 to 8, row by row) of the lock pad, then lifting. */
    static void draw(Activity activity, String cells) {
        View pad = activity.findViewById(R.id.lock_pad);
        // The pad is measured and laid out at a fixed 300 by 300, so each cell is 100 px square no
        // matter what screen is emulated.
        pad.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        pad.layout(0, 0, 300, 300);
        long time = SystemClock.uptimeMillis();
        // One event more than there are digits: DOWN on the first digit, MOVE on each later one,
        // and UP repeating the last digit via Math.min.
        for (int i = 0; i <= cells.length(); i++) {
            int cell = cells.charAt(Math.min(i, cells.length() - 1)) - '0';
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Cell centres are (cell % 3 + 0.5) * 100 and (cell / 3 + 0.5) * 100; for example,
            // cell 5 gives (250, 150).
            pad.dispatchTouchEvent(MotionEvent.obtain(time, time, action, (cell % 3 + 0.5f) * 100, (cell / 3 + 0.5f) * 100, 0));
        }
        // Runs the posted main-thread work, so messages and finishing are applied before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The more-menu's way into the private area, as the app routes it. */
    static void openPrivateArea(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.menu_more);
        tapMenu("Private area");
        // The menu starts an intent rather than switching the view; its action is checked, then it
        // is delivered back to the main screen.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("open_privacy", intent.getAction());
        Screens.newIntent(main, intent);
    }

    private int privatePictures() {
        // Counts whatever the adapter of the main list holds at this moment, private or not.
        return ((ImageAdapter) ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter()).getAllItems().size();
    }

    private void setUpSecret() {
        // Stored in the same digit form that draw takes.
        AppConfig.getInstance().setPatternPassword(PATTERN);
        AppConfig.getInstance().setSecurityQuestion("Pet?");
        AppConfig.getInstance().setSecurityAnswer("Rex");
    }

    @Test
    public void safeMovesThePicturesIntoThePrivateAreaAndOutOfTheMediaStore() throws Exception {
        hideTwo();
        // Only the picture that stayed public is still listed.
        assertEquals(1, DataManager.getInstance().getAllImages().size());
        List<ImageEntity> hidden = GroupManager.getInstance().getImages();
        assertEquals(2, hidden.size());
        for (ImageEntity image : hidden) {
            assertTrue(new File(image.getPath()).exists());
            // Each hidden file now lives under the app's files/private folder, and its original
            // file is gone.
            assertTrue(image.getPath().startsWith(new File(main.getFilesDir(), "private").getPath()));
            assertFalse(new File(image.getOriginalPath()).exists());
        }
    }

    @Test
    public void theFirstWayInSetsAPatternAndAQuestionThenShowsTheHiddenPictures() throws Exception {
        hideTwo();
        openPrivateArea(main);
        SetPasswordActivity setPassword = next(main, SetPasswordActivity.class);
        // Two dots are too short and are rejected with a hint.
        draw(setPassword, "01");
        assertNotNull(find(setPassword.getWindow().getDecorView(), "Use at least 4 dots"));
        draw(setPassword, PATTERN);
        // A second draw that differs from the first is rejected, and the pattern must then be
        // drawn twice again.
        draw(setPassword, "0125");
        assertNotNull(find(setPassword.getWindow().getDecorView(), "That did not match"));
        draw(setPassword, PATTERN);
        draw(setPassword, PATTERN);
        assertEquals(PATTERN, AppConfig.getInstance().getPatternPassword());
        assertTrue(setPassword.isFinishing());
        // Saving the pattern closes this screen and starts the security question screen.
        SetSecurityActivity question = next(setPassword, SetSecurityActivity.class);
        // Even a cancelled result from the set-password screen is followed by main showing the two
        // hidden pictures.
        shadowOf(main).receiveResult(new Intent(main, SetPasswordActivity.class), Activity.RESULT_CANCELED, null);
        await(() -> privatePictures() == 2);

        ((EditText) question.findViewById(R.id.answerInput)).setText("Rex");
        tap(question.findViewById(R.id.saveButton));
        assertEquals("Rex", AppConfig.getInstance().getSecurityAnswer());
        // The answer is saved and the area is left unlocked after set-up.
        assertTrue(AlbumManager.hasSecurityQuestion());
        assertFalse(AlbumManager.needLock());
    }

    @Test
    public void theLockOpensForTheRightPatternOrAFingerAndBackClosesIt() throws Exception {
        setUpSecret();
        hideTwo();
        // With a secret set and pictures hidden, entering needs the lock.
        assertTrue(AlbumManager.needLock());
        openPrivateArea(main);
        LockActivity lock = next(main, LockActivity.class);
        // A wrong pattern keeps the lock open and shows "Wrong".
        draw(lock, "8765");
        assertFalse(lock.isFinishing());
        assertNotNull(find(lock.getWindow().getDecorView(), "Wrong"));
        draw(lock, PATTERN);
        assertTrue(lock.isFinishing());
        await(() -> privatePictures() == 2);
        assertFalse(AlbumManager.needLock());

        // Back leaves the private area for the gallery.
        main.onBackPressed();
        // Back from the private area shows the one public picture again, and the screen stays
        // open.
        await(() -> privatePictures() == 1);
        assertFalse(main.isFinishing());

        // Locked again, a finger opens it; back on the lock leaves it closed.
        EventBus.getInstance().post(new LockPrivateEvent());
        openPrivateArea(main);
        lock = next(main, LockActivity.class);
        // A fingerprint success on the event bus opens the lock like the right pattern; the looper
        // is idled to deliver it.
        EventBus.getInstance().post(new FingerprintSuccessEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lock.isFinishing());
        await(() -> privatePictures() == 2);
        EventBus.getInstance().post(new LockPrivateEvent());
        // Posting the lock event locks the area again.
        assertTrue(AlbumManager.needLock());
    }

    @Test
    public void aForgottenPatternIsResetByTheRightAnswer() throws Exception {
        setUpSecret();
        openPrivateArea(main);
        LockActivity lock = next(main, LockActivity.class);
        // "Forgot?" leads to the security check, which shows the stored question.
        Screens.tapText(lock.getWindow().getDecorView(), "Forgot?");
        SetSecurityActivity check = next(lock, SetSecurityActivity.class);
        assertEquals("Pet?", ((EditText) check.findViewById(R.id.questionInput)).getText().toString());
        ((EditText) check.findViewById(R.id.answerInput)).setText("Cat");
        tap(check.findViewById(R.id.saveButton));
        // A wrong answer only raises a toast and keeps the check open.
        assertEquals("The answer is not right", ShadowToast.getTextOfLatestToast());
        ((EditText) check.findViewById(R.id.answerInput)).setText("Rex");
        tap(check.findViewById(R.id.saveButton));
        SetPasswordActivity reset = next(check, SetPasswordActivity.class);
        // The new pattern is drawn twice to confirm; saving it also finishes the lock underneath.
        draw(reset, "3456");
        draw(reset, "3456");
        assertTrue(lock.isFinishing());
        assertEquals("3456", AppConfig.getInstance().getPatternPassword());
    }

    @Test
    public void aMinuteAwayLocksThePrivateAreaAgain() throws Exception {
        setUpSecret();
        openPrivateArea(main);
        LockActivity lock = next(main, LockActivity.class);
        draw(lock, PATTERN);
        // Nothing was hidden in this test, so the opened private area lists no pictures.
        Screens.close(lock);
        await(() -> privatePictures() == 0);
        // 30 seconds away do not lock again; 61 seconds do, so the limit lies between the two.
        Screens.leaveFor(main, Duration.ofSeconds(30));
        assertNull(shadowOf(main).getNextStartedActivity());
        Screens.leaveFor(main, Duration.ofSeconds(61));
        assertNotNull(next(main, LockActivity.class));
    }

    @Test
    public void repeatedMissesMakeTheUserWaitBeforeTryingAgain() throws Exception {
        setUpSecret();
        openPrivateArea(main);
        LockActivity lock = next(main, LockActivity.class);
        // Five wrong patterns in a row start a 30 s wait.
        for (int i = 0; i < 5; i++) {
            draw(lock, "8765");
        }
        assertNotNull(find(lock.getWindow().getDecorView(), "Too many tries: wait 30 s"));
        draw(lock, PATTERN);
        // During the wait even the right pattern is refused.
        assertFalse(lock.isFinishing());
        // Moves the main looper's clock past the wait, so the next try counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        draw(lock, PATTERN);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void theQuestionListKeepsAnOwnQuestionBeforeTheLastEntryAndSkipShowsOnce() throws Exception {
        setUpSecret();
        // The first visit to this screen offers Skip.
        SetSecurityActivity first = Screens.open(SetSecurityActivity.class, null);
        assertNotNull(shadowOf(first).getOptionsMenu().findItem(R.id.menuSkip));
        tap(first.findViewById(R.id.questionDropdown));
        // The dropdown shows its choices in a popup whose content is a ListView.
        android.widget.ListView questions = (android.widget.ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        int count = questions.getAdapter().getCount();
        // The stored custom question sits second to last, just before the entry for writing one's
        // own.
        assertEquals("Pet?", questions.getAdapter().getItem(count - 2));
        assertEquals("My own question", questions.getAdapter().getItem(count - 1));

        SetSecurityActivity second = Screens.open(SetSecurityActivity.class, null);
        // A second visit no longer offers Skip.
        assertNull(shadowOf(second).getOptionsMenu().findItem(R.id.menuSkip));
    }
}
