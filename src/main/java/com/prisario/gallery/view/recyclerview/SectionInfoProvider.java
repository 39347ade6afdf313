package com.prisario.gallery.view.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter of sectioned rows that tells the list the size of its rows and the title of the
 * section a row belongs to, for sticky headers and fast scrolling.
 */
public interface SectionInfoProvider {

    /** Height in pixels of a row of the given view type in the given list. */
    int getItemSize(RecyclerView recyclerView, int viewType);

    /** Title of the section holding the row at the given adapter position. */
    String getHeaderText(int position);
}
