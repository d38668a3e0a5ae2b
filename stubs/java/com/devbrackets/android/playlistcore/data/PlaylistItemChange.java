// Stand-in for devbrackets playlistcore PlaylistItemChange (the library is not served): the item
// now current and whether there are items before and after it.
package com.devbrackets.android.playlistcore.data;

public class PlaylistItemChange<T> {
    private final T currentItem;
    private final boolean hasPrevious;
    private final boolean hasNext;

    public PlaylistItemChange(T currentItem, boolean hasPrevious, boolean hasNext) {
        this.currentItem = currentItem;
        this.hasPrevious = hasPrevious;
        this.hasNext = hasNext;
    }

    public T getCurrentItem() {
        return currentItem;
    }

    public boolean getHasPrevious() {
        return hasPrevious;
    }

    public boolean getHasNext() {
        return hasNext;
    }
}
