package sound;

import android.view.SoundEffectConstants;
import android.view.View;

/** The click sounds of the app's buttons, played as the system's touch sounds setting allows. */
public final class SoundEffectManager {

    private static final SoundEffectManager INSTANCE = new SoundEffectManager();

    public static SoundEffectManager getInstance() {
        return INSTANCE;
    }

    public void play(View view) {
        view.playSoundEffect(SoundEffectConstants.CLICK);
    }
}
