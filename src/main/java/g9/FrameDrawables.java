package g9;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.prisario.photoeditor.entity.FrameBean;

import java.io.IOException;
import java.io.InputStream;

/**
 * A frame's picture, drawn over a whole canvas: a "Simple" frame's is among the assets (its frame
 * names it), a downloaded frame's is the file "frame" of its unzipped package.
 */
public final class FrameDrawables {

    private FrameDrawables() {
    }

    /** The picture, or null when it cannot be read. */
    public static Drawable getDrawable(Context context, FrameBean.Frame frame) {
        if (!frame.getType().equals("Simple")) {
            return new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(frame.getUnzipPath() + "/frame"));
        }
        try (InputStream in = context.getAssets().open(frame.getFrame())) {
            return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            return null;
        }
    }

    /** The picture's width and height. */
    public static int[] getSize(Context context, FrameBean.Frame frame) {
        Drawable drawable = getDrawable(context, frame);
        return new int[]{drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()};
    }
}
