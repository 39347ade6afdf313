/*
 * Provides a page of collage background choices: color picker, white, black, palette, texture and
 * gradient. On construction it inflates the layout, styles the picker button and loads five
 * rounded swatch images. It then highlights the button that matches the type of the parent view's
 * current background. A click opens the color picker, reports white or black through the callback,
 * or opens a new color, texture or gradient option panel in the shared PanelContainer. highlight()
 * puts a stroke on the chosen button, and the picker button, which is the container's first child,
 * also shows the picked color as its fill.
 */
package collage.ui;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import app.ids.ColorIds;
import app.ids.ColorRes;
import app.ids.ResourceIdsPrimary;
import app.ids.ResourceIdsSecondary;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.collage.CollageParentView;
import helper.ImageLoader;
import ui.ViewPage;
import util.DensityUtils;

public class CollageBackgroundPanel extends ViewPage implements View.OnClickListener {

  private CollageActivity activity;
  private CollageParentView parentView;
  private CollageCallback callback;
  private ViewGroup buttonContainer;
  private FrameLayout pickerButton, whiteButton, blackButton, paletteButton, textureButton, gradientButton;
  private ImageView previewIcon;
  private GradientDrawable strokeDrawable, normalBackground, selectedBackground;
  private ImageView swatchOne, swatchTwo, swatchThree, swatchFour, swatchFive;
  /**
   * Hosts the option sub-panels opened from onClick(); shouldCache() hides it first.
   */
  private PanelContainer optionHost;

  public CollageBackgroundPanel(CollageActivity activity, CollageParentView parentView, CollageCallback callback, PanelContainer optionHost) {
    super(activity);
    this.activity = activity;
    this.parentView = parentView;
    this.callback = callback;
    this.optionHost = optionHost;
    initViews();
  }

  @Override
  public void attachTo(ViewGroup parentView) {
    super.attachTo(parentView);
  }

  @Override
  public void detach() {
    super.detach();
  }

  @Override
  public void onAttach() {

  }

  @Override
  public boolean shouldCache() {
    // If hiding an open sub-panel reports true, the page counts as cacheable without the
    // base-class rule being checked.
    if (optionHost.hide()) return true;
    return super.shouldCache();
  }

  public void initViews() {
    // contentView is inherited from ViewPage and is set here rather than declared in this class.
    contentView = activity.getLayoutInflater().inflate(ResourceIdsSecondary.layout_collage_background, null);
    buttonContainer = contentView.findViewById(ResourceIdsPrimary.background_button_layout);
    pickerButton = contentView.findViewById(ResourceIdsPrimary.bg_picker);
    whiteButton = contentView.findViewById(ResourceIdsPrimary.bg_white);
    blackButton = contentView.findViewById(ResourceIdsPrimary.bg_black);
    paletteButton = contentView.findViewById(ResourceIdsPrimary.bg_palette);
    textureButton = contentView.findViewById(ResourceIdsPrimary.bg_texture);
    gradientButton = contentView.findViewById(ResourceIdsPrimary.bg_gradient);
    pickerButton.setOnClickListener(this);
    whiteButton.setOnClickListener(this);
    blackButton.setOnClickListener(this);
    paletteButton.setOnClickListener(this);
    textureButton.setOnClickListener(this);
    gradientButton.setOnClickListener(this);
    previewIcon = contentView.findViewById(ResourceIdsPrimary.bg_picker_icon);
    swatchOne = contentView.findViewById(ResourceIdsPrimary.swatch_one);
    swatchTwo = contentView.findViewById(ResourceIdsPrimary.swatch_two);
    swatchThree = contentView.findViewById(ResourceIdsPrimary.swatch_three);
    swatchFour = contentView.findViewById(ResourceIdsPrimary.swatch_four);
    swatchFive = contentView.findViewById(ResourceIdsPrimary.swatch_five);

    // Despite its name, this 5dp value serves only as the corner radius of the three drawables.
    int padding = DensityUtils.dp2px(activity, 5);
    normalBackground = new GradientDrawable();
    // The dark fill marks the picker when it is not selected. The white selected fill is tinted
    // with the picked color in highlight().
    normalBackground.setColor(0xFF3B3B3B);
    normalBackground.setCornerRadius(padding);
    selectedBackground = new GradientDrawable();
    selectedBackground.setColor(0xFFFFFFFF);
    selectedBackground.setCornerRadius(padding);

    pickerButton.setBackground(normalBackground);
    previewIcon.setImageResource(ColorIds.ic_color_picker);
    ImageLoader.loadRoundImage(activity, ColorIds.bg_swatch_one, swatchOne, 5);
    ImageLoader.loadRoundImage(activity, ColorIds.bg_swatch_two, swatchTwo, 5);
    ImageLoader.loadRoundImage(activity, ColorIds.bg_swatch_three, swatchThree, 5);
    ImageLoader.loadRoundImage(activity, ColorIds.bg_swatch_four, swatchFour, 5);
    ImageLoader.loadRoundImage(activity, ColorIds.bg_swatch_five, swatchFive, 5);

    strokeDrawable = new GradientDrawable();
    // A 2dp rounded outline laid over whichever button is selected.
    strokeDrawable.setStroke(DensityUtils.dp2px(activity, 2), ContextCompat.getColor(activity, ColorRes.selected_stroke));
    strokeDrawable.setCornerRadius(padding);
    // The background type picks the starting button. An Integer means the picker if the color came
    // from it, otherwise white, black or palette by value. A Drawable means texture, and a Shader
    // means gradient. Any other value, null included, returns before highlight(), so no button is
    // marked.
    Object bg = parentView.getBgObject();
    FrameLayout selected = null;
    if (bg instanceof Integer) {
      int color = (Integer) bg;
      if (parentView.isPickerColor()) {
        selected = pickerButton;
      } else {
        if (color == Color.WHITE) {
          selected = whiteButton;
        } else if (color == Color.BLACK) {
          selected = blackButton;
        } else {
          selected = paletteButton;
        }
      }
    } else if (bg instanceof Drawable) {
      selected = textureButton;
    } else if (bg instanceof Shader) {
      selected = gradientButton;
    } else {
      return;
    }
    highlight(selected);
  }

