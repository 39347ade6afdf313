package common;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.prisario.gallery.R;
import com.prisario.gallery.activity.AddSelectPictureActivity;
import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.base.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.dialog.NewFolderDialog;
import data.DataManager;
import event.CoverChangedEvent;
import event.EventBus;
import executor.TaskExecutor;
import util.AppConfig2;
import util.ApplicationHelper;
import util.KeyboardUtil;
import util.ToastUtils;

/** What the user does to pictures and albums: each changes the files, the media store and the app's data for real. */
public final class AlbumManager {

    /** Told on the main thread whether an action was carried out. */
    public interface ResultCallback {
        void onResult(boolean done);
    }

    private static final Uri FILES_URI = MediaStore.Files.getContentUri("external");

    private AlbumManager() {
    }

    /**
     * Moves the pictures to the recycle bin, in the background: each file leaves its album for
     * the app's bin folder, kept there with where it came from so it can be restored.
     */
    public static void delete(Activity activity, List<ImageEntity> images, ResultCallback callback) {
        List<ImageEntity> copy = new ArrayList<>(images);
        TaskExecutor.getInstance().execute(() -> {
            int deleted = moveToTrash(activity, copy);
            activity.runOnUiThread(() -> {
                EventBus.getInstance().post(CoverChangedEvent.create(8));
                if (callback != null) {
                    callback.onResult(deleted > 0);
                }
            });
        });
    }

    /** Moves each picture into the recycle bin and out of the media store; returns how many moved. */
    static int moveToTrash(Context context, List<ImageEntity> images) {
        File bin = context.getExternalFilesDir("trash");
        int moved = 0;
        for (ImageEntity image : images) {
            File source = new File(image.getPath());
            File target = uniqueFile(bin, System.currentTimeMillis() + "_" + source.getName());
            if (moveFile(source, target)) {
                DataManager.getInstance().addToTrash(target.getAbsolutePath(), image);
                deleteMedia(context, image.getPath());
                moved++;
            }
        }
        return moved;
    }

    /** Marks the pictures as favourites, or no longer; returns whether it was done. */
    public static boolean setFavorite(Activity activity, List<ImageEntity> images, boolean favorite) {
        List<String> paths = new ArrayList<>();
        for (ImageEntity image : images) {
            paths.add(image.getPath());
            image.setFavorite(favorite);
        }
        DataManager.getInstance().setFavorite(paths, favorite);
        ToastUtils.show(activity, favorite ? R.string.added_to_favorites : R.string.removed_from_favorites);
        EventBus.getInstance().post(CoverChangedEvent.create(1));
        return true;
    }

    /** Hides the albums from the gallery's lists, or shows them again. */
    public static boolean setHidden(List<GroupEntity> groups, boolean hidden) {
        for (GroupEntity group : groups) {
            group.setHide(hidden);
            DataManager.getInstance().updateGroup(group);
        }
        EventBus.getInstance().post(CoverChangedEvent.create(0));
        return true;
    }

    /**
     * Renames the album's folder; its pictures, and what the app keeps of them, follow. False when
     * the album has no folder, the name is taken or the rename failed.
     */
    public static boolean renameAlbum(GroupEntity group, String name) {
        if (group.getAlbumPath() == null || group.getAlbumPath().isEmpty()) {
            return false;
        }
        File folder = new File(group.getAlbumPath());
        File renamed = new File(folder.getParentFile(), name);
        if (renamed.exists() || !folder.renameTo(renamed)) {
            return false;
        }
        Context context = ApplicationHelper.getInstance().getApplication();
        File[] files = renamed.listFiles();
        if (files != null) {
            for (File file : files) {
                updateMediaPath(context, new File(folder, file.getName()).getAbsolutePath(), file.getAbsolutePath());
            }
        }
        DataManager.getInstance().renamePath(folder.getAbsolutePath(), renamed.getAbsolutePath());
        group.setAlbumPath(renamed.getAbsolutePath());
        group.setBucketName(name);
        group.setBucketId(renamed.getAbsolutePath().toLowerCase().hashCode());
        EventBus.getInstance().post(CoverChangedEvent.create(0));
        return true;
    }

    /**
     * Copies or moves the pictures into the album folder at albumPath (made if missing), keeping
     * the media store in step; a name already there gets a number. Returns how many were done.
     */
    public static int transferImages(Context context, List<ImageEntity> images, String albumPath, boolean copy) {
        File album = new File(albumPath);
        album.mkdirs();
        int done = 0;
        for (ImageEntity image : images) {
            File source = new File(image.getPath());
            if (!copy && album.equals(source.getParentFile())) {
                continue;
            }
            File target = uniqueFile(album, source.getName());
            if (copy ? copyFile(source, target) : moveFile(source, target)) {
                if (copy) {
                    insertMedia(context, target.getAbsolutePath());
                } else {
                    updateMediaPath(context, source.getAbsolutePath(), target.getAbsolutePath());
                    DataManager.getInstance().renamePath(source.getAbsolutePath(), target.getAbsolutePath());
                }
                done++;
            }
        }
        return done;
    }

