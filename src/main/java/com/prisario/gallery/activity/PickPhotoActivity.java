/*
 * Hosts the photo picker: a tab strip over a pager with a photos page and an albums page, tinted
 * by the current theme. initPages builds both pages, then either asks for the required permissions
 * with request code 2000 and a picker dialog, or refreshes MediaCache straight away. The
 * permission and activity-result callbacks repeat that check, refreshing the cache or closing when
 * access is still missing. When the PickImageActivity started with request code 5 returns
 * RESULT_OK, its data becomes this activity's result and the picker ends.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.viewpager.MyViewPager;
import com.prisario.gallery.view.viewpager.PagerSlidingTabStrip;
import com.lb.library.AndroidUtil;

import page.AlbumPickPage;
import ui.ViewPage;
import page.PhotoPickPage;

import adapter.PagerItemAdapter;

import app.dialog.PickerDialogFactory;

import data.MediaCache;

import theme.Theme;
import theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import permission.PermissionRequest;
import permission.PermissionUtils;

import resources.LayoutRes;
import resources.ResourceIds;
import resources.StringRes;

import theme.ColorTheme;

public class PickPhotoActivity extends BaseActivity {
    private PagerSlidingTabStrip tabStrip;
    private MyViewPager viewPager;
    /**
     * The two ViewPage instances built in initPages; the adapter uses them as its pages, and
     * onDestroy releases each one.
     */
    private List fragments;


    @Override
    protected int getLayoutRes() {
        return LayoutRes.activityPickPhoto;
    }

    @Override
    protected boolean isAnimationEnabled() {
        return false;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        ((CustomToolbarLayout) findViewById(ResourceIds.toolbarLayout)).setup(this, StringRes.pickPhotoTitle);

        this.tabStrip = (PagerSlidingTabStrip) findViewById(ResourceIds.tabStrip);
        this.viewPager = (MyViewPager) findViewById(ResourceIds.viewPager);
        initPages();
        applyTheme(ThemeManager.getInstance().getTheme());
    }

    @Override
    public void applyTheme(Theme themeItem) {
        super.applyTheme(themeItem);
        // The cast assumes ThemeManager supplies a ColorTheme; the strip's indicator and tab text
        // follow its colours.
        ColorTheme colorTheme = (ColorTheme) themeItem;
        this.tabStrip.setIndicatorColors(colorTheme.getTextColor(), colorTheme.getIndicatorColor());
        this.tabStrip.setTextColor(colorTheme.getTextColor());
    }

    @Override
    protected void onDestroy() {
        // Releases every page; the list is set in initPages, which initViews calls.
        for (ViewPage item : (List<ViewPage>) fragments) {
            item.release();
        }
        super.onDestroy();
    }

    private void initPages() {
        ViewPage clearFragment = new PhotoPickPage(this);
        ViewPage fragment = new AlbumPickPage(this);
        fragments = new ArrayList<>(2);
        fragments.add(clearFragment);
        fragments.add(fragment);

        List<String> titles = new ArrayList<>(2);
        titles.add(getString(StringRes.tabPhotos));
        titles.add(getString(StringRes.tabAlbums));

        PagerItemAdapter adapter = new PagerItemAdapter(fragments, titles);
        // A limit of 2 keeps both pages alive while the user switches tabs.
        this.viewPager.setOffscreenPageLimit(2);
        this.viewPager.setAdapter(adapter);
        this.tabStrip.setViewPager(this.viewPager);

        // Without the permissions, MediaCache is refreshed later by onPermissionsResult or
        // onActivityResult once they are granted.
        if (!PermissionUtils.hasPermissions(this, getRequiredPermissions())) {
            PermissionUtils.requestPermission(new PermissionRequest.Builder(this, 2000, getRequiredPermissions())
                    .setDialog(PickerDialogFactory.createPickerDialog(this))
                    .build());
        } else {
            MediaCache.getInstance().refresh();
        }
    }

    @Override
    public void onPermissionsResult(int requestCode, List list) {
        if (PermissionUtils.hasPermissions(this, getRequiredPermissions())) {
            MediaCache.getInstance().refresh();
        } else {
            onPermissionsDenied(requestCode, list);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK: the data from PickImageActivity is passed back unchanged
        // before ending.
        if (requestCode == 5 && resultCode == -1) {
            setResult(-1, data);
            AndroidUtil.end(this);
        } else if (requestCode == 2000) {
            if (PermissionUtils.hasPermissions(this, getRequiredPermissions())) {
                MediaCache.getInstance().refresh();
            } else {
                finish();
            }
        }
    }
}
