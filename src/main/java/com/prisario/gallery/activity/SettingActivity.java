/*
 * Settings screen that mirrors values kept in AppConfig2 static fields and the AppConfig and
 * ViewSettings singletons. updateViews copies them into toggles and labels. onClick routes every
 * tap, flips the tapped toggle, writes both stores and sometimes posts an EventBus event at once.
 * Other changes are compared in onDestroy against snapshots taken in updateViews, so each of those
 * events is posted once, when the screen closes. The activity is also its own Runnable, which
 * loads album groups in the background after the sort option changes, and its own data listener on
 * SimilarPhotoManager, which keeps the badge count current. The scroll position survives
 * recreation as a fraction of the content height.
 */
package com.prisario.gallery.activity;

import app.dialog.ConfirmDialog;
import app.dialog.CountDialog;
import app.dialog.OptionDialog;
import app.dialog.ThemeColorDialog;
import app.dialog.ThemeColorDialog2;
import app.dialog.ZoomDialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import utils.PathUtils;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.module.video.play.view.VideoOverlayView;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.lb.library.AndroidUtil;

import display.ViewSettings;

import event.CoverChangedEvent;
import event.DataChangeEvent2;
import event.EventBus;
import event.ReloadEvent;
import event.SDLogoChangeEvent;
import event.SortTypeChangeEvent;

import executor.TaskExecutor;

import java.util.List;

import labels.ThemeNames;

import manager.GroupManager;

import observer.DataObserver;

import permission.PermissionUtils;

import policy.PrivacyPolicyConfig;

import purchase.PurchaseManager;
import purchase.VipState;

import resources.LayoutRes;
import resources.MenuRes;
import resources.ResourceIds;
import resources.StringRes;

import restart.AppRestarter;

import similar.SimilarPhotoManager;

import style.ThemeStyle;
import style.ThemeSwitch;

import systembar.SystemBarStyle;

import theme.Theme;
import theme.ThemeManager;

import common.AlbumManager;
import helper.AppConfig;
import util.AppConfig2;
import helper.ClickGuard;
import util.SettingsRefresher;

public class SettingActivity extends BaseGalleryActivity implements View.OnClickListener, Runnable, DataObserver.OnDataChangedListener {

    private ImageView vipBadgeView;
    private LinearLayout firstCountLayout;
    private LinearLayout secondCountLayout;

    private ImageView secondToggle;
    private ImageView thirdToggle;
    private ImageView sdCardMarkToggle;
    private LinearLayout similarPhotoLayout;
    private ImageView nightModeToggle;
    private ImageView fifthToggle;
    private TextView secondCountText;
    private TextView sortOrderText;
    private TextView firstCountText;
    private ImageView sixthToggle;
    private ScrollView scrollView;
    /**
     * Snapshots taken in updateViews; onDestroy compares them with the current AppConfig2 values
     * to decide which change events to post.
     */
    private boolean initialSecondToggleState;
    private boolean initialThirdToggleState;
    private boolean initialShowSdCardMark;
    /**
     * Set after the all-files access request returns, so onDestroy posts SortTypeChangeEvent.
     */
    private boolean refreshOnDestroy;
    private ImageView storagePermissionButton;
    private ImageView seventhToggle;
    private TextView viewModeText;
    private TextView zoomText;
    private TextView thumbnailText;
    private ImageView secondCountToggle;
    private ImageView ninthToggle;
    private ImageView tenthToggle;
    private ImageView eleventhToggle;
    private ImageView twelfthToggle;
    private TextView badgeText;

    /**
     * On API 30 and up without all-files access, the permission row replaces the seventh toggle
     * row and the sort option row. Once access is granted, those rows return and the seventh
     * toggle is resynced from AppConfig2.
     */
    private void updateStorageAccessViews() {
        if (Build.VERSION.SDK_INT >= 30 && !PermissionUtils.hasAllFilesAccess()) {
            findViewById(ResourceIds.allFilesAccessLayout).setVisibility(View.VISIBLE);
            findViewById(ResourceIds.seventhToggleLayout).setVisibility(View.GONE);
            findViewById(ResourceIds.sortOptionLayout).setVisibility(View.GONE);
            return;
        }
        findViewById(ResourceIds.allFilesAccessLayout).setVisibility(View.GONE);
        findViewById(ResourceIds.seventhToggleLayout).setVisibility(View.VISIBLE);
        findViewById(ResourceIds.sortOptionLayout).setVisibility(View.VISIBLE);
        seventhToggle.setSelected(AppConfig2.seventhToggleState);
    }

