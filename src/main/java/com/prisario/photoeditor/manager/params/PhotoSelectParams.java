package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.manager.PhotoSelectListener;

/**
 * What the photo picker is opened with, under TAG: how many photos may be picked (with one, the
 * first tap returns it) and the opener's tag.
 */
public class PhotoSelectParams implements Parcelable {

    public static final String TAG = "PhotoSelectParams";

    public static final Creator<PhotoSelectParams> CREATOR = new Creator<PhotoSelectParams>() {
        @Override
        public PhotoSelectParams createFromParcel(Parcel in) {
            return new PhotoSelectParams().setMaxPhotoCount(in.readInt()).setOpenTag(in.readInt());
        }

        @Override
        public PhotoSelectParams[] newArray(int size) {
            return new PhotoSelectParams[size];
        }
    };

    private int maxPhotoCount = 1;
    private int openTag;

    public int getMaxPhotoCount() {
        return maxPhotoCount;
    }

    public PhotoSelectParams setMaxPhotoCount(int maxPhotoCount) {
        this.maxPhotoCount = maxPhotoCount;
        return this;
    }

    public PhotoSelectParams setOpenTag(int openTag) {
        this.openTag = openTag;
        return this;
    }

    /** The picks come back as the picker's result (see PhotoSelectListener). */
    public PhotoSelectParams setPhotoSelectListener(PhotoSelectListener listener) {
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(maxPhotoCount);
        out.writeInt(openTag);
    }
}
