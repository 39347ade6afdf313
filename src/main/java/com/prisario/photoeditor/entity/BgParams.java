package com.prisario.photoeditor.entity;

/**
 * A collage background as it was: a colour (Integer), a texture (Drawable), a gradient (Shader) or
 * a photo (Bitmap), with how the colour was chosen, the texture's resource and the photo's file.
 */
public class BgParams {

    private final Object bgObject;
    private final boolean pickerColor;
    private final int textureRes;
    private final String imagePath;

    public BgParams(Object bgObject, boolean pickerColor, int textureRes, String imagePath) {
        this.bgObject = bgObject;
        this.pickerColor = pickerColor;
        this.textureRes = textureRes;
        this.imagePath = imagePath;
    }

    public Object getBgObject() {
        return bgObject;
    }

    public boolean isPickerColor() {
        return pickerColor;
    }

    public int getTextureRes() {
        return textureRes;
    }

    public String getImagePath() {
        return imagePath;
    }
}
