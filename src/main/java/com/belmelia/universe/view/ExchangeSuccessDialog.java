package com.belmelia.universe.view;

import android.content.Context;

/**
 * Tells the user the exchange went through: PaySuccessDialog with its own message.
 */
public class ExchangeSuccessDialog extends PaySuccessDialog {

    /**
     * Lets callers of this dialog use its own listener name; it adds nothing to the parent's
     * listener.
     */
    public interface OnLightClickListener extends PaySuccessDialog.OnLightClickListener {
    }

    public ExchangeSuccessDialog(Context context) {
        super(context, "兑换成功");
    }
}