    // Detects Android apps running on Chrome OS (ARC)
    public static boolean isArcDevice(Context context) {
        if (context != null) {
            return context.getPackageManager().hasSystemFeature("org.chromium.arc.device_management");
        }
        return false;
    }

    /**
     * -1 and 0 map to fixed labels; any other value is shown as a count. The singular or plural
     * string is chosen from the stored AppConfig2.sortOption rather than the argument. applyOption
     * stores the option first, so the two agree: 1 gives sortOneCount with "1", and 3 gives
     * sortManyCount with "3".
     */
    private String getOptionText(int option) {
        if (option == -1) {
            return getString(StringRes.defaultOptionText);
        }
        if (option == 0) {
            return getString(StringRes.offOptionText);
        }
        return getString(AppConfig2.sortOption < 2 ? StringRes.sortOneCount : StringRes.sortManyCount, String.valueOf(option));
    }

    /**
     * Runs once from initViews. The snapshot fields must be filled here, before any click, or
     * onDestroy would compare against false.
     */
    private void updateViews() {
        initialSecondToggleState = AppConfig2.secondToggleState;
        initialThirdToggleState = AppConfig2.thirdToggleState;
        initialShowSdCardMark = AppConfig2.showSdCardMark;
        sortOrderText.setText(getOptionText(AppConfig2.sortOption));
        // The zoom, view mode and thumbnail indices from the config are used directly as array
        // indices, so they must stay within the label arrays.
        zoomText.setText(getString(VideoOverlayView.ZOOM_LABELS[ViewSettings.getInstance().getZoomIndex()]));
        viewModeText.setText(getString(ThemeNames.VIEW_MODE_NAMES[AppConfig.getInstance().getViewModeIndex()]));
        thumbnailText.setText(getString(ThemeNames.THUMBNAIL_NAMES[AppConfig.getInstance().getThumbnailIndex()]));
        firstCountText.setText(String.format(getString(StringRes.countItemCount), "" + AppConfig2.firstCount));
        secondCountText.setText(String.format(getString(StringRes.countItemCount), "" + AppConfig2.secondCount));
        nightModeToggle.setSelected(AppConfig.getInstance().isNightModeOn());
        secondToggle.setSelected(AppConfig2.secondToggleState);
        thirdToggle.setSelected(AppConfig2.thirdToggleState);
        seventhToggle.setSelected(AppConfig2.seventhToggleState);
        sdCardMarkToggle.setSelected(AppConfig2.showSdCardMark);
        fifthToggle.setSelected(ViewSettings.getInstance().isFifthToggleOn());
        sixthToggle.setSelected(AppConfig.getInstance().isSixthToggleOn());
        eleventhToggle.setSelected(AppConfig.getInstance().isEleventhToggleOn());
        twelfthToggle.setSelected(AppConfig.getInstance().isTwelfthToggleOn());
        secondCountToggle.setSelected(AppConfig.getInstance().isSecondCountOn());
        ninthToggle.setSelected(AppConfig.getInstance().isNinthToggleOn());
        tenthToggle.setSelected(PurchaseManager.getInstance().isAdsRemoved());
        updateBadge();
        // Keeps the VIP badge in step with later changes to the VIP state, not only the current
        // one.
        PurchaseManager.getInstance().observeVip(this, this::updateVipVisibility);
    }

    private void updateVipVisibility(VipState state) {
        boolean vip = state.isVip();
        vipBadgeView.setVisibility(vip ? View.VISIBLE : View.GONE);
    }

