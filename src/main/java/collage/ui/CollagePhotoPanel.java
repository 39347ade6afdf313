/*
 * Lets the user pick device photos for the collage from a grid, filtered by an album chosen in a
 * list that slides over the grid. Album and photo queries run on TaskExecutor, and their results
 * are applied on the UI thread. A result is dropped there when currentAlbum has changed since its
 * query began. A tap on a photo either adds it as a new cell (mode 0, capped at 18) or puts it
 * into the selected cell (other modes). The adapter's selection badges come from counting matches
 * in the activity's selected photos, and show and hide switch the collage out of and back into
 * preview mode.
 */
package collage.ui;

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

import app.photoeditor.adapter.AlbumAdapter;
import app.photoeditor.adapter.PhotoAdapter;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.view.collage.CollageView;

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

public class CollagePhotoPanel implements EditPanel, AlbumChangeListener, View.OnClickListener {
    private CollageActivity activity;
    private FrameLayout.LayoutParams layoutParams;
    private View rootView;
    private RecyclerView albumRecycler;
    private ValueAnimator showAnimator, hideAnimator;
    private AppCompatTextView titleView;
    /**
     * Holds all device photos from getAllPhotos; it serves the all-photos album, the album list
     * callbacks and path lookups.
     */
    private List photos;
    private List albums;
    private RecyclerView photoRecycler;
    private PhotoAdapter photoAdapter;
    /**
     * Holds the photos of the last loaded ordinary album; it keeps its old value when a load
     * returns null.
     */
    private List albumPhotos;
    private Album currentAlbum;
    private CollageView collageView;
    private AlbumAdapter albumAdapter;

