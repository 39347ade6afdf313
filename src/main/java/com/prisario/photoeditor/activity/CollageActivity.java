/*
 * Runs the collage editor screen. It builds a collage from the photos and template passed in a
 * CollageParams extra, layers stickers, a drawing area and a frame over it, and exports the
 * combined result. Bottom panels are created the first time they are needed and handed to a
 * CollagePanelSwitcher. The brush and font tools are tracked separately in currentTool so that
 * back presses and touches can dismiss them. Callbacks from the collage view, the sticker view,
 * the keyboard helper, the event bus and returning child activities all feed into these show and
 * hide methods. initViews must run first, because every other method relies on the views,
 * animators and panel switcher it sets up.
 */
package com.prisario.photoeditor.activity;

import collage.ui.CollageAdjustPanel;
import collage.ui.CollageCallback;
import collage.ui.CollageMenuController;
import collage.ui.CollagePanelSwitcher;
import collage.ui.CollagePhotoPanel;
import collage.ui.CollageTabPanel;
import collage.ui.CollageToolPanel;
import collage.ui.FramePanel;
import collage.ui.GlitchPanel;
import collage.ui.LazyPanel;
import collage.ui.PenPanel;
import collage.ui.SizeTool;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import app.photoeditor.frame.FrameFragment;

import doodle.BrushManager;

import event.EventBus;

import downloader.AppCleaner;

import item.CollageItem;
import collage.CollageListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.collage.CollageFrameView;
import com.prisario.photoeditor.view.collage.CollageGuideLineView;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.prisario.photoeditor.view.collage.CollageSpaceView;
import com.prisario.photoeditor.view.collage.CollageView;
import com.prisario.photoeditor.view.collage.template.Template;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;
import com.prisario.photoeditor.view.draw.DrawBlankView;
import com.prisario.photoeditor.view.sticker.ImageSticker;
import com.prisario.photoeditor.view.sticker.StickerListener;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.prisario.photoeditor.view.sticker.StickerViewHelper;
import com.prisario.photoeditor.view.sticker.TextSticker;

import f7.AlbumChangeListener;
import f7.CollageFileUtils;

import b7.ExitCallback;

import event.RefreshEvent;
import event.ResourceUpdateEvent;
import event.SelectedStickerEvent;
import event.StickerChangedEvent;

import executor.TaskExecutor;

import font.FontManager;

import helper.ActivityLauncher;
import helper.AppConfig;
import helper.ImageLoader;
import helper.KeyboardHeightHelper;
import n8.MemoryUtils;

import java.util.ArrayList;
import java.util.List;

import bus.Subscribe;

import com.prisario.gallery.R;

import export.PhotoExporter;
import export.SaveCallback;

import r9.StickerItem;

import tool.BaseTool;
import tool.BrushPanel;
import tool.FontTool;

import util.KeyboardUtil;
import util.ScreenUtils;
import util.ToastUtils;

public class CollageActivity extends BaseEditorActivity implements AlbumChangeListener, View.OnTouchListener, View.OnClickListener, ColorPickerView.ColorPickerListener, ValueAnimator.AnimatorUpdateListener, FrameFragment.FrameHost {
    /**
     * Created when first needed, either by the delayed startup task for resource type 0 or by the
     * option-group button. onColorChanged and the results for request codes 34, 39 and 51 call it.
     */
    private CollageCallback groupTool;
    /**
     * Background panel, created by the first showBackgroundTool call. Photo picks and album
     * changes are forwarded to it only after it exists.
     */
    private CollagePhotoPanel textEditTool;
    /**
     * Shown when a collage cell is tapped while no swap, spacing or replace panel is open.
     * onEmptyAreaTouched uses it to decide whether to slide the panels out.
     */
    private CollageToolPanel collageDeleteTool;

    private FrameBean.Frame frame;
    private int openResourceType;
    private String openResourceGroupName;
    private FontEntity fontEntity;
    private LazyPanel menuPopup;
    private View rootView;
    private LinearLayout bottomPanel;
    private LinearLayout.LayoutParams bottomPanelParams;
    /**
     * Both animators are created with dummy values 0 to 0. Each show or hide sets real start and
     * end values just before it starts. Both feed onAnimationUpdate, which writes the animated
     * value into the bottom panel's top margin.
     */
    private ValueAnimator showPanelAnimator;
    private ValueAnimator hidePanelAnimator;
    private View bottomBar;
    private View toolBar;
    private HorizontalScrollView toolScrollView;
    private CollageSpaceView spaceView;
    private CollageParentView parentView;
    public CollageFrameView frameView;
    private DrawBlankView blankView;
    private CollageView collageView;
    private CollageGuideLineView guideLineView;
    private ColorPickerView colorPickerView;
    private CollagePanelSwitcher toolManager;
    private StickerView stickerView;
    private SizeTool sizeTool;
    private CollageTabPanel spacingTool;
    private GlitchPanel replaceTool;
    private PenPanel blankTool;
    private FramePanel templateTool;
    private CollageAdjustPanel collageSwapTool;
    /**
     * Holds whichever of the brush panel or font tool was shown last. Back presses and touch-downs
     * give it the first chance to consume the event, and each tool hides itself only when it is
     * the current one.
     */
    private BaseTool currentTool;
    private BrushPanel imageGroupTool;
    private FontTool fontTool;
    private CollageMenuController stickerEditTool;
    private View touchBlocker;
    private ImageView clearTextButton;
    private AppCompatEditText textInput;
    private RatioEntity ratioEntity;
    /**
     * Paths of photos picked through request 51, newest first, with no duplicates.
     * getAllPhotoPaths merges them ahead of the collage's own paths.
     */
    private ArrayList selectedPaths;
    private CollageParams collageParams;

