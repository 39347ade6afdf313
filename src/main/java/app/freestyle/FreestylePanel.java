/*
 * Lets the user pick photos for the freestyle collage from a bottom panel. The panel shows a grid
 * of the chosen album's photos and an album list that slides in over it. onAlbumChanged and
 * selectAlbum/loadAlbumPhotos read media on TaskExecutor and post the results to the UI thread.
 * There, currentAlbum is compared by identity to drop results that a newer choice has replaced.
 * Tapping a photo either adds it to the FreeStyleView as a FreestyleItem or hands it to editPhoto,
 * depending on the photo adapter's mode. The adapter asks countSelected for each photo's count
 * against the activity's selection.
 */
package app.freestyle;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.AnimatorAdapter;
import util.DensityUtils;
import util.ScreenUtils;
import util.ToastUtils;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;

import app.photoeditor.adapter.AlbumAdapter;
import app.photoeditor.adapter.PhotoAdapter;

import com.prisario.gallery.R;

import data.MediaRepository;
import f7.AlbumChangeListener;
import f7.CollageFileUtils;
import executor.TaskExecutor;
import item.FreestyleItem;
import helper.ActivityLauncher;
import helper.FileAccessChecker;
import helper.ImageLoader;
import decoration.DividerDecoration;
import decoration.SpaceItemDecoration;
import panel.EditPanel;

import java.util.List;

public class FreestylePanel implements EditPanel, AlbumChangeListener, View.OnClickListener {

    private FreestyleActivity activity;
    private FreeStyleView freeStyleView;
    private View rootView;
    private RecyclerView photoList;
    private PhotoAdapter photoAdapter;
    private RecyclerView albumList;
    private AlbumAdapter albumAdapter;
    private AppCompatTextView titleView;
    /**
     * Every photo from MediaRepository.getAllPhotos, assigned only in onAlbumChanged's UI
     * runnable; the grid shows it directly when the all-photos bucket is chosen.
     */
    private List<Photo> photos;
    /**
     * Photos of the current non-all album; a load that returns null leaves the previous list in
     * place.
     */
    private List<Photo> bucketPhotos;
    private List<Album> albums;
    /**
     * Serves as the staleness token: background loads capture it and discard their result if it no
     * longer refers to the same object.
     */
    private Album currentAlbum;
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    /**
     * Shared by both animators and rewritten on every frame, so the album list's other layout
     * values are kept.
     */
    private FrameLayout.LayoutParams listLayoutParams;

