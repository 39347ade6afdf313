package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.io.File;
import java.util.Objects;

/** A picture or video on the device, as the media store lists it; a screen hands it to the next in an Intent. */
public class ImageEntity implements Parcelable {

    private long id;
    private String path;
    private int bucketId;
    private String bucketName;
    private int mediaType = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
    private String mimeType;
    private long dateTaken;
    private long lastModify;
    private long size;
    private int width;
    private int height;
    private long duration;
    private int orientation;
    private boolean favorite;
    /** Where a picture of the private area came from; null for the others. */
    private String originalPath;
    /** The private album a picture of the private area is in ("" for none). */
    private String groupName;
    /** When a picture of the recycle bin was deleted. */
    private long deleteTime;
    /** A video's subtitle file, its offset in milliseconds and its track. */
    private String subtitlePath;
    private int subtitleOffset;
    private int subtitleIndex;

    public ImageEntity() {
    }

    /** Reads the fields in the order writeToParcel wrote them. */
    protected ImageEntity(Parcel in) {
        id = in.readLong();
        path = in.readString();
        bucketId = in.readInt();
        bucketName = in.readString();
        mediaType = in.readInt();
        mimeType = in.readString();
        dateTaken = in.readLong();
        lastModify = in.readLong();
        size = in.readLong();
        width = in.readInt();
        height = in.readInt();
        duration = in.readLong();
        orientation = in.readInt();
        favorite = in.readByte() != 0;
        originalPath = in.readString();
        groupName = in.readString();
        deleteTime = in.readLong();
        subtitlePath = in.readString();
        subtitleOffset = in.readInt();
        subtitleIndex = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeInt(bucketId);
        dest.writeString(bucketName);
        dest.writeInt(mediaType);
        dest.writeString(mimeType);
        dest.writeLong(dateTaken);
        dest.writeLong(lastModify);
        dest.writeLong(size);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(duration);
        dest.writeInt(orientation);
        dest.writeByte((byte) (favorite ? 1 : 0));
        dest.writeString(originalPath);
        dest.writeString(groupName);
        dest.writeLong(deleteTime);
        dest.writeString(subtitlePath);
        dest.writeInt(subtitleOffset);
        dest.writeInt(subtitleIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageEntity> CREATOR = new Creator<ImageEntity>() {
        @Override
        public ImageEntity createFromParcel(Parcel source) {
            return new ImageEntity(source);
        }

        @Override
        public ImageEntity[] newArray(int size) {
            return new ImageEntity[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getBucketId() {
        return bucketId;
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    /** What tells one picture from another: its file. */
    public String getKey() {
        return path;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public int getMediaType() {
        return mediaType;
    }

    /** MediaStore's media type: 1 for an image, 3 for a video. */
    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public boolean isImage() {
        return mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
    }

    public boolean isGif() {
        return "image/gif".equals(mimeType);
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public long getLastModify() {
        return lastModify;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    /** Whether the picture is in the private area. */
    public boolean isPrivate() {
        return originalPath != null;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public long getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    /** Whether the picture's file is there. */
    public boolean isAvailable() {
        return new File(path).exists();
    }

    /** The subtitle the video player shows with the video (a null path for none). */
    public Subtitle getSubtitle() {
        return new Subtitle(subtitlePath, subtitleOffset, subtitleIndex);
    }

    public void setSubtitle(Subtitle subtitle) {
        subtitlePath = subtitle.path;
        subtitleOffset = subtitle.offset;
        subtitleIndex = subtitle.index;
    }

    public void setSubtitlePath(String subtitlePath) {
        this.subtitlePath = subtitlePath;
    }

    public void setSubtitleOffset(int subtitleOffset) {
        this.subtitleOffset = subtitleOffset;
    }

    public void setSubtitleIndex(int subtitleIndex) {
        this.subtitleIndex = subtitleIndex;
    }

    /** Two entities are the same item when they name the same file. */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof ImageEntity && Objects.equals(path, ((ImageEntity) obj).path);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(path);
    }

    /** A video's subtitle: its file, shown offset milliseconds later, and its track in the file. */
    public static final class Subtitle {
        public final String path;
        public final int offset;
        public final int index;

        public Subtitle(String path, int offset, int index) {
            this.path = path;
            this.offset = offset;
            this.index = index;
        }
    }
}
