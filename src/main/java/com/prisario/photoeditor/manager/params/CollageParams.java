package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.IGoHomeDelegate;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.PhotoSaveListener;
import com.prisario.photoeditor.view.collage.template.Template;

import java.util.ArrayList;
import java.util.List;

/**
 * What the collage is opened with, under TAG: its photos, and what a shop may open it on (a
 * layout, a font, a frame, a resource group); the freestyle and the stitch are opened with their photos alone. The listener and delegates of a hosting app cannot
 * travel in an intent, so they are kept here; this app sets none.
 */
public class CollageParams implements Parcelable {

    public static final String TAG = "CollageParams";

    public static final Creator<CollageParams> CREATOR = new Creator<CollageParams>() {
        @Override
        public CollageParams createFromParcel(Parcel in) {
            CollageParams params = new CollageParams();
            in.readTypedList(params.photos, Photo.CREATOR);
            params.template = in.readParcelable(Template.class.getClassLoader());
            params.fontEntity = in.readParcelable(FontEntity.class.getClassLoader());
            params.frame = in.readParcelable(FrameBean.Frame.class.getClassLoader());
            params.openResourceType = in.readInt();
            params.openResourceGroupName = in.readString();
            params.outputDir = in.readString();
            return params;
        }

        @Override
        public CollageParams[] newArray(int size) {
            return new CollageParams[size];
        }
    };

    private static PhotoSaveListener photoSaveListener;
    private static IGoShareDelegate goShareDelegate;
    private static IGoHomeDelegate goHomeDelegate;

    private ArrayList<Photo> photos = new ArrayList<>();
    private Template template;
    private FontEntity fontEntity;
    private FrameBean.Frame frame;
    private int openResourceType = -1;
    private String openResourceGroupName;
    private String outputDir;

    public List<Photo> getPhotos() {
        return photos;
    }

    public CollageParams setPhotos(List<Photo> photos) {
        this.photos = new ArrayList<>(photos);
        return this;
    }

    /** The layout to open with; none gives the first layout of the photos' count. */
    public Template getTemplate() {
        return template;
    }

    public CollageParams setTemplate(Template template) {
        this.template = template;
        return this;
    }

    public FontEntity getFontEntity() {
        return fontEntity;
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    /** 0: a background group, 1: a sticker group, which getOpenResourceGroupName names. */
    public int getOpenResourceType() {
        return openResourceType;
    }

    public String getOpenResourceGroupName() {
        return openResourceGroupName;
    }

    /** The folder to save in; none is the editors' save folder. */
    public String getOutputDir() {
        return outputDir;
    }

    public PhotoSaveListener getPhotoSaveListener() {
        return photoSaveListener;
    }

    public IGoShareDelegate getGoShareDelegate() {
        return goShareDelegate;
    }

    public IGoHomeDelegate getGoHomeDelegate() {
        return goHomeDelegate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedList(photos);
        out.writeParcelable(template, flags);
        out.writeParcelable(fontEntity, flags);
        out.writeParcelable(frame, flags);
        out.writeInt(openResourceType);
        out.writeString(openResourceGroupName);
        out.writeString(outputDir);
    }
}
