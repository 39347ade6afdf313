package com.prisario.photoeditor.view.freestyle.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * A freestyle layout for a number of photos (asset freestyle/layouts.json): for each photo where
 * its centre lies (fractions of the canvas), its scale (of the size that fits the canvas) and its
 * turn in degrees, and a thumbnail among the assets.
 */
public class FreestyleLayout {

    private int amount;
    private String thumb;
    /** Each photo's x, y, scale and turn. */
    private float[][] location;
    private transient List<Location> locations;

    public int getAmount() {
        return amount;
    }

    public String getThumb() {
        return thumb;
    }

    public synchronized List<Location> getLocation() {
        if (locations == null) {
            locations = new ArrayList<>();
            for (float[] values : location) {
                locations.add(new Location(values));
            }
        }
        return locations;
    }

    public static class Location {

        private final float[] values;

        Location(float[] values) {
            this.values = values;
        }

        /** The centre's x, a fraction of the canvas's width. */
        public float getWidth() {
            return values[0];
        }

        /** The centre's y, a fraction of the canvas's height. */
        public float getHeight() {
            return values[1];
        }

        public float getScale() {
            return values[2];
        }

        public float getRotate() {
            return values[3];
        }
    }
}
