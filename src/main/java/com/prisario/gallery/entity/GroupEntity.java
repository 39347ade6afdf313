/*
 * Describes one album or group: its identity (id, bucketId, albumPath), cached counts and cover,
 * timestamps, sort keys, pin, hide and selection flags, and music, time and address fields for
 * stories. The int constants give fixed ids for built-in albums and for view types. The
 * three-argument constructor derives bucketId from the path for the camera, collage, screenshot
 * and download ids. equals and hashCode key on albumPath, so entities that have a path compare by
 * value and the others by identity. Entities pass between components as Parcelables, writing every
 * field in one fixed order that the Parcel constructor reads back.
 */
package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import util.AppConfig2;

public class GroupEntity implements Parcelable {

    public static final int TYPE_HEADER = 2;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_OTHER = 0;

    public static final int EXTRA_ID = 99;

    public static final int APP_LOCKER_DEFAULT = 100;

    // 默认相册id
    public static final int CAMERA_ID = 1;
    public static final int FAVORITE_ID = 2;
    public static final int VIDEO_ID = 3;
    public static final int COLLAGE_ID = 4;
    public static final int DOWNLOAD_ID = 5;
    public static final int LOCATION_ID = 6;
    public static final int SCREENSHOT_ID = 7;
    public static final int TIME_ID = 8;
    public static final int SEARCH_ID = 9;
    public static final int DIVIDE_ID = 10;
    public static final int OTHER_ID = 11;
    public static final int PRIVACY_ID = 12;
    public static final int TRASH_ID = 13;
    /**
     * MyApplication's PhotoSource uses ALL_PHOTO_ID to build the "all photos" group that it places
     * first in the album list.
     */
    public static final int ALL_PHOTO_ID = 14;
    public static final int RECENT_ID = 15;
    public static final int STORY_ID = 16;

    private String coverPath;
    private String musicPath;
    private String storyTime;
    private String storyAddress;
    /**
     * The four sort keys start at 9999 until a setter or the parcel supplies a value.
     */
    private int sort = 9999;
    private int photoAlbumSort = 9999;
    private int videoAlbumSort = 9999;
    private int defaultSort = 9999;
    private int imageSortType;
    private boolean imageSortDesc;
    private long pinTime;

    private int albumType = 0;
    /**
     * Read from AppConfig2.defaultDataType each time an entity is constructed, so instances made
     * before and after that static field changes can differ. The Parcel constructor overwrites it.
     */
    private int dataType = AppConfig2.defaultDataType;

    /**
     * id holds one of the fixed album ids or another number chosen by the caller; equals compares
     * only bucketId and albumPath.
     */
    private int id;
    private int bucketId;
    private String bucketName;
    /**
     * count, imageCount and videoCount are stored as given; nothing here keeps count equal to the
     * sum of the other two.
     */
    private int count;
    private int imageCount;
    private int videoCount;
    private String path;
    private int orientation;    // 图片旋转角度
    private long dateTaken;     // 时间
    private long lastModify;    // 最新修改时间
    private boolean isSelected; // 是否被选中
    private long size;
    private String albumPath;
    /**
     * startTime and endTime are plain longs set by callers; no order between them is checked here.
     */
    private long endTime;
    private long startTime;
    /**
     * equals ignores isHide, isSelected and every count and sort field, so two copies of an album
     * with the same path and bucketId stay equal after either is hidden, selected or recounted.
     */
    private boolean isHide;

    /**
     * Leaves every field at its default. albumPath stays null, so equals falls back to identity
     * until setAlbumPath is called.
     */
    public GroupEntity() {
    }

    /**
     * Sets only id and name; bucketId stays 0 and albumPath stays null.
     */
    public GroupEntity(int id, String bucketName) {
        setId(id);
        setBucketName(bucketName);
    }

