package com.prisario.gallery.activity;

import android.content.Intent;
import android.view.View;

import com.prisario.gallery.R;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.photoeditor.base.BaseActivity;

import common.AlbumManager;

/**
 * The private area's picker: the device's pictures and albums, as AddSelectPictureActivity shows
 * them; confirm moves the picks into the private album.
 */
public class AddPrivacyActivity extends AddSelectPictureActivity {

    /** albumName: the private album, "" for the pictures in none. */
    public static void open(BaseActivity activity, String albumName) {
        GroupEntity group = new GroupEntity(GroupEntity.PRIVACY_ID, albumName.isEmpty() ? activity.getString(R.string.private_area) : albumName, "");
        activity.startActivity(new Intent(activity, AddPrivacyActivity.class).putExtra("group_entity", group).putExtra("album_name", albumName));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_image_confirm && !selectionManager.getSelected().isEmpty()) {
            AlbumManager.moveToSafe(this, selectionManager.getSelected(), getIntent().getStringExtra("album_name"), done -> finish());
        } else {
            super.onClick(view);
        }
    }
}
