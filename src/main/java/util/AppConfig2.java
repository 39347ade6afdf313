package util;

import helper.AppConfig;

/** Settings copied from AppConfig into static fields once at start-up, for quick reads. */
public final class AppConfig2 {

    public static int sortType;
    public static boolean showDate;
    public static boolean showName;
    public static int columnCount;
    public static boolean autoRotate;
    public static int slideDuration;
    public static boolean loopSlide;
    public static boolean showLocation;
    public static boolean showGuide;
    public static int gridSize;
    public static int transitionType;

    /** Data type of the media the lists show: images and videos alike. */
    public static int mediaType = AppConfig.dataTypeAll;
    /** Data type a new album starts with. */
    public static int defaultDataType = AppConfig.dataTypeAll;

    private AppConfig2() {
    }
}
