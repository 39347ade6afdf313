/*
 * Runs a freestyle photo editor: the photos in the CollageParams extra are decoded on a worker
 * thread, and the canvas is sized from a ratio before they are handed to FreeStyleView. Tool
 * buttons open panels. Most go through FreestylePanelContainer; the brush and text tools are
 * BaseTool panels tracked in currentPanel. Stickers live on StickerView, and a text sticker is
 * created or updated from the EditText when the soft keyboard closes. Saving draws canvasLayout
 * into a bitmap scaled to the configured save width, writes it on a worker thread, then opens
 * sharing. Results from activities launched by the panels are routed by request code in
 * onActivityResult.
 */
package com.prisario.photoeditor.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import util.KeyboardUtil;
import util.ScreenUtils;
import util.ToastUtils;

import com.bumptech.glide.Glide;
import com.prisario.adv.BannerAdsContainer;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.draw.DrawBlankView;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.collage.CollageSpaceView;
import com.prisario.photoeditor.view.sticker.StickerListener;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.prisario.photoeditor.view.sticker.StickerViewHelper;
import com.prisario.photoeditor.view.sticker.TextSticker;

import export.PhotoExporter;
import export.SaveCallback;

import app.freestyle.CutoutOperation;
import app.freestyle.DoodlePenPanel;
import app.freestyle.FramePanel;
import app.freestyle.FreestylePanel;
import app.freestyle.FreestylePanelContainer;
import app.freestyle.FreestyleTabPanel;
import app.freestyle.FreestyleTabsPanel;
import app.freestyle.FreestyleToolbarPanel;
import app.freestyle.TextureBarPanel;

import f7.AlbumChangeListener;
import f7.CollageFileUtils;

import item.FreestyleItem;
import h9.FreestyleListener;

import font.FontManager;
import tool.BaseTool;
import tool.BrushPanel;
import tool.FontTool;

import i9.TransformableItem;

import ia.BannerListener;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import downloader.AppCleaner;

import event.RefreshEvent;
import event.ResourceUpdateEvent;
import event.SelectedStickerEvent;
import event.StickerChangedEvent;

import doodle.BrushManager;

import b7.ExitCallback;

import executor.TaskExecutor;

import event.EventBus;

import helper.ActivityLauncher;
import helper.AppConfig;
import helper.ImageLoader;
import helper.KeyboardHeightHelper;
import helper.LocaleUtils;
import n8.MemoryUtils;

import bus.Subscribe;

import r9.StickerItem;

import ids.ViewIds;
import resources.LayoutRes;
import resources.StringRes;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * The activity is its own click, touch, color-picker and animator listener. Its single
 * onAnimationUpdate serves both top-panel animators, which only ever move
 * topPanelParams.topMargin.
 */
