package com.prisario.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone would: the application, then its launcher activity (MAIN/LAUNCHER in
 * AndroidManifest.xml), outside of the test suite, prints the view tree and writes a PNG of the
 * screen. An optional folder stands for the phone's storage: its pictures and videos are put on
 * the device first, at the same relative paths, and the media store knows them.
 *
 *   mvn -q test-compile exec:exec@launch -Dmedia.dir=FOLDER
 */
public final class AppLauncher {
    public static void main(String[] args) {
        // a property, not a field: the session runs in Robolectric's sandbox, with its own copy of this class
        if (args.length > 0 && !args[0].isEmpty()) System.setProperty("media.dir", args[0]);
        Result result = new JUnitCore().run(Request.method(Session.class, "run"));
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        @Test
        public void run() throws Exception {
            TestDevice.install();
            if (System.getProperty("media.dir") != null) {
                putMedia(new File(System.getProperty("media.dir")));
            }
            android.content.Context app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (launch == null) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
            ComponentName component = launch.getComponent();
            System.out.println("launching " + component.flattenToShortString());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
            Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
            // let background work (loading the media, Glide) post its results for up to ~2 s
            for (int i = 0; i < 40; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            dump(activity.getWindow().getDecorView(), 0);
            Bitmap shot = Screenshots.capture(activity);
            File png = Screenshots.write(shot, "launch-" + cls.getSimpleName());
            System.out.println("screen: " + png.getAbsolutePath() + " (" + shot.getWidth() + "x" + shot.getHeight() + ")");
        }

        private static void putMedia(File root) throws IOException {
            List<Path> files;
            try (Stream<Path> walk = Files.walk(root.toPath())) {
                files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
            }
            for (Path file : files) {
                String relative = root.toPath().relativize(file).toString();
                TestDevice.put(file.toFile(), relative);
                System.out.println("on the device: " + relative);
            }
        }

        private static void dump(View v, int depth) {
            if (v.getVisibility() != View.VISIBLE) return;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < depth; i++) sb.append("  ");
            sb.append(v.getClass().getSimpleName());
            if (v.getId() != View.NO_ID && (v.getId() >>> 24) != 0) { // skip View.generateViewId() ids
                try { sb.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (Exception ignored) { }
            }
            sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
              .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
            if (v instanceof android.widget.TextView) {
                CharSequence t = ((android.widget.TextView) v).getText();
                if (t != null && t.length() > 0) sb.append(" \"").append(t).append('"');
            }
            System.out.println(sb);
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
            }
        }
    }
}
