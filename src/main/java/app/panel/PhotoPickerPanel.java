/*
 * Photo picker panel: a grid of photos from the chosen album plus a sliding album list, with media
 * loaded on a background executor and the results posted back to the UI thread. onAlbumChanged
 * reloads all photos and albums and picks an album, and switchAlbum loads one album through
 * loadAlbumPhotos; both drop their grid result if currentAlbum changed in the meantime. Grid taps
 * add photos to the activity's selection, the replace action removes them, and the selection
 * counts are read back from the activity. The album list slides by animating its bottom margin
 * between the grid height and 0.
 */
package app.panel;

import android.animation.Animator;
import android.animation.ValueAnimator;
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

import app.ids.ResourceIdsPrimary;
import app.ids.ResourceIdsSecondary;
import resources.StringRes;
import app.photoeditor.adapter.AlbumAdapter;
import app.photoeditor.adapter.PhotoAdapter;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;

import data.MediaRepository;
import f7.AlbumChangeListener;
import f7.CollageFileUtils;
import executor.TaskExecutor;
import helper.ActivityLauncher;
import helper.FileAccessChecker;
import decoration.DividerDecoration;
import decoration.SpaceItemDecoration;
import panel.EditPanel;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerPanel implements EditPanel, AlbumChangeListener, View.OnClickListener  {
    private MultiFitActivity activity;
    private View rootView;
    private AppCompatTextView albumNameView;
    private Album currentAlbum;
    /**
     * All photos from MediaRepository.getAllPhotos; null until the first onAlbumChanged result
     * arrives.
     */
    private List photos;
    /**
     * Photos of the current album when it is not the all-photos bucket; keeps its last value when
     * no album load applies.
     */
    private List albumPhotos;
    private List albums;
    private PhotoAdapter photoAdapter;
    private AlbumAdapter albumAdapter;
    private RecyclerView photoGridView;
    private RecyclerView albumListView;
    private FrameLayout.LayoutParams listParams;
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;

    public PhotoPickerPanel(MultiFitActivity multiFitActivity) {
        this.activity = multiFitActivity;
        this.rootView = multiFitActivity.getLayoutInflater().inflate(ResourceIdsSecondary.multi_fit_photo_panel, null);

        this.rootView.findViewById(ResourceIdsPrimary.album_toggle).setOnClickListener(this);
        this.rootView.findViewById(ResourceIdsPrimary.picker_done).setOnClickListener(this);

        this.albumNameView = (AppCompatTextView) this.rootView.findViewById(ResourceIdsPrimary.album_name);
        // 6 grid columns in landscape and 4 in portrait.
        int columns = ScreenUtils.isLandscape(multiFitActivity) ? 6 : 4;
        int spacing = DensityUtils.dp2px(multiFitActivity, 1.0f);

        this.albumListView = (RecyclerView) this.rootView.findViewById(ResourceIdsPrimary.album_list);
        this.albumListView.setLayoutManager(new LinearLayoutManager(multiFitActivity, RecyclerView.VERTICAL, false));
        this.albumListView.addItemDecoration(new DividerDecoration(DensityUtils.dp2px(multiFitActivity, 1.0f), 869059788, false));
        this.albumAdapter = new AlbumAdapter(multiFitActivity, new AlbumAdapter.AlbumAdapterListener() {

            // Both answers come from the all-photos list, not from the current album.
            @Override
            public int getPhotoCount() {
                return PhotoPickerPanel.this.photos.size();
            }

            @Override
            public Photo getFirstPhoto() {
                return (Photo) PhotoPickerPanel.this.photos.get(0);
            }

            @Override
            public void onAlbumClick(int position, Album album) {
                // The album with bucket id -101 opens the gallery through ActivityLauncher instead
                // of filling the grid, and the album list closes.
                if (album.getBucketId() == -101) {
                    ActivityLauncher.openGallery(PhotoPickerPanel.this.activity);

                    hideAlbumList();
                    return;
                }
                switchAlbum(album);
            }
        });
        this.albumListView.setAdapter(this.albumAdapter);
        this.photoGridView = rootView.findViewById(ResourceIdsPrimary.photo_list);
        this.photoGridView.setLayoutManager(new GridLayoutManager(multiFitActivity, columns, RecyclerView.VERTICAL, false));
        this.photoGridView.addItemDecoration(new SpaceItemDecoration(spacing));
        this.photoAdapter = new PhotoAdapter(multiFitActivity, new PhotoAdapter.PhotoAdapterListener() {
            @Override
            public int getSelectCount(Photo photo) {
                return PhotoPickerPanel.this.countSelected(photo);
            }

            @Override
            public void onPhotoClick(int position, Photo photo) {
                // The first grid item opens the camera
                if (position == 0) {
                    // Grid position 0 opens the camera; any other position adds the photo to the
                    // selection.
                    PhotoPickerPanel.this.activity.openCamera();
                } else {
                    onPhotoPicked(photo);
                }
            }

            @Override
            public void onReplaceClick(int position, Photo photo) {
                // The replace action removes the photo from the selection.
                removePhoto(photo);
            }
        });
        this.photoGridView.setAdapter(this.photoAdapter);
        // Kept so the shared updater can move the album list through its bottom margin.
        this.listParams = (FrameLayout.LayoutParams) this.albumListView.getLayoutParams();

        // One updater serves both animators, because each of them only sets the list's bottom
        // margin.
        PanelMarginUpdater updater = new PanelMarginUpdater();
        this.showAnimator = ValueAnimator.ofInt(new int[0]);
        this.showAnimator.setDuration(100);
        this.showAnimator.addUpdateListener(updater);
        this.showAnimator.addListener(new AnimatorAdapter() {

            @Override
            public void onAnimationStart(Animator animator) {
                PhotoPickerPanel.this.albumListView.setVisibility(View.VISIBLE);
            }
        });
        this.hideAnimator = ValueAnimator.ofInt(new int[0]);
        this.hideAnimator.setDuration(100);
        this.hideAnimator.addUpdateListener(updater);
        this.hideAnimator.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                PhotoPickerPanel.this.albumListView.setVisibility(View.GONE);
            }
        });
        // Starts the first background load; the grid gets its photos when that result is posted
        // back.
        onAlbumChanged();
    }

    private void loadAlbumPhotos() {
        // Captured so the background result can be checked against any album chosen later.
        final Album album = currentAlbum;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The all-photos bucket needs no album query, because the grid then shows the
                // photos list directly.
                final List loaded = album != null && album.getBucketId() != Album.ALL_PHOTOS_BUCKET_ID
                        ? MediaRepository.getInstance().getAlbumPhotos(album) : null;

                // Adapter and view updates are posted to the UI thread; the query above ran on the
                // executor.
                PhotoPickerPanel.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A later album choice or reload wins over this load.
                        if (album != PhotoPickerPanel.this.currentAlbum) {
                            return;
                        }
                        if (loaded != null) {
                            PhotoPickerPanel.this.albumPhotos = loaded;
                        }
                        PhotoPickerPanel.this.albumNameView.setText(PhotoPickerPanel.this.currentAlbum.getBucketDisplayName());
                        PhotoPickerPanel.this.photoAdapter.setPhotos(PhotoPickerPanel.this.currentAlbum.getBucketId() == Album.ALL_PHOTOS_BUCKET_ID ? PhotoPickerPanel.this.photos : PhotoPickerPanel.this.albumPhotos);
                    }
                });

            }
        });
    }

    private void showAlbumList() {
        // With a grid 800 px high, the list's bottom margin runs from 800 to 0 over 100 ms,
        // bringing the list from offset by the grid height into place.
        this.showAnimator.setIntValues(new int[]{this.photoGridView.getHeight(), 0});
        this.showAnimator.start();
        // The name view's selected state doubles as the open/closed flag that onClick reads.
        this.albumNameView.setSelected(true);
    }

    /**
     * Counts equal entries, so a photo picked twice reports 2.
     */
    private int countSelected(Photo photo) {
        int count = 0;
        for (Photo photo1 : this.activity.getSelectedPhotos()) {
            if (photo1.equals(photo)) {
                count ++;
            }
        }
        return count;
    }

    private void hideAlbumList() {
        // The reverse of showAlbumList: the margin runs from 0 back to the grid height, and the
        // list goes GONE when the animation ends.
        this.hideAnimator.setIntValues(new int[]{0, this.photoGridView.getHeight()});
        this.hideAnimator.start();
        this.albumNameView.setSelected(false);
    }

    public void onPhotoPicked(Photo photo) {
        addPhoto(photo);
    }

    public void selectPhotoByPath(String path) {
        // Searches only the all-photos list, so a path outside it shows the not-found toast.
        Photo photo = CollageFileUtils.findPhotoByPath(this.photos, path);
        if (photo != null) {
            addPhoto(photo);
        } else {
            ToastUtils.show(this.activity, StringRes.photo_not_found);
        }
    }

    public void switchAlbum(Album album) {
        // The list closes even when the album is already current; nothing else then changes.
        hideAlbumList();
        if (this.currentAlbum == album) {
            return;
        }
        this.currentAlbum = album;
        loadAlbumPhotos();
        this.photoGridView.scrollToPosition(0);
    }

    @Override
    public boolean isPinned() {
        return false;
    }

    @Override
    public View getView() {
        return this.rootView;
    }

    @Override
    public int getHeight() {
        // 40% of the screen height, truncated: 2000 px gives 800.
        return (int) (((float) ScreenUtils.getScreenHeight(this.activity)) * 0.4f);
    }

    @Override
    public boolean affectsBottomPanel() {
        // Together with isSecondaryPanel false, this makes DualPanelAnimator host the panel in its
        // primary container and put the activity into panel mode.
        return true;
    }

    @Override
    public boolean isSecondaryPanel() {
        return false;
    }

    /**
     * Empty, so closing the panel leaves the grid and the album list as they are.
     */
    @Override
    public void hide() {
    }

    @Override
    public void onAlbumChanged() {
        // The album that is current at the start, compared on the UI thread to detect a newer
        // choice.
        final Album current = currentAlbum;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List allLoaded = MediaRepository.getInstance().getAllPhotos();
                final List albumList = MediaRepository.getInstance().getAlbums();
                // Keeps that album if the new list still contains it (by equals); otherwise it
                // falls back to the first album, or to null when there are no albums.
                Album album = current;
                if (album != null && !albumList.contains(album)) {
                    album = null;
                }
                if (album == null && albumList.size() > 0) {
                    album = (Album) albumList.get(0);
                }
                final Album chosen = album;
                // The chosen album's photos load in the same background pass, except for the
                // all-photos bucket.
                final List loaded = chosen != null && chosen.getBucketId() != Album.ALL_PHOTOS_BUCKET_ID
                        ? MediaRepository.getInstance().getAlbumPhotos(chosen) : null;
                PhotoPickerPanel.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Photos and albums are applied even when the result is stale; only the
                        // album choice and the grid contents are skipped.
                        PhotoPickerPanel.this.photos = allLoaded;
                        PhotoPickerPanel.this.albums = albumList;
                        PhotoPickerPanel.this.albumAdapter.setAlbums(PhotoPickerPanel.this.albums);
                        // A later album choice wins over this reload.
                        if (PhotoPickerPanel.this.currentAlbum != current) {
                            return;
                        }
                        PhotoPickerPanel.this.currentAlbum = chosen;
                        if (loaded != null) {
                            PhotoPickerPanel.this.albumPhotos = loaded;
                        }
                        // A null album leaves the name blank and passes null photos to the
                        // adapter.
                        PhotoPickerPanel.this.albumNameView.setText(PhotoPickerPanel.this.currentAlbum == null ? "" : PhotoPickerPanel.this.currentAlbum.getBucketDisplayName());
                        PhotoPickerPanel.this.photoAdapter.setPhotos(PhotoPickerPanel.this.currentAlbum == null ? null : (PhotoPickerPanel.this.currentAlbum.getBucketId() == Album.ALL_PHOTOS_BUCKET_ID ? PhotoPickerPanel.this.photos : PhotoPickerPanel.this.albumPhotos));
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIdsPrimary.album_toggle) {
            // Selected means the list is open, so the toggle closes it; otherwise the toggle opens
            // it.
            if (this.albumNameView.isSelected()) {
                hideAlbumList();

                return;
            } else {
                showAlbumList();
                return;
            }
        }
        if (id == ResourceIdsPrimary.picker_done) {
            // The done button hands control back to the activity.
            activity.onPickerDone();
        }
    }

    @Override
    public void show() {
        // Re-reads the selection counts so the marks match photos added or removed while the panel
        // was hidden.
        this.photoAdapter.refreshSelection();
    }

    public void addPhoto(Photo photo) {
        // Ignored while the activity is processing. With 9 photos already selected, a toast shows
        // the limit and nothing is added; otherwise the photo is added only when
        // FileAccessChecker.checkFile accepts its data.
        if (!this.activity.isProcessing()) {
            if (this.activity.getSelectedPhotos().size() >= 9) {
                MultiFitActivity multiFitActivity = this.activity;
                ToastUtils.show(multiFitActivity, String.format(multiFitActivity.getString(StringRes.select_max_photos), new Object[]{9}));
            } else if (FileAccessChecker.checkFile(this.activity, photo.getData())) {
                this.activity.addPhoto(photo);
                this.photoAdapter.refreshSelection();
            }
        }
    }

    public void removePhoto(Photo photo) {
        if (!this.activity.isProcessing()) {
            // Refused when exactly one photo is selected, so removal cannot empty a one-photo
            // selection.
            if (this.activity.getSelectedPhotos().size() == 1) {
                ToastUtils.show(this.activity, StringRes.keep_one_photo);
            } else {
                this.activity.removePhoto(photo);
                this.photoAdapter.refreshSelection();
            }
        }
    }

    private class PanelMarginUpdater implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // Writes the animated value into the list's bottom margin and reapplies the params so
            // the list is laid out again.
            PhotoPickerPanel.this.listParams.bottomMargin = (Integer) valueAnimator.getAnimatedValue();
            PhotoPickerPanel.this.albumListView.setLayoutParams(PhotoPickerPanel.this.listParams);
        }
    }
}
