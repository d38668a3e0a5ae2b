// Stand-in for com.afollestad.material-dialogs 0.9.x DialogAction (the 0.9 line needs the old
// support library): which of the dialog's buttons was pressed.
package com.afollestad.materialdialogs;

/**
 * The library's enum also has NEUTRAL; this stub has only these two.
 */
public enum DialogAction {
    POSITIVE,
    NEGATIVE
}
