/*
 * Photo picker panel for the template editor: a grid of photos from the selected album, with an
 * album list that slides over it when the title button is toggled. A picked photo is added to the
 * template through addPhoto, or in adapter mode 2 passed to replacePhoto, in both cases only after
 * FileAccessChecker accepts its file. Media loading runs on TaskExecutor and the results are
 * applied on the UI thread, where a check against selectedAlbum drops any result that arrives
 * after the user picked another album. As an EditPanel it reports 40 percent of the screen height,
 * is never pinned, and on hide restores the template and clears the template's selection.
 */
package app.template.panel;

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

import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.view.template.TemplateViewGroup;

import java.util.ArrayList;
import java.util.List;

import data.MediaRepository;
import f7.AlbumChangeListener;
import f7.CollageFileUtils;
import executor.TaskExecutor;
import helper.ActivityLauncher;
import helper.FileAccessChecker;
import decoration.DividerDecoration;
import decoration.SpaceItemDecoration;
import panel.EditPanel;

public class TemplatePhotoPanel implements EditPanel, AlbumChangeListener, View.OnClickListener {

    private TemplateActivity activity;
    private TemplateViewGroup templateView;

    private View rootView;
    private AppCompatTextView titleText;

    private RecyclerView albumRecycler;
    private AlbumAdapter albumAdapter;

    private RecyclerView photoRecycler;
    private PhotoAdapter photoAdapter;

    /**
     * allPhotos backs the all-photos album and the album adapter's count and cover, while
     * albumPhotos holds the last loaded contents of any other album.
     */
    private Album selectedAlbum;
    private List albums;
    private List allPhotos;
    private List albumPhotos;

    /**
     * Layout params of the album list, changed in place by both height animators.
     */
    private FrameLayout.LayoutParams layoutParams;
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;

