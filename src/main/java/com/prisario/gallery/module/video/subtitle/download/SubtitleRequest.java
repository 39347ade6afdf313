package com.prisario.gallery.module.video.subtitle.download;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/** A subtitle search for a video: the file name to look for, the languages, and the user agent sent to the server. */
public class SubtitleRequest {

    private ImageEntity image;
    private List languages;
    private String fileName;
    private String userAgent;

    public ImageEntity getImage() {
        return image;
    }

    public SubtitleRequest setImage(ImageEntity image) {
        this.image = image;
        return this;
    }

    /** The com.lb.country.Language list to search in. */
    public List getLanguages() {
        return languages;
    }

    public SubtitleRequest setLanguages(List languages) {
        this.languages = languages;
        return this;
    }

    public String getFileName() {
        return fileName;
    }

    public SubtitleRequest setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public SubtitleRequest setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }
}
