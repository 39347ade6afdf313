package filter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import download.FrameConstants;

/**
 * A filter whose look comes from the resource server: its key names the file there (see
 * DownloadManager.getState(key)), twenty numbers of a colour matrix, which the filter pages
 * download before it is applied. Until then it changes nothing.
 */
public class DownloadableFilter extends FilterItem {

    private final String key;

    public DownloadableFilter(int thumbRes, String key) {
        super(thumbRes, null);
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Override
    protected float[] getMatrix() {
        try {
            String[] numbers = new String(Files.readAllBytes(Paths.get(FrameConstants.DOWNLOAD_DIR + key)), StandardCharsets.UTF_8)
                    .trim().split("[\\s,]+");
            float[] look = new float[20];
            for (int i = 0; i < look.length; i++) {
                look[i] = Float.parseFloat(numbers[i]);
            }
            return mix(look, getIntensity() / 100f);
        } catch (IOException e) {
            return null;
        }
    }
}
