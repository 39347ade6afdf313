package util;

import android.animation.AnimatorListenerAdapter;

/** Hears an animation, doing nothing unless a method is overridden (the framework's adapter). */
public abstract class AnimatorAdapter extends AnimatorListenerAdapter {
}
