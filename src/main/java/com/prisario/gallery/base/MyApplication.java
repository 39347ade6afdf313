/*
 * Sets up the process-wide modules when the application starts and tracks foreground and
 * background switches after that. onCreate initialises the activity stack, lock state, themes and
 * the media repository, whose PhotoSource turns gallery entities into photo-editor Photo and Album
 * objects. It then copies stored settings into static AppConfig2 fields and registers a listener,
 * so each app state change runs onAppStateChanged. That method may post a LockPrivateEvent and
 * refresh the media cache, using appState, lastStateChangeTime and firstLaunch across calls.
 */
package com.prisario.gallery.base;

import android.content.res.Configuration;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import util.ActivityStack;
import util.ApplicationHelper;
import util.ListUtil;
import util.Logger;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;
import com.lb.library.AndroidUtil;

import helper.ActivityLauncher;
import helper.EntityCheckUtils;

import data.DataManager;
import data.MediaCache;

import data.MediaRepository;
import photo.PhotoSource;

import event.EventBus;
import common.AlbumManager;
import event.LockPrivateEvent;

import theme.ThemeManager;

import download.DownloadManager;

import java.util.List;

import helper.ImageLoader;

import helper.AppConfig;
import util.AppConfig2;
import helper.ClickGuard;
import helper.ConfigHelper;
import util.FingerprintHelper;

import startup.LibraryInitializer;

import resources.StringRes;

import t5.AppTheme;
import skin.DefaultTheme;

import ui.UiConfig;

import locale.LocaleHelper;

import purchase.PurchaseManager;

/**
 * 虚拟机启动加载的模块初始化
 */

public class MyApplication extends MultiDexApplication {

