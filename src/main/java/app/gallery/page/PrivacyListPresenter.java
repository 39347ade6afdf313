package app.gallery.page;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

import helper.AppConfig;
import helper.EntityCheckUtils;
import presenter.AlbumListPresenter;
import util.AppConfig2;

/** A private album's pictures as a list, by name (A to Z) or by date (the newest first) as the simple sort says. */
public class PrivacyListPresenter extends AlbumListPresenter {

    public PrivacyListPresenter(AlbumPrivacyActivity activity, GroupEntity group) {
        super(activity, AppConfig2.TYPE_PRIVATE, group);
    }

    @Override
    protected List<ImageEntity> loadItems() {
        List<ImageEntity> images = super.loadItems();
        int sortType = AppConfig.getInstance().getSimpleSortType();
        EntityCheckUtils.sortImages(images, sortType, sortType == 2);
        return images;
    }
}