    /**
     * Registers this activity with SimilarPhotoManager; onDestroy removes it, and the two calls
     * must stay paired.
     */
    private void setClickListeners() {
        findViewById(ResourceIds.thumbnailLayout).setOnClickListener(this);
        findViewById(ResourceIds.sortOptionLayout).setOnClickListener(this);
        findViewById(ResourceIds.zoomLayout).setOnClickListener(this);
        findViewById(ResourceIds.viewModeLayout).setOnClickListener(this);
        similarPhotoLayout.setOnClickListener(this);
        secondCountLayout.setOnClickListener(this);
        firstCountLayout.setOnClickListener(this);
        nightModeToggle.setOnClickListener(this);
        secondToggle.setOnClickListener(this);
        thirdToggle.setOnClickListener(this);
        sdCardMarkToggle.setOnClickListener(this);
        fifthToggle.setOnClickListener(this);
        sixthToggle.setOnClickListener(this);
        storagePermissionButton.setOnClickListener(this);
        seventhToggle.setOnClickListener(this);
        secondCountToggle.setOnClickListener(this);
        ninthToggle.setOnClickListener(this);
        eleventhToggle.setOnClickListener(this);
        twelfthToggle.setOnClickListener(this);
        tenthToggle.setOnClickListener(this);
        findViewById(ResourceIds.purchaseLayout).setOnClickListener(this);
        findViewById(ResourceIds.similarPhotoButton).setOnClickListener(this);
        findViewById(ResourceIds.privacyPolicyLayout).setOnClickListener(this);
        SimilarPhotoManager.getInstance().addListener(this);
    }

    /**
     * The badge text may be absent from the layout, hence the null check. A count of zero hides
     * the badge; otherwise it shows the number.
     */
    private void updateBadge() {
        if (badgeText != null) {
            int count = SimilarPhotoManager.getInstance().getCount();
            badgeText.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
            badgeText.setText(String.valueOf(count));
        }
    }

    /**
     * CountDialog receives the inverse flag. Empty input or input with a leading zero, such as
     * "05", is ignored. Input such as "12" only updates the matching label here.
     */
    private void chooseCount(boolean isSecond) {
        new CountDialog(this, !isSecond, count -> {
            if (!TextUtils.isEmpty(count)) {
                if (count.startsWith("0")) {
                    return;
                }
                String format = isSecond ? String.format(getString(StringRes.countItemCount), count) : String.format(getString(StringRes.countItemCount), count);
                if (isSecond) {
                    secondCountText.setText(format);
                } else {
                    firstCountText.setText(format);
                }
            }
        }).show();
    }

    private void setThumbnailText(String text) {
        thumbnailText.setText(text);
    }

    private void setViewModeText(String text) {
        viewModeText.setText(text);
    }

    private void setZoomText(String text) {
        zoomText.setText(text);
    }

    private void onConfirmOption(int option, View view) {
        applyOption(option);
    }

    /**
     * Switching to option 0 while album groups exist first asks for confirmation. Any other
     * option, or option 0 with no groups, is applied directly.
     */
    private void chooseOption(int option) {
        List groups = GroupManager.getInstance().getGroups();
        if (option == 0 && groups != null && !groups.isEmpty()) {
            new ConfirmDialog(this, getString(StringRes.switchDialogTitle), getString(StringRes.switchDialogButton),
                    v -> onConfirmOption(option, v)).show();
        } else {
            applyOption(option);
        }
    }

    /**
     * Writes the option to both the static field and AppConfig before updating the label, since
     * getOptionText reads the static field. It then runs this activity's run() on TaskExecutor to
     * reload the groups.
     */
    private void applyOption(int option) {
        AppConfig2.sortOption = option;
        AppConfig.getInstance().setSortOption(option);
        sortOrderText.setText(getOptionText(option));
        TaskExecutor.getInstance().execute(this);
    }

    private void handleFileList(List groups) {
        openFileList(groups);
    }

    private void openFileList(List groups) {
        AlbumManager.openFiles(this, groups, null);
    }

