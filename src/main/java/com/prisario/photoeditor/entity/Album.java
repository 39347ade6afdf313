package com.prisario.photoeditor.entity;

/** A folder of pictures in the photo editor's picker. Bucket id -100 stands for all photos, -101 for other apps'. */
public class Album {

    public static final int ALL_PHOTOS_BUCKET_ID = -100;
    /** Not an album: the device's own picture picker, offered last. */
    public static final int SYSTEM_GALLERY_BUCKET_ID = -101;

    private int bucketId;
    private String bucketDisplayName;

    public int getBucketId() {
        return bucketId;
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketDisplayName() {
        return bucketDisplayName;
    }

    public void setBucketDisplayName(String bucketDisplayName) {
        this.bucketDisplayName = bucketDisplayName;
    }

    /** Albums are the same when they stand for the same bucket. */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof Album && bucketId == ((Album) obj).bucketId;
    }

    @Override
    public int hashCode() {
        return bucketId;
    }
}
