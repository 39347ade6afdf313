package item;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.signature.ObjectKey;
import com.prisario.photoeditor.entity.Photo;

import filter.DecorationEffect;
import filter.FilterItem;
import i9.TransformableItem;

/**
 * A photo of the freestyle canvas: its picture (read from its file, the photo's own or an edited
 * copy) with the item's effects on it (a filter, the adjust settings, a texture), flips and place.
 * The effects are copies, and a picture set again gets them anew.
 */
public class FreestyleItem extends TransformableItem {

    private final Photo photo;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private String path;
    private Bitmap bitmap;
    private boolean flippedX;
    private boolean flippedY;
    private FilterItem filter;
    private int filterLevel;
    private DecorationEffect decoration;
    private FilterItem texture;

    public FreestyleItem(Activity activity, Bitmap bitmap, Photo photo) {
        this.photo = photo;
        this.path = photo.getData();
        setBitmap(bitmap);
    }

    public Photo getPhoto() {
        return photo;
    }

    /** The file the picture is read from. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The picture as read: the item shows it with its effects. */
    public void setBitmap(Bitmap source) {
        Bitmap shown = source;
        for (FilterItem effect : new FilterItem[]{filter, decoration, texture}) {
            if (effect != null) {
                shown = effect.apply(shown);
            }
        }
        bitmap = shown;
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    public void draw(Canvas canvas, int width, int height) {
        canvas.drawBitmap(bitmap, getMatrix(), paint);
    }

    /** The file and the effects, which a picture read for the item depends on. */
    public Key getSignature() {
        StringBuilder key = new StringBuilder(path);
        for (FilterItem effect : new FilterItem[]{filter, decoration, texture}) {
            key.append('|').append(effect == null ? "" : effect.getEffectKey());
        }
        return new ObjectKey(key.toString());
    }

    /** level: the filter group's place, which the filter page shows it in. */
    public void applyFilter(Activity activity, FilterItem filter, int level) {
        this.filter = filter == null ? null : filter.copy();
        this.filterLevel = level;
    }

    public void applyDecoration(Activity activity, DecorationEffect decoration) {
        this.decoration = decoration == null ? null : (DecorationEffect) decoration.copy();
    }

    public void applyTexture(Activity activity, FilterItem texture) {
        this.texture = texture == null ? null : texture.copy();
    }

    public FilterItem getFilter() {
        return filter;
    }

    public int getFilterLevel() {
        return filterLevel;
    }

    public DecorationEffect getDecoration() {
        return decoration;
    }

    public FilterItem getTexture() {
        return texture;
    }

    public boolean isFlippedX() {
        return flippedX;
    }

    public void setFlippedX(boolean flippedX) {
        this.flippedX = flippedX;
    }

    public boolean isFlippedY() {
        return flippedY;
    }

    public void setFlippedY(boolean flippedY) {
        this.flippedY = flippedY;
    }
}
