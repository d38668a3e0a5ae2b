package com.belmelia.universe.view.scrollpicker;

/**
 * The items of a scroll picker: how many there are and the text of each.
 */
public interface PickAdapter {
    int getCount();

    /**
     * index runs from 0 to getCount() - 1.
     */
    String getItem(int index);
}
