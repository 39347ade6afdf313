package util;

import helper.AppConfig;

/** Settings copied from AppConfig into static fields once at start-up, for quick reads. */
public final class AppConfig2 {

    /** Data type of the private area's lists (the other data types are MediaStore's media types). */
    public static final int TYPE_PRIVATE = -1;

    public static int sortType;
    public static boolean showDate;
    public static boolean showName;
    /** Columns of the picture grids. */
    public static int imageColumns;
    /** Columns of the album grids. */
    public static int albumColumns;
    public static boolean autoRotate;
    public static int slideDuration;
    public static boolean loopSlide;
    public static boolean showLocation;
    public static boolean showGuide;
    public static int transitionType;
    public static boolean secondToggleState;
    public static boolean thirdToggleState;
    public static boolean showSdCardMark;
    public static boolean seventhToggleState;
    public static int sortOption;
    public static int firstCount;
    public static int secondCount;
    /** Set when a setting asks the lists to reload once the settings screen closes. */
    public static boolean reloadPending;

    /** Data type of the media the lists show: images and videos alike. */
    public static int mediaType = AppConfig.dataTypeAll;
    /** Data type a new album starts with. */
    public static int defaultDataType = AppConfig.dataTypeAll;
    /** Data type of the album list whose order a drag saves. */
    public static int albumSortKey = AppConfig.dataTypeAll;
    /** Data type of the recent pictures' list. */
    public static int recentFilter = AppConfig.dataTypeAll;
    /** Whether the remove-ads purchase was made. */
    public static boolean adsRemoved;
    /** Days the recycle bin keeps what was deleted; below 0, for ever. */
    public static int trashKeepDays = 30;
    /** Whether the album list leaves out the recycle bin's tile. */
    public static boolean hideTrash;
    /** Whether albums show a lock mark when locked. */
    public static boolean lockEnabled;
    /** Whether lists of albums show their covers. */
    public static boolean showThumbnails = true;
    /** Whether the private area offers to set a security question: while none is stored. */
    public static boolean showPrivacyTip;
    /** AppConfig.getPrivacyViewAs: the private area's albums, then its pictures; or its pictures by date. */
    public static final int privacyViewDefault = 0;
    public static final int privacyViewChecked = 1;
    /** AppConfig.getPrivacyViewMode: a private album's pictures in a grid, or a list. */
    public static final int viewModeGrid = 0;
    public static final int viewModeList = 1;
    /** Whether picture lists run oldest first. */
    public static boolean reverseSort;

    private AppConfig2() {
    }
}
