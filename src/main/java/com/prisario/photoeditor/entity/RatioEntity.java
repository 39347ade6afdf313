/*
 * Describes one ratio entry by position, name, drawable id, width and height. Entries are looked
 * up by position from the ColorPalette ratio list, and equality and hash use position alone.
 */
package com.prisario.photoeditor.entity;

import android.content.Context;

import java.util.List;
import java.util.Objects;

import helper.ColorPalette;

public class RatioEntity {

    private int drawableId;
    private String ratioName;

    private int position;
    private int width;
    private int height;


    public RatioEntity(int position, String ratioName, int drawableId, int width, int height) {
        this.position = position;
        this.ratioName = ratioName;
        this.drawableId = drawableId;
        this.width = width;
        this.height = height;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPosition() {
        return position;
    }

    public String getRatioName() {
        return ratioName;
    }

    /**
     * Scans for an entry with a matching position. When none matches, it returns the sixth entry
     * by list index, not the entry whose position is 5, so the list must hold at least six items.
     */
    public static RatioEntity getRatioEntity(Context context , int position){
        List<RatioEntity> ratios = ColorPalette.getRatios(context);
        RatioEntity currentRatio=null ;
        for (RatioEntity ratio : ratios) {
            if(ratio.getPosition()==position){
                currentRatio=ratio;
                break;
            }
        }
        //如果上面没有找到的话 currentRatio 的值也会为空；

        if(currentRatio==null){
            return ratios.get(5);
        }
        return currentRatio;
    }

    /**
     * Only position counts here, the same key getRatioEntity searches by.
     */
    @Override
    public int hashCode() {
        return Objects.hash(position);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RatioEntity ratioEntity = (RatioEntity) o;
        return position == ratioEntity.position;
    }
}
