package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.prisario.photoeditor.entity.BgParams;

/**
 * The collage canvas: it holds the collage and what lies over it (the doodle, the frame, the
 * stickers), and draws its background under them: a colour, a tiled texture, a gradient or a photo.
 */
public class CollageParentView extends FrameLayout {

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private Object bgObject = Color.WHITE;
    private boolean pickerColor;
    private int bgTextureRes;
    private String imagePath;

    public CollageParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /** The background: a colour (Integer), a texture (Drawable), a gradient (Shader) or a photo (Bitmap). */
    public Object getBgObject() {
        return bgObject;
    }

    /** Whether the background colour came from the eyedropper. */
    public boolean isPickerColor() {
        return pickerColor;
    }

    public int getBgTextureRes() {
        return bgTextureRes;
    }

    /** The file of the background photo. */
    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    private void setBackgroundObject(Object background) {
        bgObject = background;
        invalidate();
    }

    public void setBgColor(int color, boolean fromPicker) {
        pickerColor = fromPicker;
        setBackgroundObject(color);
    }

    /** The texture of the drawable resource, repeated over the canvas. */
    public void setBgTextureRes(int res) {
        bgTextureRes = res;
        BitmapDrawable texture = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), res));
        texture.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        setBackgroundObject(texture);
    }

    public void setBgShader(Shader shader) {
        setBackgroundObject(shader);
    }

    /** The photo (blurred as it was loaded), filling the canvas. */
    public void setBgBitmap(Bitmap bitmap) {
        setBackgroundObject(bitmap);
    }

    public BgParams getBgParams() {
        return new BgParams(bgObject, pickerColor, bgTextureRes, imagePath);
    }

    public void setBgParams(BgParams params) {
        pickerColor = params.isPickerColor();
        bgTextureRes = params.getTextureRes();
        imagePath = params.getImagePath();
        setBackgroundObject(params.getBgObject());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bgObject instanceof Integer) {
            canvas.drawColor((Integer) bgObject);
        } else if (bgObject instanceof Drawable) {
            ((Drawable) bgObject).setBounds(0, 0, getWidth(), getHeight());
            ((Drawable) bgObject).draw(canvas);
        } else if (bgObject instanceof Shader) {
            paint.setShader((Shader) bgObject);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            paint.setShader(null);
        } else if (bgObject instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) bgObject;
            float scale = Math.max((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }
}
