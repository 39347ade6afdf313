package helper;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.webkit.MimeTypeMap;

import com.prisario.gallery.R;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.entity.SearchEntity;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import common.ImageTypeUtils;
import core.PathUtil;
import data.DataManager;
import manager.GroupManager;
import util.AppConfig2;
import util.ApplicationHelper;

/** Queries of albums and images, checks on them, and conversions to the photo editor's entities. */
public final class EntityCheckUtils {

    /** The private albums the private area's page last loaded. */
    public static List<GroupEntity> lastSections;

    private EntityCheckUtils() {
    }

    /** The private albums, each with its count and cover, for the private area's page. */
    public static List<GroupEntity> buildSections() {
        return GroupManager.getInstance().getGroups();
    }

    /** Whether one of the albums has the name already (without regard to case). */
    public static boolean isNameExists(String name, List<GroupEntity> groups) {
        for (GroupEntity group : groups) {
            if (group.getBucketName().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /** The device's albums (buckets). */
    public static List<GroupEntity> getAlbums(Application application) {
        return DataManager.getInstance().getAlbums(application);
    }

    public static List<ImageEntity> getImages(GroupEntity group, int dataType) {
        return DataManager.getInstance().queryGroupImages(group, dataType);
    }

    /**
     * The albums page's list for a data type: all photos, the recent ones, videos and favourites
     * (when there are any), then the albums that are not hidden, pinned first, in the album sort
     * order. The private area's data type lists the private albums.
     */
    public static List<GroupEntity> loadGroups(Context context, int dataType) {
        List<GroupEntity> groups = loadAllGroups(context, dataType);
        groups.removeIf(GroupEntity::isHide);
        return groups;
    }

    /** loadGroups with the hidden albums too. */
    public static List<GroupEntity> loadAllGroups(Context context, int dataType) {
        if (dataType == AppConfig2.TYPE_PRIVATE) {
            return GroupManager.getInstance().getGroups();
        }
        List<GroupEntity> groups = new ArrayList<>();
        GroupEntity all = new GroupEntity(GroupEntity.ALL_PHOTO_ID, context.getString(R.string.allPhotos));
        DataManager.getInstance().loadGroup(all, dataType);
        if (all.getCount() == 0) {
            return groups;
        }
        groups.add(all);
        addIfNotEmpty(groups, new GroupEntity(GroupEntity.RECENT_ID, context.getString(R.string.sync_cloud_image_show_recent_album)), dataType);
        if (dataType == AppConfig.dataTypeAll) {
            addIfNotEmpty(groups, new GroupEntity(GroupEntity.VIDEO_ID, context.getString(R.string.titleGroup3)), dataType);
        }
        addIfNotEmpty(groups, new GroupEntity(GroupEntity.FAVORITE_ID, context.getString(R.string.titleGroup2)), dataType);
        List<GroupEntity> buckets = DataManager.getInstance().getBuckets(dataType);
        sortGroups(buckets, AppConfig.getInstance().getAlbumSortType(), AppConfig.getInstance().isAlbumSortDesc());
        groups.addAll(buckets);
        return groups;
    }

    private static void addIfNotEmpty(List<GroupEntity> groups, GroupEntity group, int dataType) {
        DataManager.getInstance().loadGroup(group, dataType);
        if (group.getCount() > 0) {
            groups.add(group);
        }
    }

    /**
     * Sorts albums by the album sort type (see AppConfig.getImageSortType), reversed when desc
     * (except for the default order and the user's own order); pinned albums come first.
     */
    public static void sortGroups(List<GroupEntity> groups, int sortType, boolean desc) {
        Comparator<GroupEntity> comparator;
        switch (sortType) {
            case 1:
                comparator = Comparator.comparing(group -> group.getBucketName().toLowerCase(Locale.ROOT));
                break;
            case 2:
                comparator = Comparator.comparingLong(GroupEntity::getDateTaken);
                break;
            case 3:
                comparator = Comparator.comparingLong(GroupEntity::getSize);
                break;
            case 4:
                Map<String, Integer> order = DataManager.getInstance().getAlbumOrder(AppConfig2.albumSortKey);
                comparator = Comparator.comparingInt(group -> {
                    Integer position = order.get(group.getAlbumPath());
                    return position == null ? Integer.MAX_VALUE : position;
                });
                break;
            case 5:
                comparator = Comparator.comparingLong(GroupEntity::getLastModify);
                break;
            case 6:
                Collections.shuffle(groups);
                comparator = null;
                break;
            case 7:
                comparator = Comparator.comparing(group -> group.getAlbumPath().toLowerCase(Locale.ROOT));
                break;
            default:
                comparator = null;
                break;
        }
        if (comparator != null) {
            groups.sort(desc && sortType != 4 ? comparator.reversed() : comparator);
        }
        groups.sort(Comparator.comparing(group -> !group.isPin()));
    }

    /** Sorts pictures by a sort type (see AppConfig.getImageSortType); the default is newest first. */
    public static void sortImages(List<ImageEntity> images, int sortType, boolean desc) {
        Comparator<ImageEntity> comparator;
        switch (sortType) {
            case 1:
                comparator = Comparator.comparing(image -> new File(image.getPath()).getName().toLowerCase(Locale.ROOT));
                break;
            case 2:
                comparator = Comparator.comparingLong(ImageEntity::getDateTaken);
                break;
            case 3:
                comparator = Comparator.comparingLong(ImageEntity::getSize);
                break;
            case 4:
                comparator = Comparator.comparingLong(ImageEntity::getDuration);
                break;
            case 5:
                comparator = Comparator.comparingLong(ImageEntity::getLastModify);
                break;
            case 6:
                Collections.shuffle(images);
                return;
            case 7:
                comparator = Comparator.comparing(image -> image.getPath().toLowerCase(Locale.ROOT));
                break;
            default:
                comparator = Comparator.comparingLong(ImageEntity::getDateTaken);
                desc = true;
                break;
        }
        images.sort(desc ? comparator.reversed() : comparator);
    }

    /**
     * Pictures in sections of one day, month or year each (the date view setting), in the order
     * given, each section titled with its date.
     */
    public static List<ImageGroupEntity> groupByDate(List<ImageEntity> images) {
        String pattern = datePattern();
        List<ImageGroupEntity> groups = new ArrayList<>();
        String current = null;
        for (ImageEntity image : images) {
            String title = dateTitle(image, pattern);
            if (!title.equals(current)) {
                groups.add(new ImageGroupEntity(title));
                current = title;
            }
            groups.get(groups.size() - 1).getImages().add(image);
        }
        return groups;
    }

    /** The pattern of the date sections' titles: a day, month or year, as the date view setting says. */
    private static String datePattern() {
        int dateView = AppConfig.getInstance().getDateViewType();
        return DateFormat.getBestDateTimePattern(Locale.getDefault(), dateView == 2 ? "yyyy" : dateView == 1 ? "MMMM yyyy" : "d MMMM yyyy");
    }

    private static String dateTitle(ImageEntity image, String pattern) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(image.getDateTaken());
        return DateFormat.format(pattern, date).toString();
    }

    /**
     * Whether the picture is found by every term: each, without regard to case, in its file's
     * name, its album's name, its date section's title or the name of a built-in group it is in.
     */
    public static boolean matchesAll(ImageEntity image, List<SearchEntity> entities) {
        Context context = ApplicationHelper.getInstance().getApplication();
        String names = (new File(image.getPath()).getName() + "\n" + image.getBucketName() + "\n" + dateTitle(image, datePattern())
                + (image.isFavorite() ? "\n" + context.getString(R.string.titleGroup2) : "")
                + (image.isImage() ? "" : "\n" + context.getString(R.string.titleGroup3))).toLowerCase(Locale.ROOT);
        for (SearchEntity entity : entities) {
            if (!names.contains(entity.getName().toLowerCase(Locale.ROOT))) {
                return false;
            }
        }
        return true;
    }

    /** Terms that narrow a search that found the pictures: their albums' names and their dates. */
    public static List<SearchEntity> createSuggestions(List<ImageEntity> images) {
        String pattern = datePattern();
        Set<String> names = new LinkedHashSet<>();
        for (ImageEntity image : images) {
            names.add(image.getBucketName());
            names.add(dateTitle(image, pattern));
        }
        List<SearchEntity> suggestions = new ArrayList<>();
        for (String name : names) {
            suggestions.add(new SearchEntity(0, name));
        }
        return suggestions;
    }

    /** The texts searched for, the latest first. */
    public static List<String> getSearchHistory() {
        String history = AppConfig.getInstance().getSearchHistory();
        return history.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(history.split("\n")));
    }

    public static void saveSearchHistory(List<String> history) {
        AppConfig.getInstance().setSearchHistory(TextUtils.join("\n", history));
    }

    /** The pictures of the sections, in order. */
    public static List<ImageEntity> collectImages(List<ImageGroupEntity> groups) {
        List<ImageEntity> images = new ArrayList<>();
        for (ImageGroupEntity group : groups) {
            images.addAll(group.getImages());
        }
        return images;
    }

    /** An album the app makes up from other albums' pictures, with no folder of its own. */
    public static boolean isVirtualAlbum(GroupEntity group) {
        return group.getAlbumPath() == null || group.getAlbumPath().isEmpty();
    }

    /** An album the app makes up (all photos, videos, favourites...) rather than a folder. */
    public static boolean isSpecialGroup(GroupEntity group) {
        return isVirtualAlbum(group);
    }

    /** A built-in album: a made-up one, or the camera, screenshot or download folder. */
    public static boolean isSystemGroup(GroupEntity group) {
        return group.getId() != 0;
    }

    public static boolean isAllHidden(List<GroupEntity> groups) {
        for (GroupEntity group : groups) {
            if (!group.isHide()) {
                return false;
            }
        }
        return !groups.isEmpty();
    }

    /** Whether a picture sits in a folder the app cannot change, so that it cannot be moved out. */
    public static boolean cannotMove(List<ImageEntity> images) {
        for (ImageEntity image : images) {
            if (PathUtil.isRestrictedPath(null, new File(image.getPath()).getParent(), false)) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsVideo(List<ImageEntity> images) {
        for (ImageEntity image : images) {
            if (!image.isImage()) {
                return true;
            }
        }
        return false;
    }

    /** Whether any of them cannot be opened: its file is gone. */
    public static boolean containsUnsupported(List<ImageEntity> images) {
        for (ImageEntity image : images) {
            if (!new File(image.getPath()).exists()) {
                return true;
            }
        }
        return false;
    }

    /** Whether any of them is a video or an animated GIF. */
    public static boolean containsAnimated(List<ImageEntity> images) {
        for (ImageEntity image : images) {
            if (!image.isImage() || "image/gif".equals(image.getMimeType())) {
                return true;
            }
        }
        return false;
    }

    public static Photo toPhoto(ImageEntity image) {
        Photo photo = new Photo();
        photo.setId((int) image.getId());
        photo.setData(image.getPath());
        photo.setBucketId(image.getBucketId());
        photo.setBucketName(image.getBucketName());
        photo.setDateTaken(image.getDateTaken());
        photo.setLastModify(image.getLastModify());
        photo.setWidth(image.getWidth());
        photo.setHeight(image.getHeight());
        return photo;
    }

    /** The all-photos group becomes the editor's all-photos album (bucket id -100). */
    public static Album toAlbum(GroupEntity group) {
        Album album = new Album();
        album.setBucketId(group.getId() == GroupEntity.ALL_PHOTO_ID ? Album.ALL_PHOTOS_BUCKET_ID : group.getBucketId());
        album.setBucketDisplayName(group.getBucketName());
        return album;
    }

    public static GroupEntity toGroup(Album album) {
        if (album.getBucketId() == Album.ALL_PHOTOS_BUCKET_ID) {
            return new GroupEntity(GroupEntity.ALL_PHOTO_ID, album.getBucketDisplayName());
        }
        GroupEntity group = new GroupEntity(0, album.getBucketDisplayName());
        group.setBucketId(album.getBucketId());
        return group;
    }

    /**
     * The picture or video another app handed over as uri: for a media-store URI or a file, the
     * media store's item, or the file as the media store would list it if it does not know it
     * yet; for any other URI, null.
     */
    public static ImageEntity getImageByUri(Context context, Uri uri) {
        String path = null;
        if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
        } else if (MediaStore.AUTHORITY.equals(uri.getAuthority())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
            }
        }
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        ImageEntity image = DataManager.getInstance().findByPath(path);
        if (image == null) {
            image = new ImageEntity();
            image.setPath(path);
            image.setBucketId(ImageTypeUtils.getBucketId(path));
            image.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT)));
            image.setMediaType(image.getMimeType() != null && image.getMimeType().startsWith("video/")
                    ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        }
        return image;
    }

    /** Whether a file or folder is at path already, so a new album cannot take it. */
    public static boolean isPathExists(String path) {
        return new File(path).exists();
    }
}