    /**
     * Stores the path and, for the four built-in ids checked below, derives bucketId from it; for
     * any other id bucketId stays 0.
     */
    public GroupEntity(int id, String bucketName, String albumPath) {
        setId(id);
        setBucketName(bucketName);
        setAlbumPath(albumPath);
        if (id == CAMERA_ID || id == COLLAGE_ID // 相机，拼图
                || id == SCREENSHOT_ID || id == DOWNLOAD_ID) { // 截屏，下载
            // albumPath must be non-null here. Lower-casing first gives "/DCIM/Camera" and
            // "/dcim/camera" the same bucketId, but equals still tells them apart because it
            // compares albumPath exactly.
            setBucketId(albumPath.toLowerCase().hashCode());
        }
    }

    /**
     * An instance of a subclass is never equal to one of this class, because getClass() must match
     * exactly.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        GroupEntity entity = (GroupEntity) obj;
        // Both paths must be non-empty to compare by value. For example, equal paths with
        // bucketIds 0 and a derived hash are unequal. If either path is null or empty, only the
        // same instance matches.
        if (!TextUtils.isEmpty(albumPath) && !TextUtils.isEmpty(entity.albumPath)) {
            return bucketId == entity.bucketId && albumPath.equals(entity.albumPath);
        }
        return super.equals(obj);
    }

    /** In step with equals, so a picked album is found again among reloaded ones. */
    @Override
    public int hashCode() {
        // Equal entities share a non-empty albumPath and so get the same hash; entities without a
        // path use the identity hash, matching super.equals.
        return TextUtils.isEmpty(albumPath) ? super.hashCode() : albumPath.hashCode();
    }

    public String getAlbumPath() {
        return albumPath;
    }

    public int getAlbumType() {
        return albumType;
    }

