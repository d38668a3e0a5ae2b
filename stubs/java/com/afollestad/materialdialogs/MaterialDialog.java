// Stand-in for com.afollestad.material-dialogs 0.9.x MaterialDialog (the 0.9 line needs the old
// support library): the Builder members the app calls, on Android's AlertDialog. Buttons run
// their callbacks and dismiss the dialog; input() adds an EditText whose text goes to the
// InputCallback on the positive button (disabled while the length is outside inputRange);
// itemsCallbackSingleChoice() shows a single-choice list whose selection goes to the callback
// on the positive button (or on the click when there is no positive button).
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * Unlike material-dialogs, whose MaterialDialog is a plain Dialog with its own layout, this stub
 * is an Android AlertDialog, so the title, message and buttons are AlertDialog's own.
 */
public class MaterialDialog extends AlertDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    protected final Builder builder;
    private EditText inputEditText;
    private ListView listView;
    private int selectedIndex;

    protected MaterialDialog(final Builder builder) {
        super(builder.context);
        this.builder = builder;
        if (builder.title != null) setTitle(builder.title);
        LinearLayout body = new LinearLayout(builder.context);
        body.setOrientation(LinearLayout.VERTICAL);
        if (builder.content != null) setMessage(builder.content);
        if (builder.inputCallback != null) {
            inputEditText = new EditText(builder.context);
            if (builder.inputType != -1) inputEditText.setInputType(builder.inputType);
            if (builder.inputHint != null) inputEditText.setHint(builder.inputHint);
            if (builder.inputPrefill != null) {
                inputEditText.setText(builder.inputPrefill);
                inputEditText.setSelection(inputEditText.getText().length());
            }
            body.addView(inputEditText);
        }
        if (builder.items != null) {
            selectedIndex = builder.selectedIndex;
            listView = new ListView(builder.context);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setAdapter(new ArrayAdapter<>(builder.context,
                    android.R.layout.simple_list_item_single_choice, builder.items));
            if (selectedIndex >= 0) listView.setItemChecked(selectedIndex, true);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedIndex = position;
                    if (builder.positiveText == null) {
                        sendSingleChoice(view);
                        dismiss();
                    }
                }
            });
            body.addView(listView);
        }
        if (body.getChildCount() > 0) setView(body);
        if (builder.inputCallback != null && builder.positiveText == null) builder.positiveText = builder.context.getText(android.R.string.ok);
        if (builder.positiveText != null) setButton(BUTTON_POSITIVE, builder.positiveText, (DialogInterface.OnClickListener) null);
        if (builder.negativeText != null) setButton(BUTTON_NEGATIVE, builder.negativeText, (DialogInterface.OnClickListener) null);
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                wire(BUTTON_POSITIVE, DialogAction.POSITIVE);
                wire(BUTTON_NEGATIVE, DialogAction.NEGATIVE);
                if (inputEditText != null) {
                    inputEditText.addTextChangedListener(new TextWatcher() {
                        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                        @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
                        @Override public void afterTextChanged(Editable s) { checkInput(); }
                    });
                    checkInput();
                }
            }
        });
    }

    private void wire(int which, final DialogAction action) {
        Button b = getButton(which);
        if (b == null) return;
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClick(action);
            }
        });
    }

    private void onActionClick(DialogAction action) {
        switch (action) {
            case POSITIVE:
                if (builder.onPositiveCallback != null) builder.onPositiveCallback.onClick(this, action);
                if (listView != null) sendSingleChoice(null);
                if (builder.inputCallback != null && inputEditText != null) {
                    builder.inputCallback.onInput(this, inputEditText.getText());
                }
                break;
            case NEGATIVE:
                if (builder.onNegativeCallback != null) builder.onNegativeCallback.onClick(this, action);
                break;
        }
        dismiss();
    }

    private void sendSingleChoice(View itemView) {
        if (builder.listCallbackSingleChoice == null || selectedIndex < 0 || selectedIndex >= builder.items.length) {
            return;
        }
        builder.listCallbackSingleChoice.onSelection(this, itemView, selectedIndex, builder.items[selectedIndex]);
    }

    private void checkInput() {
        Button positive = getButton(BUTTON_POSITIVE);
        if (positive == null || inputEditText == null) return;
        int length = inputEditText.getText().length();
        boolean ok = (builder.inputAllowEmpty || length > 0)
                && (builder.inputMaxLength <= 0 || length <= builder.inputMaxLength)
                && length >= builder.inputMinLength;
        positive.setEnabled(ok);
        // Unlike material-dialogs, which shows a current/max counter and tints the field and
        // counter with the error color only while the length is out of range, this stub puts the
        // error color on the text itself and does not set it back once the length fits again.
        if (builder.inputRangeErrorColor != 0 && !ok) {
            inputEditText.setTextColor(builder.inputRangeErrorColor);
        }
    }

    public final EditText getInputEditText() {
        return inputEditText;
    }

    public final Button getActionButton(DialogAction which) {
        switch (which) {
            case NEGATIVE: return getButton(BUTTON_NEGATIVE);
            default: return getButton(BUTTON_POSITIVE);
        }
    }

    public static class Builder {
        protected final Context context;
        protected CharSequence title;
        protected CharSequence content;
        protected CharSequence positiveText;
        protected CharSequence negativeText;
        protected SingleButtonCallback onPositiveCallback;
        protected SingleButtonCallback onNegativeCallback;
        protected InputCallback inputCallback;
        protected CharSequence inputHint;
        protected CharSequence inputPrefill;
        protected boolean inputAllowEmpty = true;
        protected int inputType = -1;
        protected int inputMinLength = -1;
        protected int inputMaxLength = -1;
        protected int inputRangeErrorColor = 0;
        protected CharSequence[] items;
        protected int selectedIndex = -1;
        protected ListCallbackSingleChoice listCallbackSingleChoice;
        protected boolean cancelable = true;
        protected boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(int res) {
            return res == 0 ? this : positiveText(context.getText(res));
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder negativeText(int res) {
            return res == 0 ? this : negativeText(context.getText(res));
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositiveCallback = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegativeCallback = callback;
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, boolean allowEmptyInput, InputCallback callback) {
            this.inputCallback = callback;
            this.inputHint = hint;
            this.inputPrefill = prefill;
            this.inputAllowEmpty = allowEmptyInput;
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
            return input(hint, prefill, true, callback);
        }

        public Builder inputType(int type) {
            this.inputType = type;
            return this;
        }

        public Builder inputRange(int minLength, int maxLength, int errorColor) {
            if (minLength < 0) throw new IllegalArgumentException("Min length for input dialogs cannot be less than 0.");
            this.inputMinLength = minLength;
            this.inputMaxLength = maxLength;
            this.inputRangeErrorColor = errorColor;
            if (minLength > 0) inputAllowEmpty = false;
            return this;
        }

        public Builder inputRangeRes(int minLength, int maxLength, int errorColor) {
            return inputRange(minLength, maxLength, context.getResources().getColor(errorColor));
        }

        public Builder items(CharSequence... items) {
            this.items = items;
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.listCallbackSingleChoice = callback;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            this.canceledOnTouchOutside = cancelable;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
