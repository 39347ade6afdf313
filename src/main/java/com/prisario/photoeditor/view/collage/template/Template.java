package com.prisario.photoeditor.view.collage.template;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A collage layout: how many photos it takes, its cells as left, top, right and bottom fractions of
 * the collage, and its thumbnail among the assets.
 */
public class Template implements Parcelable {

    public static final Creator<Template> CREATOR = new Creator<Template>() {
        @Override
        public Template createFromParcel(Parcel in) {
            Template template = new Template();
            template.amount = in.readInt();
            template.thumb = in.readString();
            template.cells = new float[template.amount][];
            for (int i = 0; i < template.amount; i++) {
                template.cells[i] = in.createFloatArray();
            }
            return template;
        }

        @Override
        public Template[] newArray(int size) {
            return new Template[size];
        }
    };

    private int amount;
    private String thumb;
    private float[][] cells;

    public int getAmount() {
        return amount;
    }

    public String getThumbPath() {
        return thumb;
    }

    /** The picture of its cells' shapes among the assets: these layouts have none, their cells are plain. */
    public String getShapePath() {
        return null;
    }

    /** The cells, in the order of the photos they hold, as fractions of the collage. */
    public List<RectF> getCells() {
        List<RectF> rects = new ArrayList<>();
        for (float[] cell : cells) {
            rects.add(new RectF(cell[0], cell[1], cell[2], cell[3]));
        }
        return rects;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(amount);
        out.writeString(thumb);
        for (float[] cell : cells) {
            out.writeFloatArray(cell);
        }
    }
}
