/*
 * Checks what a FilterSeekBar's listener hears: a value set in code is reported once as not from
 * the user, and a tap on the laid-out bar reports start, the new value as from the user, and stop,
 * in that order.
 */
package com.prisario.gallery;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.photoeditor.view.seekbar.FilterSeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import listener.SeekBarListener;

/** The editors' seek bars and what their listener hears. */
@RunWith(RobolectricTestRunner.class)
public class SeekBarTest {

    @Test
    public void aValueSetByTheCodeIsNotFromTheUserWhileADragIs() {
        FilterSeekBar bar = new FilterSeekBar(RuntimeEnvironment.getApplication(), null);
        List<String> heard = new ArrayList<>();
        bar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                heard.add("start");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                heard.add("stop");
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                heard.add(progress + (fromUser ? " by the user" : " by the code"));
            }
        });
        // A setting that goes both ways: -100 to 100 around the middle.
        bar.setReversed(true);
        // Drops whatever setReversed reported so only the next call's events are checked.
        heard.clear();
        bar.setValue(-30);
        assertEquals(List.of("-30 by the code"), heard);
        assertEquals(-30, bar.getValue());

        heard.clear();
        // The bar needs a size before touches can map to values, here a 300 pixel track.
        bar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 300, 40);
        long time = SystemClock.uptimeMillis();
        // Down and up at x = 300, the right edge, give the top of the range, 100, in one step with
        // no move between.
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 300, 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, 300, 20, 0));
        assertEquals(List.of("start", "100 by the user", "stop"), heard);
    }
}
