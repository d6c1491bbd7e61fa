/*
 * Builds and shows the app's dialogs; each is returned already showing, so the caller can keep it
 * to dismiss later. showDialog is the base for edge-anchored sheets and showBottomWindow builds on
 * it, while the confirm variants are AlertDialog builders that differ in their buttons and in
 * whether back closes them. Custom-view dialogs close themselves before calling the caller's
 * listener, so a listener may open another dialog.
 */
package com.lanlavia.smartpaw.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;

/**
 * The app's dialogs: loading, a view at an edge of the screen, a one-action bottom sheet and the
 * confirm dialogs (plain, OTA update, low battery, task timeout).
 */
public class DialogUtils {

    /**
     * A modal loading dialog with the message under the spinner; already shown.
     */
    public static Dialog showLoading(Context context, String msg) {
        // Inflated with no parent, so the layout's root size parameters are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);
        tipTextView.setText(msg);
        Dialog dialog = new Dialog(context);
        // Must come before setContentView, as the platform requires for window features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside touches do not close it; ActivityBase.showLoading changes this per
        // call.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

    /**
     * The view in a dialog at the given gravity, full width; already shown.
     */
    public static Dialog showDialog(Context context, View view, int gravity) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // The window can be null, and then the dialog keeps the platform's default position and
        // size.
        if (window != null) {
            window.setGravity(gravity);
            // Full width, with the height the content needs.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        return dialog;
    }

    /**
     * A bottom sheet with one action and cancel; the action closes the sheet, then calls listener.
     */
    public static Dialog showBottomWindow(Context context, String action, final View.OnClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_window, null);
        final Dialog dialog = showDialog(context, view, Gravity.BOTTOM);
        TextView txtAction = (TextView) view.findViewById(R.id.txtAction);
        txtAction.setText(action);
        txtAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs, so a listener that opens another dialog does
                // not find this one still open.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        view.findViewById(R.id.txtCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    public static Dialog showConfirmDialog(Context context, String msg, DialogInterface.OnClickListener okListener) {
        // The OK button uses the app's confirm label.
        return showConfirmDialog(context, msg, R.string.confirm_str, okListener);
    }

    /**
     * The message with cancel and an OK button labelled okTextId.
     */
    public static Dialog showConfirmDialog(Context context, String msg, int okTextId, DialogInterface.OnClickListener okListener) {
        return new AlertDialog.Builder(context)
                .setMessage(msg)
                .setNegativeButton(R.string.cancel_str, null)
                .setPositiveButton(okTextId, okListener)
                .show();
    }

    /**
     * Asks whether to update the tag's firmware now: "later" runs cancelListener, "update"
     * runs okListener; either closes the dialog first.
     */
    public static Dialog showOtaUpdateDialog(Activity activity, final View.OnClickListener cancelListener,
                                             final View.OnClickListener okListener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_ota_update, null);
        // Not cancelable, so only the two buttons close it; both listeners are required, because
        // neither is checked for null.
        final Dialog dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false).create();
        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                cancelListener.onClick(v);
            }
        });
        view.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                okListener.onClick(v);
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * The low-battery notice with one OK button.
     */
    public static Dialog showElectricityConfirmDialog(Context context, String msg, DialogInterface.OnClickListener okListener) {
        // There is no cancel button and the dialog is not cancelable, so OK is the only way out; a
        // null okListener just closes it.
        return new AlertDialog.Builder(context)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm_str, okListener)
                .show();
    }

    public static Dialog showTaskConfirmDialog(Context context, String title, String content, String leftText,
                                               String rightText, DialogInterface.OnClickListener leftListener,
                                               DialogInterface.OnClickListener rightListener) {
        // The left text labels the negative button and the right text the positive one;
        // AlertDialog closes itself after calling either listener.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(false)
                .setNegativeButton(leftText, leftListener)
                .setPositiveButton(rightText, rightListener)
                .show();
    }
}
