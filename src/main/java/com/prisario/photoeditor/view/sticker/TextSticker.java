package com.prisario.photoeditor.view.sticker;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

import com.prisario.photoeditor.entity.FontEntity;

import palette.ColorItem;
import r9.StickerItem;

/**
 * A text on the picture: its lines in a font, size and alignment; its colour (or gradient) with an
 * opacity, and a stroke around the letters, a shadow and a glow, each with its colour and opacity
 * (0 to 100). The colours are read as it draws; refresh lays the text out again.
 */
public class TextSticker extends StickerItem {

    private static final ColorItem NONE = new ColorItem(0, 0);

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int layoutWidth;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private StaticLayout layout;
    private FontEntity fontEntity;
    private ColorItem textColor = new ColorItem(0xFFFFFFFF, 0xFFFFFFFF);
    private int textAlpha = 100;
    private ColorItem strokeColor = NONE;
    private int strokeAlpha;
    private ColorItem shadowColor = NONE;
    private int shadowAlpha;
    private ColorItem glowColor = NONE;
    private int glowAlpha;

    /** layoutWidth: the width the lines are laid out in, in pixels; 0 for the longest line's. */
    public TextSticker(Context context, int layoutWidth) {
        super(context, null);
        this.layoutWidth = layoutWidth;
        refresh();
    }

    public String getText() {
        return text;
    }

    public TextSticker setText(String text) {
        this.text = text;
        return this;
    }

    /** size in sp. */
    public TextSticker setTextSize(float size) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, context.getResources().getDisplayMetrics()));
        return this;
    }

    public TextSticker setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    public FontEntity getFontEntity() {
        return fontEntity;
    }

    public void setFontEntity(FontEntity font) {
        fontEntity = font;
        textPaint.setTypeface(font.getTypeface());
    }

    /** Lays the text out again, after its text, size, alignment or font changed. */
    public void refresh() {
        int width = layoutWidth > 0 ? layoutWidth : (int) Math.ceil(maxLineWidth());
        layout = new StaticLayout(text, textPaint, Math.max(1, width), alignment, 1f, 0f, false);
    }

    private float maxLineWidth() {
        float width = 0;
        for (String line : text.split("\n", -1)) {
            width = Math.max(width, textPaint.measureText(line));
        }
        return width;
    }

    /** Room around the lines for the stroke, the shadow and the glow. */
    private int margin() {
        return (int) (textPaint.getTextSize() / 3);
    }

    @Override
    public int getWidth() {
        return layout.getWidth() + 2 * margin();
    }

    @Override
    public int getHeight() {
        return layout.getHeight() + 2 * margin();
    }

    public ColorItem getTextColor() {
        return textColor;
    }

    public TextSticker setTextColor(ColorItem textColor) {
        this.textColor = textColor;
        return this;
    }

    /** Whether the letters are filled (their colour is not the none entry). */
    public boolean isTextColorEnabled() {
        return !NONE.equals(textColor);
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public ColorItem getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(ColorItem strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getStrokeAlpha() {
        return strokeAlpha;
    }

    public void setStrokeAlpha(int strokeAlpha) {
        this.strokeAlpha = strokeAlpha;
    }

    public ColorItem getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(ColorItem shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getShadowAlpha() {
        return shadowAlpha;
    }

    public void setShadowAlpha(int shadowAlpha) {
        this.shadowAlpha = shadowAlpha;
    }

    public ColorItem getGlowColor() {
        return glowColor;
    }

    public void setGlowColor(ColorItem glowColor) {
        this.glowColor = glowColor;
    }

    public int getGlowAlpha() {
        return glowAlpha;
    }

    public void setGlowAlpha(int glowAlpha) {
        this.glowAlpha = glowAlpha;
    }

    /** Draws the lines once in the colour (a gradient across them for two colours) at the opacity. */
    private void drawLines(Canvas canvas, ColorItem color, int alpha, Paint.Style style) {
        if (NONE.equals(color) || alpha == 0) {
            return;
        }
        textPaint.setStyle(style);
        textPaint.setColor(color.getFirstColor());
        textPaint.setShader(color.getFirstColor() == color.getSecondColor() ? null
                : new LinearGradient(0, 0, layout.getWidth(), layout.getHeight(), color.getFirstColor(), color.getSecondColor(), Shader.TileMode.CLAMP));
        textPaint.setAlpha(alpha * 255 / 100 * getAlpha() / 255);
        layout.draw(canvas);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        float size = textPaint.getTextSize();
        canvas.translate(margin(), margin());
        textPaint.setMaskFilter(new BlurMaskFilter(size / 6, BlurMaskFilter.Blur.NORMAL));
        textPaint.setStrokeWidth(size / 8);
        drawLines(canvas, glowColor, glowAlpha, Paint.Style.FILL_AND_STROKE);
        textPaint.setMaskFilter(null);
        canvas.translate(size / 12, size / 12);
        drawLines(canvas, shadowColor, shadowAlpha, Paint.Style.FILL);
        canvas.translate(-size / 12, -size / 12);
        textPaint.setStrokeWidth(size / 10);
        drawLines(canvas, strokeColor, strokeAlpha, Paint.Style.STROKE);
        drawLines(canvas, textColor, textAlpha, Paint.Style.FILL);
        textPaint.setShader(null);
    }
}