public class FreestyleActivity extends BaseEditorActivity implements AlbumChangeListener, View.OnClickListener,
		View.OnTouchListener, ColorPickerView.ColorPickerListener, ValueAnimator.AnimatorUpdateListener {
	private FrameLayout topPanel;
	private LinearLayout.LayoutParams topPanelParams;
	/**
	 * The Photo list from the params, read by LoadPhotosTask on the worker thread, so it must be
	 * set before loadPhotos runs.
	 */
	List photos;
	private BannerAdsContainer bannerContainer;
	private HorizontalScrollView toolScrollView;
	private FrameLayout stickerPanel;
	private CollageSpaceView spaceView;
	private FrameLayout  canvasLayout;
	private DrawBlankView blankDrawView;
	public FreeStyleView freeStyleView;
	private StickerView stickerView;
	/**
	 * Paths picked through request code 51, newest first and without duplicates; collectPaths
	 * lists them ahead of the items' own paths.
	 */
	private ArrayList recentPaths;
	private View rootView;
	/**
	 * Panels below are shown with setCurrentPanel and queried with isPanelShown and isPanelOpen;
	 * each panel field stays null until its tool is first opened, then the same instance is
	 * reused.
	 */
	private FreestylePanelContainer operationManager;
	private FreestylePanel brushOperation;
	private FreestyleTabPanel filterOperation;
	private CutoutOperation cutoutOperation;
	private FreestyleTabsPanel adjustOperation;
	private TextureBarPanel blendOperation;
	private FramePanel frameOperation;
	private ColorPickerView colorPickerView;
	private FreestyleToolbarPanel eraserOperation;
	private DoodlePenPanel doodleOperation;
	/**
	 * The last BaseTool shown (brush or text), consulted by back handling, by save and by root
	 * touches.
	 */
	private BaseTool currentPanel;
	private BrushPanel brushPanel;
	private FontTool textPanel;
	private View touchBlocker;
	private ImageView clearTextButton;
	private AppCompatEditText textInput;
	private CollageParams freestyleParams;
	/**
	 * Both animators are built with a dummy range in initViews and receive their real range
	 * through setIntValues just before each start.
	 */
	private ValueAnimator hideTopPanelAnimator;
	private ValueAnimator showTopPanelAnimator;
	/**
	 * The last applied ratio; applyRatio returns early when the new one equals it.
	 */
	private RatioEntity ratioEntity;

	/**
	 * The list is filled on the worker thread and only read back on the UI thread after the task
	 * finishes; the loading indicator stays up until ApplyRatioRunnable hides it.
	 */
	private void loadPhotos() {
		final List list = new ArrayList();
		showLoading(true);
		TaskExecutor.getInstance().execute(new LoadPhotosTask(this, list));
	}

	/**
	 * Passing 0 and 0 to overridePendingTransition opens the editor without a transition
	 * animation.
	 */
	public static void start(Activity activity, int requestCode, CollageParams params) {
		Intent intent = new Intent(activity, FreestyleActivity.class);
		intent.putExtra(CollageParams.TAG, params);
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(0, 0);
	}

	/**
	 * Captures the canvas as it is on screen, so it must run on the UI thread; only the file write
	 * is moved to the worker.
	 */
	private void saveImage() {
		// Saving stops with a toast when the size reported by MemoryUtils.getAvailableSize is
		// 50,000,000 or less.
		if (MemoryUtils.getAvailableSize() <= 50000000) {
			ToastUtils.show(this, StringRes.insufficient_storage);
			return;
		}

		showLoading(true);
		// The selected item and the current sticker are cleared before canvasLayout is drawn, so
		// the export is drawn in its unselected state.
		freeStyleView.setSelected(null);
		stickerView.setCurrentSticker(null);
		String folderName = CollageFileUtils.getSaveFormat(getSelectedPhotos());
		int outputWidth = AppConfig.getInstance().getSaveWidth();
		// Worked example: save width 1080 and canvas 720 by 900 give a scale of 1.5 and a 1080 by
		// 1350 bitmap, so the aspect ratio of the canvas is kept.
		float scaleRatio = (float) outputWidth / canvasLayout.getWidth();
		final Bitmap bitmap = Bitmap.createBitmap(outputWidth, (int) (canvasLayout.getHeight() * scaleRatio), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// A new ARGB_8888 bitmap starts fully transparent, so only the format equal to FORMATS[2]
		// keeps a transparent background; every other format gets white behind the drawing.
		if (!folderName.equals(CollageFileUtils.FORMATS[2])) {
			canvas.drawColor(Color.WHITE);
		}
		// Scaling the canvas first lets canvasLayout draw at its own layout size while filling the
		// larger bitmap.
		canvas.scale(scaleRatio, scaleRatio);
		canvasLayout.draw(canvas);
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				PhotoExporter.saveBitmap(FreestyleActivity.this, bitmap, freestyleParams.getOutputDir(), folderName, new SaveCallback() {
					@Override
					public void onResult(boolean success, String path) {
						// Loading state, listeners and navigation all touch the UI, so the result
						// is handled through runOnUiThread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showLoading(false);
								if (success && path != null) {

									final java.util.List<String> list = new ArrayList<String>();
									list.add(path);
									if (freestyleParams.getPhotoSaveListener() != null) {
										freestyleParams.getPhotoSaveListener().onPhotoSaved(list);
									}
									// When a share delegate is set it receives the runnable and
									// decides when ShareActivity opens; without one, sharing opens
									// at once.
									IGoShareDelegate goShareDelegate = freestyleParams.getGoShareDelegate();
									Runnable runnable = new Runnable() {
										@Override
										public void run() {
											ShareActivity.start(FreestyleActivity.this,
													new ShareParams().setPaths(list).setGoHomeDelegate(freestyleParams.getGoHomeDelegate()));
										}
									};
									if (goShareDelegate != null) {
										goShareDelegate.goShare(FreestyleActivity.this, runnable);
									} else {
										runnable.run();
									}
									// Returning here keeps the failure toast for a false result or
									// a null path only.
									return;
								}
								ToastUtils.show(FreestyleActivity.this, StringRes.save_failed);
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Returns the photos of the items now on the canvas, in item order, under "key_selected_photo"
	 * with RESULT_OK (-1).
	 */
	private void setSelectedResult() {
		ArrayList selectedPhotos = getSelectedPhotos();
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("key_selected_photo", selectedPhotos);
		setResult(-1, intent);
	}

	@Override
	public void hideColorPicker() {
		findViewById(ViewIds.sticker_view).setVisibility(View.VISIBLE);
		findViewById(ViewIds.draw_blank_view).setVisibility(View.VISIBLE);
		colorPickerView.setVisibility(View.GONE);
	}

	public void cancelOperation() {
		operationManager.hidePanel();
	}

	/** A panel's page was changed or confirmed: nothing more to do. */
	public void onPanelInteraction() {
	}

	/**
	 * Hiding the sticker panel also hides the banner, since updateBannerVisibility ties one to the
	 * other.
	 */
	public void hideStickerPanel() {
		stickerPanel.setVisibility(View.INVISIBLE);
		updateBannerVisibility();
	}

	public void showColorPicker() {
		findViewById(ViewIds.sticker_view).setVisibility(View.GONE);
		findViewById(ViewIds.draw_blank_view).setVisibility(View.GONE);
		colorPickerView.setVisibility(View.VISIBLE);
		colorPickerView.setSource(freeStyleView.exportBitmap());
		colorPickerView.start();
	}

	/**
	 * The banner is shown only while the sticker panel is visible; any other state becomes
	 * INVISIBLE, which keeps its layout space.
	 */
	public void updateBannerVisibility() {
		bannerContainer.setVisibility(stickerPanel.getVisibility() == View.VISIBLE ?
				View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Items are shifted to the new size before scaling. Unless noResize is true, a canvas taller
	 * than spaceView is scaled down to fit its height. For example, h 1200 in a 900-high space
	 * gives a scale of 0.75, and a canvas that fits is reset to 1. Width is not checked here.
	 */
	public void setCanvasSize(int w, int h, boolean noResize) {
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) canvasLayout.getLayoutParams();
		layoutParams.width = w;
		layoutParams.height = h;
		canvasLayout.setLayoutParams(layoutParams);
		freeStyleView.shiftItems(w, h);
		if (noResize) {
			return;
		}
		float scale;
		if (h > spaceView.getHeight()) {
			scale = (float) spaceView.getHeight() / h;
		} else {
			scale = 1f;
		}
		canvasLayout.setScaleX(scale);
		canvasLayout.setScaleY(scale);
	}

	/**
	 * A width of 0 or less means the whole free area. Otherwise the wider of ratio and free area
	 * decides the bound side. For example, with 1080 by 1440 free (0.75), 1:1 is wider, so w is
	 * 1080 and h is 1080; 9:16 (0.5625) is narrower, so h is 1440 and w is 810, rounded by adding
	 * 0.5.
	 */
	public void applyRatio(RatioEntity ratioEntity) {
		if (this.ratioEntity != null && this.ratioEntity.equals(ratioEntity)) {
			return;
		}
		this.ratioEntity = ratioEntity;
		int w;
		int h;
		if (ratioEntity.getWidth() <= 0) {
			w = ScreenUtils.getScreenWidth(this);
			h = calcCanvasHeight();
		} else {
			float ratio = (float) ratioEntity.getWidth() / ratioEntity.getHeight();
			if (ratio > (float) ScreenUtils.getScreenWidth(this) / calcCanvasHeight()) {
				w = ScreenUtils.getScreenWidth(this);
				h = (int) ((ScreenUtils.getScreenWidth(this) / ratio) + 0.5f);
			} else {
				h = calcCanvasHeight();
				w = (int) ((calcCanvasHeight() * ratio) + 0.5f);
			}
		}
		setCanvasSize(w, h, false);
	}

	/**
	 * The slide-in animation runs from -height to 0 only when the margin is not already 0;
	 * otherwise only visibility and the banner change.
	 */
	public void showTopPanel() {
		topPanel.setVisibility(View.VISIBLE);
		updateBannerVisibility();
		if (topPanelParams.topMargin != 0) {
			showTopPanelAnimator.setIntValues(-topPanel.getHeight(), 0);
			showTopPanelAnimator.start();
		}
	}

	/**
	 * The page is scrolled before the panel is made current, so it opens at the requested photo.
	 */
	public void showBrushPanel(int currentPage) {
		if (brushOperation == null) {
			brushOperation = new FreestylePanel(this, freeStyleView);
		}
		brushOperation.scrollToPhoto(currentPage);
		operationManager.setCurrentPanel(brushOperation);
	}

	/**
	 * A text sticker with non-empty text pre-fills the field with the caret at its end; a text
	 * sticker with empty text leaves the field as it was. Any other sticker, or none, clears it.
	 * Showing the keyboard triggers onKeyboardShown.
	 */
	public void showTextInput() {
		StickerItem sticker = stickerView.getCurrentSticker();
		if (sticker instanceof TextSticker) {
			String text = ((com.prisario.photoeditor.view.sticker.TextSticker) sticker).getText();
			if (!TextUtils.isEmpty(text)) {
				textInput.setText(text);
				textInput.setSelection(text.length());
			}
		} else {
			textInput.setText("");
		}
		textInput.requestFocus();
		KeyboardUtil.showKeyboard(textInput, this);
	}

	public void showAdjustPanel(int page) {
		if (adjustOperation == null) {
			adjustOperation = new FreestyleTabsPanel(this, freeStyleView);
		}
		adjustOperation.setPage(page);
		operationManager.setCurrentPanel(adjustOperation);
	}

	public void showBlendPanel() {
		if (blendOperation == null) {
			blendOperation = new TextureBarPanel(this, freeStyleView);
		}
		operationManager.setCurrentPanel(blendOperation);
	}

	public void showEffectPanel(int page) {
		if (filterOperation == null) {
			filterOperation = new FreestyleTabPanel(this, freeStyleView);
		}
		filterOperation.selectPage(page);
		operationManager.setCurrentPanel(filterOperation);
	}

	public void showStickerPanel() {
		stickerPanel.setVisibility(View.VISIBLE);
		updateBannerVisibility();
		stickerView.setCurrentSticker(null);
		stickerView.invalidate();
	}

	/**
	 * Only the first show passes true as the second argument. Hiding happens only when the brush
	 * panel is the current tool, so this call never closes the text panel.
	 */
	public void setBrushPanelVisible(boolean isVisible) {
		if (isVisible) {
			if (brushPanel == null) {
				(brushPanel = new BrushPanel(this)).show(false, true);
			} else {
				brushPanel.show(false, false);
			}
			currentPanel = brushPanel;
		} else {
			if (brushPanel != null && currentPanel instanceof BrushPanel) {
				brushPanel.hide(true);
			}
		}
	}

	/**
	 * Showing text editing first closes any container panel. A reused FontTool is refreshed, so it
	 * reflects the sticker now selected.
	 */
	public void setStickerEditVisible(boolean isVisible) {
		if (isVisible) {
			cancelOperation();
			if (textPanel == null) {
				(textPanel = new FontTool(this, stickerView)).show(true, true);
			} else {
				textPanel.show(true, false);
				textPanel.refreshState();
			}
			currentPanel = textPanel;
		} else {
			if (textPanel != null && currentPanel instanceof FontTool) {
				textPanel.hide(true);
			}
		}
	}

	@Override
	protected boolean hasBanner() {
		return true;
	}

	/**
	 * Picks are forwarded only once the brush panel exists; before that they are dropped.
	 */
	@Override
	public void onPhotoPicked(Photo photo) {
		if (brushOperation != null) {
			brushOperation.onPhotoPicked(photo);
		}
	}

	/**
	 * A color of 0 is ignored. Otherwise the filter panel takes priority as a border color, and
	 * the cutout panel gets it only when the filter panel is not shown.
	 */
	@Override
	public void onColorChanged(int color) {
		if (color != 0) {
			if (operationManager.isPanelShown(filterOperation)) {
				filterOperation.applyBorderColor(color);
			} else if (operationManager.isPanelShown(cutoutOperation)) {
				cutoutOperation.applyValue(color);
			}
		}
	}

	/**
	 * Items whose source is no longer valid are removed before the brush panel refreshes its
	 * album.
	 */
	@Override
	public void onAlbumChanged() {
		freeStyleView.removeInvalidItems();
		if (brushOperation != null) {
			brushOperation.onAlbumChanged();
		}
	}

	@Subscribe
	public void onResourceUpdate(ResourceUpdateEvent resourceUpdateEvent) {
		if (brushPanel != null) {
			brushPanel.refreshResources();
		}
	}

	/**
	 * Both sticker paths share the limit of 25. Type 0 passes true to addSticker, while type 1 is
	 * also stored as recent and announced with StickerChangedEvent.
	 */
	@Subscribe
	public void onSelectedSticker(SelectedStickerEvent selectedStickerEvent) {
		if (stickerView.getStickerCount() >= 25) {
			MemoryUtils.showStickerLimit(this);
			return;
		}
		ImageLoader.addSticker(this, stickerView, selectedStickerEvent.getSticker(), selectedStickerEvent.getType() == 0);
		if (selectedStickerEvent.getType() == 1) {
			StickerViewHelper.addRecentSticker(selectedStickerEvent.getSticker());
			EventBus.getDefault().post(new StickerChangedEvent());
		}
	}

	/**
	 * Decodes each photo synchronously through Glide's submit().get(), so it must run off the UI
	 * thread. Bitmaps are bounded to 640 by 640 and bypass both memory and disk cache. A photo
	 * that fails is logged and skipped, so the list can be shorter than photos.
	 */
	static class LoadPhotosTask implements Runnable {
		final FreestyleActivity activity;
		final List list;

		LoadPhotosTask(FreestyleActivity photoActivity, List list) {
			this.activity = photoActivity;
			this.list = list;
		}

		@Override
		public void run() {
			for (int i = 0; i < activity.photos.size(); i++) {
				String data = ((Photo) activity.photos.get(i)).getData();
				try {
					Bitmap load = Glide.with(activity).asBitmap()
							.load(data)
							.skipMemoryCache(true)
							.diskCacheStrategy(DiskCacheStrategy.NONE)
							.override(640, 640).submit().get();
					list.add(new FreestyleItem(activity, load, (Photo) activity.photos.get(i)));
				} catch (ExecutionException | InterruptedException e) {
					e.printStackTrace();
				}
			}
			// The loaded items are handed back to the UI thread through a chain of runnables
			// ending in ApplyRatioRunnable.
			activity.runOnUiThread(new PostLoadRunnable(this));
		}
	}

	/**
	 * Runs on the UI thread and posts again to freeStyleView, so the ratio is applied after
	 * pending layout, when calcCanvasHeight reads measured heights.
	 */
	static class PostLoadRunnable implements Runnable {
		final LoadPhotosTask loadTask;

		PostLoadRunnable(LoadPhotosTask task) {
			loadTask = task;
		}

		@Override
		public void run() {
			loadTask.activity.freeStyleView.post(new ApplyRatioRunnable(this));
		}
	}

	static class ApplyRatioRunnable implements Runnable {
		final PostLoadRunnable postLoad;

		ApplyRatioRunnable(PostLoadRunnable runnable) {
			postLoad = runnable;
		}

		@Override
		public void run() {
			// The ratio must be applied before the items are set, so they are placed on a canvas
			// that already has its size: they are set once the canvas is laid out at it.
			RatioEntity ratio = RatioEntity.getRatioEntity(postLoad.loadTask.activity, 1);
			postLoad.loadTask.activity.applyRatio(ratio);
			postLoad.loadTask.activity.freeStyleView.post(() -> postLoad.loadTask.activity.freeStyleView.setItems(postLoad.loadTask.list));
			// The loading indicator is hidden here, before the posted setItems runs.
			postLoad.loadTask.activity.showLoading(false);
		}
	}

	/**
	 * A new text sticker gets size 24, centered text and the first font from FontManager, so at
	 * least one font must be loaded.
	 */
	public TextSticker createTextSticker(String text) {
		TextSticker sticker = new com.prisario.photoeditor.view.sticker.TextSticker(this, 0);
		sticker.setText(text).setTextSize(24).setAlignment(Layout.Alignment.ALIGN_CENTER);
		sticker.setFontEntity(FontManager.getInstance().getFonts().get(0));
		sticker.refresh();
		return sticker;
	}

	/**
	 * Keeps the first occurrence of each path, recent picks first, then item paths. For example,
	 * recent [b, a] and items [a, c] give [b, a, c].
	 */
	public ArrayList collectPaths() {
		ArrayList paths = new ArrayList();
		for (String path : (ArrayList<String>) recentPaths) {
			if (!paths.contains(path)) {
				paths.add(path);
			}
		}
		for (FreestyleItem freestyleItem : (List<FreestyleItem>) freeStyleView.getItems()) {
			if (!paths.contains(freestyleItem.getPath())) {
				paths.add(freestyleItem.getPath());
			}
		}
		return paths;
	}

	public RatioEntity getRatio() {
		return ratioEntity;
	}

	/**
	 * Free height for the canvas once the top panel, banner and tool bar are removed. It is only
	 * meaningful after layout; before that the heights read as 0.
	 */
	public int calcCanvasHeight() {
		return rootView.getHeight() - topPanel.getHeight() - bannerContainer.getHeight() - toolScrollView.getHeight();
	}

	@Override
	protected void initViews(View view, Bundle savedInstanceState) {
		// Without CollageParams there is nothing to edit, so the activity closes before any view
		// is wired.
		if ((freestyleParams = (CollageParams) getIntent().getParcelableExtra(CollageParams.TAG)) == null) {
			finish();
			return;
		}
		// Touches on the root view reach onTouch, which can consume them to close open tools.
		view.setOnTouchListener(this);
		rootView = findViewById(ViewIds.root_view);
		topPanel = (FrameLayout) findViewById(ViewIds.top_panel);
		findViewById(ViewIds.back).setOnClickListener(this);														//ToolBar button back
		findViewById(ViewIds.save).setOnClickListener(this);														//ToolBar button save
		topPanelParams = (LinearLayout.LayoutParams) topPanel.getLayoutParams();
		// Placeholder ranges; showTopPanel and setTopPanelVisible set the real ones before
		// starting.
		showTopPanelAnimator = ValueAnimator.ofInt(0, 0);
		hideTopPanelAnimator = ValueAnimator.ofInt(0, 0);
		showTopPanelAnimator.addUpdateListener(this);
		hideTopPanelAnimator.addUpdateListener(this);
		bannerContainer = (BannerAdsContainer) findViewById(ViewIds.banner_container);
		// A banner appearing or resizing changes calcCanvasHeight, so the ratio is reapplied after
		// the next layout pass.
		bannerContainer.setBannerListener(new BannerListener() {
			@Override
			public void onBannerChanged(int visibility, int bannerHeight) {
				spaceView.post(new Runnable() {
					@Override
					public void run() {
						if (ratioEntity != null) {
							applyRatio(ratioEntity);
						}
					}
				});
			}
		});
		stickerPanel = findViewById(ViewIds.sticker_panel);
		toolScrollView = findViewById(ViewIds.tool_scroll_view);
		spaceView = (CollageSpaceView) findViewById(ViewIds.space_view);
		canvasLayout = (FrameLayout) findViewById(ViewIds.canvas_layout);
		spaceView.setTargetView(canvasLayout);
		blankDrawView = (DrawBlankView) findViewById(ViewIds.draw_blank_view);
		freeStyleView = (FreeStyleView) findViewById(ViewIds.freestyle_view);
		freeStyleView.setListener(new FreestyleListener() {
			@Override
			public void onItemUpdated(TransformableItem transformableItem) {
				if (filterOperation != null) {
					filterOperation.refreshLayouts();
				}
			}

			@Override
			public void onItemSelected(TransformableItem transformableItem, boolean justSelected) {
				// Losing the selection closes the panel. With a selection, a shown eraser, adjust
				// or blend panel is refreshed through setCurrentPanel, in that order, and the
				// eraser panel is the default.
				if (freeStyleView.getSelected() == null) {
					cancelOperation();
					return;
				}
				if (eraserOperation == null) {
					eraserOperation = new FreestyleToolbarPanel(FreestyleActivity.this, freeStyleView);
				}
				if (operationManager.isPanelShown(eraserOperation)) {
					operationManager.setCurrentPanel(eraserOperation);
				} else if (operationManager.isPanelShown(adjustOperation)) {
					operationManager.setCurrentPanel(adjustOperation);
				} else if (operationManager.isPanelShown(blendOperation)) {
					operationManager.setCurrentPanel(blendOperation);
				} else {
					operationManager.setCurrentPanel(eraserOperation);
				}
			}

			@Override
			public void onItemReleased(TransformableItem transformableItem) {
				// Releasing an item closes the eraser panel but refreshes a shown brush panel and
				// the filter layouts.
				if (operationManager.isPanelShown(eraserOperation)) {
					cancelOperation();
				}
				if (operationManager.isPanelShown(brushOperation)) {
					operationManager.setCurrentPanel(brushOperation);
				}
				if (filterOperation != null) {
					filterOperation.refreshLayouts();
				}
			}

			@Override
			public void onItemMoved(TransformableItem transformableItem) {
				if (operationManager.isPanelShown(adjustOperation)) {
					operationManager.setCurrentPanel(adjustOperation);
				} else if (operationManager.isPanelShown(blendOperation)) {
					operationManager.setCurrentPanel(blendOperation);
				}
			}

			@Override
			public void onEmptyTouch(MotionEvent motionEvent) {
				if (operationManager.isPanelShown(eraserOperation)) {
					cancelOperation();
				}
			}
		});
		colorPickerView = (ColorPickerView) findViewById(ViewIds.color_picker_view);
		colorPickerView.setListener(this);
		stickerView = (StickerView) findViewById(ViewIds.sticker_view);
		stickerView.setStickerListener(new StickerListener() {
			@Override
			public void onStickerTouchStart(MotionEvent motionEvent) {
				setBrushPanelVisible(false);
				setStickerEditVisible(false);
			}

			@Override
			public void onStickerSelected(StickerItem sticker) {
				if (sticker instanceof com.prisario.photoeditor.view.sticker.TextSticker) {
					setStickerEditVisible(true);
				}
			}

			@Override
			public void onStickerDeselected(StickerItem sticker) {
				setStickerEditVisible(false);
			}

			@Override
			public void onStickerEdit(StickerItem sticker) {
				if (sticker instanceof com.prisario.photoeditor.view.sticker.TextSticker) {
					setStickerEditVisible(true);
					showTextInput();
				}
			}

			@Override
			public void onStickerClicked(StickerItem sticker) {
				setStickerEditVisible(sticker instanceof com.prisario.photoeditor.view.sticker.TextSticker);
			}
		});
		touchBlocker = findViewById(ViewIds.text_input_overlay);
		// While the keyboard is up, this overlay consumes every touch so the canvas underneath
		// cannot be edited.
		touchBlocker.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// The done button doubles as the clear indicator: it is visible only while the input has
		// text.
		clearTextButton = (ImageView) findViewById(ViewIds.text_done);
		findViewById(ViewIds.text_restore).setOnClickListener(this);
		findViewById(ViewIds.text_done).setOnClickListener(this);
		textInput = (AppCompatEditText) findViewById(ViewIds.text_input);
		textInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				clearTextButton.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		KeyboardHeightHelper.register(this, new KeyboardHeightHelper.KeyboardListener() {
			@Override
			public void onKeyboardShown(int height) {
				// The blocker is padded by the keyboard height so its content stays above the
				// keyboard, and stickers are locked while typing.
				stickerView.setLocked(true);
				touchBlocker.setPadding(0, 0, 0, height);
				touchBlocker.setVisibility(View.VISIBLE);
				topPanel.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onKeyboardHidden(int height) {
				stickerView.setLocked(false);
				touchBlocker.setVisibility(View.GONE);
				topPanel.setVisibility(View.VISIBLE);
				// Closing the keyboard commits the text. A current text sticker is updated only
				// when the text changed; with any other sticker or none, a new text sticker is
				// added. An empty field changes nothing.
				if (!TextUtils.isEmpty(textInput.getText())) {
					StickerItem sticker = stickerView.getCurrentSticker();
					if (sticker instanceof com.prisario.photoeditor.view.sticker.TextSticker) {
						String text = textInput.getText().toString();
						if (!text.equals(((com.prisario.photoeditor.view.sticker.TextSticker) sticker).getText())) {
							((com.prisario.photoeditor.view.sticker.TextSticker) sticker).setText(textInput.getText().toString()).
									refresh();
							stickerView.invalidate();
						}
					} else {
						stickerView.addSticker(createTextSticker(textInput.getText().toString()));
					}
				}
			}
		});
		operationManager = new FreestylePanelContainer(this);
		// photos has to be assigned before loadPhotos, whose task reads it.
		photos = freestyleParams.getPhotos();
		loadPhotos();
		// Posted so the scroll view has a width. In left-to-right layouts the tool bar starts
		// scrolled to its width and eases back to 0 over one second; in right-to-left layouts it
		// runs from 0 to its width plus the screen width.
		toolScrollView.post(new Runnable() {
			@Override
			public void run() {
				boolean rtl = LocaleUtils.isRtl();
				toolScrollView.scrollTo(rtl ? 0 : toolScrollView.getWidth(), 0);
				ValueAnimator va = ValueAnimator.ofInt(rtl ? 0 : toolScrollView.getWidth(), rtl ? toolScrollView.getWidth() + ScreenUtils.getScreenWidth(FreestyleActivity.this) : 0);
				va.setDuration(1000);
				va.setInterpolator(new DecelerateInterpolator());
				va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						toolScrollView.scrollTo((Integer) animation.getAnimatedValue(), 0);
					}
				});
				va.start();
			}
		});
		recentPaths = new ArrayList<String>();
		// Registration enables the @Subscribe handlers; onDestroy unregisters.
		EventBus.getInstance().register(this);
	}

	@Override
	protected int getLayoutRes() {
		return LayoutRes.activity_freestyle;
	}

	public ArrayList getSelectedPhotos() {										// create photos list based on collage items
		ArrayList arrayList = new ArrayList();
		for (FreestyleItem freestyleItem : (List<FreestyleItem>) freeStyleView.getItems()) {
			arrayList.add(freestyleItem.getPhoto());
		}
		return arrayList;
	}

	/**
	 * Showing snaps the margin to 0 without animation. Hiding animates the margin from 0 to minus
	 * the panel height, and is skipped when already there. Visibility stays as it was while
	 * hiding.
	 */
	public void setTopPanelVisible(boolean isVisible) {
		if (isVisible) {
			if (topPanelParams.topMargin != 0) {
				topPanelParams.topMargin = 0;
				topPanel.setLayoutParams(topPanelParams);
			}
			topPanel.setVisibility(View.VISIBLE);
			updateBannerVisibility();
			return;
		}
		updateBannerVisibility();
		if (topPanelParams.topMargin != -topPanel.getHeight()) {
			hideTopPanelAnimator.setIntValues(0, -topPanel.getHeight());
			hideTopPanelAnimator.start();
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent intent) {
		String stringExtra;
		Parcelable parcelableExtra;
		String stringExtra2;
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 65 && -1 == resultCode) {
			if (freeStyleView.getSelected() == null) {
				return;
			}
			stringExtra = "CROP_PATH";
		} else if (requestCode == 66 && -1 == resultCode) {
			if (freeStyleView.getSelected() == null) {
				return;
			}
			stringExtra = "MOSAIC_PATH";
		} else {
			// Codes 34 and 39 reset the cutout panel whatever the result code, then select the
			// returned group when one is present.
			if (requestCode == 34 || requestCode == 39) {
				if (cutoutOperation != null) {
					cutoutOperation.reset();
					if (intent != null) {
						stringExtra2 = intent.getStringExtra("key_use_group");
						if (stringExtra2 != null) {
							cutoutOperation.selectGroup(stringExtra2);
						}
						return;
					}
					return;
				}
				return;
			}
			if (requestCode == 33 && -1 == resultCode) {
				if (brushPanel != null) {
					brushPanel.refreshResources();
					stringExtra2 = intent.getStringExtra("key_use_group");
					if (stringExtra2 != null) {
						brushPanel.selectGroup(stringExtra2);
					}
				}
				return;
			}
			// Code 35 is applied whatever the result; with no intent, null is passed to setFont.
			if (requestCode == 35) {
				if (textPanel != null) {
					parcelableExtra = null;
					if (intent != null) {
						parcelableExtra = intent.getParcelableExtra("key_use_font");
					}
					textPanel.setFont((FontEntity) parcelableExtra);
				}
				return;
			}
			if (requestCode == 36 && -1 == resultCode) {
				if (frameOperation != null && intent != null) {
					parcelableExtra = intent.getParcelableExtra("key_use_frame");
					frameOperation.selectFrame((FrameBean.Frame) parcelableExtra);
				}
				return;
			}
			// A photo picked under code 81 is sent to the cutout screen with code 82, whose result
			// becomes an image sticker below.
			if (requestCode == 81 && -1 == resultCode) {
				if (intent != null) {
					parcelableExtra = intent.getParcelableExtra("key_selected_photo");
					if (parcelableExtra != null) {
						ActivityLauncher.startCutout(this, ((Photo) parcelableExtra).getData(), 1, 82);
					}
				}
				return;
			}
			if (requestCode == 82 && -1 == resultCode) {
				EventBus.getDefault().post(RefreshEvent.create());
				// A cutout beyond the 25-sticker limit is still refreshed through RefreshEvent but
				// not added.
				if (stickerView.getStickerCount() >= 25) {
					return;
				}
				ImageLoader.addImageSticker(this, intent.getStringExtra("CUTOUT_PATH"), stickerView);
				return;
			}
			if (requestCode == 51 && -1 == resultCode) {
				if (intent != null) {
					parcelableExtra = intent.getParcelableExtra("key_selected_photo");
					if (parcelableExtra != null) {
						// New picks go to the front of recentPaths; a repeated path keeps its old
						// position.
						if (!recentPaths.contains(((Photo) parcelableExtra).getData())) {
							recentPaths.add(0, ((Photo) parcelableExtra).getData());
						}
						cutoutOperation.addImage(((Photo) parcelableExtra).getData());
					}
				}
			} else if (requestCode == 52 && resultCode == -1 && intent != null && brushOperation != null) {
				// Only the first item of the clip data is used; a single pick may come as the data alone.
				stringExtra2 = CollageFileUtils.getPath(this, intent.getClipData() != null ? intent.getClipData().getItemAt(0).getUri() : intent.getData());
				brushOperation.selectPhotoByPath(stringExtra2);
			}
			return;
		}
		stringExtra = intent.getStringExtra(stringExtra);
		// The returned image is applied to the photo of the item still selected.
		ImageLoader.applyMosaic(this, freeStyleView.getSelected().getPhoto(), stringExtra, freeStyleView, true);
	}

	/**
	 * Shared by both top-panel animators; every frame writes the animated margin back through
	 * setLayoutParams.
	 */
	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		topPanelParams.topMargin = (int) animator.getAnimatedValue();
		topPanel.setLayoutParams(topPanelParams);
	}

	/**
	 * The color picker is closed, then the current tool may consume back. Only when no container
	 * panel is open does the exit dialog appear; on confirm the result is set before the activity
	 * finishes.
	 */
	@Override
	public void onBackPressed() {
		if (colorPickerView.isShown()) {
			hideColorPicker();
		}
		if (currentPanel != null && currentPanel.handleBack()) {
			return;
		}
		if (!operationManager.isPanelOpen()) {
			showConfirmDialog(true, new ExitCallback() {
				@Override
				public void onConfirm() {
					setSelectedResult();
					FreestyleActivity.super.onBackPressed();
				}
			});
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == ViewIds.back) {																					//cancel button in toolbar
			onBackPressed();
		} else if (id == ViewIds.save) {																			//collage save
			// An active tool panel is hidden before the save draws the canvas.
			if (currentPanel != null && currentPanel.isActive()) {
				currentPanel.hide(false);
			}
			saveImage();
		} else if (id == ViewIds.text_restore) {
			StickerItem sticker = stickerView.getCurrentSticker();
			if (sticker instanceof com.prisario.photoeditor.view.sticker.TextSticker) {
				String text = ((com.prisario.photoeditor.view.sticker.TextSticker) sticker).getText();
				if (!TextUtils.isEmpty(text)) {
					textInput.setText(text);
					textInput.setSelection(text.length());
				}
			} else {
				textInput.setText("");
			}
		} else if (id == ViewIds.text_done) {
			KeyboardUtil.hideKeyboard(textInput, this);
		} else if (id == ViewIds.add_photo) {																			//add collage image
			showBrushPanel(0);
		} else if (id == ViewIds.effect_first) {
			showEffectPanel(0);
		} else if (id == ViewIds.effect_second) {
			showEffectPanel(1);
		} else if (id == ViewIds.effect_third) {
			showEffectPanel(2);
		} else if (id == ViewIds.cutout) {
			if (cutoutOperation == null) {
				cutoutOperation = new CutoutOperation(this, freeStyleView);
			}
			operationManager.setCurrentPanel(cutoutOperation);
		} else if (id == ViewIds.adjust_first) {
			showAdjustPanel(0);
		} else if (id == ViewIds.adjust_second) {
			showAdjustPanel(1);
		} else if (id == ViewIds.blend) {
			showBlendPanel();
		} else if (id == ViewIds.brush) {
			setBrushPanelVisible(true);
		} else if (id == ViewIds.doodle) {
			if (doodleOperation == null) {
				doodleOperation = new DoodlePenPanel(this, blankDrawView);
			}
			operationManager.setCurrentPanel(doodleOperation);
		} else if (id == ViewIds.add_text) {
			// Text shares the 25-sticker limit with picked and cutout stickers.
			if (stickerView.getStickerCount() >= 25) {
				MemoryUtils.showStickerLimit(this);
				return;
			}
			showTextInput();
		} else if (id == ViewIds.frame) {
			if (frameOperation == null) {
				frameOperation = new FramePanel(this);
			}
			operationManager.setCurrentPanel(frameOperation);
		}
	}

	/**
	 * The cache clear runs on the executor so onDestroy does not wait for it.
	 */
	@Override
	protected void onDestroy() {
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

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Only ACTION_DOWN (0) is checked. A root touch is consumed while a container panel is
		// open, or when the current tool handles it as a back, so the first tap closes tools
		// instead of reaching the views.
		if (motionEvent.getAction() == 0) {
			if (colorPickerView.isShown()) {
				hideColorPicker();
			}
			if (operationManager.isPanelOpen()) {
				return true;
			}
			if (currentPanel != null && currentPanel.handleBack()) {
				return true;
			}
		}
		return false;
	}
}
