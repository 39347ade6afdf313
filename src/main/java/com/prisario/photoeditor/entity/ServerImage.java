package com.prisario.photoeditor.entity;

import download.FrameConstants;

/**
 * A background of the resource server, as the asset cutout_backgrounds.json lists it (Gson): its
 * preview (thumb) and its package (zip), which unzips into a folder of its thumb and picture. An
 * entry with neither is the line between two groups of the list.
 */
public class ServerImage {

    private String thumb;
    private String zip;

    public boolean isLine() {
        return zip == null;
    }

    public String getDownloadPath() {
        return FrameConstants.BASE_URL + zip;
    }

    public String getSavePath() {
        return FrameConstants.DOWNLOAD_DIR + zip;
    }

    public String getUnzipPath() {
        return FrameConstants.DOWNLOAD_DIR + zip.substring(0, zip.lastIndexOf('.'));
    }

    public String getThumb() {
        return FrameConstants.BASE_URL + thumb;
    }

    /** The background's picture, once unzipped. */
    public String getPicturePath() {
        return getUnzipPath() + "/picture";
    }
}
