package com.prisario.gallery.module.video.subtitle.download;

import utils.PathUtils;

/** A subtitle file the server has: its language's code, its file name and its size in bytes. */
public class SubtitleInfo {

    private final String language;
    private final String fileName;
    private final long size;

    public SubtitleInfo(String language, String fileName, long size) {
        this.language = language;
        this.fileName = fileName;
        this.size = size;
    }

    /** The file name without its extension. */
    public String getTitle() {
        return PathUtils.getBaseName(fileName);
    }

    public String getFileName() {
        return fileName;
    }

    public String getLanguage() {
        return language;
    }

    public long getSize() {
        return size;
    }
}
