package util;

import android.content.Context;

import helper.ConfigHelper;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return ConfigHelper.getScreenSize(context).x;
    }

    public static int getScreenHeight(Context context) {
        return ConfigHelper.getScreenSize(context).y;
    }
}
