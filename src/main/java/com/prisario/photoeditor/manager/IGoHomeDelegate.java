package com.prisario.photoeditor.manager;

import android.app.Activity;

/** What an app hosting the editors does for the share screen's Home; without one, its main screen opens. */
public interface IGoHomeDelegate {

    void goHome(Activity activity);
}
