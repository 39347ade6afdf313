package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.manager.IGoHomeDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * What the share screen is opened with, under TAG: the saved pictures' files. The Home delegate
 * cannot travel in an intent, so it is kept here for the screen.
 */
public class ShareParams implements Parcelable {

    public static final String TAG = "ShareParams";

    public static final Creator<ShareParams> CREATOR = new Creator<ShareParams>() {
        @Override
        public ShareParams createFromParcel(Parcel in) {
            return new ShareParams().setPaths(in.createStringArrayList());
        }

        @Override
        public ShareParams[] newArray(int size) {
            return new ShareParams[size];
        }
    };

    private static IGoHomeDelegate goHomeDelegate;

    private ArrayList<String> paths = new ArrayList<>();

    public List<String> getPaths() {
        return paths;
    }

    public ShareParams setPaths(List<String> paths) {
        this.paths = new ArrayList<>(paths);
        return this;
    }

    public IGoHomeDelegate getGoHomeDelegate() {
        return goHomeDelegate;
    }

    public ShareParams setGoHomeDelegate(IGoHomeDelegate delegate) {
        goHomeDelegate = delegate;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeStringList(paths);
    }
}
