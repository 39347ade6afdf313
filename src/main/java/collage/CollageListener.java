package collage;

import item.CollageItem;

/** Hears the collage view: its photos' count changed, a cell or the space between tapped, its layout out of date. */
public interface CollageListener {

    /** The number of photos changed. */
    void onSizeChanged();

    /** A tap missed every cell. */
    void onEmptyAreaTouched();

    /** A cell was tapped; its index is below 0 when it holds no photo. */
    void onItemClicked(CollageItem collageItem);

    /** The photos changed in number: the layout needs one for the new count. */
    void onTemplateChanged();

    /** Photos whose files are gone were dropped: the layout needs one for those left. */
    void onTemplateCleared();
}
