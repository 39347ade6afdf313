package com.prisario.gallery.entity;

import android.provider.MediaStore;

import java.util.Objects;

/** A picture or video on the device, as the media store lists it. */
public class ImageEntity {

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

    public ImageEntity() {
    }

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

    /** Two entities are the same item when they name the same file. */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof ImageEntity && Objects.equals(path, ((ImageEntity) obj).path);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(path);
    }
}