    public static void open(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    /**
     * The theme must be a ThemeStyle, or the cast throws. The bar colours are taken from it after
     * the base theme is applied.
     */
    @Override
    public void applyTheme(Theme theme) {
        super.applyTheme(theme);
        ThemeStyle themeStyle = (ThemeStyle) theme;
        SystemBarStyle.getInstance()
                .setBackground(ClickGuard.getAppBackground(this))
                .setPrimaryColor(themeStyle.getBarPrimaryColor())
                .setTitleColor(themeStyle.getBarTitleColor())
                .setTextColor(themeStyle.getBarTextColor())
                .setIconColor(themeStyle.getBarIconColor());
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.settingLayout;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Every field must be found before setClickListeners and updateViews, because both
        // dereference these views.
        super.initViews(view, savedInstanceState);
        toolbarLayout.setTitle(getString(StringRes.settingsTitle));
        scrollView = findViewById(ResourceIds.settingScrollView);
        if (isArcDevice(this)) {
            scrollView.setVerticalScrollBarEnabled(false);
        }
        similarPhotoLayout = findViewById(ResourceIds.similarPhotoLayout);
        nightModeToggle = findViewById(ResourceIds.firstToggle);
        firstCountLayout = findViewById(ResourceIds.firstCountLayout);
        secondCountLayout = findViewById(ResourceIds.secondCountLayout);
        secondToggle = findViewById(ResourceIds.secondToggle);
        thirdToggle = findViewById(ResourceIds.thirdToggle);
        sdCardMarkToggle = findViewById(ResourceIds.fourthToggle);
        // The fourth toggle row and its divider are hidden when fewer than two storage paths
        // exist, or on an ARC device.
        if (PathUtils.getPaths(this).size() < 2 || isArcDevice(this)) {
            findViewById(ResourceIds.fourthToggleLayout).setVisibility(View.GONE);
            findViewById(ResourceIds.fourthToggleDivider).setVisibility(View.GONE);
        }
        fifthToggle = findViewById(ResourceIds.fifthToggle);
        sixthToggle = findViewById(ResourceIds.sixthToggle);
        storagePermissionButton = findViewById(ResourceIds.allFilesAccessButton);
        storagePermissionButton.setSelected(false);
        seventhToggle = findViewById(ResourceIds.seventhToggle);
        zoomText = findViewById(ResourceIds.zoomText);
        viewModeText = findViewById(ResourceIds.viewModeText);
        sortOrderText = findViewById(ResourceIds.sortOptionText);
        secondCountToggle = findViewById(ResourceIds.eighthToggle);
        eleventhToggle = findViewById(ResourceIds.eleventhToggle);
        twelfthToggle = findViewById(ResourceIds.twelfthToggle);
        ninthToggle = findViewById(ResourceIds.ninthToggle);
        tenthToggle = findViewById(ResourceIds.tenthToggle);
        vipBadgeView = findViewById(ResourceIds.vipBadge);
        thumbnailText = findViewById(ResourceIds.thumbnailText);
        firstCountText = findViewById(ResourceIds.firstCountText);
        secondCountText = findViewById(ResourceIds.secondCountText);
        // The second count row is shown only when its toggle is on; onClick keeps the row and
        // divider in step later.
        if (AppConfig.getInstance().isSecondCountOn()) {
            secondCountLayout.setVisibility(View.VISIBLE);
            findViewById(ResourceIds.secondCountDivider).setVisibility(View.VISIBLE);
        }
        badgeText = findViewById(ResourceIds.badgeText);
        setClickListeners();
        updateViews();
        // Heights are zero until layout, so the saved fraction is applied in a posted runnable.
        if (savedInstanceState != null) {
            float scrollPercent = savedInstanceState.getFloat("scrollPercent", 0.0f);
            scrollView.post(() -> restoreScrollPosition(scrollPercent));
        }
    }

    /**
     * The saved fraction marks the bottom edge, so the view height is subtracted to get the top.
     * Example: content 2000, view 800, scrollY 400 saves 0.6; restoring gives 0.6 × 2000 − 800 =
     * 400.
     */
    private void restoreScrollPosition(float percent) {
        int viewHeight = scrollView.getHeight();
        int contentHeight = scrollView.getChildAt(0).getHeight();
        scrollView.scrollTo(0, (int) (percent * contentHeight - viewHeight));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (scrollView != null) {
            int scrollY = scrollView.getScrollY();
            int viewHeight = scrollView.getHeight();
            int contentHeight = scrollView.getChildAt(0).getHeight();
            // Saves nothing when the content has no height yet, so no non-finite fraction is
            // stored.
            if (contentHeight > 0) {
                // Bottom edge of the visible area as a fraction of the content height
                float scrollPercent = (float) (scrollY + viewHeight) / contentHeight;
                outState.putFloat("scrollPercent", scrollPercent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2001 is the request code passed to requestAllFilesAccess in onClick.
        if (requestCode == 2001) {
            updateStorageAccessViews();
            refreshOnDestroy = true;
        }
    }

    @Override
    public void onClick(View view) {
        // Rapid repeated taps are dropped before any dialog opens or any toggle changes.
        if (ClickGuard.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == ResourceIds.sortOptionLayout) {
            new OptionDialog(this, this::chooseOption).show();
        } else if (id == ResourceIds.zoomLayout) {
            new ZoomDialog(this, this::setZoomText).show();
        } else if (id == ResourceIds.viewModeLayout) {
            new ThemeColorDialog2(this, this::setViewModeText).show();
        } else if (id == ResourceIds.thumbnailLayout) {
            new ThemeColorDialog(this, this::setThumbnailText).show();
        } else if (id == ResourceIds.similarPhotoLayout) {
            AndroidUtil.start(this, SimilarPhotoScanActivity.class);
        } else if (id == ResourceIds.secondCountLayout) {
            chooseCount(true);
        } else if (id == ResourceIds.firstCountLayout) {
            chooseCount(false);
        } else if (id == ResourceIds.firstToggle) {
            // The night mode toggle applies the dark or the light theme from the current
            // ThemeSwitch.
            boolean selected = !nightModeToggle.isSelected();
            nightModeToggle.setSelected(selected);
            ThemeSwitch themeSwitch = ThemeManager.getInstance().getThemeSwitch();
            ThemeManager.getInstance().applyTheme(selected ? themeSwitch.getDarkTheme() : themeSwitch.getLightTheme());
        } else if (id == ResourceIds.secondToggle) {
            // The toggles below follow one pattern: they compute the flipped state and return
            // early if the stored value already matches it. Otherwise they write the static field
            // and AppConfig, then update the view. This toggle and the seventh also post
            // CoverChangedEvent at once.
            boolean selected = !secondToggle.isSelected();
            if (AppConfig2.secondToggleState == selected) {
                return;
            }
            AppConfig2.secondToggleState = selected;
            AppConfig.getInstance().setSecondToggleOn(selected);
            secondToggle.setSelected(selected);
            EventBus.getInstance().post(CoverChangedEvent.create(0));
        } else if (id == ResourceIds.thirdToggle) {
            boolean selected = !thirdToggle.isSelected();
            if (AppConfig2.thirdToggleState == selected) {
                return;
            }
            AppConfig2.thirdToggleState = selected;
            AppConfig.getInstance().setThirdToggleOn(selected);
            thirdToggle.setSelected(selected);
        } else if (id == ResourceIds.fourthToggle) {
            boolean selected = !sdCardMarkToggle.isSelected();
            if (AppConfig2.showSdCardMark == selected) {
                return;
            }
            AppConfig2.showSdCardMark = selected;
            AppConfig.getInstance().setSdCardMarkOn(selected);
            sdCardMarkToggle.setSelected(selected);
        } else if (id == ResourceIds.fifthToggle) {
            boolean selected = !fifthToggle.isSelected();
            fifthToggle.setSelected(selected);
            ViewSettings.getInstance().setFifthToggleOn(selected);
        } else if (id == ResourceIds.sixthToggle) {
            boolean selected = !sixthToggle.isSelected();
            sixthToggle.setSelected(selected);
            AppConfig.getInstance().setSixthToggleOn(selected);
        } else if (id == ResourceIds.allFilesAccessButton) {
            if (Build.VERSION.SDK_INT >= 30) {
                PermissionUtils.requestAllFilesAccess(this, 2001);
            }
        } else if (id == ResourceIds.seventhToggle) {
            boolean selected = !seventhToggle.isSelected();
            if (AppConfig2.seventhToggleState == selected) {
                return;
            }
            AppConfig2.seventhToggleState = selected;
            AppConfig.getInstance().setSeventhToggleOn(selected);
            seventhToggle.setSelected(selected);
            EventBus.getInstance().post(CoverChangedEvent.create(0));
        } else if (id == ResourceIds.eighthToggle) {
            // Also shows or hides the second count row and its divider, matching the check in
            // initViews.
            boolean selected = !secondCountToggle.isSelected();
            if (AppConfig.getInstance().isSecondCountOn() == selected) {
                return;
            }
            AppConfig.getInstance().setSecondCountOn(selected);
            secondCountLayout.setVisibility(selected ? View.VISIBLE : View.GONE);
            findViewById(ResourceIds.secondCountDivider).setVisibility(selected ? View.VISIBLE : View.GONE);
            secondCountToggle.setSelected(selected);
        } else if (id == ResourceIds.eleventhToggle) {
            boolean selected = !eleventhToggle.isSelected();
            if (AppConfig.getInstance().isEleventhToggleOn() == selected) {
                return;
            }
            AppConfig.getInstance().setEleventhToggleOn(selected);
            eleventhToggle.setSelected(selected);
        } else if (id == ResourceIds.twelfthToggle) {
            boolean selected = !twelfthToggle.isSelected();
            if (AppConfig.getInstance().isTwelfthToggleOn() == selected) {
                return;
            }
            AppConfig.getInstance().setTwelfthToggleOn(selected);
            twelfthToggle.setSelected(selected);
        } else if (id == ResourceIds.ninthToggle) {
            boolean selected = !ninthToggle.isSelected();
            SettingsRefresher.refresh();
            if (AppConfig.getInstance().isNinthToggleOn() == selected) {
                return;
            }
            // The new value is saved before AppRestarter restarts the app.
            AppConfig.getInstance().setNinthToggleOn(selected);
            ninthToggle.setSelected(selected);
            AppRestarter.restart(this);
        } else if (id == ResourceIds.tenthToggle) {
            boolean selected = !tenthToggle.isSelected();
            // The toggle is read back from PurchaseManager instead of using the requested value,
            // so it shows whatever state the manager kept.
            PurchaseManager.getInstance().setAdsRemoved(selected);
            tenthToggle.setSelected(PurchaseManager.getInstance().isAdsRemoved());
        } else if (id == ResourceIds.purchaseLayout) {
            PurchaseManager.getInstance().openPurchase(this);
        } else if (id == ResourceIds.similarPhotoButton) {
            SimilarPhotoManager.getInstance().open(this);
        } else if (id == ResourceIds.privacyPolicyLayout) {
            PrivacyPolicyActivity.start(this, new PrivacyPolicyConfig()
                    .setUrl("https://policy.example/gallery/AppPrivacy.html")
                    .setChineseUrl("https://policy.example/gallery/AppPrivacy_cn.html")
                    .setBackground(new ColorDrawable(ThemeManager.getInstance().getTheme().getPrimaryColor()))
                    .setTitleColor(ThemeManager.getInstance().getTheme().getTitleColor())
                    .setTextColor(ThemeManager.getInstance().getTheme().getTextColor())
                    .setButtonColor(ThemeManager.getInstance().getTheme().getButtonColor())
                    .setLinkColor(ThemeManager.getInstance().getTheme().getLinkColor())
                    .setTitle(getString(StringRes.privacyPolicy)));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.settings, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDataChanged() {
        updateBadge();
    }

    @Override
    protected void onDestroy() {
        // The listener is removed first. Each later event fires only if its value differs from the
        // snapshot, or after a permission result. reloadPending is cleared before ReloadEvent is
        // posted.
        SimilarPhotoManager.getInstance().removeListener(this);
        if (initialShowSdCardMark != AppConfig2.showSdCardMark) {
            EventBus.getInstance().post(SDLogoChangeEvent.create());
        }
        if (initialSecondToggleState != AppConfig2.secondToggleState) {
            EventBus.getInstance().post(DataChangeEvent2.create());
        }
        if (refreshOnDestroy) {
            EventBus.getInstance().post(SortTypeChangeEvent.create());
        }
        if (initialThirdToggleState != AppConfig2.thirdToggleState) {
            AppConfig2.reloadPending = false;
            EventBus.getInstance().post(new ReloadEvent());
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateStorageAccessViews();
    }

    @Override
    public void run() {
        List groups = GroupManager.getInstance().getGroups();
        runOnUiThread(() -> handleFileList(groups));
    }
}
