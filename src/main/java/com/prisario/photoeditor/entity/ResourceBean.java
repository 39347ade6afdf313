package com.prisario.photoeditor.entity;

import java.io.Serializable;
import java.util.List;

import download.FrameConstants;

/**
 * The shop's resource groups, as the server lists them (Gson): the background groups, or the
 * decoration (sticker) groups.
 */
public class ResourceBean {

    private List<Group> backgrounds;
    private List<Group> decorates;

    public List<Group> getBackgrounds() {
        return backgrounds;
    }

    public List<Group> getDecorates() {
        return decorates;
    }

    /**
     * A group: its name, its pictures and its package on the server (zip, as "background/Paper.zip"),
     * which unzips into the editors' folder of its kind under the group's name
     * (FrameConstants.DOWNLOAD_DIR + "background/Paper").
     */
    public static class Group implements Serializable {

        private String name;
        private List<String> pictures;
        private String zip;

        public String getName() {
            return name;
        }

        public List<String> getPictures() {
            return pictures;
        }

        public String getDownloadPath() {
            return FrameConstants.BASE_URL + zip;
        }

        /** Where the package is kept, apart from the groups the editors list. */
        public String getSavePath() {
            return FrameConstants.DOWNLOAD_DIR + "shop/" + zip;
        }

        public String getUnzipPath() {
            return FrameConstants.DOWNLOAD_DIR + zip.substring(0, zip.lastIndexOf('.'));
        }
    }
}
