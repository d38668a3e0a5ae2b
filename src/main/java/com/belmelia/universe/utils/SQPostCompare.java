package com.belmelia.universe.utils;

import com.belmelia.universe.database.entity.SQPost;

import java.util.Comparator;

/**
 * Orders the home list: posts bound to a device channel (flag 1) first, by channel sequence;
 * the others keep their order after them.
 */
public class SQPostCompare implements Comparator<SQPost> {
    @Override
    public int compare(SQPost o1, SQPost o2) {
        // Any flag other than 1 counts as unbound. Two unbound posts compare equal, so a stable
        // sort such as List.sort keeps their order.
        if (o1.getFlag() == 1 && o2.getFlag() == 1) {
            return Integer.compare(o1.getSequence(), o2.getSequence());
        }
        if (o1.getFlag() == 1) {
            return -1;
        }
        if (o2.getFlag() == 1) {
            return 1;
        }
        return 0;
    }
}
