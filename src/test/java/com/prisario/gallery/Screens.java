package com.prisario.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.photoeditor.activity.ShareActivity;
import com.prisario.photoeditor.manager.params.ShareParams;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What a user does on the screens: taps, menus, dialogs, waiting for the lists to load. */
final class Screens {

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private Screens() {
    }

    /** Opens the screen as the system would, its window in focus, to be closed by closeAll. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
        opened.add(controller);
        return controller.get();
    }

    /** Closes the screens opened, so none hears the next test's events. */
    static void closeAll() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    private static ActivityController<?> controller(Activity activity) {
        for (ActivityController<?> controller : opened) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new AssertionError(activity + " is not open");
    }

    /** Leaves the screen, as back would. */
    static void close(Activity activity) {
        ActivityController<?> controller = controller(activity);
        controller.pause().stop().destroy();
        opened.remove(controller);
    }

    /** Hands the screen on top the intent that starts it again, as the system does for a single-top screen. */
    static void newIntent(Activity activity, Intent intent) {
        controller(activity).newIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app goes to the background for the time given, then comes back to the screen. */
    static void leaveFor(Activity activity, Duration away) {
        ActivityController<?> controller = controller(activity);
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(away);
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the device to landscape, as the system tells the screen: one that handles it itself stays. */
    static void rotate(Activity activity) {
        RuntimeEnvironment.setQualifiers("+land");
        controller(activity).configurationChange();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until condition holds (background loads post their results there). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** A tap, a moment after the last one (taps too close together count as one). */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void longPress(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the list's item at position, laid out. */
    static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Taps the row (the nearest view that takes taps) around the text under root, once it shows
     * (a list may still be loading in the background).
     */
    static void tapText(View root, String text) {
        tap(row(root, text));
    }

    /** The row (the nearest view that takes taps) around the text under root. */
    static View row(View root, String text) {
        View view = find(root, text);
        for (int i = 0; i < 500 && view == null; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            view = find(root, text);
        }
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the entry of the open popup menu whose text starts with text. */
    static void tapMenu(String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(find(popup.getContentView(), text));
    }

    /** Taps the view of the open dialog whose text starts with text. */
    static void tapDialog(String text) {
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    static View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text) && root.getVisibility() == View.VISIBLE) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The soft keyboard comes up or goes, as the window's insets say. */
    static void keyboard(Activity activity, boolean shown) {
        activity.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, shown ? 600 : 0)).setVisible(WindowInsets.Type.ime(), shown).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A stroke across the view. */
    static void stroke(View target, float fromX, float fromY, float toX, float toY) {
        target.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** The view's colour at the point, drawn alone (the test drawing as the device does). */
    static int pixel(View target, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(target.getWidth(), target.getHeight(), Bitmap.Config.ARGB_8888);
        target.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    /** Taps the editor's save button: the share screen opens on the picture saved, whose file this gives. */
    static String save(Activity editor, View saveButton) throws InterruptedException {
        tap(saveButton);
        await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        if (!ShareActivity.class.getName().equals(share.getComponent().getClassName())) {
            throw new AssertionError("expected the share screen, started " + share);
        }
        return share.<ShareParams>getParcelableExtra(ShareParams.TAG).getPaths().get(0);
    }

    /** The picture's width and height (outWidth, outHeight). */
    static BitmapFactory.Options size(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        return bounds;
    }

    /**
     * On the photos page (its four pictures read): the pictures at these places selected, the first
     * by a long press, then the editor named in the more-menu; the picker that it opens.
     */
    static CollageSelectActivity pickFor(MainActivity main, String editor, int... places) throws InterruptedException {
        RecyclerView photos = main.findViewById(R.id.recycler_view);
        await(() -> photos.getAdapter().getItemCount() == 4);
        longPress(item(photos, places[0]));
        for (int i = 1; i < places.length; i++) {
            tap(item(photos, places[i]));
        }
        tap(main.findViewById(R.id.image_more));
        tapMenu(editor);
        return next(main, CollageSelectActivity.class);
    }

    /** Starts the screen the activity asked for, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started " + intent);
        }
        return open(type, intent);
    }
}
