package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.DragSelectHelper;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.params.CollageParams;

import java.util.ArrayList;
import java.util.List;

import adapter.CollageGroupAdapter;
import adapter.CollageImageAdapter;
import adapter.CollageSelectAdapter;
import data.DataManager;
import executor.TaskExecutor;
import helper.EntityCheckUtils;
import logic.ImageSelection;
import util.ToastUtils;

/**
 * Picks the pictures of a collage, a freestyle, a stitch or a multi-fit: an album's pictures, where a tap adds one (a picture may be
 * added more than once, its badge counts how often), and the tray of the picked ones in collage
 * order, where a picture is removed or dragged to another place. The album list switches the
 * album. Opened with the pictures already picked, which start the tray, and the editor that Next
 * opens (numbered as the shop numbers the editors: 1 the collage, 2 the freestyle, 3 the stitch,
 * 4 the multi-fit).
 */
public class CollageSelectActivity extends BasePreviewActivity implements ImageSelection.Listener {

    /** The most pictures a collage holds, and a freestyle or a multi-fit, as the editors' own photo panels allow. */
    private static final int MAX_IMAGES = 18;
    private static final int MAX_FREESTYLE_IMAGES = 9;

    private static final int REQUEST_COLLAGE = 1;

    /** The pictures handed over by open(): entities are not Parcelable. */
    private static List<ImageEntity> pending;
    private static int pendingEditor;

    private int editor;

    private ImageSelection selection;
    private CollageGroupAdapter groupAdapter;
    private CollageImageAdapter imageAdapter;
    private CollageSelectAdapter selectAdapter;
    private RecyclerView groupList;
    private TextView albumButton;
    private TextView countText;

    public static void open(Activity activity, List<ImageEntity> images) {
        open(activity, images, 1);
    }

    public static void open(Activity activity, List<ImageEntity> images, int editor) {
        pending = new ArrayList<>(images);
        pendingEditor = editor;
        activity.startActivity(new Intent(activity, CollageSelectActivity.class));
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        // After the process was stopped in the background nothing was handed over: start empty.
        selection = new ImageSelection(pending != null ? pending : new ArrayList<>(), this);
        editor = pendingEditor;
        return false;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_collage_select;
    }

    @Override
    protected boolean showsBackNavigation() {
        return true;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        groupList = findViewById(R.id.collage_group_list);
        groupList.setLayoutManager(new LinearLayoutManager(this));
        groupAdapter = new CollageGroupAdapter(this);
        groupList.setAdapter(groupAdapter);

        RecyclerView imageList = findViewById(R.id.collage_image_list);
        imageList.setLayoutManager(new GridLayoutManager(this, 4));
        imageAdapter = new CollageImageAdapter(this, selection);
        imageList.setAdapter(imageAdapter);

        RecyclerView selectList = findViewById(R.id.collage_select_list);
        selectList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectAdapter = new CollageSelectAdapter(this, selection);
        selectList.setAdapter(selectAdapter);
        new ItemTouchHelper(new DragSelectHelper(position -> true, selection)).attachToRecyclerView(selectList);

        albumButton = findViewById(R.id.collage_album);
        albumButton.setOnClickListener(this);
        countText = findViewById(R.id.collage_count);
        findViewById(R.id.collage_next).setOnClickListener(this);
        onSelectionChanged();
        // The albums come from the media store, which is not read on the main thread.
        TaskExecutor.getInstance().execute(() -> {
            List<GroupEntity> groups = EntityCheckUtils.loadGroups(this, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
            runOnUiThread(() -> {
                groupAdapter.setGroups(groups);
                if (!groups.isEmpty()) {
                    onGroupSelected(groups.get(0));
                }
            });
        });
    }

    /** Shows the album's pictures in place of the album list. */
    public void onGroupSelected(GroupEntity group) {
        groupList.setVisibility(View.GONE);
        albumButton.setText(group.getBucketName());
        TaskExecutor.getInstance().execute(() -> {
            List<ImageEntity> images = DataManager.getInstance().queryGroupImages(group, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
            runOnUiThread(() -> imageAdapter.setImages(images));
        });
    }

    public void addImage(ImageEntity image) {
        if (selection.getSelectedImages().size() >= maxImages()) {
            ToastUtils.show(this, getString(R.string.select_max_photos, maxImages()));
            return;
        }
        selection.addImage(image);
    }

    private int maxImages() {
        return editor == 2 || editor == 4 ? MAX_FREESTYLE_IMAGES : MAX_IMAGES;
    }

    public void openPreview(List images, int position) {
        openPreview(images, (ImageEntity) images.get(position));
    }

    @Override
    public void onSelectionChanged() {
        selectAdapter.notifyDataSetChanged();
        imageAdapter.refreshCheckState();
        countText.setText(getString(R.string.picked_count, selection.getSelectedImages().size(), maxImages()));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.collage_album) {
            groupList.setVisibility(groupList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (view.getId() == R.id.collage_next) {
            if (selection.getSelectedImages().isEmpty()) {
                ToastUtils.show(this, R.string.select_photos);
                return;
            }
            if (selection.getSelectedImages().size() > maxImages()) {
                ToastUtils.show(this, getString(R.string.select_max_photos, maxImages()));
                return;
            }
            List<Photo> photos = new ArrayList<>();
            for (ImageEntity image : selection.getSelectedImages()) {
                photos.add(EntityCheckUtils.toPhoto(image));
            }
            if (editor == 2) {
                FreestyleActivity.start(this, REQUEST_COLLAGE, new CollageParams().setPhotos(photos));
            } else if (editor == 4) {
                MultiFitActivity.start(this, REQUEST_COLLAGE, new CollageParams().setPhotos(photos));
            } else if (editor == 3) {
                StitchActivity.start(this, REQUEST_COLLAGE, new CollageParams().setPhotos(photos));
            } else {
                CollageActivity.start(this, REQUEST_COLLAGE, new CollageParams().setPhotos(photos));
            }
        }
    }

    /** The editor returns its photos in its order as it is left: they become the picks. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_COLLAGE || resultCode != RESULT_OK || data == null) {
            return;
        }
        List<ImageEntity> images = new ArrayList<>();
        for (Photo photo : data.<Photo>getParcelableArrayListExtra("key_selected_photo")) {
            ImageEntity image = null;
            for (ImageEntity picked : selection.getSelectedImages()) {
                if (picked.getPath().equals(photo.getData())) {
                    image = picked;
                }
            }
            if (image == null) {
                image = new ImageEntity();
                image.setPath(photo.getData());
            }
            images.add(image);
        }
        selection.setImages(images);
    }

    @Override
    public void onBackPressed() {
        if (groupList.getVisibility() == View.VISIBLE) {
            groupList.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }
}