    /**
     * Puts the params under CollageParams.TAG, the key initViews reads them from. The zero
     * transition resources turn off the open animation.
     */
    public static void start(Activity activity, int requestCode, CollageParams collageParams) {
        Intent intent = new Intent(activity, CollageActivity.class);
        intent.putExtra(CollageParams.TAG, collageParams);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    private void setResultPhotos() {
        // Hands the caller the Photo behind each collage cell, in cell order, under
        // key_selected_photo. This runs only when the user confirms leaving through the back
        // dialog.
        ArrayList selectedPhotos = getSelectedPhotos();
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("key_selected_photo", selectedPhotos);
        setResult(RESULT_OK, intent);
    }

    /**
     * Reverses showColorPicker by showing the sticker view and blank drawing view again and
     * removing the picker.
     */
    @Override
    public void hideColorPicker() {
        findViewById(R.id.iv_editor_main).setVisibility(View.VISIBLE);
        findViewById(R.id.blank_view).setVisibility(View.VISIBLE);
        colorPickerView.setVisibility(View.GONE);
    }

    /** The frame pages' frame: the frame view's. */
    @Override
    public FrameBean.Frame getSelectedFrame() {
        return frameView.getSelectedFrame();
    }

    @Override
    public void setFrame(FrameBean.Frame frame) {
        // Goes straight to the frame view. Frame panels and the startup path that opens a frame
        // from the params both land here.
        frameView.setFrame(frame);
    }

    public RatioEntity getRatioEntity() {
        return ratioEntity;
    }

    public int getPhotoCount() {
        // Counts the StitchPhoto wrappers held by the collage view. That count is also what picks
        // the default template when a template is reset.
        return collageView.getPhotos().size();
    }

    public ArrayList getSelectedPhotos() {
        // Unwraps each StitchPhoto back to its Photo. The list type is raw, so callers receive
        // Photo objects without a generic guarantee.
        ArrayList arrayList = new ArrayList();
        for (StitchPhoto collagePhoto : collageView.getPhotos()) {
            arrayList.add(collagePhoto.getPhoto());
        }
        return arrayList;
    }

    public void updateBottomBarVisibility() {
        // Makes the bottom bar mirror the tool bar. INVISIBLE rather than GONE keeps the bar's
        // space, so the collage area does not jump when the tool bar hides.
        boolean visible = toolBar.getVisibility() == View.VISIBLE;
        bottomBar.setVisibility(!visible ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Showing resets the top margin to 0 at once, with no animation. Hiding animates the margin
     * from 0 to minus the panel height, but only if it is not already there, so repeated hides do
     * not restart the slide. Hiding never changes the panel's visibility flag.
     */
    public void setBottomPanelVisible(boolean visible) {
        if (visible) {
            // Calls setLayoutParams only when the margin actually changes, which avoids a needless
            // layout pass.
            if (bottomPanelParams.topMargin != 0) {
                bottomPanelParams.topMargin = 0;
                bottomPanel.setLayoutParams(bottomPanelParams);
            }
            bottomPanel.setVisibility(View.VISIBLE);
            updateBottomBarVisibility();
        } else {
            updateBottomBarVisibility();
            if (bottomPanelParams.topMargin != -bottomPanel.getHeight()) {
                hidePanelAnimator.setIntValues(0, -bottomPanel.getHeight());
                hidePanelAnimator.start();
            }
        }
    }

    public void clearFontActions() {
        // Slides out whatever panel the switcher is showing. setFontTool and the empty-area
        // callback use it to clear the panel area.
        toolManager.slideOut();
    }

    public void hideToolBar() {
        toolBar.setVisibility(View.INVISIBLE);
        updateBottomBarVisibility();
    }

    /**
     * Sets the parent view's exact size, then shrinks it with a uniform scale when it is taller
     * than the space view. The scale never enlarges. With initial true the scale is left
     * untouched, since before the first layout the space view height may still be 0.
     */
    public void resizeCollage(int width, int height, boolean initial) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) parentView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        parentView.setLayoutParams(layoutParams);
        if (!initial) {
            float scale = 1;
            // Example: a 1600 px tall collage in a 1400 px space view gets a scale of 1400/1600 =
            // 0.875. A collage of 1400 px or less keeps a scale of 1.
            if (height > spaceView.getHeight()) {
                scale = ((float) spaceView.getHeight()) / ((float) height);
            }
            parentView.setScaleX(scale);
            parentView.setScaleY(scale);
        }
    }

    public void setRatioEntity(RatioEntity entity) {
        // Returns early on an equal ratio, so choosing the current ratio again keeps the current
        // size. The first call always goes through when ratioEntity is null, but initViews already
        // sets a default.
        if (ratioEntity != null && ratioEntity.equals(entity)) {
            return;
        }
        ratioEntity = entity;
        float ratio = (float) entity.getWidth() / entity.getHeight();
        int width;
        int height;
        // Fit the ratio into the free area, limited either by screen width or by available height;
        // the free ratio (no width) takes the whole area
        if (entity.getWidth() <= 0) {
            width = ScreenUtils.getScreenWidth(this);
            height = getCanvasMaxHeight();
        } else if (ratio > (float) ScreenUtils.getScreenWidth(this) / getCanvasMaxHeight()) {
            width = ScreenUtils.getScreenWidth(this);
            height = (int) (ScreenUtils.getScreenWidth(this) / ratio + 0.5F);
        } else {
            height = getCanvasMaxHeight();
            width = (int) (getCanvasMaxHeight() * ratio + 0.5F);
        }
        resizeCollage(width, height, false);
    }

    public void showBottomPanel() {
        // Makes the panel visible first so that it draws while sliding. The margin animates from
        // minus its height to 0 only when it is not already at 0.
        bottomPanel.setVisibility(View.VISIBLE);
        updateBottomBarVisibility();
        if (bottomPanelParams.topMargin != 0) {
            showPanelAnimator.setIntValues(-bottomPanel.getHeight(), 0);
            showPanelAnimator.start();
        }
    }

    public void showBackgroundTool(int index) {
        // Created on first use and then reused, so the page and photo state in the panel survive
        // later openings.
        if (textEditTool == null) {
            textEditTool = new CollagePhotoPanel(this, collageView);
        }
        textEditTool.selectIndex(index);
        toolManager.showPanel(textEditTool);
    }

    public void showTextInput() {
        // Fills the input with the selected text sticker's text and puts the cursor at its end.
        // When no text sticker is selected the input is cleared, so the text committed when the
        // keyboard closes becomes a new sticker.
        StickerItem currentSticker = stickerView.getCurrentSticker();
        if (currentSticker instanceof TextSticker) {
            String text = ((TextSticker) currentSticker).getText();
            if (!TextUtils.isEmpty(text)) {
                textInput.setText(text);
                textInput.setSelection(text.length());
            }
        } else {
            textInput.setText("");
        }
        // Focus has to come before showing the keyboard so that the keyboard attaches to this
        // input. Closing the keyboard later commits the text in onKeyboardHidden.
        textInput.requestFocus();
        KeyboardUtil.showKeyboard(textInput, this);
    }

    public void showSpacingTool(int page) {
        // Page 0 is opened from the background-colour button and page 1 from the background-image
        // button.
        if (spacingTool == null) {
            spacingTool = new CollageTabPanel(this, collageView);
        }
        spacingTool.selectPage(page);
        toolManager.showPanel(spacingTool);
    }

    public void showTemplateTool() {
        if (templateTool == null) {
            templateTool = new FramePanel(this);
        }
        toolManager.showPanel(templateTool);
    }

    public void showReplaceTool() {
        if (replaceTool == null) {
            replaceTool = new GlitchPanel(this, collageView);
        }
        toolManager.showPanel(replaceTool);
    }

    public void showSizeTool(int layoutMode) {
        // The size tool gets the parent view as well as the collage view so it can change the
        // canvas it sits in. Tab 0 is custom, tabs 1 to 3 come from their switch buttons, and tab
        // 1 is the startup default.
        if (sizeTool == null) {
            sizeTool = new SizeTool(this, collageView, parentView);
        }
        sizeTool.selectTab(layoutMode);
        toolManager.showPanel(sizeTool);
    }

    @Override
    protected boolean isStatusBarTransparent() {
        return true;
    }

    public void hideTextPanel() {
        // Brings the tool bar back and clears the selected sticker. invalidate redraws without the
        // selection decoration.
        toolBar.setVisibility(View.VISIBLE);
        updateBottomBarVisibility();
        stickerView.setCurrentSticker(null);
        stickerView.invalidate();
    }

    public void setStickerOptionsVisible(boolean visible) {
        // Created when first needed, even when the call only hides the options, so a hide before
        // any show still builds the controller.
        if (stickerEditTool == null) {
            stickerEditTool = new CollageMenuController(this, stickerView);
        }
        stickerEditTool.setAdjustPanelVisible(visible);
    }

    @Override
    public void onPhotoPicked(Photo photo) {
        // Copies the field into a local before the null check. A photo picked before the
        // background panel exists is dropped.
        CollagePhotoPanel collagePhotoPanel = this.textEditTool;
        if (collagePhotoPanel != null) {
            collagePhotoPanel.onPhotoPicked(photo);
        }
    }

    public void showDeleteTool() {
        if (collageSwapTool == null) {
            collageSwapTool = new CollageAdjustPanel(this, collageView);
        }
        toolManager.showPanel(collageSwapTool);
    }

    public void setImageGroupTool(boolean visible) {
        // A newly created brush panel passes true as the second show argument and a reused one
        // passes false. Either way it becomes currentTool so that back and touch handling can
        // close it.
        if (visible) {
            BrushPanel brushPanel = imageGroupTool;
            if (brushPanel == null) {
                imageGroupTool = new BrushPanel(this);
                imageGroupTool.show(false, true);
            } else {
                brushPanel.show(false, false);
            }
            currentTool = imageGroupTool;
            return;
        }
        BaseTool baseTool = imageGroupTool;
        // Closes only when the brush panel is the current tool. This keeps a hide request from
        // closing a brush panel that the font tool has replaced as current.
        if (baseTool != null && (currentTool instanceof BrushPanel)) {
            baseTool.hide(true);
        }
    }

    public void setFontTool(boolean show) {
        if (show) {
            // Slides the switcher's panel out before showing the font tool, so the two never
            // overlap. A reused font tool also refreshes its state to match the newly selected
            // sticker.
            clearFontActions();
            if (fontTool == null) {
                fontTool = new FontTool(this, stickerView);
                fontTool.show(true, true);
            } else {
                fontTool.show(true, false);
                fontTool.refreshState();
            }
            currentTool = fontTool;
            return;
        }
        BaseTool baseTool = fontTool;
        if (baseTool != null && (currentTool instanceof FontTool)) {
            baseTool.hide(true);
        }
    }

    /**
     * A value of 0 is ignored. Other colours go only to the size tool or group panel whose panel
     * the switcher is showing at that moment. Both can receive a colour if both report as shown.
     */
    @Override
    public void onColorChanged(int value) {
        if (value != 0) {
            if (toolManager.isPanelShown(sizeTool)) {
                sizeTool.setColor(value);
            }
            if (toolManager.isPanelShown(groupTool)) {
                groupTool.setColor(value);
            }
        }
    }

    /**
     * Drops the collage highlight before the background panel, if it exists, reloads its album.
     */
    @Override
    public void onAlbumChanged() {
        collageView.clearHighlight();
        CollagePhotoPanel collagePhotoPanel = this.textEditTool;
        if (collagePhotoPanel != null) {
            collagePhotoPanel.onAlbumChanged();
        }
    }

    /**
     * Sent on the event bus. Only an existing brush panel reloads its resources, and nothing
     * happens before the panel has been opened.
     */
    @Subscribe
    public void onResourceUpdate(ResourceUpdateEvent resourceUpdateEvent) {
        BrushPanel brushPanel = this.imageGroupTool;
        if (brushPanel != null) {
            brushPanel.refreshResources();
        }
    }

    @Subscribe
    public void onSelectedSticker(SelectedStickerEvent selectedStickerEvent) {
        // Stickers are capped at 25. At or above that count a limit message is shown and nothing
        // is added. A type of 0 is passed on as true to the loader, and only type 1 stickers are
        // recorded as recent and followed by a StickerChangedEvent.
        if (stickerView.getStickerCount() >= 25) {
            MemoryUtils.showStickerLimit(this);
            return;
        }
        ImageLoader.addSticker(this, stickerView, selectedStickerEvent.getSticker(), selectedStickerEvent.getType() == 0);
        if (selectedStickerEvent.getType() == 1) {
            StickerViewHelper.addRecentSticker(selectedStickerEvent.getSticker());
            EventBus.getInstance().post(new StickerChangedEvent());
        }
    }

    /**
     * Without CollageParams the activity finishes and returns right away, so none of the fields
     * below are set. The activity-level touch listener is attached to the root view passed in,
     * which makes onTouch see touch-downs on empty space.
     */
    @Override
    protected void initViews(View view, Bundle bundle) {
        collageParams = getIntent().getParcelableExtra(CollageParams.TAG);
        if (collageParams == null) {
            finish();
            return;
        }
        this.fontEntity = collageParams.getFontEntity();
        this.openResourceType = collageParams.getOpenResourceType();
        this.openResourceGroupName = collageParams.getOpenResourceGroupName();
        this.frame = collageParams.getFrame();
        view.setOnTouchListener(this);
        rootView = findViewById(R.id.collage_main_root);
        bottomPanel = (LinearLayout) findViewById(R.id.rl_bottom_panel);
        findViewById(R.id.iv_collage_main_back).setOnClickListener(this);
        findViewById(R.id.iv_collage_main_menu).setOnClickListener(this);
        findViewById(R.id.tv_collage_main_save_next).setOnClickListener(this);
        bottomPanelParams = (LinearLayout.LayoutParams) bottomPanel.getLayoutParams();
        showPanelAnimator = ValueAnimator.ofInt(0, 0);
        hidePanelAnimator = ValueAnimator.ofInt(0, 0);
        showPanelAnimator.addUpdateListener(this);
        hidePanelAnimator.addUpdateListener(this);
        bottomBar = findViewById(R.id.collage_main_bottom_bar);
        toolBar = findViewById(R.id.ll_collage_main_tool);
        toolScrollView = (HorizontalScrollView) findViewById(R.id.hsv_collage_main_tool);
        spaceView = (CollageSpaceView) findViewById(R.id.collage_space_view);
        parentView = (CollageParentView) findViewById(R.id.collage_parent_view);
        frameView = (CollageFrameView) findViewById(R.id.collage_frame_view);
        blankView = (DrawBlankView) findViewById(R.id.blank_view);
        // The space view measures and holds the parent view. The guide line view is bound to the
        // collage view further down.
        spaceView.setTargetView(parentView);
        collageView = (CollageView) findViewById(R.id.collage_view);
        collageView.setListener(new CollageListener() {
            // Called when the collage layout changes size. It reaches the size tool only if the
            // tool has been created.
            @Override
            public void onSizeChanged() {
                if (sizeTool != null) {
                    sizeTool.onSizeChanged();
                }
            }

            // Shows a shown spacing or replace panel again rather than closing it, keeping the
            // user in the same tool. Only a shown delete panel makes the panels slide out.
            @Override
            public void onEmptyAreaTouched() {
                if (toolManager.isPanelShown(spacingTool)) {
                    toolManager.showPanel(spacingTool);
                } else if (toolManager.isPanelShown(replaceTool)) {
                    toolManager.showPanel(replaceTool);
                } else if (toolManager.isPanelShown(collageDeleteTool)) {
                    clearFontActions();
                }
            }

            // A non-negative index means a photo cell was tapped. A negative index opens the
            // background panel at page 0.
            @Override
            public void onItemClicked(CollageItem collageItem) {
                if (collageItem.getIndex() >= 0) {
                    if (collageDeleteTool == null) {
                        collageDeleteTool = new CollageToolPanel(CollageActivity.this, collageView);
                    }
                    // If a swap, spacing or replace panel is open it stays open and retargets to
                    // the tapped cell. Otherwise the delete panel opens.
                    if (toolManager.isPanelShown(collageSwapTool)) {
                        toolManager.showPanel(collageSwapTool);
                    } else if (toolManager.isPanelShown(spacingTool)) {
                        toolManager.showPanel(spacingTool);
                    } else if (toolManager.isPanelShown(replaceTool)) {
                        toolManager.showPanel(replaceTool);
                    } else {
                        toolManager.showPanel(collageDeleteTool);
                    }
                } else {
                    showBackgroundTool(0);
                }
            }

            // Changing and clearing the template both reset to the default template for the
            // current photo count.
            @Override
            public void onTemplateChanged() {
                collageView.setTemplate(TemplateHelper.get().getDefaultTemplate(collageView.getPhotos().size()));
            }

            @Override
            public void onTemplateCleared() {
                collageView.setTemplate(TemplateHelper.get().getDefaultTemplate(collageView.getPhotos().size()));
            }
        });
        guideLineView = (CollageGuideLineView) findViewById(R.id.collage_guideline_view);
        guideLineView.setCollageView(collageView);
        colorPickerView = (ColorPickerView) findViewById(R.id.color_picker_view);
        colorPickerView.setListener(this);
        stickerView = (StickerView) findViewById(R.id.iv_editor_main);
        stickerView.setStickerListener(new StickerListener() {
            // Text stickers bring up the font tool and image stickers bring up the options panel.
            // Any other sticker type opens neither.
            @Override
            public void onStickerSelected(StickerItem stickerItem) {
                if (stickerItem instanceof TextSticker) {
                    setFontTool(true);
                }
                if (stickerItem instanceof ImageSticker) {
                    setStickerOptionsVisible(true);
                }
            }

            // Always closes the font tool, though setFontTool closes it only when it is
            // currentTool. The options are hidden only for image stickers.
            @Override
            public void onStickerDeselected(StickerItem stickerItem) {
                setFontTool(false);
                if (stickerItem instanceof ImageSticker) {
                    setStickerOptionsVisible(false);
                }
            }

            @Override
            public void onStickerEdit(StickerItem stickerItem) {
                if (stickerItem instanceof TextSticker) {
                    setFontTool(true);
                    showTextInput();
                }
            }

            // Unlike selection, a click also closes the tool that does not match the sticker's
            // type, so exactly one of the two matches the clicked sticker.
            @Override
            public void onStickerClicked(StickerItem stickerItem) {
                if (stickerItem instanceof TextSticker) {
                    setFontTool(true);
                } else {
                    setFontTool(false);
                }
                if (stickerItem instanceof ImageSticker) {
                    setStickerOptionsVisible(true);
                } else {
                    setStickerOptionsVisible(false);
                }
            }

            // Dragging a sticker closes the brush, font and options panels so they do not cover
            // the canvas.
            @Override
            public void onStickerTouchStart(MotionEvent motionEvent) {
                setImageGroupTool(false);
                setFontTool(false);
                setStickerOptionsVisible(false);
            }
        });
        touchBlocker = findViewById(R.id.input_touch_blocker);
        // Consumes every touch so that, while the keyboard is up, taps cannot reach the canvas.
        touchBlocker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        clearTextButton = (ImageView) findViewById(R.id.iv_text_clear);
        findViewById(R.id.iv_text_font_input).setOnClickListener(this);
        findViewById(R.id.iv_text_clear).setOnClickListener(this);
        textInput = (AppCompatEditText) findViewById(R.id.et_text_font_content);
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // 8 is View.GONE and 0 is View.VISIBLE. The clear button shows only while the
                // input holds text.
                clearTextButton.setVisibility(charSequence.length() == 0 ? 8 : 0);
            }
        });
        KeyboardHeightHelper.register(this, new KeyboardHeightHelper.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                stickerView.setLocked(true);
                touchBlocker.setPadding(0, 0, 0, height);
                touchBlocker.setVisibility(0);
                bottomPanel.setVisibility(4);
            }

            // Commits the typed text when the keyboard closes. A selected text sticker with
            // different text is updated and redrawn. The same text changes nothing. With no text
            // sticker selected, a new sticker is added. An empty input does nothing.
            @Override
            public void onKeyboardHidden(int height) {
                stickerView.setLocked(false);
                touchBlocker.setVisibility(8);
                bottomPanel.setVisibility(0);
                if (!TextUtils.isEmpty(textInput.getText())) {
                    StickerItem currentSticker = stickerView.getCurrentSticker();
                    if (currentSticker instanceof TextSticker) {
                        String text = textInput.getText().toString();
                        TextSticker textSticker = (TextSticker) currentSticker;
                        if (!text.equals(textSticker.getText())) {
                            textSticker.setText(textInput.getText().toString()).refresh();
                            stickerView.invalidate();
                            return;
                        }
                        return;
                    }
                    stickerView.addSticker(createTextSticker(textInput.getText().toString()));
                }
            }
        });
        toolManager = new CollagePanelSwitcher(this);
        int size = ScreenUtils.getScreenWidth(this);
        // Starts as a square at full screen width, with initial set to true because the space view
        // has not been measured yet.
        resizeCollage(size, size, true);
        // The ratio is set directly rather than through setRatioEntity, which keeps the square
        // size and avoids a resize before layout.
        ratioEntity = RatioEntity.getRatioEntity(this, 5);
        List photos = collageParams.getPhotos();
        ArrayList arrayList = new ArrayList();
        // Wraps each incoming Photo in a StitchPhoto in list order. That order decides which cell
        // each photo fills.
        for (Object next : photos) {
            arrayList.add(new StitchPhoto(this, (Photo) next));
        }
        collageView.setPhotos(arrayList);
        // A template from the params wins. Otherwise the default for the photo count is used. The
        // template is applied in a post so that it runs after the collage view has been laid out.
        Template template = collageParams.getTemplate() == null ? TemplateHelper.get().getDefaultTemplate(photos.size()) : collageParams.getTemplate();
        collageView.post(new Runnable() {
            @Override
            public void run() {
                collageView.setTemplate(template);
            }
        });
        // Only one startup panel opens, checked in this order: resource type 0 with a group name,
        // type 1 with a group name, a font entity, a frame, and otherwise size tab 1. Each waits
        // 500 ms after posting.
        if (openResourceType == 0 && !TextUtils.isEmpty(openResourceGroupName)) {
            collageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    groupTool = new CollageCallback(CollageActivity.this, parentView);
                    groupTool.selectGroup(openResourceGroupName);
                    toolManager.showPanel(groupTool);
                }
            }, 500);
        } else if (openResourceType == 1 && !TextUtils.isEmpty(openResourceGroupName)) {
            collageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setImageGroupTool(true);
                    imageGroupTool.selectGroup(openResourceGroupName);
                }
            }, 500);
        } else if (fontEntity != null) {
            collageView.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    showTextInput();
                }
            }, 500);
        } else if (frame != null) {
            collageView.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    frameView.setFrame(frame);
                    showTemplateTool();
                }
            }, 500);
        } else {
            collageView.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    showSizeTool(1);
                }
            }, 500);
        }
        selectedPaths = new ArrayList();
        // Registration comes last, after every view a subscriber method touches is ready.
        // onDestroy unregisters it.
        EventBus.getInstance().register(this);
    }

    /**
     * Creates a centred sticker at size 24. It uses the font from the params, or else the first
     * font in FontManager's list, which assumes that list is not empty.
     */
    public TextSticker createTextSticker(String text) {
        TextSticker textSticker = new TextSticker(this, 0);
        textSticker.setText(text).setTextSize(24.0f).setAlignment(Layout.Alignment.ALIGN_CENTER);
        FontEntity font = this.fontEntity;
        if (font == null) {
            font = FontManager.getInstance().getFonts().get(0);
        }
        textSticker.setFontEntity(font);
        textSticker.refresh();
        return textSticker;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_collage_edit;
    }

    public ArrayList getAllPhotoPaths() {
        // Merges paths without duplicates: the picked paths first, in their stored order, then
        // each collage photo's real path not already listed. contains makes this quadratic in the
        // number of paths.
        ArrayList arrayList = new ArrayList();
        for (String path : (ArrayList<String>) selectedPaths) {
            if (!arrayList.contains(path)) {
                arrayList.add(path);
            }
        }
        for (StitchPhoto collagePhoto : collageView.getPhotos()) {
            if (!arrayList.contains(collagePhoto.getRealPath())) {
                arrayList.add(collagePhoto.getRealPath());
            }
        }
        return arrayList;
    }

    public int getCanvasMaxHeight() {
        // Available height for the collage is the root height minus the bottom panel, bottom bar
        // and tool strip. Before layout all of these read 0.
        return (rootView.getHeight() - bottomPanel.getHeight()) - bottomBar.getHeight() - toolScrollView.getHeight();
    }

    /**
     * Request codes 65 and 66 with RESULT_OK (-1) take a new path from CROP_PATH or MOSAIC_PATH
     * and skip the else block. The path then replaces the selected cell's photo at the end. Every
     * other code is handled inside the else block and returns early.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        String stringExtra;
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 65 && -1 == resultCode) {
            stringExtra = intent.getStringExtra("CROP_PATH");
        } else if (requestCode == 66 && -1 == resultCode) {
            stringExtra = intent.getStringExtra("MOSAIC_PATH");
        } else {
            // Codes 34 and 39 refresh the group panel whatever the result code is, and select the
            // returned group when one comes back.
            if (requestCode == 34 || requestCode == 39) {
                CollageCallback collageCallback = this.groupTool;
                if (collageCallback != null) {
                    collageCallback.refreshResources();
                    if (intent != null) {
                        String groupName = intent.getStringExtra("key_use_group");
                        if (groupName != null) {
                            groupTool.selectGroup(groupName);
                        }
                    }
                }
            } else if (requestCode == 33 && -1 == resultCode) {
                BrushPanel brushPanel = this.imageGroupTool;
                if (brushPanel != null) {
                    brushPanel.refreshResources();
                    String groupName = intent.getStringExtra("key_use_group");
                    if (groupName != null) {
                        this.imageGroupTool.selectGroup(groupName);
                    }
                }
            } else if (requestCode == 35) {
                if (fontTool != null) {
                    // Code 35 passes a null font when there is no result intent. This happens
                    // whatever the result code is.
                    fontTool.setFont(intent != null ? (FontEntity) intent.getParcelableExtra("key_use_font") : null);
                }
            } else if (requestCode == 36 && -1 == resultCode) {
                if (templateTool != null && intent != null) {
                    templateTool.applyFrame((FrameBean.Frame) intent.getParcelableExtra("key_use_frame"));
                }
            } else if (requestCode == 81 && -1 == resultCode) {
                // Code 81 sends the picked photo on to the cutout screen with request code 82.
                // That result adds the cut-out image as a sticker if there are fewer than 25.
                if (intent != null) {
                    Photo photo = (Photo) intent.getParcelableExtra("key_selected_photo");
                    if (photo != null) {
                        ActivityLauncher.startCutout(this, photo.getData(), 1, 82);
                    }
                }
            } else if (requestCode == 82 && -1 == resultCode) {
                EventBus.getInstance().post(RefreshEvent.create());
                if (stickerView.getStickerCount() < 25) {
                    ImageLoader.addImageSticker(this, intent.getStringExtra("CUTOUT_PATH"), stickerView);
                }
            } else if (requestCode == 51 && -1 == resultCode) {
                if (intent != null) {
                    Photo photo = (Photo) intent.getParcelableExtra("key_selected_photo");
                    if (photo != null) {
                        // The picked path goes to the front of selectedPaths unless it is already
                        // in the list, then becomes the group panel's image.
                        if (!selectedPaths.contains(photo.getData())) {
                            selectedPaths.add(0, photo.getData());
                        }
                        groupTool.setImagePath(photo.getData());
                    }
                }
            } else if (requestCode == 49 && -1 == resultCode) {
                if (intent != null) {
                    final Photo pickedPhoto = (Photo) intent.getParcelableExtra("key_selected_photo");
                    if (pickedPhoto != null) {
                        // Decodes the picked photo at no more than 640 by 640, skipping the disk
                        // cache, and adds it as an image sticker once the bitmap arrives.
                        // onLoadCleared has nothing to release.
                        Glide.with(this).asBitmap().load(pickedPhoto.getData()).diskCacheStrategy(DiskCacheStrategy.NONE)
                                .override(640, 640).into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                stickerView.addSticker(new ImageSticker(CollageActivity.this, bitmap, pickedPhoto.getData(), 0));
                            }

                            @Override
                            public void onLoadCleared(Drawable drawable) {
                            }
                        });
                    }
                }
            } else if (requestCode == 97 && -1 == resultCode) {
                // Crops the currently selected image sticker. Its path is replaced and the sticker
                // reloaded from the new file.
                if (intent != null && stickerView.getCurrentImageSticker() != null) {
                    String cropPath = intent.getStringExtra("CROP_PATH");
                    ImageSticker imageSticker = stickerView.getCurrentImageSticker();
                    imageSticker.setPath(cropPath);
                    stickerView.reloadSticker(this, imageSticker);
                }
            } else if (requestCode == 52 && resultCode == -1 && intent != null) {
                CollagePhotoPanel collagePhotoPanel = textEditTool;
                if (collagePhotoPanel != null) {
                    // Only the first item of the clip data is used; a single pick may come as the data alone.
                    collagePhotoPanel.selectPhotoByPath(CollageFileUtils.getPath(this, intent.getClipData() != null ? intent.getClipData().getItemAt(0).getUri() : intent.getData()));
                }
            }
            return;
        }
        // Reached only by the 65 and 66 results. It assumes a collage photo is selected.
        collageView.getSelectedPhoto().setRealPath(stringExtra);
        collageView.reloadSelectedPhoto();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Writes the animated value into the top margin on each frame. Reassigning the layout
        // params triggers the relayout that moves the panel.
        bottomPanelParams.topMargin = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        bottomPanel.setLayoutParams(bottomPanelParams);
    }

    /**
     * Closes one layer per press. An open menu popup closes first. Otherwise the colour picker is
     * hidden, without consuming the press, and then the current tool, the sticker options and the
     * panel switcher each get a chance to consume it. Only when none does is the exit dialog
     * shown, which returns the photo list before finishing.
     */
    @Override
    public void onBackPressed() {
        LazyPanel openMenuPanel;
        if (menuPopup == null || !menuPopup.isShown()) {
            if (colorPickerView.isShown()) {
                hideColorPicker();
            }
            BaseTool baseTool = currentTool;
            if (baseTool == null || !baseTool.handleBack()) {
                CollageMenuController collageMenuController = stickerEditTool;
                if ((collageMenuController == null || !collageMenuController.handleBack()) && !toolManager.tryHide()) {
                    showConfirmDialog(true, new ExitCallback() {
                        @Override
                        public void onConfirm() {
                            setResultPhotos();
                            CollageActivity.super.onBackPressed();
                        }
                    });
                    return;
                }
                return;
            }
            return;
        }
        openMenuPanel = menuPopup;
        openMenuPanel.hide();
    }

    @Override
    public void onClick(View view) {
        // iv_collage_main_back goes through the same layered back handling as the system back key.
        if (view.getId() == R.id.iv_collage_main_back) {
            onBackPressed();
        } else if (view.getId() == R.id.iv_collage_main_menu) {
            if (menuPopup == null) {
                menuPopup = new LazyPanel(this);
            }
            menuPopup.show();
        } else if (view.getId() == R.id.tv_collage_main_save_next) {
            // Hides the sticker options before exporting. exportCollage then clears the sticker
            // and cell selection itself.
            setStickerOptionsVisible(false);
            exportCollage();
        } else if (view.getId() == R.id.iv_text_font_input) {
            // Reloads the input from the selected text sticker, or clears it when none is
            // selected, in the same way as showTextInput but without focusing or opening the
            // keyboard.
            StickerItem currentSticker = stickerView.getCurrentSticker();
            if (currentSticker instanceof TextSticker) {
                String text = ((TextSticker) currentSticker).getText();
                if (!TextUtils.isEmpty(text)) {
                    textInput.setText(text);
                    textInput.setSelection(text.length());
                }
            } else {
                textInput.setText("");
            }
        } else if (view.getId() == R.id.iv_text_clear) {
            // Hiding the keyboard fires onKeyboardHidden, which commits the text now in the input.
            KeyboardUtil.hideKeyboard(textInput, this);
        } else if (view.getId() == R.id.ll_collage_main_switch_custom) {
            showSizeTool(0);
        } else if (view.getId() == R.id.ll_collage_main_switch_9) {
            showSizeTool(1);
        } else if (view.getId() == R.id.ll_collage_main_switch_16) {
            showSizeTool(2);
        } else if (view.getId() == R.id.ll_collage_main_switch_more) {
            showSizeTool(3);
        } else if (view.getId() == R.id.ll_collage_main_option_group) {
            // The group panel is created here if the startup path or an earlier click has not
            // already created it.
            CollagePanelSwitcher collagePanelSwitcher = this.toolManager;
            if (this.groupTool == null) {
                this.groupTool = new CollageCallback(this, this.parentView);
            }
            collagePanelSwitcher.showPanel(this.groupTool);
        } else if (view.getId() == R.id.ll_collage_main_background_color) {
            showSpacingTool(0);
        } else if (view.getId() == R.id.ll_collage_main_background_image) {
            showSpacingTool(1);
        } else if (view.getId() == R.id.ll_collage_main_replace) {
            showReplaceTool();
        } else if (view.getId() == R.id.ll_collage_main_doodle) {
            setImageGroupTool(true);
        } else if (view.getId() == R.id.ll_collage_main_blank) {
            if (this.blankTool == null) {
                this.blankTool = new PenPanel(this, this.blankView);
            }
            this.toolManager.showPanel(this.blankTool);
        } else if (view.getId() == R.id.ll_collage_main_sticker) {
            // The same 25-sticker limit as the event-bus path applies before text input opens.
            if (stickerView.getStickerCount() >= 25) {
                MemoryUtils.showStickerLimit(this);
            } else {
                showTextInput();
            }
        } else if (view.getId() == R.id.ll_collage_main_template) {
            showTemplateTool();
        } else if (view.getId() == R.id.ll_collage_main_li) {
            showBackgroundTool(0);
        } else if (view.getId() == R.id.ll_collage_main_add) {
            // At most 4 image stickers are allowed. Below that, a single photo is picked through
            // request code 49 and turned into a sticker in onActivityResult.
            if (stickerView.getImageStickerCount() >= 4) {
                ToastUtils.show(this, String.format(getString(R.string.more_four_picture), new Object[]{4}));
                return;
            }
            PhotoSelectActivity.start(this, 49, new PhotoSelectParams().setMaxPhotoCount(1).setOpenTag(6).setPhotoSelectListener(new PhotoSelectListener()));
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the bus and keyboard helper and releases the brush manager before the
        // superclass teardown. Clearing the cache is handed to the background executor.
        EventBus.getInstance().unregister(this);
        AppCleaner.clear();
        KeyboardHeightHelper.unregister(this);
        BrushManager.getInstance().release();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MemoryUtils.clearCache();
            }
        });
        super.onDestroy();
    }

    /**
     * Acts only on ACTION_DOWN (0). It always hides the colour picker and clears the collage
     * selection. It returns true if the panel switcher, the current tool or the sticker options
     * then consume the touch, and false otherwise so that the touch passes on.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() != 0) {
            return false;
        }
        if (colorPickerView.isShown()) {
            hideColorPicker();
        }
        if (collageView.getSelectedItem() != null) {
            collageView.clearSelection();
        }
        if (toolManager.tryHide()) {
            return true;
        }
        BaseTool baseTool = currentTool;
        if (baseTool != null && baseTool.handleBack()) {
            return true;
        }
        CollageMenuController collageMenuController = stickerEditTool;
        if (collageMenuController == null || !collageMenuController.handleBack()) {
            return false;
        }
        return true;
    }

    public void showColorPicker() {
        // Hides the sticker and blank views so that the picker samples a snapshot of the collage
        // alone, then starts sampling.
        findViewById(R.id.iv_editor_main).setVisibility(View.GONE);
        findViewById(R.id.blank_view).setVisibility(View.GONE);
        colorPickerView.setVisibility(View.VISIBLE);
        colorPickerView.setSource(collageView.getSnapshot());
        colorPickerView.start();
    }

    /**
     * Refuses to save unless getAvailableSize reports more than 50,000,000. Before drawing, it
     * shows the loading indicator, clears every selection and puts the collage into saving mode so
     * that no highlight appears in the output.
     */
    public void exportCollage() {
        if (MemoryUtils.getAvailableSize() <= 50000000) {
            ToastUtils.show(this, R.string.storage_error);
            return;
        }
        showLoading(true);
        stickerView.setCurrentSticker(null);
        stickerView.invalidate();
        collageView.clearSelection();
        collageView.setSaving(true);
        final String format = CollageFileUtils.getSaveFormat(getSelectedPhotos());
        int saveWidth = AppConfig.getInstance().getSaveWidth();
        // Scales the on-screen parent view to the configured save width. Example: a save width of
        // 2160 and a 1080×1350 parent view give a scale of 2.0 and a 2160×2700 bitmap.
        float scale = ((float) saveWidth) / ((float) parentView.getWidth());
        final Bitmap bitmap = Bitmap.createBitmap(saveWidth, (int) (((float) parentView.getHeight()) * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Every format except the third entry of FORMATS gets an opaque white fill (-1 is
        // 0xFFFFFFFF). That third format keeps the bitmap's transparent pixels.
        if (!format.equals(CollageFileUtils.FORMATS[2])) {
            canvas.drawColor(-1);
        }
        canvas.scale(scale, scale);
        // Drawing happens on the UI thread while the views are in saving mode. Only the file write
        // goes to the background executor.
        parentView.draw(canvas);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                PhotoExporter.saveBitmap(CollageActivity.this, bitmap, collageParams.getOutputDir(), format, new SaveCallback() {
                    @Override
                    public void onResult(final boolean success, final String path) {
                        // The save result is handled back on the UI thread. A failure or a null
                        // path shows an error. Either way the loading indicator and saving mode
                        // are cleared afterwards.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showLoading(false);
                                if (!success || path == null) {
                                    ToastUtils.show(CollageActivity.this, R.string.save_fail);
                                } else {
                                    final List arrayList = new ArrayList();
                                    arrayList.add(path);
                                    if (collageParams.getPhotoSaveListener() != null) {
                                        collageParams.getPhotoSaveListener().onPhotoSaved(arrayList);
                                    }
                                    // A share delegate, when present, decides whether and when to
                                    // run the runnable that opens the share screen. Without one,
                                    // the share screen opens at once with the saved path.
                                    IGoShareDelegate goShareDelegate = collageParams.getGoShareDelegate();
                                    Runnable shareRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            ShareActivity.start(CollageActivity.this, new ShareParams().setPaths(arrayList).setGoHomeDelegate(collageParams.getGoHomeDelegate()));
                                        }
                                    };
                                    if (goShareDelegate != null) {
                                        goShareDelegate.goShare(CollageActivity.this, shareRunnable);
                                    } else {
                                        shareRunnable.run();
                                    }
                                }
                                collageView.setSaving(false);
                            }
                        });
                    }
                });
            }
        });
    }
}
