/*
 * Checks the editors' image effects on small single-colour bitmaps: filter presets and their
 * intensity, and the adjust settings. It also checks the Glide transformation and its disk cache
 * key, and the canvas ratios. Filter instances are shared between FilterManager objects, so a test
 * that changes one sets it back.
 */
package com.prisario.gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.prisario.photoeditor.entity.RatioEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import adjust.FilterHelper;
import filter.DecorationEffect;
import filter.FilterItem;
import helper.ColorPalette;
import manager.FilterManager;
import u7.ImageTransformation;

/** The editors' filters, adjust settings, photo transformations and canvas ratios. */
@RunWith(RobolectricTestRunner.class)
public class FilterEngineTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A bitmap of one colour, so any pixel stands for all of them.
     */
    private static Bitmap picture(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void theOriginalKeepsThePixelsAndAPresetAtHalfLiesHalfWay() {
        Bitmap source = picture(4, 3, Color.rgb(40, 120, 200));
        FilterManager manager = new FilterManager(context);
        // The default filter hands back the very bitmap it was given, not a copy.
        assertSame(source, manager.getDefaultFilter().apply(source));
        // The same instances at every call, so a page finds the applied filter in a fresh list.
        FilterItem sepia = manager.getFilterSet(3).get(1);
        assertSame(sepia, new FilterManager(context).getFilterSet(3).get(1));
        assertEquals("Sepia", manager.getFilterName(sepia.getThumbRes()));

        int full = sepia.apply(source).getPixel(1, 1);
        // The checks below expect intensity 50 to put each channel midway between the source and
        // the full effect. Worked: a source red of 40 and a full red of, say, 100 need a half red
        // within 1 of 70.
        sepia.setIntensity(50);
        int half = sepia.apply(source).getPixel(1, 1);
        // Set back to 100 because the same instance comes from every later FilterManager.
        sepia.setIntensity(100);
        assertEquals((40 + Color.red(full)) / 2f, Color.red(half), 1);
        assertEquals((200 + Color.blue(full)) / 2f, Color.blue(half), 1);
        // Without a change in red, the halfway check would pass even if the filter had no effect.
        assertNotEquals(40, Color.red(full));
    }

    @Test
    public void theAdjustSettingsChangeNothingAtTheirDefaultsAndGoBothWays() {
        Bitmap source = picture(2, 2, Color.rgb(40, 120, 200));
        List<FilterItem> settings = ColorPalette.createFilters(context);
        // Icons and labels come in the same count as the settings, so one index serves all three
        // lists.
        assertEquals(settings.size(), ColorPalette.getIcons(false).size());
        assertEquals(settings.size(), ColorPalette.getLabels(false).size());
        // Only the list is copied, not its items, so setValue on brightness below changes what
        // this effect does.
        DecorationEffect adjust = new DecorationEffect(new ArrayList<>(settings));
        assertEquals(source.getPixel(0, 0), adjust.apply(source).getPixel(0, 0));

        FilterItem brightness = settings.get(0);
        // Brightness starts at its default, and values of 50 and -50 move red above and below the
        // source's 40.
        assertTrue(FilterHelper.isDefault(brightness) && FilterHelper.isReversed(brightness));
        FilterHelper.setValue(brightness, 50);
        assertTrue(Color.red(adjust.apply(source).getPixel(0, 0)) > 40);
        FilterHelper.setValue(brightness, -50);
        assertTrue(Color.red(adjust.apply(source).getPixel(0, 0)) < 40);
        // With the second argument true, a plus sign is shown for positive values as well.
        assertEquals("+20", FilterHelper.formatValue(20, true));
        assertEquals("-20", FilterHelper.formatValue(-20, true));

        FilterHelper.setValue(brightness, 0);
        FilterHelper.setValue(settings.get(2), -100);
        int grey = adjust.apply(source).getPixel(0, 0);
        // With brightness back at 0, the third setting at -100 leaves red equal to blue, which is
        // grey for this pixel.
        assertEquals(Color.red(grey), Color.blue(grey));
    }

    @Test
    public void equalTransformationsShareAKeyAndKeepTheFilterAsItWas() throws Exception {
        FilterItem sepia = new FilterManager(context).getFilterSet(3).get(1);
        ImageTransformation first = new ImageTransformation(context).withTransform(context, 90, true, false).withFilter(context, sepia, 3);
        ImageTransformation second = new ImageTransformation(context).withFilter(context, sepia, 3).withTransform(context, 90, true, false);
        // Building in either order gives equal transformations with equal disk cache keys, so
        // Glide's cache holds one result for both.
        assertEquals(first, second);
        assertArrayEquals(digest(first), digest(second));
        // first stays unequal to what withTransform returns. So each with call gives a new object
        // and leaves first as it was.
        assertNotEquals(first, first.withTransform(context, 90, false, false));
        assertNotEquals(first, first.withTransform(context, 0, true, false));

        // The filter is taken as it is at the call; the page's later changes to it make new ones.
        sepia.setIntensity(30);
        ImageTransformation weaker = first.withFilter(context, sepia, 3);
        sepia.setIntensity(100);
        assertNotEquals(first, weaker);
        // The filter is copied with its intensity, so 30 stays even though sepia is back at 100.
        // The copy still equals sepia, so FilterItem equality does not look at intensity.
        assertEquals(30, weaker.getFilter().getIntensity());
        assertEquals(sepia, weaker.getFilter());
        BitmapPool pool = Glide.get(context).getBitmapPool();
        // Turned clockwise, then flipped sideways: the top left corner stays where it was.
        Bitmap wide = picture(4, 2, Color.RED);
        wide.setPixel(0, 0, Color.BLUE);
        // The 4 by 2 bitmap comes back 2 wide after the quarter turn.
        Bitmap turned = new ImageTransformation(context).withTransform(context, 90, true, false)
                .transform(context, BitmapResource.obtain(wide, pool), 4, 2).get();
        assertEquals(2, turned.getWidth());
        assertEquals(Color.BLUE, turned.getPixel(0, 0));
    }

    /**
     * Feeds the transformation's cache key into SHA-256, so equal keys give equal 32-byte digests.
     */
    private static byte[] digest(ImageTransformation transformation) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        transformation.updateDiskCacheKey(digest);
        return digest.digest();
    }

    @Test
    public void theSixthRatioIsSquareAndStandsForAnUnknownOne() {
        RatioEntity square = RatioEntity.getRatioEntity(context, 5);
        assertEquals(square.getWidth(), square.getHeight());
        // An index with no ratio, 42 here, gets the same square ratio as index 5.
        assertEquals(square, RatioEntity.getRatioEntity(context, 42));
        assertEquals(0, RatioEntity.getRatioEntity(context, 0).getWidth());
    }
}
