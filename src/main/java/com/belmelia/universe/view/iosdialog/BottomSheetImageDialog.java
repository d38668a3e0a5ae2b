package com.belmelia.universe.view.iosdialog;

import android.content.Context;

/**
 * An action sheet whose items carry an icon: BottomSheetDialog's sheet, under the name the device
 * screens use.
 */
public class BottomSheetImageDialog extends BottomSheetDialog {

    /** The text colour of an item, as "#RRGGBB". */
    public static class SheetItemTextStyle extends BottomSheetDialog.SheetItemTextStyle {
        /**
         * Same as the parent's style. addSheetItem accepts it because it is a subtype.
         */
        public SheetItemTextStyle(String color) {
            super(color);
        }
    }

    public BottomSheetImageDialog(Context context) {
        super(context);
    }
}
