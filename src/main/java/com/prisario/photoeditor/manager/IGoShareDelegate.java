package com.prisario.photoeditor.manager;

import android.app.Activity;

/** What an app hosting the editors does before the share screen opens: it runs share when it may. */
public interface IGoShareDelegate {

    void goShare(Activity activity, Runnable share);
}
