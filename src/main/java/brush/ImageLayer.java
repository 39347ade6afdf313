package brush;

import doodle.DownloadItem;

/** The doodle's pattern pen: it stamps its pattern's picture along the stroke. */
public class ImageLayer extends BrushItem {

    private DownloadItem downloadItem;

    public DownloadItem getDownloadItem() {
        return downloadItem;
    }

    public void setDownloadItem(DownloadItem downloadItem) {
        this.downloadItem = downloadItem;
    }
}
