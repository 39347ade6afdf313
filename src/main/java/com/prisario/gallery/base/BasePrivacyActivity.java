/*
 * Shows the lock screen when a privacy activity comes back after being stopped, if either lock
 * setting is on. onStop records the stop time and onRestart compares it with the clock, so the two
 * callbacks share lastStopTime.
 */
package com.prisario.gallery.base;

import android.app.Activity;
import android.os.SystemClock;

import util.ActivityStack;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.LockActivity;

import common.AlbumManager;
import helper.AppConfig;

/**
 * 基础的设置私有目录的界面
 */
public abstract class BasePrivacyActivity extends BasePreviewActivity {
    @Override
    protected void onRestart() {
        super.onRestart();
        if (AppConfig.getInstance().isLockOnLeave() || AppConfig.getInstance().isLockOnRestart()) {
            // 离开界面超过500毫秒，且当前界面仍在最上层时才显示锁屏界面
            long currentTime = SystemClock.elapsedRealtime();
            if (lastStopTime > 0 && currentTime - lastStopTime > 500L) {
                Activity activity = ActivityStack.getInstance().getTopActivity();
                // The lock is shown only when this activity, or an activity whose class string
                // contains AlbumImageActivity's, is on top and AlbumManager.needLock() returns
                // true.
                if ((activity == this || activity.getClass().toString().contains(AlbumImageActivity.class.toString())) && AlbumManager.needLock()) {
                    LockActivity.start(this);
                }
            }
        }
    }

    /**
     * Elapsed-realtime stamp of the last stop. It stays 0 until the first stop, so a restart
     * before any stop never locks.
     */
    private long lastStopTime;

    @Override
    protected void onStop() {
        super.onStop();
        if (AppConfig.getInstance().isLockOnLeave() || AppConfig.getInstance().isLockOnRestart()) {
            lastStopTime = SystemClock.elapsedRealtime();
        }
    }

}