    public FreestylePanel(FreestyleActivity freestyle, FreeStyleView freeStyleView) {
        activity = freestyle;
        this.freeStyleView = freeStyleView;
        rootView = freestyle.getLayoutInflater().inflate(R.layout.layout_choose_photo, null);
        rootView.findViewById(R.id.ic_close).setOnClickListener(this);
        rootView.findViewById(R.id.ic_confirm).setOnClickListener(this);

        titleView = rootView.findViewById(R.id.side_tabs_select_text);

        // 图片控件
        int columnNum = ScreenUtils.isLandscape(activity) ? 6 : 4;
        // The grid uses 6 columns in landscape and 4 in portrait, separated by 1dp of space.
        int spaceSize = DensityUtils.dp2px(activity, 1.0f);
        albumList = rootView.findViewById(R.id.album_select_view);
        albumList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        albumList.addItemDecoration(new DividerDecoration(DensityUtils.dp2px(activity, 1f),
                0x33CCCCCC, false));
        // Count and cover come from photos, which is filled by onAlbumChanged's UI runnable.
        albumAdapter = new AlbumAdapter(activity, new AlbumAdapter.AlbumAdapterListener() {
            @Override
            public int getPhotoCount() {
                return photos.size();
            }

            @Override
            public Photo getFirstPhoto() {
                return photos.get(0);
            }

            @Override
            public void onAlbumClick(int position, Album bucket) {
                // The bucket with id -101 is not selectable: it opens the gallery through
                // ActivityLauncher and closes the list. Any other bucket goes through selectAlbum.
                if (bucket.getBucketId() == -101L) {
                    ActivityLauncher.openGallery(activity);
                    hideAlbumList();
                } else {
                    selectAlbum(bucket);
                }
            }
        });
        albumList.setAdapter(albumAdapter);

        photoList = rootView.findViewById(R.id.photo_select_view);
        photoList.setLayoutManager(new GridLayoutManager(activity, columnNum, RecyclerView.VERTICAL, false));
        photoList.addItemDecoration(new SpaceItemDecoration(spaceSize));
        photoAdapter = new PhotoAdapter(activity, new PhotoAdapter.PhotoAdapterListener() {
            @Override
            public int getSelectCount(Photo photo) {
                return countSelected(photo);
            }

            @Override
            public void onPhotoClick(int position, Photo photo) {
                // Position 0 is the camera tile in every mode. Other taps add the photo when the
                // adapter mode is 0 and otherwise pass it to editPhoto.
                if (position == 0) {
                    activity.openCamera();
                } else if (photoAdapter.getMode() == 0) {
                    addPhoto(photo);
                } else {
                    editPhoto(photo);
                }
            }

            @Override
            public void onReplaceClick(int position, Photo photo) {
                removePhoto(photo);
            }
        });
        photoList.setAdapter(photoAdapter);

        // 动画控件
        listLayoutParams = (FrameLayout.LayoutParams) albumList.getLayoutParams();

        // Both animators start with no values; showAlbumList and hideAlbumList set the range just
        // before each start. The range is taken from the grid's current height, so it follows
        // layout changes.
        MarginUpdater animatorUpdater = new MarginUpdater();
        showAnimator = ValueAnimator.ofInt();
        showAnimator.setDuration(100);
        showAnimator.addUpdateListener(animatorUpdater);
        // The list is made visible when the show animation starts and gone only after the hide
        // animation ends, so it stays drawn while its margin changes.
        showAnimator.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                albumList.setVisibility(View.VISIBLE);
            }
        });
        hideAnimator = ValueAnimator.ofInt();
        hideAnimator.setDuration(100);
        hideAnimator.addUpdateListener(animatorUpdater);
        hideAnimator.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                albumList.setVisibility(View.GONE);
            }
        });

        // Runs the first media load; the grid and album list stay empty until its UI runnable
        // posts.
        onAlbumChanged();
    }

    // 隐藏相册列表
    private void hideAlbumList() {
        // The bottom margin runs from 0 to the grid height, the reverse of showAlbumList. For
        // example, an 800px grid moves it 0→800 over 100 ms, then the end listener sets GONE.
        hideAnimator.setIntValues(0, photoList.getHeight());
        hideAnimator.start();
        // The title's selected state is the open/closed flag that onClick reads to decide whether
        // to show or hide.
        titleView.setSelected(false);
    }

    private void loadAlbumPhotos() {
        // Captured so the UI runnable can tell whether selectAlbum or onAlbumChanged changed the
        // album while this load ran.
        final Album album = currentAlbum;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // bucketPhotos is written and read only in the posted UI runnable.
                final List<Photo> loaded = album != null && album.getBucketId() != Album.ALL_PHOTOS_BUCKET_ID
                        ? MediaRepository.getInstance().getAlbumPhotos(album) : null;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A later album choice or reload wins over this load.
                        if (album != currentAlbum) {
                            return;
                        }
                        // For the all-photos bucket no query is made, and the grid uses photos
                        // instead, so keeping the old bucketPhotos is harmless.
                        if (loaded != null) {
                            bucketPhotos = loaded;
                        }
                        titleView.setText(currentAlbum.getBucketDisplayName());
                        photoAdapter.setPhotos(currentAlbum.getBucketId() == Album.ALL_PHOTOS_BUCKET_ID ? photos : bucketPhotos);
                    }
                });
            }
        });
    }

    // 展示相册列表
    private void showAlbumList() {
        showAnimator.setIntValues(photoList.getHeight(), 0);
        showAnimator.start();
        titleView.setSelected(true);
    }

    /**
     * Counts equal entries in the activity's selection, so a photo added twice reports 2 and an
     * unselected one reports 0.
     */
    private int countSelected(Photo photo) {
        int count = 0;
        for (Photo saved : (List<Photo>) activity.getSelectedPhotos())
            if (saved.equals(photo))
                count++;
        return count;
    }

    /**
     * Same add-or-edit routing as a grid tap, without the camera tile at position 0.
     */
    public void onPhotoPicked(Photo photo) {
        if (photoAdapter.getMode() == 0) {
            addPhoto(photo);
        } else {
            editPhoto(photo);
        }
    }

    public void selectPhotoByPath(String photoPath) {
        // The lookup searches only the all-photos list; a path that is not there gives a toast
        // instead of a selection.
        Photo photo = CollageFileUtils.findPhotoByPath(photos, photoPath);
        if (photo != null) {
            if (photoAdapter.getMode() == 0) {
                addPhoto(photo);
            } else {
                editPhoto(photo);
            }
        } else {
            ToastUtils.show(activity, R.string.freestyle_select_photo_not_found);
        }
    }

    public void editPhoto(Photo photo) {
        // Nothing happens when FileAccessChecker rejects the file path.
        if (FileAccessChecker.checkFile(activity, photo.getData())) {
            ImageLoader.applyMosaic(activity, photo, photo.getData(), freeStyleView, false);
        }
    }

    public void scrollToPhoto(int position) {
        // The argument becomes the adapter mode, which decides add versus edit for later taps and
        // picks.
        photoAdapter.setMode(position);
    }

    public void selectAlbum(Album bucket) {
        // The list is hidden even when the same album is tapped again. A repeated choice, compared
        // by reference, skips the reload and the scroll.
        hideAlbumList();
        if (currentAlbum == bucket) {
            return;
        }
        currentAlbum = bucket;
        loadAlbumPhotos();
        photoList.scrollToPosition(0);
    }

    @Override
    public boolean isPinned() {
        return false;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public int getHeight() {
        // The panel takes 40% of the screen height; for example, a 2000px screen gives 800.
        return (int) (ScreenUtils.getScreenHeight(activity) * 0.4f);
    }

    @Override
    public boolean affectsBottomPanel() {
        return true;
    }

    @Override
    public boolean isSecondaryPanel() {
        return false;
    }

    @Override
    public void hide() {
        // Hiding clears the view's selected item by passing null.
        freeStyleView.setSelected(null);
    }

    @Override
    public void onAlbumChanged() {
        // Snapshot of the album at call time, used both to keep the user's choice and to detect a
        // newer choice before applying results.
        final Album current = currentAlbum;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<Photo> allLoaded = MediaRepository.getInstance().getAllPhotos();
                final List<Album> albumList = MediaRepository.getInstance().getAlbums();
                Album album = current;
                // The previous album survives only if the fresh list still contains it, by equals.
                // Otherwise the first album is used, and an empty list leaves no album.
                if (album != null && !albumList.contains(album)) {
                    album = null;
                }
                if (album == null && albumList.size() > 0) {
                    album = albumList.get(0);
                }
                final Album chosen = album;
                // 相册 -100 直接使用全部照片
                final List<Photo> loaded = chosen != null && chosen.getBucketId() != Album.ALL_PHOTOS_BUCKET_ID
                        ? MediaRepository.getInstance().getAlbumPhotos(chosen) : null;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Photos, albums and the album adapter are updated even when the result is
                        // stale, because they do not depend on which album is chosen.
                        photos = allLoaded;
                        albums = albumList;
                        albumAdapter.setAlbums(albums);
                        // A later album choice wins over this reload.
                        if (currentAlbum != current) {
                            return;
                        }
                        currentAlbum = chosen;
                        if (loaded != null) {
                            bucketPhotos = loaded;
                        }
                        // With no album, the title is cleared and the grid is given null.
                        titleView.setText(currentAlbum == null ? "" : currentAlbum.getBucketDisplayName());
                        photoAdapter.setPhotos(currentAlbum == null ? null : (currentAlbum.getBucketId() == Album.ALL_PHOTOS_BUCKET_ID ? photos : bucketPhotos));
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // ic_close toggles the album list using the title's selected flag; ic_confirm calls
        // cancelOperation on the activity.
        if (id == R.id.ic_close) {
            if (titleView.isSelected()) {
                hideAlbumList();
            } else {
                showAlbumList();
            }
        } else if (id == R.id.ic_confirm) {
            activity.cancelOperation();
        }
    }

    @Override
    public void show() {
        // Refreshing on show makes the counts match items added or removed while the panel was
        // away.
        photoAdapter.refreshSelection();
    }

    public void addPhoto(final Photo photo) {
        // The selection is capped at 9; the tenth add shows a toast formatted with 9 and loads
        // nothing.
        if (activity.getSelectedPhotos().size() >= 9) {
            ToastUtils.show(activity, String.format(activity.getString(R.string.freestyle_select_photo_error), 9));
            return;
        }
        if (FileAccessChecker.checkFile(activity, photo.getData())) {
            // The bitmap is decoded asynchronously at most 640×640, bypassing Glide's memory and
            // disk caches. The item is added and counts refreshed only when the bitmap arrives,
            // and nothing is added if loading fails.
            Glide
                    .with(activity)
                    .asBitmap()
                    .load(photo.getData())
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .override(640, 640)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            freeStyleView.addItemSafely(new FreestyleItem(activity, resource, photo));
                            photoAdapter.refreshSelection();
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
        }
    }

    public void removePhoto(Photo photo) {
        // The last remaining photo cannot be removed; a toast explains and the view is left
        // unchanged.
        if (activity.getSelectedPhotos().size() == 1) {
            ToastUtils.show(activity, R.string.freestyle_empty_error);
            return;
        }
        FreestyleItem item = null;
        // Every item is scanned and the last equal match wins; if none matches, nothing is removed
        // or refreshed.
        for (FreestyleItem each : (List<FreestyleItem>) freeStyleView.getItems()) {
            if (each.getPhoto().equals(photo))
                item = each;
        }
        if (item != null) {
            freeStyleView.removeItem(item);
            photoAdapter.refreshSelection();
        }
    }

    /**
     * Copies each animated int into the album list's bottom margin and reapplies the params so the
     * list relayouts every frame.
     */
    private class MarginUpdater implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            listLayoutParams.bottomMargin = (int) valueAnimator.getAnimatedValue();
            albumList.setLayoutParams(listLayoutParams);
        }
    }
}
