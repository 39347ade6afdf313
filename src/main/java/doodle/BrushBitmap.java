package doodle;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Shader;

/**
 * What a mosaic stroke paints: a picture laid over the canvas (by the matrix, from the brush's
 * pixels to the picture's), its edges stretched or repeated.
 */
public class BrushBitmap {

    private final Bitmap bitmap;
    private final Matrix matrix;
    private final Shader.TileMode tileX;
    private final Shader.TileMode tileY;
    /** How many picture pixels a pixel of the brush covers, as the brush was made. */
    private float scale = 1f;

    public BrushBitmap(Bitmap bitmap) {
        this(bitmap, new Matrix());
    }

    public BrushBitmap(Bitmap bitmap, Matrix matrix) {
        this(bitmap, matrix, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    }

    public BrushBitmap(Bitmap bitmap, Matrix matrix, Shader.TileMode tileX, Shader.TileMode tileY) {
        this.bitmap = bitmap;
        // A copy: the maker goes on changing its matrix.
        this.matrix = new Matrix(matrix);
        this.tileX = tileX;
        this.tileY = tileY;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public Shader createShader() {
        BitmapShader shader = new BitmapShader(bitmap, tileX, tileY);
        shader.setLocalMatrix(matrix);
        return shader;
    }
}
