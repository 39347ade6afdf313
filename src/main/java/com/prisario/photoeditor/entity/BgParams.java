package com.prisario.photoeditor.entity;

/**
 * A collage background as it was: a colour (Integer), a texture (Drawable), a gradient (Shader) or
 * a photo (Bitmap), with how the colour was chosen, the texture's resource and the photo's file;
 * a freestyle background, whose gradient is a Drawable resource and whose texture is a Shader.
 */
public class BgParams {

    private final Object bgObject;
    private final boolean pickerColor;
    private final int gradientRes;
    private final int textureRes;
    private final String imagePath;

    public BgParams(Object bgObject, boolean pickerColor, int textureRes, String imagePath) {
        this(bgObject, pickerColor, 0, textureRes, imagePath);
    }

    public BgParams(Object bgObject, boolean pickerColor, int gradientRes, int textureRes, String imagePath) {
        this.bgObject = bgObject;
        this.pickerColor = pickerColor;
        this.gradientRes = gradientRes;
        this.textureRes = textureRes;
        this.imagePath = imagePath;
    }

    public Object getBgObject() {
        return bgObject;
    }

    public boolean isPickerColor() {
        return pickerColor;
    }

    public int getGradientDrawableId() {
        return gradientRes;
    }

    public int getTextureRes() {
        return textureRes;
    }

    public String getImagePath() {
        return imagePath;
    }
}
