/*
 * Captures a screen for checking: capture draws the window's decor view into a new ARGB bitmap,
 * write stores a bitmap as a PNG file, and distinctColors counts the colours in a sample of its
 * pixels.
 */
package com.prisario.gallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/** Draws an activity's decor view into a Bitmap and writes it as PNG (needs @GraphicsMode(NATIVE)). */
public final class Screenshots {
    private Screenshots() {}

    public static Bitmap capture(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The decor view must already be laid out, since a width or height of zero makes
        // createBitmap throw.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        return bmp;
    }

    public static File write(Bitmap bmp, String name) throws IOException {
        // The folder comes from the screenshot.dir system property, else target/screenshots
        // relative to the working directory; a file of the same name is overwritten.
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        File out = new File(dir, name + ".png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)) throw new IOException("compress failed");
        }
        return out;
    }

    public static int distinctColors(Bitmap bmp) {
        Set<Integer> colors = new HashSet<>();
        // Only every second pixel on every second row is read, so a 100 by 100 bitmap yields 2,500
        // samples and a colour found only on odd rows or columns is not counted.
        for (int y = 0; y < bmp.getHeight(); y += 2)
            for (int x = 0; x < bmp.getWidth(); x += 2) colors.add(bmp.getPixel(x, y));
        return colors.size();
    }
}