    public CollagePhotoPanel(CollageActivity activity, CollageView collageLayout) {
        this.activity = activity;
        this.collageView = collageLayout;

        rootView = activity.getLayoutInflater().inflate(app.ids.ResourceIdsSecondary.collage_photo_panel, null);
        rootView.findViewById(app.ids.ResourceIdsPrimary.album_title_bar).setOnClickListener(this);
        rootView.findViewById(app.ids.ResourceIdsPrimary.panel_close).setOnClickListener(this);
        titleView = rootView.findViewById(app.ids.ResourceIdsPrimary.album_title);

        // The photo grid has 6 columns in landscape and 4 in portrait, with 1dp spacing between
        // cells.
        int photoSpanCount = ScreenUtils.isLandscape(activity) ? 6 : 4;
        int spacing = DensityUtils.dp2px(activity, 1);
        albumRecycler = rootView.findViewById(app.ids.ResourceIdsPrimary.album_list);
        albumRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        albumRecycler.addItemDecoration(new DividerDecoration(DensityUtils.dp2px(activity, 1), 0x33cccccc, false));
        albumAdapter = new AlbumAdapter(activity, new AlbumAdapter.AlbumAdapterListener() {
            @Override
            public int getPhotoCount() {
                // The album list takes its count and first photo from the all-photos list that
                // onAlbumChanged loads.
                return photos.size();
            }

            @Override
            public Photo getFirstPhoto() {
                return (Photo) photos.get(0);
            }

            @Override
            public void onAlbumClick(int position, Album album) {
                // Bucket id -101 is never queried: it launches the gallery through
                // ActivityLauncher and closes the album list.
                if (album.getBucketId() == -101) {
                    ActivityLauncher.openGallery(activity);
                    hideAlbumList();
                } else {
                    selectAlbum(album);
                }
            }
        });
        albumRecycler.setAdapter(albumAdapter);

        photoRecycler = rootView.findViewById(app.ids.ResourceIdsPrimary.photo_list);
        photoRecycler.setLayoutManager(new GridLayoutManager(activity, photoSpanCount, LinearLayoutManager.VERTICAL, false));
        photoRecycler.addItemDecoration(new SpaceItemDecoration(spacing));
        photoAdapter = new PhotoAdapter(activity, new PhotoAdapter.PhotoAdapterListener() {
            @Override
            public int getSelectCount(Photo photo) {
                return countInCollage(photo);
            }

            @Override
            public void onPhotoClick(int position, Photo photo) {
                // Grid position 0 opens the camera instead of selecting a photo.
                if (position == 0) {
                    activity.openCamera();
                    return;
                }
                // Mode 0 adds a new cell; any other mode puts the photo into the selected cell.
                if (photoAdapter.getMode() == 0) addPhoto(photo);
                else addPhotoUnlimited(photo);
            }

            @Override
            public void onReplaceClick(int position, Photo photo) {
                replacePhoto(photo);
            }
        });
        photoRecycler.setAdapter(photoAdapter);

        // These layout params are shared with HeightUpdater, which animates their bottomMargin.
        layoutParams = (FrameLayout.LayoutParams) albumRecycler.getLayoutParams();
        HeightUpdater heightUpdater = new HeightUpdater();
        // Opening runs bottomMargin from the grid height down to 0 over 100 ms, with the list made
        // visible at the start. Closing runs from 0 up to the grid height and hides the list at
        // the end. For a 900px grid, opening steps the margin from 900 to 0.
        showAnimator = ValueAnimator.ofInt();
        showAnimator.setDuration(100);
        showAnimator.addUpdateListener(heightUpdater);
        showAnimator.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                albumRecycler.setVisibility(View.VISIBLE);
            }
        });
        hideAnimator = ValueAnimator.ofInt();
        hideAnimator.setDuration(100);
        hideAnimator.addUpdateListener(heightUpdater);
        hideAnimator.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                albumRecycler.setVisibility(View.GONE);
            }
        });
        // Starts the first album and photo load.
        onAlbumChanged();
    }

    private void loadAlbumPhotos() {
        // Captured so the UI callback can tell whether another album was picked meanwhile. For
        // example, tapping album A and then B quickly drops A's result, because currentAlbum is B
        // when it arrives.
        final Album album = currentAlbum;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // bucket -100 shows all photos, so no album query is needed for it
                final List loaded = album != null && album.getBucketId() != Album.ALL_PHOTOS_BUCKET_ID
                        ? MediaRepository.getInstance().getAlbumPhotos(album) : null;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A later album choice or reload wins over this load.
                        if (album != currentAlbum) {
                            return;
                        }
                        if (loaded != null) {
                            albumPhotos = loaded;
                        }
                        titleView.setText(currentAlbum.getBucketDisplayName());
                        // The all-photos bucket shows photos directly; any other album shows
                        // albumPhotos.
                        photoAdapter.setPhotos(currentAlbum.getBucketId() == Album.ALL_PHOTOS_BUCKET_ID ? photos : albumPhotos);
                    }
                });
            }
        });
    }

    private void showAlbumList() {
        showAnimator.setIntValues(photoRecycler.getHeight(), 0);
        showAnimator.start();
        // titleView's selected state is the open flag that onClick reads to toggle the list.
        titleView.setSelected(true);
    }

    private int countInCollage(Photo photo) {
        int count = 0;
        // Matches by equals, so a photo placed in two cells counts as 2.
        for (Photo selected : (ArrayList<Photo>) activity.getSelectedPhotos())
            if (selected.equals(photo)) ++count;
        return count;
    }

    private void hideAlbumList() {
        hideAnimator.setIntValues(0, photoRecycler.getHeight());
        hideAnimator.start();
        titleView.setSelected(false);
    }

    public void onPhotoPicked(Photo photo) {
        if (photoAdapter.getMode() == 0) addPhoto(photo);
        else addPhotoUnlimited(photo);
    }

    public void selectPhotoByPath(String path) {
        // Looks only in the all-photos list; a miss shows a toast and adds nothing.
        Photo photo = CollageFileUtils.findPhotoByPath(photos, path);
        if (photo != null) {
            if (photoAdapter.getMode() == 0) addPhoto(photo);
            else addPhotoUnlimited(photo);
        } else {
            ToastUtils.show(activity, resources.StringRes.photo_not_found);
        }
    }

    public void addPhotoUnlimited(Photo photo) {
        // A locked collage ignores the pick.
        if (collageView.isLocked()) return;

        // A selected cell is needed to receive the photo; unlike addPhoto, no count limit applies
        // here.
        if (this.collageView.getSelectedItem() == null) {
            ToastUtils.show(activity, resources.StringRes.select_photo_first);
            return;
        }
        // The file must pass FileAccessChecker before a StitchPhoto is built; if it fails, nothing
        // changes.
        if (FileAccessChecker.checkFile(activity, photo.getData())) {
            collageView.setSelectedPhoto(new StitchPhoto(activity, photo));
            photoAdapter.refreshSelection();
        }
    }

    public void selectIndex(int index) {
        // The adapter mode decides between addPhoto and addPhotoUnlimited on later picks.
        photoAdapter.setMode(index);
    }

    public void selectAlbum(Album album) {
        // The list closes even when the same album is chosen again; only the reload is skipped,
        // and only for the same instance.
        hideAlbumList();
        if (currentAlbum == album) return;
        currentAlbum = album;
        loadAlbumPhotos();
        // Scrolls the grid back to its first cell.
        photoRecycler.scrollToPosition(0);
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
        // Takes 40% of the screen height; for example, a 2000px screen gives 800px.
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
        // Leaving the panel puts the collage back into preview mode and drops the cell selection;
        // show reverses this.
        collageView.setPreviewMode(true);
        collageView.clearSelection();
    }

    @Override
    public void onAlbumChanged() {
        // Captured to detect an album choice made while the reload runs.
        final Album current = currentAlbum;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List allLoaded = MediaRepository.getInstance().getAllPhotos();
                final List albumList = MediaRepository.getInstance().getAlbums();
                Album album = current;
                // A remembered album survives only if the new list still contains it by equals.
                // Otherwise the first album is used, or null when there are no albums.
                if (album != null && !albumList.contains(album)) {
                    album = null;
                }
                if (album == null && albumList.size() > 0) {
                    album = (Album) albumList.get(0);
                }
                final Album chosen = album;
                final List loaded = chosen != null && chosen.getBucketId() != Album.ALL_PHOTOS_BUCKET_ID
                        ? MediaRepository.getInstance().getAlbumPhotos(chosen) : null;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The photo and album lists are always replaced, even when the album part
                        // below is dropped as stale.
                        photos = allLoaded;
                        albums = albumList;
                        albumAdapter.setAlbums(albums);
                        // A later album choice wins over this reload.
                        if (currentAlbum != current) {
                            return;
                        }
                        currentAlbum = chosen;
                        if (loaded != null) {
                            albumPhotos = loaded;
                        }
                        // With no album, the title is empty and the grid gets null.
                        titleView.setText(currentAlbum == null ? "" : currentAlbum.getBucketDisplayName());
                        photoAdapter.setPhotos(currentAlbum == null ? null : (currentAlbum.getBucketId() == Album.ALL_PHOTOS_BUCKET_ID ? photos : albumPhotos));
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == app.ids.ResourceIdsPrimary.album_title_bar) {
            if (titleView.isSelected()) hideAlbumList();
            else showAlbumList();
        } else if (id == app.ids.ResourceIdsPrimary.panel_close) {
            // The close control asks the activity to clear its current actions.
            activity.clearFontActions();
        }
    }

    @Override
    public void show() {
        collageView.setPreviewMode(false);
        collageView.invalidate();
        photoAdapter.refreshSelection();
        // In mode 0, the first cell is selected when the panel is shown.
        if (photoAdapter.getMode() == 0) collageView.selectFirstItem();
    }

    public void addPhoto(Photo photo) {
        if (collageView.isLocked()) return;

        // Caps the collage at 18 photos, where each entry in the activity's selected list counts
        // once.
        if (activity.getSelectedPhotos().size() >= 18) {
            ToastUtils.show(activity, String.format(activity.getString(resources.StringRes.select_max_photos), 18));
            return;
        }
        if (FileAccessChecker.checkFile(activity, photo.getData())) {
            collageView.addPhoto(new StitchPhoto(activity, photo));
            photoAdapter.refreshSelection();
        }
    }

    public void replacePhoto(Photo photo) {
        if (collageView.isLocked()) return;

        // A replace is refused with a toast when the collage holds exactly one photo.
        if (activity.getSelectedPhotos().size() == 1) {
            ToastUtils.show(activity, activity.getString(resources.StringRes.keep_one_photo));
            return;
        }
        collageView.replacePhoto(new StitchPhoto(activity, photo));
        photoAdapter.refreshSelection();
    }

    private class HeightUpdater implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // Both animators share this listener, which writes the animated int into bottomMargin
            // and reapplies the params so the list is laid out again.
            layoutParams.bottomMargin = (Integer) valueAnimator.getAnimatedValue();
            albumRecycler.setLayoutParams(layoutParams);
        }
    }

}
