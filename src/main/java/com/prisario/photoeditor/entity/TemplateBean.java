/*
 * Holds the poster templates listed by the resource server, each a Template with its preview and
 * package names plus the download, save and unzip paths that its setters fill in later. Template
 * compares and hashes by preview only, so list and set lookups match entries whatever their paths.
 * Templates travel between screens as Parcels: writeToParcel and CREATOR handle the same five
 * strings in the same order.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Objects;

/** The poster templates of the resource server's list: each its preview and its package. */
public class TemplateBean {

    /**
     * Nothing in this class assigns it, so a bean made with new returns null from getTemplates.
     */
    private ArrayList<Template> templates;

    /**
     * Returns the held list itself, so changes made to it show in the bean.
     */
    public ArrayList<Template> getTemplates() {
        return templates;
    }

    /**
     * A poster template: its preview and package on the server, and where the package is
     * downloaded and unzipped (set by TemplateLoader). Two are the same template by preview.
     */
    public static class Template implements Parcelable {
        private String preview;
        private String template;
        private String downloadPath;
        private String savePath;
        private String unzipPath;

        public String getPreview() {
            return preview;
        }

        public String getTemplate() {
            return template;
        }

        public String getDownloadPath() {
            return downloadPath;
        }

        public void setDownloadPath(String downloadPath) {
            this.downloadPath = downloadPath;
        }

        public String getSavePath() {
            return savePath;
        }

        public void setSavePath(String savePath) {
            this.savePath = savePath;
        }

        public String getUnzipPath() {
            return unzipPath;
        }

        public void setUnzipPath(String unzipPath) {
            this.unzipPath = unzipPath;
        }

        @Override
        public boolean equals(Object o) {
            // Only preview counts: templates with the same preview but different paths are equal,
            // and two with a null preview are equal too.
            return o instanceof Template && Objects.equals(preview, ((Template) o).preview);
        }

        @Override
        public int hashCode() {
            // Matches equals by hashing preview alone; a null preview hashes to 0.
            return Objects.hashCode(preview);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here must match createFromParcel; swapping two writes would shift every
            // later field on read.
            dest.writeString(preview);
            dest.writeString(template);
            dest.writeString(downloadPath);
            dest.writeString(savePath);
            dest.writeString(unzipPath);
        }

        public static final Parcelable.Creator<Template> CREATOR = new Parcelable.Creator<Template>() {
            @Override
            public Template createFromParcel(Parcel source) {
                Template template = new Template();
                template.preview = source.readString();
                template.template = source.readString();
                template.downloadPath = source.readString();
                template.savePath = source.readString();
                template.unzipPath = source.readString();
                return template;
            }

            @Override
            public Template[] newArray(int size) {
                return new Template[size];
            }
        };
    }
}
