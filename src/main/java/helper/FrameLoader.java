package helper;

import android.content.Context;

import com.google.gson.Gson;
import com.prisario.photoeditor.entity.FrameBean;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** The editors' frames, from the asset frame.json: their types, and the frames of each. */
public final class FrameLoader {

    private FrameLoader() {
    }

    /** The frames, or null when the asset cannot be read. */
    public static FrameBean load(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open("frame.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, FrameBean.class);
        } catch (IOException e) {
            return null;
        }
    }

    public static ArrayList<FrameBean.Frame> getFrames(FrameBean bean, String type) {
        ArrayList<FrameBean.Frame> frames = new ArrayList<>();
        for (FrameBean.Frame frame : bean.getFrames()) {
            if (frame.getType().equals(type)) {
                frames.add(frame);
            }
        }
        return frames;
    }

    /** The place of the frame's type among the types, or -1. */
    public static int indexOf(FrameBean bean, FrameBean.Frame frame) {
        for (int i = 0; i < bean.getTypes().size(); i++) {
            if (bean.getTypes().get(i).getType().equals(frame.getType())) {
                return i;
            }
        }
        return -1;
    }
}
