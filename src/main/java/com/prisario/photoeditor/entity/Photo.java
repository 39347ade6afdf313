/*
 * Holds a media-store picture's fields so it can be put in intents, flattened by writeToParcel and
 * rebuilt by CREATOR in the same field order. It may be filled from a media query or from a path
 * alone, as the template editor does, leaving the other fields at zero or null. Its identity is
 * its file path only, so lists and sets treat two Photos with the same path as one.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A picture the photo editor can open: its file and what the media store says of it. It travels
 * in intents, as the editors' results do.
 */
public class Photo implements Parcelable {

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            // Reads in writeToParcel's order: int id, path, int bucket id, bucket name, two longs
            // for date taken and last modified, then width and height; a new field needs the same
            // slot on both sides.
            Photo photo = new Photo();
            photo.id = in.readInt();
            photo.data = in.readString();
            photo.bucketId = in.readInt();
            photo.bucketName = in.readString();
            photo.dateTaken = in.readLong();
            photo.lastModify = in.readLong();
            photo.width = in.readInt();
            photo.height = in.readInt();
            return photo;
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    private int id;
    private String data;
    private int bucketId;
    private String bucketName;
    private long dateTaken;
    private long lastModify;
    private int width;
    private int height;

    public void setId(int id) {
        this.id = id;
    }

    /** The file path. */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** Two photos are the same when they name the same file. */
    @Override
    public boolean equals(Object obj) {
        // Only the path counts, so id, bucket, dates and size are ignored; two photos whose paths
        // are both null are equal too.
        return obj instanceof Photo && Objects.equals(data, ((Photo) obj).data);
    }

    @Override
    public int hashCode() {
        // Hashes the path alone, agreeing with equals; a null path hashes to 0.
        return Objects.hashCode(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(data);
        out.writeInt(bucketId);
        out.writeString(bucketName);
        out.writeLong(dateTaken);
        out.writeLong(lastModify);
        out.writeInt(width);
        out.writeInt(height);
    }
}
