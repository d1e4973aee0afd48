/*
 * Keeps at most one live dialog per manager in the dialog field: every builder-based dialog goes
 * through show(), and both show() and createDialog() dismiss the current dialog before replacing
 * it. show() applies the cancelable flag to the back key and to taps outside alike. The ok and
 * ok/cancel variants accept a null listener, while the input dialog calls its listener directly.
 * The input dialog wires its positive button only after show(), so a confirm can leave the dialog
 * open.
 */
package com.yy.peiwan.baseui.widget.dialog;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import java.util.List;

/**
 * Shows one dialog at a time for a screen: a new dialog closes the one before.
 */
public class DialogManager {

    public interface OkDialogListener {
        void onOk();
    }

    public interface OkCancelDialogListener {
        void onCancel();

        void onOk();
    }

    public interface InputDialogListener {
        void onCancel();

        /** Returns true when the listener has handled the text and closes the dialog itself. */
        boolean onConfirm(String text);

        void onShow();
    }

    private final Context context;
    /**
     * The dialog last created or shown; it is kept after dismissal, so getDialog() may return a
     * dialog that is no longer showing.
     */
    private Dialog dialog;

    public DialogManager(Context context) {
        this.context = context;
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Does nothing when no dialog was made yet or the current one is already closed.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** A new empty dialog (closing the one before) whose window the caller fills and shows. */
    public Dialog createDialog() {
        dismissDialog();
        dialog = new Dialog(context);
        return dialog;
    }

    /**
     * Checks RECORD_AUDIO against the manager's context; it only reads the current grant and asks
     * the user nothing.
     */
    public boolean isMicPermissionGranted() {
        return context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    private void show(AlertDialog.Builder builder, boolean cancelable) {
        dismissDialog();
        dialog = builder.setCancelable(cancelable).create();
        // setCancelable covers only the back key; this line ties taps outside the window to the
        // same flag, so cancelable false blocks both.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    public void showOkDialog(String message, String okText, boolean cancelable, final OkDialogListener listener) {
        show(new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onOk();
                        }
                    }
                }), cancelable);
    }

    /**
     * Uses the fixed ok and cancel texts given here, with the caller's cancelable flag.
     */
    public void showOkCancelDialog(String message, boolean cancelable, OkCancelDialogListener listener) {
        showOkCancelDialog(message, "确定", "取消", cancelable, listener);
    }

    /**
     * This overload always makes the dialog cancelable.
     */
    public void showOkCancelDialog(String message, String okText, String cancelText, OkCancelDialogListener listener) {
        showOkCancelDialog(message, okText, cancelText, true, listener);
    }

    public void showOkCancelDialog(String message, String okText, String cancelText, boolean cancelable,
                                   OkCancelDialogListener listener) {
        show(okCancel(new AlertDialog.Builder(context).setMessage(message), okText, cancelText, listener), cancelable);
    }

    /**
     * Ok/cancel dialog with a checkbox under the message; the checkbox reports its changes to
     * checkListener.
     */
    public void showOkCancelCheckboxDialog(boolean withCheckbox, String title, String message, String okText,
                                           String cancelText, boolean cancelable, OkCancelDialogListener listener,
                                           boolean checked, int checkTextRes,
                                           CompoundButton.OnCheckedChangeListener checkListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
        if (withCheckbox) {
            CheckBox box = new CheckBox(context);
            // A checkTextRes of 0 falls back to the built-in text; any other value is read as a
            // string resource.
            box.setText(checkTextRes != 0 ? context.getString(checkTextRes) : "下次不再提示");
            box.setChecked(checked);
            box.setOnCheckedChangeListener(checkListener);
            builder.setView(box);
        }
        show(okCancel(builder, okText, cancelText, listener), cancelable);
    }

    /**
     * Adds both buttons to the given builder; AlertDialog also closes itself on either tap.
     */
    private AlertDialog.Builder okCancel(AlertDialog.Builder builder, String okText, String cancelText,
                                         final OkCancelDialogListener listener) {
        return builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    listener.onOk();
                }
            }
        }).setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public void showPopupDialog(List<ButtonItem> items, String cancelText) {
        showTitlePopupDialog(null, items, cancelText);
    }

    /** A list of rows; a tap runs the row's listener and closes the list. */
    public void showTitlePopupDialog(String title, final List<ButtonItem> items, String cancelText) {
        // Texts are copied in list order, so the index a tap reports maps back to the same
        // ButtonItem in items.
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = items.get(i).text;
        }
        // Always cancelable; the cancel button has no listener and only closes the list.
        show(new AlertDialog.Builder(context).setTitle(title)
                .setItems(texts, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // A row with a null listener only closes the list.
                        ButtonItem.OnClickListener listener = items.get(which).listener;
                        if (listener != null) {
                            listener.onClick();
                        }
                    }
                }).setNegativeButton(cancelText, null), true);
    }

    /** Text input with at most maxLength characters, digits only when numeric is set. */
    public void showInputDialog(String hint, boolean numeric, boolean cancelable, int maxLength,
                                final InputDialogListener listener) {
        final EditText input = new EditText(context);
        input.setHint(hint);
        if (numeric) {
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // The length filter caps typed and pasted text at maxLength characters.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        // The positive button gets no listener here; its handler is set on the button view after
        // show(), because getButton returns null until the dialog is shown, and a handler on the
        // view replaces AlertDialog's own, so confirming no longer closes the dialog by itself.
        show(new AlertDialog.Builder(context).setView(input)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onCancel();
                    }
                }), cancelable);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onConfirm returning false makes this manager close the dialog; returning true
                // leaves it open, so the listener decides when it closes.
                if (!listener.onConfirm(input.getText().toString())) {
                    dismissDialog();
                }
            }
        });
        // Runs once the dialog is already showing.
        listener.onShow();
    }
}
