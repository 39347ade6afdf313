package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.prisario.gallery.R;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.manager.params.ShareParams;

import java.util.ArrayList;

import app.photoeditor.frame.ImagePreviewFragment;
import common.AlbumManager;
import helper.ImageLoader;

/**
 * Shown after an editor saved its work: the saved picture (a tap shows it full screen, to zoom),
 * sharing it with another app, and Home, back to the app's main screen.
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

    private ShareParams params;

    public static void start(Activity activity, ShareParams params) {
        activity.startActivity(new Intent(activity, ShareActivity.class).putExtra(ShareParams.TAG, params));
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        params = getIntent().getParcelableExtra(ShareParams.TAG);
        // An empty path list closes the screen, since the shown picture and the preview both use
        // the first path.
        if (params == null || params.getPaths().isEmpty()) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_photo_share;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        ((CustomToolbarLayout) findViewById(R.id.toolbarLayout)).setup(this, R.string.saved);
        ImageView image = findViewById(R.id.share_image);
        ImageLoader.loadFile(this, params.getPaths().get(0), image);
        image.setOnClickListener(this);
        findViewById(R.id.share_send).setOnClickListener(this);
        findViewById(R.id.share_home).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.share_image) {
            // The preview is added over the screen and put on the back stack, so back removes it
            // before leaving.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.share_preview, ImagePreviewFragment.newInstance(params.getPaths().get(0)))
                    .addToBackStack(null).commit();
        } else if (view.getId() == R.id.share_send) {
            ArrayList<Uri> uris = new ArrayList<>();
            for (String path : params.getPaths()) {
                uris.add(contentUri(path));
            }
            AlbumManager.share(this, uris, "image/*");
        } else if (view.getId() == R.id.share_home) {
            if (params.getGoHomeDelegate() != null) {
                params.getGoHomeDelegate().goHome(this);
            } else {
                // CLEAR_TOP with SINGLE_TOP closes the screens above an existing MainActivity and
                // reuses it instead of making a new one.
                startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        }
    }

    /** The media store's URI of the saved picture, which another app can be granted. */
    private Uri contentUri(String path) {
        // The path is matched against the DATA column of the external images table, and the first
        // row's _ID is appended to the same table's URI.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + " = ?", new String[]{path}, null)) {
            cursor.moveToFirst();
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
        }
    }
}
