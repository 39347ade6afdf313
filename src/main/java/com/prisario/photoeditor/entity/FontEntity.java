/*
 * Keeps a font as its name plus a family and style rather than a Typeface, so it can travel in a
 * Parcel and the typeface is rebuilt on each getTypeface call. Equality and hashing go by name
 * alone. CREATOR reads back exactly what writeToParcel writes.
 */
package com.prisario.photoeditor.entity;

import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;

/** A font of the text tool: its name and one of the device's typefaces, by family and style. */
public class FontEntity implements Parcelable {

    public static final Creator<FontEntity> CREATOR = new Creator<FontEntity>() {
        @Override
        public FontEntity createFromParcel(Parcel in) {
            // Reads name, family, then style, the order writeToParcel writes them; changing either
            // side alone would swap name and family.
            return new FontEntity(in.readString(), in.readString(), in.readInt());
        }

        @Override
        public FontEntity[] newArray(int size) {
            return new FontEntity[size];
        }
    };

    private final String name;
    private final String family;
    private final int style;

    public FontEntity(String name, String family, int style) {
        this.name = name;
        this.family = family;
        this.style = style;
    }

    public String getName() {
        return name;
    }

    public Typeface getTypeface() {
        // Builds the typeface anew on each call from family and a Typeface style constant such as
        // Typeface.BOLD.
        return Typeface.create(family, style);
    }

    @Override
    public boolean equals(Object o) {
        // Only the name counts, so two fonts with one name but different family or style are
        // equal.
        return o instanceof FontEntity && name.equals(((FontEntity) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(family);
        out.writeInt(style);
    }
}