    /**
     * transferImages in the background; then, on the main thread, tells how many went (with the
     * plural donePlural), lets the lists reload, and runs onDone.
     */
    public static void transferImages(Activity activity, List<ImageEntity> images, String albumPath, boolean copy,
                                      int donePlural, Runnable onDone) {
        List<ImageEntity> list = new ArrayList<>(images);
        TaskExecutor.getInstance().execute(() -> {
            int done = transferImages(activity, list, albumPath, copy);
            activity.runOnUiThread(() -> {
                ToastUtils.show(activity, activity.getResources().getQuantityString(donePlural, done, done));
                EventBus.getInstance().post(CoverChangedEvent.create(0));
                onDone.run();
            });
        });
    }

    /** Copies the pictures into the album in the background, then closes the picking screen. */
    public static void addToAlbum(Activity activity, List<ImageEntity> images, GroupEntity group) {
        transferImages(activity, images, group.getAlbumPath(), true, R.plurals.added_to_album, activity::finish);
    }

    /**
     * Asks for a new album's name and storage, then makes its folder. With pictures given they
     * are copied into it; with none, the screen to pick pictures for it opens.
     */
    public static void createAlbum(Activity activity, List<ImageEntity> images) {
        new NewFolderDialog(activity, new NewFolderDialog.FolderDialogListener() {
            @Override
            public void onNameInputCreated(EditText editText) {
                KeyboardUtil.showKeyboard(editText, activity);
            }

            @Override
            public void onCreateFolder(Dialog dialog, String newPath) {
                File folder = new File(newPath);
                if (folder.exists() || !folder.mkdirs()) {
                    ToastUtils.show(activity, R.string.album_exists);
                    return;
                }
                dialog.dismiss();
                GroupEntity group = new GroupEntity(0, folder.getName(), newPath);
                if (images.isEmpty()) {
                    AddSelectPictureActivity.start((BaseActivity) activity, group, AppConfig2.defaultDataType);
                } else {
                    addToAlbum(activity, images, group);
                }
            }
        }).show();
    }

    /** Offers the picture to the apps that can use it as something (a contact photo, a wallpaper...). */
    public static void setAs(Activity activity, ImageEntity image) {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(contentUri(image), image.getMimeType());
        intent.putExtra("mimeType", image.getMimeType());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.set_as)));
    }

    /**
     * Offers the media store's files to another app through the system's chooser: one as
     * ACTION_SEND, several as ACTION_SEND_MULTIPLE.
     */
    public static void share(Activity activity, ArrayList<Uri> uris, String type) {
        Intent intent;
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType(type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }

    /** Opens the picking of a collage's pictures, the pictures given already picked. */
    public static void openCollage(Activity activity, List<ImageEntity> images) {
        CollageSelectActivity.open(activity, images);
    }

    /**
     * Applies the sort option just chosen in the settings to the private albums' files: that
     * comes with the private area's issue.
     */
    public static void openFiles(Activity activity, List<GroupEntity> groups, ResultCallback callback) {
    }

    /** Moves the pictures into the private area: the private area comes with its own issue. */
    public static void moveToSafe(Activity activity, List<ImageEntity> images, ResultCallback callback) {
    }

    /** The media store's content URI of the picture or video, which other apps can be granted. */
    public static Uri contentUri(ImageEntity image) {
        return ContentUris.withAppendedId(image.isImage() ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, image.getId());
    }

    private static File uniqueFile(File folder, String name) {
        File file = new File(folder, name);
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; file.exists(); i++) {
            file = new File(folder, base + " (" + i + ")" + extension);
        }
        return file;
    }

    private static boolean moveFile(File source, File target) {
        return source.renameTo(target) || (copyFile(source, target) && source.delete());
    }

    private static boolean copyFile(File source, File target) {
        try {
            Files.copy(source.toPath(), target.toPath());
            target.setLastModified(source.lastModified());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void insertMedia(Context context, String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        context.getContentResolver().insert(FILES_URI, values);
    }

    private static void updateMediaPath(Context context, String oldPath, String newPath) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, newPath);
        context.getContentResolver().update(FILES_URI, values, MediaStore.MediaColumns.DATA + " = ?", new String[]{oldPath});
    }

    private static void deleteMedia(Context context, String path) {
        context.getContentResolver().delete(FILES_URI, MediaStore.MediaColumns.DATA + " = ?", new String[]{path});
    }
}
