/*
 * Holds frame data as two lists, frames and types, filled in through setters. A Frame carries
 * strings for its type, preview, frame, and its download, save and unzip paths, and can travel in
 * a Parcel. A Type wraps a single type string. Two Frames count as equal when their preview
 * strings match, whatever their other fields hold.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Objects;

public class FrameBean {

    private List<Frame> frames;
    private List<Type> types;

    public List<Frame> getFrames() {
        return frames;
    }

    public List<Type> getTypes() {
        return types;
    }

    public void setFrames(List<Frame> frames) {
        this.frames = frames;
    }

    public void setTypes(List<Type> types) {
        this.types = types;
    }

    public static class Frame implements Parcelable{
        private String type;
        private String preview;
        private String frame;
        private String downloadPath;
        private String savePath;
        private String unzipPath;


        public String getType() {
            return type;
        }

        public String getPreview() {
            return preview;
        }

        public String getFrame() {
            return frame;
        }

        public String getDownloadPath() {
            return downloadPath;
        }

        public String getSavePath() {
            return savePath;
        }

        public String getUnzipPath() {
            return unzipPath;
        }

        /**
         * Equality and hash depend only on preview. Frames that share a preview but have different
         * paths therefore collide in sets and maps, and match each other in list lookups.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Frame frame = (Frame) o;
            return Objects.equals(preview, frame.preview);
        }

        @Override
        public int hashCode() {
            return Objects.hash(preview);
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setPreview(String preview) {
            this.preview = preview;
        }

        public void setFrame(String frame) {
            this.frame = frame;
        }

        public void setDownloadPath(String downloadPath) {
            this.downloadPath = downloadPath;
        }

        public void setSavePath(String savePath) {
            this.savePath = savePath;
        }

        public void setUnzipPath(String unzipPath) {
            this.unzipPath = unzipPath;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The field order here must match readFromParcel and the Parcel constructor exactly: type,
         * preview, frame, downloadPath, savePath, unzipPath.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.type);
            dest.writeString(this.preview);
            dest.writeString(this.frame);
            dest.writeString(this.downloadPath);
            dest.writeString(this.savePath);
            dest.writeString(this.unzipPath);
        }

        /**
         * Refills an existing Frame in the writeToParcel order; a read out of step would shift
         * every later field.
         */
        public void readFromParcel(Parcel source) {
            this.type = source.readString();
            this.preview = source.readString();
            this.frame = source.readString();
            this.downloadPath = source.readString();
            this.savePath = source.readString();
            this.unzipPath = source.readString();
        }

        public Frame() {
        }

        /**
         * Used by CREATOR; reads the same six strings in the same order as readFromParcel.
         */
        protected Frame(Parcel in) {
            this.type = in.readString();
            this.preview = in.readString();
            this.frame = in.readString();
            this.downloadPath = in.readString();
            this.savePath = in.readString();
            this.unzipPath = in.readString();
        }

        /**
         * Required by Parcelable, so Frames can be rebuilt from a Parcel one at a time or as
         * arrays.
         */
        public static final Parcelable.Creator<Frame> CREATOR = new Parcelable.Creator<Frame>() {
            @Override
            public Frame createFromParcel(Parcel source) {
                return new Frame(source);
            }

            @Override
            public Frame[] newArray(int size) {
                return new Frame[size];
            }
        };
    }

    /**
     * Unlike Frame, Type has no Parcel support.
     */
    public static class Type {
        private String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
