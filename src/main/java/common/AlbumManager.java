package common;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.exifinterface.media.ExifInterface;
import androidx.print.PrintHelper;

import com.prisario.gallery.R;
import com.prisario.gallery.activity.AddSelectPictureActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.SetWallpaperActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import app.dialog.ConfirmDialog;
import androidx.core.content.FileProvider;

import app.dialog.GroupSelectDialog;
import app.dialog.NewFolderDialog;
import app.dialog.OptionsDialog;
import app.dialog.PrivacyConfirmDialog;
import app.dialog.RenameAlbumDialog;
import bus.Subscribe;
import data.DataManager;
import event.AlbumChangeEvent;
import event.CoverChangedEvent;
import event.EventBus;
import event.LockPrivateEvent;
import event.UnlockEvent;
import executor.TaskExecutor;
import helper.ActivityLauncher;
import helper.AppConfig;
import manager.GroupManager;
import util.AppConfig2;
import util.ApplicationHelper;
import util.KeyboardUtil;
import util.ToastUtils;
import utils.PathUtils;

/** What the user does to pictures and albums: each changes the files, the media store and the app's data for real. */
public final class AlbumManager {

    /** Told on the main thread whether an action was carried out. */
    public interface ResultCallback {
        void onResult(boolean done);
    }

    private static final Uri FILES_URI = MediaStore.Files.getContentUri("external");

    /** Whether the private area was opened since it last locked. */
    private static boolean vaultOpen;

    private static final Object LOCK_STATE = new Object() {
        @Subscribe
        public void onUnlock(UnlockEvent event) {
            vaultOpen = true;
        }

        @Subscribe
        public void onLock(LockPrivateEvent event) {
            vaultOpen = false;
        }
    };

    private AlbumManager() {
    }

    /**
     * Moves the pictures to the recycle bin, in the background: each file leaves its album for
     * the app's bin folder, kept there with where it came from so it can be restored.
     */
    public static void delete(Activity activity, List<ImageEntity> images, ResultCallback callback) {
        List<ImageEntity> copy = new ArrayList<>(images);
        runThenReload(activity, () -> moveToTrash(activity, copy), 8, done(callback));
    }

