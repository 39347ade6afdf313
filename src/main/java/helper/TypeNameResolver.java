package helper;

import android.content.Context;

import com.prisario.gallery.R;

/** The name the user reads for a frame type of frame.json. */
public final class TypeNameResolver {

    private TypeNameResolver() {
    }

    public static CharSequence resolve(Context context, String type) {
        switch (type) {
            case "Simple":
                return context.getString(R.string.frame_simple);
            case "Classic":
                return context.getString(R.string.frame_classic);
            default:
                return type;
        }
    }
}