    public int getBucketId() {
        return bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public int getCount() {
        return count;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public int getDataType() {
        return dataType;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public int getDefaultSort() {
        return defaultSort;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getId() {
        return id;
    }

    public int getImageCount() {
        return imageCount;
    }

    public int getImageSortType() {
        return imageSortType;
    }

    public long getLastModify() {
        return lastModify;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getPath() {
        return path;
    }

    public int getPhotoAlbumSort() {
        return photoAlbumSort;
    }

    public long getPinTime() {
        return pinTime;
    }

    public long getSize() {
        return size;
    }

    public int getSort() {
        return sort;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getStoryAddress() {
        return storyAddress;
    }

    public String getStoryTime() {
        return storyTime;
    }

    public int getVideoAlbumSort() {
        return videoAlbumSort;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public boolean isHide() {
        return isHide;
    }

    public boolean isImageSortDesc() {
        return imageSortDesc;
    }

    /**
     * Pinned means pinTime > 0; a zero or negative stamp counts as unpinned.
     */
    public boolean isPin() {
        return pinTime > 0;
    }

    public boolean isSelected() {
        return isSelected;
    }


    public void setAlbumPath(String albumPath) {
        this.albumPath = albumPath;
    }

    public void setAlbumType(int albumType) {
        this.albumType = albumType;
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setDefaultSort(int defaultSort) {
        this.defaultSort = defaultSort;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setHide(boolean hide) {
        isHide = hide;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public void setImageSortDesc(boolean imageSortDesc) {
        this.imageSortDesc = imageSortDesc;
    }

    public void setImageSortType(int imageSortType) {
        this.imageSortType = imageSortType;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPhotoAlbumSort(int photoAlbumSort) {
        this.photoAlbumSort = photoAlbumSort;
    }

    public void setPinTime(long pinTime) {
        this.pinTime = pinTime;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStoryAddress(String storyAddress) {
        this.storyAddress = storyAddress;
    }

    public void setStoryTime(String storyTime) {
        this.storyTime = storyTime;
    }

    public void setVideoAlbumSort(int videoAlbumSort) {
        this.videoAlbumSort = videoAlbumSort;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    @Override
    public String toString() {
        // Debug text covering the identity, count, path, time, sort and flag fields.
        return "GroupEntity{" +
                "id=" + id +
                ", bucketId=" + bucketId +
                ", bucketName='" + bucketName + '\'' +
                ", count=" + count +
                ", imageCount=" + imageCount +
                ", videoCount=" + videoCount +
                ", path='" + path + '\'' +
                ", coverPath='" + coverPath + '\'' +
                ", orientation=" + orientation +
                ", dateTaken=" + dateTaken +
                ", lastModify=" + lastModify +
                ", isSelected=" + isSelected +
                ", size=" + size +
                ", albumPath='" + albumPath + '\'' +
                ", endTime=" + endTime +
                ", startTime=" + startTime +
                ", sort=" + sort +
                ", photoAlbumSort=" + photoAlbumSort +
                ", videoAlbumSort=" + videoAlbumSort +
                ", defaultSort=" + defaultSort +
                ", imageSortType=" + imageSortType +
                ", imageSortDesc=" + imageSortDesc +
                ", pinTime=" + pinTime +
                ", albumType=" + albumType +
                ", dataType=" + dataType +
                ", isHide=" + isHide +
                '}';
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 29 fields in a fixed order. The Parcel constructor must read the same types in
     * the same order, so adding or moving a field means changing both methods. Booleans are
     * written as the bytes 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.bucketId);
        dest.writeString(this.bucketName);
        dest.writeInt(this.count);
        dest.writeInt(this.imageCount);
        dest.writeInt(this.videoCount);
        dest.writeString(this.path);
        dest.writeString(this.coverPath);
        dest.writeString(this.musicPath);
        dest.writeString(this.storyAddress);
        dest.writeString(this.storyTime);
        dest.writeInt(this.orientation);
        dest.writeLong(this.dateTaken);
        dest.writeLong(this.lastModify);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeLong(this.size);
        dest.writeString(this.albumPath);
        dest.writeLong(this.endTime);
        dest.writeLong(this.startTime);
        dest.writeInt(this.sort);
        dest.writeInt(this.photoAlbumSort);
        dest.writeInt(this.videoAlbumSort);
        dest.writeInt(this.defaultSort);
        dest.writeInt(this.imageSortType);
        dest.writeByte(this.imageSortDesc ? (byte) 1 : (byte) 0);
        dest.writeLong(this.pinTime);
        dest.writeInt(this.albumType);
        dest.writeInt(this.dataType);
        dest.writeByte(this.isHide ? (byte) 1 : (byte) 0);
    }

    /**
     * Field initialisers, such as the 9999 sort defaults and AppConfig2.defaultDataType, run
     * first, and then every value is overwritten from the parcel. Any nonzero byte reads back as
     * true.
     */
    protected GroupEntity(Parcel in) {
        this.id = in.readInt();
        this.bucketId = in.readInt();
        this.bucketName = in.readString();
        this.count = in.readInt();
        this.imageCount = in.readInt();
        this.videoCount = in.readInt();
        this.path = in.readString();
        this.coverPath = in.readString();
        this.musicPath = in.readString();
        this.storyAddress = in.readString();
        this.storyTime = in.readString();
        this.orientation = in.readInt();
        this.dateTaken = in.readLong();
        this.lastModify = in.readLong();
        this.isSelected = in.readByte() != 0;
        this.size = in.readLong();
        this.albumPath = in.readString();
        this.endTime = in.readLong();
        this.startTime = in.readLong();
        this.sort = in.readInt();
        this.photoAlbumSort = in.readInt();
        this.videoAlbumSort = in.readInt();
        this.defaultSort = in.readInt();
        this.imageSortType = in.readInt();
        this.imageSortDesc = in.readByte() != 0;
        this.pinTime = in.readLong();
        this.albumType = in.readInt();
        this.dataType = in.readInt();
        this.isHide = in.readByte() != 0;
    }

    /**
     * The platform uses this to rebuild entities, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<GroupEntity> CREATOR = new Parcelable.Creator<GroupEntity>() {
        @Override
        public GroupEntity createFromParcel(Parcel source) {
            return new GroupEntity(source);
        }

        @Override
        public GroupEntity[] newArray(int size) {
            return new GroupEntity[size];
        }
    };
}
