package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;

import com.prisario.gallery.R;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import event.AlbumChangeEvent;
import event.EventBus;
import manager.GroupManager;
import util.ToastUtils;

/**
 * Moves pictures of the private area into one of its albums, a new one (its name asked as for a
 * folder), or its root (the pictures in no album): their rows change, their files stay. The
 * starter hears RESULT_OK on request 6.
 */
public class MoveToPrivacyAlbumActivity extends MoveToAlbumActivity {

    public static void open(Activity activity, List<ImageEntity> images) {
        pending = new ArrayList<>(images);
        activity.startActivityForResult(new Intent(activity, MoveToPrivacyAlbumActivity.class).putExtra("copy", false), 6);
    }

    /** The root, an album with no name or folder, then the private albums. */
    @Override
    List<GroupEntity> loadAlbums() {
        List<GroupEntity> albums = GroupManager.getInstance().getGroups();
        GroupEntity root = new GroupEntity(GroupEntity.PRIVACY_ID, getString(R.string.private_root), "");
        root.setCount(GroupManager.getInstance().getImagesInBucket("").size());
        albums.add(0, root);
        return albums;
    }

    /** albumPath: a private album's, or a new one's; its name is the album's ("" the root's). */
    @Override
    void transferTo(String albumPath) {
        GroupManager.getInstance().moveItems(images, new File(albumPath).getName());
        ToastUtils.show(this, getResources().getQuantityString(R.plurals.moved_to_album, images.size(), images.size()));
        EventBus.getInstance().post(new AlbumChangeEvent());
        setResult(RESULT_OK);
        finish();
    }
}