    /**
     * Puts the pictures of the recycle bin back where they were deleted from, in the background:
     * the folder is made again if it is gone, a name taken meanwhile gets a number, and the media
     * store knows the picture again with its date. Then the lists reload and the callback, if
     * any, hears whether any went back.
     */
    public static void restoreImages(Activity activity, List<ImageEntity> images, ResultCallback callback) {
        List<ImageEntity> copy = new ArrayList<>(images);
        runThenReload(activity, () -> {
            int restored = 0;
            for (ImageEntity image : copy) {
                File original = new File(image.getOriginalPath());
                original.getParentFile().mkdirs();
                File target = uniqueFile(original.getParentFile(), original.getName());
                if (moveFile(new File(image.getPath()), target)) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, target.getAbsolutePath());
                    values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, image.getMediaType());
                    values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, image.getDateTaken());
                    activity.getContentResolver().insert(FILES_URI, values);
                    DataManager.getInstance().removeTrash(image.getPath());
                    restored++;
                }
            }
            return restored;
        }, 10, done(callback));
    }

    /** Asks, then deletes the pictures of the recycle bin for good, in the background. */
    public static void deleteForever(Activity activity, List<ImageEntity> images, ResultCallback callback) {
        List<ImageEntity> copy = new ArrayList<>(images);
        new ConfirmDialog(activity, activity.getResources().getQuantityString(R.plurals.delete_forever_title, copy.size(), copy.size()),
                activity.getString(R.string.menuDeleteForever), v -> runThenReload(activity, () -> {
                    for (ImageEntity image : copy) {
                        new File(image.getPath()).delete();
                        DataManager.getInstance().removeTrash(image.getPath());
                    }
                    return copy.size();
                }, 10, done(callback))).show();
    }

    /** Tells the callback, if any, whether the work did any. */
    private static IntConsumer done(ResultCallback callback) {
        return count -> {
            if (callback != null) {
                callback.onResult(count > 0);
            }
        };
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
     * Asks for the picture's new name, then renames it as below; a blank name is refused and the
     * dialog stays; onDone, if any, hears once it is renamed.
     */
    public static void renameImage(Activity activity, ImageEntity image, ResultCallback onDone) {
        new RenameAlbumDialog(activity, 1, new RenameAlbumDialog.RenameAlbumListener() {
            @Override
            public void fillInput(EditText editText) {
                editText.setText(PathUtils.getBaseName(image.getPath()));
                editText.setSelectAllOnFocus(true);
                KeyboardUtil.showKeyboard(editText, activity);
            }

            @Override
            public void onConfirm(Dialog dialog, String name) {
                if (name.trim().isEmpty()) {
                    ToastUtils.show(activity, R.string.nameEmpty);
                } else if (renameImage(activity, image, name.trim(), onDone)) {
                    dialog.dismiss();
                }
            }
        }).show();
    }

    /**
     * Renames the picture's file to name, its extension kept; the media store and what the app
     * keeps of it follow. False, with a toast, when the name is taken or the rename failed; else
     * the lists reload and onDone hears of it.
     */
    public static boolean renameImage(Activity activity, ImageEntity image, String name, ResultCallback onDone) {
        File source = new File(image.getPath());
        int dot = source.getName().lastIndexOf('.');
        File target = new File(source.getParentFile(), name + (dot > 0 ? source.getName().substring(dot) : ""));
        if (target.exists() || !source.renameTo(target)) {
            ToastUtils.show(activity, R.string.renameFailed);
            return false;
        }
        updateMediaPath(activity, source.getAbsolutePath(), target.getAbsolutePath());
        DataManager.getInstance().renamePath(source.getAbsolutePath(), target.getAbsolutePath());
        image.setPath(target.getAbsolutePath());
        EventBus.getInstance().post(CoverChangedEvent.create(0));
        if (onDone != null) {
            onDone.onResult(true);
        }
        return true;
    }

    /**
     * Asks for the album to move the pictures to (or, through the list's header, a new one), then
     * moves them there in the background; the callback hears whether any went.
     */
    public static void moveImages(BaseActivity activity, List<ImageEntity> images, ResultCallback callback) {
        new GroupSelectDialog(activity, DataManager.getInstance().getAlbums(activity), new GroupSelectDialog.GroupSelectListener() {
            @Override
            public void onHeaderClick() {
                askNewAlbum(activity, newPath -> onGroupSelected(new GroupEntity(0, new File(newPath).getName(), newPath)));
            }

            @Override
            public void onGroupSelected(GroupEntity group) {
                if (group != null) {
                    transferImages(activity, images, group.getAlbumPath(), false, moved -> callback.onResult(moved > 0));
                }
            }
        }).show();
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
        transferImages(activity, images, albumPath, copy, done -> {
            ToastUtils.show(activity, activity.getResources().getQuantityString(donePlural, done, done));
            onDone.run();
        });
    }

    private static void transferImages(Activity activity, List<ImageEntity> images, String albumPath, boolean copy, IntConsumer onDone) {
        List<ImageEntity> list = new ArrayList<>(images);
        runThenReload(activity, () -> transferImages(activity, list, albumPath, copy), 0, onDone);
    }

    /**
     * Runs work in the background; then, on the main thread, lets the lists reload (a
     * CoverChangedEvent of the type given) and tells onDone what the work returned: how many
     * pictures it handled.
     */
    private static void runThenReload(Activity activity, IntSupplier work, int eventType, IntConsumer onDone) {
        TaskExecutor.getInstance().execute(() -> {
            int done = work.getAsInt();
            activity.runOnUiThread(() -> {
                EventBus.getInstance().post(CoverChangedEvent.create(eventType));
                onDone.accept(done);
            });
        });
    }

    /**
     * Copies the pictures into the album in the background, then closes the picking screen; with
     * no album, the screen to pick one opens.
     */
    public static void addToAlbum(Activity activity, List<ImageEntity> images, GroupEntity group) {
        if (group == null) {
            MoveToAlbumActivity.open(activity, images, true);
            return;
        }
        transferImages(activity, images, group.getAlbumPath(), true, R.plurals.added_to_album, activity::finish);
    }

    /**
     * Asks for a new album's name and storage, then makes its folder. With pictures given they
     * are copied into it; with none, the screen to pick pictures for it opens.
     */
    public static void createAlbum(Activity activity, List<ImageEntity> images) {
        askNewAlbum(activity, newPath -> {
            GroupEntity group = new GroupEntity(0, new File(newPath).getName(), newPath);
            if (images.isEmpty()) {
                AddSelectPictureActivity.start((BaseActivity) activity, group, AppConfig2.defaultDataType);
            } else {
                addToAlbum(activity, images, group);
            }
        });
    }

    /** Asks for a new album's name and storage, makes its folder, and hands on its path. */
    private static void askNewAlbum(Activity activity, Consumer<String> onCreated) {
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
                onCreated.accept(newPath);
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
     * Copies each picture beside itself, under a numbered name, in the background; the media
     * store learns of each copy, which the lists and an open preview take in (type 5).
     */
    public static void copy(Activity activity, List<ImageEntity> images, ResultCallback callback) {
        List<ImageEntity> list = new ArrayList<>(images);
        TaskExecutor.getInstance().execute(() -> {
            List<ImageEntity> copies = new ArrayList<>();
            for (ImageEntity image : list) {
                File source = new File(image.getPath());
                File target = uniqueFile(source.getParentFile(), source.getName());
                if (copyFile(source, target)) {
                    insertMedia(activity, target.getAbsolutePath());
                    copies.add(DataManager.getInstance().findByPath(target.getAbsolutePath()));
                }
            }
            activity.runOnUiThread(() -> {
                for (ImageEntity copy : copies) {
                    EventBus.getInstance().post(CoverChangedEvent.create(5, copy));
                }
                if (callback != null) {
                    callback.onResult(!copies.isEmpty());
                }
            });
        });
    }

    /** Asks, then moves the picture to the recycle bin. */
    public static void deleteImage(BaseGalleryActivity activity, ImageEntity image) {
        activity.deleteImages(Collections.singletonList(image));
    }

    /**
     * Turns the picture by degree degrees clockwise, in the background: a JPEG by its EXIF
     * orientation, a PNG or WebP by its pixels (other kinds stay as they are); the media store
     * follows, and the lists and an open preview redraw it (type 3).
     */
    public static void rotate(ImageEntity image, int degree) {
        TaskExecutor.getInstance().execute(() -> {
            ContentValues values = new ContentValues();
            try {
                if ("image/jpeg".equals(image.getMimeType())) {
                    ExifInterface exif = new ExifInterface(image.getPath());
                    // A picture that gives no orientation is upright: rotate() would leave it so.
                    if (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0) == ExifInterface.ORIENTATION_UNDEFINED) {
                        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
                    }
                    exif.rotate(degree);
                    exif.saveAttributes();
                    image.setOrientation(exif.getRotationDegrees());
                    values.put(MediaStore.Images.ImageColumns.ORIENTATION, image.getOrientation());
                } else {
                    Bitmap.CompressFormat format = "image/png".equals(image.getMimeType()) ? Bitmap.CompressFormat.PNG
                            : "image/webp".equals(image.getMimeType()) ? Bitmap.CompressFormat.WEBP : null;
                    if (format == null) {
                        return;
                    }
                    Bitmap source = BitmapFactory.decodeFile(image.getPath());
                    Matrix matrix = new Matrix();
                    matrix.postRotate(degree);
                    Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                    try (FileOutputStream out = new FileOutputStream(image.getPath())) {
                        rotated.compress(format, 100, out);
                    }
                    values.put(MediaStore.MediaColumns.WIDTH, rotated.getWidth());
                    values.put(MediaStore.MediaColumns.HEIGHT, rotated.getHeight());
                }
            } catch (IOException | RuntimeException e) {
                return;
            }
            ApplicationHelper.getInstance().getApplication().getContentResolver().update(FILES_URI, values,
                    MediaStore.MediaColumns.DATA + " = ?", new String[]{image.getPath()});
            EventBus.getInstance().post(CoverChangedEvent.create(3));
        });
    }

    /** Sends each picture to the system's print service, a print job each. */
    public static void print(Activity activity, List<ImageEntity> images) {
        PrintHelper printHelper = new PrintHelper(activity);
        printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        for (ImageEntity image : images) {
            printHelper.printBitmap(new File(image.getPath()).getName(), BitmapFactory.decodeFile(image.getPath()));
        }
    }

    /** Asks whether the picture goes on the home screen, the lock screen or both, then opens the screen that sets it. */
    public static void setWallpaper(BaseActivity activity, ImageEntity image) {
        new OptionsDialog(activity, new OptionsDialog.OptionsListener() {
            @Override
            public void onActionOne() {
                SetWallpaperActivity.startForHome(activity, image);
            }

            @Override
            public void onActionTwo() {
                SetWallpaperActivity.startForLock(activity, image);
            }

            @Override
            public void onActionThree() {
                SetWallpaperActivity.startForBoth(activity, image);
            }

            @Override
            public void onActionFour() {
            }
        }).show();
    }

    /** Sends the pictures to another app through the system's chooser, typed by what they are. */
    public static void shareImages(Activity activity, List<ImageEntity> images) {
        ArrayList<Uri> uris = new ArrayList<>();
        boolean hasImage = false;
        boolean hasVideo = false;
        for (ImageEntity image : images) {
            uris.add(contentUri(image));
            hasImage |= image.isImage();
            hasVideo |= !image.isImage();
        }
        share(activity, uris, hasImage && hasVideo ? "*/*" : hasVideo ? "video/*" : "image/*");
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

    /** Offers the video to the apps that edit videos: the gallery has no video editor of its own. */
    public static void editVideo(Activity activity, ImageEntity image) {
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setDataAndType(contentUri(image), image.getMimeType());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.edit)));
    }

    /** Opens the picture in the photo editor, which saves its work as a new picture. */
    public static void editImage(Activity activity, ImageEntity image) {
        ActivityLauncher.openEditor(activity, image.getPath(), -1);
    }

    /** Opens the picture in the editor's crop, which saves the part cut as a new picture. */
    public static void crop(Activity activity, ImageEntity image) {
        ActivityLauncher.openCrop(activity, image.getPath(), -1);
    }

    /** Asks, then deletes the private area's pictures for good (moveItems). */
    public static void deletePrivate(Activity activity, List<ImageEntity> images, ResultCallback callback) {
        new PrivacyConfirmDialog(activity, v -> moveItems(activity, images, callback)).show();
    }

    /** Opens the picking of a collage's pictures, the pictures given already picked. */
    public static void openCollage(Activity activity, List<ImageEntity> images) {
        CollageSelectActivity.open(activity, images);
    }

    /** Opens the picking of a freestyle's pictures, the pictures given already picked. */
    public static void openFreestyle(Activity activity, List<ImageEntity> images) {
        CollageSelectActivity.open(activity, images, 2);
    }

    /** Opens the picking of a multi-fit's pictures, the pictures given already picked. */
    public static void openMultiFit(Activity activity, List<ImageEntity> images) {
        CollageSelectActivity.open(activity, images, 4);
    }

    /** Opens the picking of a stitch's pictures, the pictures given already picked. */
    public static void openStitch(Activity activity, List<ImageEntity> images) {
        CollageSelectActivity.open(activity, images, 3);
    }

    /**
     * Applies the sort option just chosen in the settings to the private albums' files. No list
     * of them reads the option, so there is nothing to apply.
     */
    public static void openFiles(Activity activity, List<GroupEntity> groups, ResultCallback callback) {
    }

    /**
     * Moves the pictures into the private area, in the background; then the lists reload and the
     * callback hears whether any went.
     */
    public static void moveToSafe(Activity activity, List<ImageEntity> images, ResultCallback callback) {
        moveToSafe(activity, images, "", callback);
    }

    /** moveToSafe into the private album groupName ("" for none). */
    public static void moveToSafe(Activity activity, List<ImageEntity> images, String groupName, ResultCallback callback) {
        List<ImageEntity> list = new ArrayList<>(images);
        runThenReload(activity, () -> GroupManager.getInstance().addImages(list, groupName), 0, done(callback));
    }

    /**
     * Moves the private area's pictures back where they came from, in the background; then tells
     * how many went, the lists reload and the callback hears whether any went.
     */
    public static void unlockItems(Activity activity, List<ImageEntity> images, ResultCallback callback) {
        List<ImageEntity> list = new ArrayList<>(images);
        changePrivate(activity, () -> GroupManager.getInstance().restore(list, "") ? list.size() : 0, done -> {
            if (done) {
                ToastUtils.show(activity, activity.getResources().getQuantityString(R.plurals.unlocked_items, list.size(), list.size()));
            }
            callback.onResult(done);
        });
    }

    /**
     * Deletes the private area's pictures for good (they go to no recycle bin), in the background;
     * then the lists reload and the callback hears whether any went.
     */
    public static void moveItems(Activity activity, List<ImageEntity> images, ResultCallback callback) {
        List<ImageEntity> list = new ArrayList<>(images);
        changePrivate(activity, () -> GroupManager.getInstance().delete(list), callback);
    }

    /** runThenReload for work on the private area's pictures, whose albums change with them. */
    private static void changePrivate(Activity activity, IntSupplier work, ResultCallback callback) {
        runThenReload(activity, work, 0, count -> {
            EventBus.getInstance().post(new AlbumChangeEvent());
            done(callback).accept(count);
        });
    }

    /** Opens the picture with another app, which the user picks. */
    public static void openItem(Activity activity, ImageEntity image) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(contentUri(image), image.isImage() ? "image/*" : "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.open_with)));
    }

    /** Whether the private area asks for its secret: one is stored and it was not opened since it last locked. */
    public static boolean needLock() {
        return !AppConfig.getInstance().getPassword().isEmpty() && !vaultOpen;
    }

    public static boolean hasSecurityQuestion() {
        return !AppConfig.getInstance().getSecurityQuestion().isEmpty();
    }

    /**
     * Starts the app with the private area locked; from then on an unlock opens it and a lock
     * event closes it. Called as the app starts, before any screen listens, so that the state
     * hears each event before the screens ask for it.
     */
    public static void initLockState() {
        vaultOpen = false;
        EventBus.getInstance().register(LOCK_STATE);
    }

    /**
     * The content URI of the picture or video, which other apps can be granted: the media store's,
     * or, for one of the private area (which the media store does not know), the app's own.
     */
    public static Uri contentUri(ImageEntity image) {
        if (image.isPrivate()) {
            Context context = ApplicationHelper.getInstance().getApplication();
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(image.getPath()));
        }
        return ContentUris.withAppendedId(image.isImage() ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, image.getId());
    }

    /** A file of the name in the folder that is not there yet: the name, or it numbered. */
    public static File uniqueFile(File folder, String name) {
        File file = new File(folder, name);
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; file.exists(); i++) {
            file = new File(folder, base + " (" + i + ")" + extension);
        }
        return file;
    }

    public static boolean moveFile(File source, File target) {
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

    public static void insertMedia(Context context, String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        context.getContentResolver().insert(FILES_URI, values);
    }

    private static void updateMediaPath(Context context, String oldPath, String newPath) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, newPath);
        context.getContentResolver().update(FILES_URI, values, MediaStore.MediaColumns.DATA + " = ?", new String[]{oldPath});
    }

    public static void deleteMedia(Context context, String path) {
        context.getContentResolver().delete(FILES_URI, MediaStore.MediaColumns.DATA + " = ?", new String[]{path});
    }
}
