package manager;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import util.ApplicationHelper;

/**
 * The private area's store: each private album is a folder in the app's own storage, out of
 * the media store's sight, holding the pictures moved into it.
 */
public final class GroupManager {

    private static final GroupManager INSTANCE = new GroupManager();

    public static GroupManager getInstance() {
        return INSTANCE;
    }

    private static File root() {
        return new File(ApplicationHelper.getInstance().getApplication().getFilesDir(), "private");
    }

    /** The private albums. */
    public List<GroupEntity> getGroups() {
        List<GroupEntity> groups = new ArrayList<>();
        File[] folders = root().listFiles(File::isDirectory);
        if (folders != null) {
            for (File folder : folders) {
                GroupEntity group = new GroupEntity(GroupEntity.PRIVACY_ID, folder.getName(), folder.getAbsolutePath());
                group.setCount(getImages(group).size());
                groups.add(group);
            }
        }
        return groups;
    }

    /** The pictures of every private album. */
    public List<ImageEntity> getImages() {
        List<ImageEntity> images = new ArrayList<>();
        for (GroupEntity group : getGroups()) {
            images.addAll(getImages(group));
        }
        return images;
    }

    /**
     * Puts the private pictures back where they came from (the folder named, or each one's own):
     * that comes with the private area's issue; until then nothing moves and it answers false.
     */
    public boolean restore(List<ImageEntity> images, String folder) {
        return false;
    }

    /** The pictures of a private album, newest first. */
    public List<ImageEntity> getImages(GroupEntity group) {
        List<ImageEntity> images = new ArrayList<>();
        File[] files = new File(group.getAlbumPath()).listFiles(File::isFile);
        if (files != null) {
            for (File file : files) {
                ImageEntity image = new ImageEntity();
                image.setPath(file.getAbsolutePath());
                image.setPrivate(true);
                image.setBucketName(group.getBucketName());
                image.setDateTaken(file.lastModified());
                image.setLastModify(file.lastModified());
                image.setSize(file.length());
                images.add(image);
            }
        }
        images.sort((a, b) -> Long.compare(b.getDateTaken(), a.getDateTaken()));
        return images;
    }
}
