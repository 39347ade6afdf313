package adapter;

import com.prisario.gallery.base.BaseGalleryActivity;

import java.util.List;

import helper.EntityCheckUtils;

/** The private area's page by date: its albums' tiles, then its pictures in no album under their dates' headers. */
public class DateAdapter extends AlbumAdapter {

    public DateAdapter(BaseGalleryActivity activity) {
        super(activity, true);
    }

    /** dateGroups: the pictures in no album, in sections of a date each. */
    @Override
    public void setData(List sections, List dateGroups) {
        super.setData(sections, EntityCheckUtils.collectImages(dateGroups));
    }
}