    public TemplatePhotoPanel(TemplateActivity activity, TemplateViewGroup templateView) {
        this.activity = activity;
        this.templateView = templateView;

        this.rootView = activity.getLayoutInflater().inflate(ResourceIdsSecondary.layout_template_choose_photo, null);

        rootView.findViewById(ResourceIdsPrimary.btn_album_toggle).setOnClickListener(this);
        rootView.findViewById(ResourceIdsPrimary.iv_confirm).setOnClickListener(this);

        titleText = rootView.findViewById(ResourceIdsPrimary.btn_photo_title);
        // The grid uses 6 columns in landscape and 4 in portrait, with 1 dp spacing between items.
        int columnCount = ScreenUtils.isLandscape(activity) ? 6 : 4;
        int spacing = DensityUtils.dp2px(activity, 1);

        albumRecycler = rootView.findViewById(ResourceIdsPrimary.list_album);
        albumRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        albumRecycler.addItemDecoration(new DividerDecoration(DensityUtils.dp2px(activity, 1f), 0x33CCCCCC, false));
        albumAdapter = new AlbumAdapter(activity, new AlbumAdapter.AlbumAdapterListener() {
            @Override
            public int getPhotoCount() {
                // The album adapter's count and cover come from allPhotos, which onAlbumChanged
                // fills in the background.
                return allPhotos.size();
            }

            @Override
            public Photo getFirstPhoto() {
                return (Photo) allPhotos.get(0);
            }

            @Override
            public void onAlbumClick(int adapterPosition, Album album) {
                // Bucket id -101 opens the gallery through ActivityLauncher and closes the list,
                // while any other album is loaded into the grid.
                if (album.getBucketId() == -101) {
                    ActivityLauncher.openGallery(TemplatePhotoPanel.this.activity);
                    hideAlbumList();
                } else {
                    selectAlbum(album);
                }
            }
        });

        albumRecycler.setAdapter(albumAdapter);

        photoRecycler = rootView.findViewById(ResourceIdsPrimary.list_photo);
        photoRecycler.setLayoutManager(new GridLayoutManager(activity, columnCount, GridLayoutManager.VERTICAL, false));
        photoRecycler.addItemDecoration(new SpaceItemDecoration(spacing));
        photoAdapter = new PhotoAdapter(activity, new PhotoAdapter.PhotoAdapterListener() {
            @Override
            public int getSelectCount(Photo photo) {
                return countSelected(photo);
            }

            @Override
            public void onPhotoClick(int adapterPosition, Photo photo) {
                // Adapter position 0 opens the camera instead of picking a photo.
                if (adapterPosition == 0) {
                    TemplatePhotoPanel.this.activity.openCamera();
                } else if (photoAdapter.getMode() == 2) {
                    usePhotoInTemplate(photo);
                } else {
                    usePhoto(photo);
                }
            }

            @Override
            public void onReplaceClick(int adapterPosition, Photo photo) {
            }
        });

        photoRecycler.setAdapter(photoAdapter);


        layoutParams = (FrameLayout.LayoutParams) albumRecycler.getLayoutParams();

        HeightAnimationListener animationListener = new HeightAnimationListener();
        showAnimator = ValueAnimator.ofInt();
        showAnimator.setDuration(100);
        showAnimator.addUpdateListener(animationListener);
        showAnimator.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                albumRecycler.setVisibility(View.VISIBLE);
            }
        });

        hideAnimator = ValueAnimator.ofInt();
        hideAnimator.setDuration(100);
        hideAnimator.addUpdateListener(animationListener);
        hideAnimator.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                albumRecycler.setVisibility(View.GONE);
            }
        });

        onAlbumChanged();
    }

    /**
     * Photo chosen outside the grid, routed by the same mode rule as grid clicks.
     */
    public void onPhotoPicked(Photo photo) {
        if (photoAdapter.getMode() == 2) {
            usePhotoInTemplate(photo);
        } else {
            usePhoto(photo);
        }
    }

    public void selectPhotoByPath(String path) {
        // Only allPhotos is searched, so a path not in the loaded list shows the missing-file
        // toast.
        Photo photo = CollageFileUtils.findPhotoByPath(allPhotos, path);
        if (photo != null) {
            if (photoAdapter.getMode() == 2) {
                usePhotoInTemplate(photo);
            } else {
                usePhoto(photo);
            }
        } else {
            ToastUtils.show(activity, StringRes.colloage_file_missing);
        }
    }

    private void showAlbumList() {
        // The margin animates from the grid height to 0 over 100 ms. For example, with a 900 px
        // grid the list starts offset by 900 px and ends flush, and hiding runs the same range in
        // reverse.
        showAnimator.setIntValues(photoRecycler.getHeight(), 0);
        showAnimator.start();
        // titleText's selected state serves as the open flag that onClick reads to choose between
        // show and hide.
        titleText.setSelected(true);
    }

    private void hideAlbumList() {
        hideAnimator.setIntValues(0, photoRecycler.getHeight());
        hideAnimator.start();
        titleText.setSelected(false);
    }

    public void usePhoto(Photo photo) {
        // The photo is used only if FileAccessChecker accepts its data path, and the adapter then
        // refreshes its selection marks.
        if (FileAccessChecker.checkFile(activity, photo.getData())) {
            templateView.addPhoto(new StitchPhoto(activity, photo));
            photoAdapter.refreshSelection();
        }
    }

    public void usePhotoInTemplate(Photo photo) {
        if (FileAccessChecker.checkFile(activity, photo.getData())) {
            templateView.replacePhoto(new StitchPhoto(activity, photo));
            photoAdapter.refreshSelection();
        }
    }

    public void setSelectMode(int mode) {
        photoAdapter.setMode(mode);
    }

    /**
     * Counts how often the photo occurs in the activity's selected list, so a photo listed twice
     * yields 2.
     */
    private int countSelected(Photo photo) {
        int i = 0;
        for (Photo p : activity.getSelectedPhotos()) {
            if (p.equals(photo)) {
                i++;
            }
        }
        return i;
    }

    private void loadAlbumPhotos() {
        // The album is captured so the UI step can tell whether the user switched albums while
        // this was loading.
        final Album album = selectedAlbum;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // bucket id -100 is the album of all photos
                final List loaded = album != null && album.getBucketId() != Album.ALL_PHOTOS_BUCKET_ID
                        ? MediaRepository.getInstance().getAlbumPhotos(album) : null;

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Another album was selected after this load began, so this result is
                        // dropped.
                        if (album != selectedAlbum) {
                            return;
                        }
                        // For the all-photos album nothing is loaded, allPhotos is shown and
                        // albumPhotos is left as it was.
                        if (loaded != null) {
                            albumPhotos = loaded;
                        }
                        titleText.setText(album.getBucketDisplayName());
                        photoAdapter.setPhotos(album.getBucketId() == Album.ALL_PHOTOS_BUCKET_ID ? allPhotos : albumPhotos);
                    }
                });
            }
        });
    }

    public void selectAlbum(Album album) {
        // The list closes even when the same album is tapped again, but only a different album
        // triggers a reload.
        hideAlbumList();

        if (selectedAlbum == album) {
            return;
        }

        selectedAlbum = album;
        loadAlbumPhotos();
        // The grid jumps back to the top for the new album.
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
        // 40 percent of the screen height, e.g. 800 px on a 2000 px screen; PanelSlideController
        // uses it for both the container height and the slide distance.
        return (int) (0.4f * ScreenUtils.getScreenHeight(activity));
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
        // Restores the template layout and clears the template view's selection.
        activity.restoreTemplate();
        templateView.clearSelection();
    }

    @Override
    public void onAlbumChanged() {
        // Reloads all photos and albums in the background, keeping the current album if the new
        // list still contains it.
        final Album current = selectedAlbum;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List photos = MediaRepository.getInstance().getAllPhotos();
                final List albumList = MediaRepository.getInstance().getAlbums();
                Album album = current;

                // An album that is no longer listed is dropped, and then the first album is used,
                // or none if the list is empty.
                if (album != null && !albumList.contains(album)) {
                    album = null;
                }

                if (album == null && albumList.size() > 0) {
                    album = (Album) albumList.get(0);
                }

                final Album chosen = album;
                // The chosen album's photos are loaded in the same background pass, so the UI step
                // does no media queries.
                final List loaded = chosen != null && chosen.getBucketId() != Album.ALL_PHOTOS_BUCKET_ID
                        ? MediaRepository.getInstance().getAlbumPhotos(chosen) : null;

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Photos and albums are stored and the album list refreshed even for a
                        // stale result; only the album choice and grid update are skipped.
                        allPhotos = photos;
                        albums = albumList;
                        albumAdapter.setAlbums(albums);
                        // If the user picked an album while this ran, that newer choice wins.
                        if (selectedAlbum != current) {
                            return;
                        }
                        selectedAlbum = chosen;
                        if (loaded != null) {
                            albumPhotos = loaded;
                        }
                        titleText.setText(selectedAlbum == null ? "" : selectedAlbum.getBucketDisplayName());

                        // No album gives a null photo list, the all-photos bucket shows allPhotos,
                        // and any other album shows albumPhotos.
                        photoAdapter.setPhotos(selectedAlbum == null ? null : selectedAlbum.getBucketId() == Album.ALL_PHOTOS_BUCKET_ID ? allPhotos : albumPhotos);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIdsPrimary.btn_album_toggle) {
            if (titleText.isSelected()) {
                hideAlbumList();
            } else {
                showAlbumList();
            }
        } else if (id == ResourceIdsPrimary.iv_confirm) {
            // Confirm is passed to the activity as a back press.
            activity.onBackPressed();
        }
    }

    @Override
    public void show() {
        // Selection marks are refreshed each time the panel appears, and in mode 2 the template
        // also shows its selection.
        photoAdapter.refreshSelection();

        if (photoAdapter.getMode() == 2) {
            templateView.showSelection();
        }
    }

    /**
     * Shared by both album-list animators; each frame writes the animated value as the list's
     * bottom margin.
     */
    private class HeightAnimationListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            layoutParams.bottomMargin = (Integer) animation.getAnimatedValue();
            albumRecycler.setLayoutParams(layoutParams);
        }
    }
}
