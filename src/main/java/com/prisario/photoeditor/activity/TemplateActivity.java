package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.prisario.gallery.R;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.view.template.TemplateViewGroup;

import java.util.ArrayList;
import java.util.Collections;

import app.template.panel.DoodlePanel;
import app.template.panel.PanelSlideController;
import app.template.panel.TemplateGlitchPanel;
import app.template.panel.TemplatePhotoPanel;
import app.template.panel.TemplateTabsPanel;
import app.template.panel.TemplateToolPanel;
import executor.TaskExecutor;
import export.PhotoExporter;
import f7.AlbumChangeListener;
import f7.CollageFileUtils;
import helper.AppConfig;
import util.ToastUtils;

/**
 * The poster editor: a downloaded template with the photo editor's picture in its first slot.
 * Its bar adds photos, filters or adjusts them, gives them a glitch or draws over the poster; a
 * tap on a photo opens its tools. Save keeps the poster as a new picture and opens the share
 * screen.
 */
public class TemplateActivity extends BaseEditorActivity implements View.OnClickListener, AlbumChangeListener, TemplateViewGroup.Listener {

    private TemplateViewGroup templateView;
    private View posterFrame;
    private View posterLayout;
    private View bottomBar;
    private FrameLayout panelContainer;
    private PanelSlideController panelController;
    private TemplatePhotoPanel photoPanel;
    private TemplateTabsPanel tabsPanel;
    private TemplateGlitchPanel glitchPanel;
    private TemplateToolPanel toolPanel;
    private DoodlePanel doodlePanel;

    /** Opens the template, downloaded and unzipped, with the picture at path in its first slot. */
    public static void start(Activity activity, TemplateBean.Template template, String path) {
        activity.startActivity(new Intent(activity, TemplateActivity.class).putExtra("key_template", template).putExtra("key_path", path));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_template;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        templateView = findViewById(R.id.template_view);
        posterFrame = findViewById(R.id.poster_frame);
        posterLayout = findViewById(R.id.poster_layout);
        bottomBar = findViewById(R.id.bottom_bar);
        panelContainer = findViewById(R.id.panel_container);
        for (int id : new int[]{R.id.template_back, R.id.template_save, R.id.template_photo, R.id.template_filter, R.id.template_glitch, R.id.template_doodle}) {
            findViewById(id).setOnClickListener(this);
        }
        TemplateBean.Template template = getIntent().getParcelableExtra("key_template");
        if (template == null || !templateView.setTemplate(template.getUnzipPath())) {
            finish();
            return;
        }
        templateView.setListener(this);
        panelController = new PanelSlideController(this);
        photoPanel = new TemplatePhotoPanel(this, templateView);
        Photo photo = new Photo();
        photo.setData(getIntent().getStringExtra("key_path"));
        templateView.addPhoto(new StitchPhoto(this, photo));
    }

    public ArrayList<Photo> getSelectedPhotos() {
        ArrayList<Photo> list = new ArrayList<>();
        for (StitchPhoto photo : templateView.getPhotos()) {
            list.add(photo.getPhoto());
        }
        return list;
    }

    @Override
    public void onSlotTapped(StitchPhoto photo) {
        if (photo == null) {
            photoPanel.setSelectMode(0);
            panelController.showPanel(photoPanel);
        } else {
            if (toolPanel == null) {
                toolPanel = new TemplateToolPanel(this, templateView);
            }
            panelController.showPanel(toolPanel);
        }
    }

    /** Hides the panel shown. */
    public void closeEditPanel() {
        panelController.hidePanel();
    }

    /** The bar below the poster comes back once a panel that hid it goes. */
    public void restoreBottomBar() {
        bottomBar.setVisibility(View.VISIBLE);
    }

    /** The poster makes room for a panel over the lower part of the screen. */
    public void shrinkTemplate() {
        posterFrame.setPadding(0, 0, 0, panelContainer.getLayoutParams().height);
    }

    public void restoreTemplate() {
        posterFrame.setPadding(0, 0, 0, 0);
    }

    /** The filter panel on its page: 0 the presets, 1 adjust. */
    public void showFilterMenu(int page) {
        if (tabsPanel == null) {
            tabsPanel = new TemplateTabsPanel(this, templateView);
        }
        bottomBar.setVisibility(View.INVISIBLE);
        tabsPanel.selectPage(page);
        panelController.showPanel(tabsPanel);
    }

    public void showGlitchMenu() {
        if (glitchPanel == null) {
            glitchPanel = new TemplateGlitchPanel(this, templateView);
        }
        bottomBar.setVisibility(View.INVISIBLE);
        panelController.showPanel(glitchPanel);
    }

    /** The frame of a poster is its template: back to the photo editor's poster list, to pick another. */
    public void showFrameMenu(int page) {
        finish();
    }

    /** The photo picker, its pick taking the selected photo's place. */
    public void replacePhoto() {
        photoPanel.setSelectMode(2);
        panelController.showPanel(photoPanel);
    }

    @Override
    public void onPhotoPicked(Photo photo) {
        photoPanel.onPhotoPicked(photo);
    }

    @Override
    public void onAlbumChanged() {
        photoPanel.onAlbumChanged();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.template_back) {
            onBackPressed();
        } else if (id == R.id.template_save) {
            save();
        } else if (id == R.id.template_photo) {
            photoPanel.setSelectMode(0);
            panelController.showPanel(photoPanel);
        } else if (id == R.id.template_filter) {
            showFilterMenu(0);
        } else if (id == R.id.template_glitch) {
            showGlitchMenu();
        } else if (id == R.id.template_doodle) {
            if (doodlePanel == null) {
                doodlePanel = new DoodlePanel(this);
            }
            panelController.showPanel(doodlePanel);
        }
    }

    /** Draws the poster at the editors' save width into a new picture, then opens the share screen. */
    private void save() {
        templateView.clearSelection();
        String format = CollageFileUtils.getSaveFormat(getSelectedPhotos());
        float scale = (float) AppConfig.getInstance().getSaveWidth() / posterLayout.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(Math.round(posterLayout.getWidth() * scale), Math.round(posterLayout.getHeight() * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        posterLayout.draw(canvas);
        showLoading(true);
        TaskExecutor.getInstance().execute(() -> PhotoExporter.saveBitmap(this, bitmap, null, format,
                (success, path) -> runOnUiThread(() -> {
                    showLoading(false);
                    if (!success || path == null) {
                        ToastUtils.show(this, R.string.save_fail);
                    } else {
                        ShareActivity.start(this, new ShareParams().setPaths(Collections.singletonList(path)));
                    }
                })));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if ((requestCode == 65 || requestCode == 66) && templateView.getSelectedPhoto() != null) {
            templateView.getSelectedPhoto().setRealPath(data.getStringExtra(requestCode == 65 ? "CROP_PATH" : "MOSAIC_PATH"));
            templateView.refreshLayout();
        } else if (requestCode == 52) {
            photoPanel.selectPhotoByPath(CollageFileUtils.getPath(this, data.getClipData() != null ? data.getClipData().getItemAt(0).getUri() : data.getData()));
        }
    }

    /** Back closes the panel shown first (a panel may keep itself open), then leaves. */
    @Override
    public void onBackPressed() {
        if (panelController == null || !panelController.isPanelOpen()) {
            super.onBackPressed();
        }
    }
}