    /**
     * Kills its own process when getResources() is null. Because onCreate clears Logger.enabled
     * first, the error line is not logged on that path.
     */
    private void killIfReplaced() {
        if (getResources() == null) {
            if (Logger.enabled) {
                Log.e("MyApplication", "app is replacing...kill");
            }
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * Copies stored settings into static AppConfig2 fields for quick reads elsewhere. A later
     * change in AppConfig is not seen there unless the field is written again.
     */
    private void initConfig() {
        AppConfig2.sortType = AppConfig.getInstance().getSortType();
        AppConfig2.showDate = AppConfig.getInstance().isShowDate();
        AppConfig2.showName = AppConfig.getInstance().isShowName();
        AppConfig2.imageColumns = AppConfig.getInstance().getColumnCount();
        AppConfig2.autoRotate = AppConfig.getInstance().isAutoRotate();
        AppConfig2.slideDuration = AppConfig.getInstance().getSlideDuration();
        AppConfig2.loopSlide = AppConfig.getInstance().isLoopSlide();
        AppConfig2.showLocation = AppConfig.getInstance().isShowLocation();
        // The guide is flagged only when no password is set and fewer than three launches are
        // counted; otherwise showGuide keeps the value it already had.
        if (TextUtils.isEmpty(AppConfig.getInstance().getPassword()) && AppConfig.getInstance().getLaunchCount() < 3) {
            AppConfig2.showGuide = true;
        }
        // A stored grid size of 0 means unset, so the default is used, capped at 5: a default of 7
        // gives 5, a default of 4 gives 4.
        AppConfig2.albumColumns = AppConfig.getInstance().getGridSize() != 0 ? AppConfig.getInstance().getGridSize() : Math.min(AppConfig.getInstance().getDefaultGridSize(), 5);
        AppConfig2.transitionType = AppConfig.getInstance().getTransitionType();
        AppConfig2.secondToggleState = AppConfig.getInstance().isSecondToggleOn();
        AppConfig2.thirdToggleState = AppConfig.getInstance().isThirdToggleOn();
        AppConfig2.showSdCardMark = AppConfig.getInstance().isSdCardMarkOn();
        AppConfig2.seventhToggleState = AppConfig.getInstance().isSeventhToggleOn();
        AppConfig2.sortOption = AppConfig.getInstance().getSortOption();
        AppConfig2.firstCount = AppConfig.getInstance().getFirstCount();
        AppConfig2.secondCount = AppConfig.getInstance().getSecondCount();
        AppConfig2.adsRemoved = PurchaseManager.getInstance().isAdsRemoved();
        // The privacy tip is shown while no security question has been set.
        AppConfig2.showPrivacyTip = !AlbumManager.hasSecurityQuestion();
    }

    /**
     * Reads the setting on every call, and onCreate passes it to LocaleHelper as a provider, so
     * later changes are seen.
     */
    private static boolean isPrivacyEnabled() {
        return AppConfig.getInstance().isPrivacyEnabled();
    }

    /** 1 为前台，0 为后台 */
    private int appState;
    /**
     * Elapsed-realtime stamp of the last switch from foreground to background; it stays 0 until
     * the first such switch.
     */
    private long lastStateChangeTime;
    /**
     * True from onCreate until the first return to foreground, which forces one media refresh at
     * that point.
     */
    private boolean firstLaunch;

    /**
     * Runs for each state report, but only a change from 1 to 0 or from 0 to 1 does work; a repeat
     * of the current state is ignored. Because appState starts at 0, the first report of 1 counts
     * as a return to foreground.
     */
    private void onAppStateChanged(int state) {
        if (appState == 1 && state == 0) {
            // 进入后台时记录时间
            lastStateChangeTime = SystemClock.elapsedRealtime();
        } else if (appState == 0 && state == 1) {
            long currentTime = SystemClock.elapsedRealtime();
            // 开启立即锁定时不等待
            boolean skipTime = AppConfig.getInstance().isLockOnLeave() || AppConfig.getInstance().isLockOnRestart();
            long limitTime = skipTime ? 0 : 60000;
            // With neither lock setting on, the gap must exceed 60 s: away for 90 s posts the lock
            // event, away for 20 s does not. With either setting on, any gap above 0 ms posts it.
            // On the first return lastStateChangeTime is 0, so the gap is the whole time since
            // boot.
            if ((currentTime - lastStateChangeTime) > limitTime) {
                EventBus.getInstance().post(new LockPrivateEvent());
            }
            // Away for 2 s after the first launch: 2000 > 3000 is false, so there is no refresh;
            // away for 5 s refreshes.
            boolean refreshMedia = firstLaunch || (currentTime - lastStateChangeTime) > 3000L; // 3秒
            firstLaunch = false;
            if (refreshMedia) {
                // 首次启动或离开3秒以上，刷新媒体缓存
                MediaCache.getInstance().refresh();
            }
        }
        if (appState != state) {
            appState = state;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ConfigHelper.reset();
        LocaleHelper.onConfigurationChanged(this, newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ActivityStack.getInstance().init(this);
        AlbumManager.initLockState();
        AndroidUtil.init(this, -1571910944);
        firstLaunch = true;
        Logger.enabled = false;
        ApplicationHelper.getInstance().init(this);
        killIfReplaced();
        LibraryInitializer.init();
        ThemeManager.getInstance().setTheme(new DefaultTheme(), true);
        // The default theme is set first, then replaced by the theme switch's dark theme when
        // night mode is on.
        if (AppConfig.getInstance().isNightModeOn()) {
            ThemeManager.getInstance().setTheme(ThemeManager.getInstance().getThemeSwitch().getDarkTheme(), true);
        }

        // getAlbums returns the "all photos" group first, loaded for AppConfig2.mediaType,
        // followed by the albums converted from EntityCheckUtils.
        MediaRepository.init(this, null, new PhotoSource() {
            @Override
            public List getAllPhotos() {
                List<ImageEntity> images = DataManager.getInstance().getAllImages();
                return ListUtil.convert(images, item -> EntityCheckUtils.toPhoto(item));
            }

            @Override
            public List getAlbums() {
                List<GroupEntity> groups = EntityCheckUtils.getAlbums(MyApplication.this);
                GroupEntity entity = new GroupEntity(GroupEntity.ALL_PHOTO_ID, MyApplication.this.getString(StringRes.allPhotos));
                DataManager.getInstance().loadGroup(entity, AppConfig2.mediaType);
                List<Album> list = ListUtil.convert(groups, item -> EntityCheckUtils.toAlbum(item));
                list.add(0, EntityCheckUtils.toAlbum(entity));
                return list;
            }

            @Override
            public void onPhotoChanged(Photo photo) {
                MediaCache.getInstance().notifyPhotoChanged();
            }

            @Override
            public List getAlbumPhotos(Album album) {
                List<ImageEntity> images = EntityCheckUtils.getImages(EntityCheckUtils.toGroup(album), AppConfig2.mediaType);
                return ListUtil.convert(images, item -> EntityCheckUtils.toPhoto(item));
            }
        });
        // 联网升级检测
        DownloadManager.checkUpdate(565, "https://update.example/gallery3d/app_update.xml");
        AppTheme theme = (AppTheme) ThemeManager.getInstance().getTheme();
        UiConfig.getInstance().setEnabled(ClickGuard.isEnabled(this)).setPrimaryColor(theme.getPrimaryColor()).setAccentColor(theme.getAccentColor()).setBackgroundColor(theme.getBackgroundColor()).setTextColor(theme.getTextColor());
        ActivityLauncher.initialize(this);
        ActivityLauncher.registerCallbacks(this);
        LocaleHelper.setPrivacyProvider(() -> isPrivacyEnabled());
        FingerprintHelper.getInstance().init();

        initConfig();
        ImageLoader.init(this);

        // 记录app状态改变
        ActivityStack.getInstance().addAppStateListener(state -> onAppStateChanged(state));
    }
}