  public void pickColor(int color) {
    // Must run before highlight(), which reads this color back to tint the picker; the true flag
    // is what later makes initViews() choose the picker button.
    parentView.setBgColor(color, true);
    highlight(pickerButton);
  }

  public void selectBlack() {
    // The false flag keeps this color from being treated as a picker color, so initViews() maps it
    // to the black button.
    parentView.setBgColor(Color.BLACK, false);
    highlight(blackButton);
  }

  public void selectPalette() {
    // Palette, texture and gradient only move the highlight; their option panels set the
    // background themselves.
    highlight(paletteButton);
  }

  public void selectTexture() {
    highlight(textureButton);
  }

  public void selectGradient() {
    highlight(gradientButton);
  }

  public void selectWhite() {
    parentView.setBgColor(Color.WHITE, false);
    highlight(whiteButton);
  }

  /**
   * Walks every child of buttonContainer, casting each to FrameLayout and treating index 0 as the
   * picker button. The selected button gets the stroke and every other button loses it.
   */
  public void highlight(FrameLayout selectedButton) {
    for (int i = 0; i < buttonContainer.getChildCount(); ++i) {
      FrameLayout container = (FrameLayout) buttonContainer.getChildAt(i);
      if (container == selectedButton) {
        container.setForeground(strokeDrawable);
        // The first button previews the picked color; its icon switches to black or white for contrast
        if (i == 0) {
          // When the first child is selected, the background must be an Integer color, as
          // pickColor() ensures; otherwise the cast fails.
          int color = (Integer) parentView.getBgObject();
          // A multiply of 1 keeps almost nothing of the white fill's RGB, so the add color comes
          // through: white plus red shows red.
          selectedBackground.setColorFilter(new LightingColorFilter(1, color));
          // The icon turns black on light colors and white on dark ones, e.g. yellow (luminance
          // about 0.93) gives black and navy gives white.
          previewIcon.setColorFilter(new LightingColorFilter(1, ColorUtils.calculateLuminance(color) >= 0.5 ? 0xFF000000 : 0xFFFFFFFF));
          container.setBackground(selectedBackground);
        }
      } else {
        container.setForeground(null);
        if (i == 0) {
          // The picker's plain dark fill and untinted icon come back once another button takes the
          // highlight.
          container.setBackground(normalBackground);
          previewIcon.setColorFilter(null);
        }
      }
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == ResourceIdsPrimary.bg_picker) {
      // Only opens the picker; nothing here changes the background or the highlight.
      activity.showColorPicker();
    } else if (id == ResourceIdsPrimary.bg_white) {
      activity.hideColorPicker();
      // White and black are only reported to the callback here; the background itself is not
      // changed in this method.
      callback.onWhiteBackgroundSelected();
    } else if (id == ResourceIdsPrimary.bg_black) {
      activity.hideColorPicker();
      callback.onBlackBackgroundSelected();
    } else if (id == ResourceIdsPrimary.bg_palette) {
      activity.hideColorPicker();
      // Each click builds a new panel instance, which snapshots the current background when it is
      // shown.
      new CollageColorPanel(activity, parentView, callback).show(optionHost);
    } else if (id == ResourceIdsPrimary.bg_texture) {
      activity.hideColorPicker();
      new CollageShapePanel(activity, parentView, callback).show(optionHost);
    } else if (id == ResourceIdsPrimary.bg_gradient) {
      activity.hideColorPicker();
      new CollageGradientPanel(activity, parentView, callback).show(optionHost);
    }
  }
}
