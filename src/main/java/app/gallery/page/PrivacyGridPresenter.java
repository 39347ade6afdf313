package app.gallery.page;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;

import presenter.AlbumGridPresenter;
import util.AppConfig2;

/**
 * A private album's pictures in a grid under date headers, sorted as the album's own sort says,
 * or else as the image sort setting does.
 */
public class PrivacyGridPresenter extends AlbumGridPresenter {

    public PrivacyGridPresenter(AlbumPrivacyActivity activity, GroupEntity group) {
        super(activity, AppConfig2.TYPE_PRIVATE, group);
    }
}
