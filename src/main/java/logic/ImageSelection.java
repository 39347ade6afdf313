package logic;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.OnItemMoveListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked for a collage, in their order; a picture may be picked more than once.
 * Its listener hears of each addition and removal. A drag in the list that shows it reorders it.
 */
public class ImageSelection implements OnItemMoveListener {

    public interface Listener {
        void onSelectionChanged();
    }

    private final List<ImageEntity> images;
    private final Listener listener;

    public ImageSelection(List<ImageEntity> images, Listener listener) {
        this.images = new ArrayList<>(images);
        this.listener = listener;
    }

    /** The list itself, which the adapters showing the selection hold on to. */
    public List<ImageEntity> getSelectedImages() {
        return images;
    }

    public void addImage(ImageEntity image) {
        images.add(image);
        listener.onSelectionChanged();
    }

    /** The pictures in place of those picked, as the collage returned them. */
    public void setImages(List<ImageEntity> list) {
        images.clear();
        images.addAll(list);
        listener.onSelectionChanged();
    }

    public void removeImage(int position) {
        images.remove(position);
        listener.onSelectionChanged();
    }

    @Override
    public void onItemMove(int dragFrom, int dragTo) {
        images.add(dragTo, images.remove(dragFrom));
    }
}
