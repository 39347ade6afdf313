package helper;

import com.prisario.gallery.entity.GroupEntity;

import java.util.List;

/** The selection of an album list. */
public class GroupDataHelper extends SelectionManager<GroupEntity> {

    public void setGroups(List<GroupEntity> groups) {
        setItems(groups);
    }
}
