/*
 * Builds a custom confirm dialog from a fixed layout with a title, a message or custom content,
 * and up to two buttons. The Builder setters only store values. create() makes a plain AlertDialog
 * and configures the inflated layout, and show() attaches that layout and sizes the window.
 * create() must therefore run before show(), and show() does nothing without it.
 */
package com.lanlavia.smartpaw.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class TaskPublishDialog extends AlertDialog {

    public TaskPublishDialog(Context context, int theme) {
        super(context, theme);
    }

    public TaskPublishDialog(Context context) {
        super(context);
    }


    /**
     * The setters return the builder so calls can be chained. The int overloads look up the text
     * from resources through the stored context.
     */
    public static class Builder {

        private Context context;
        private String message;
        private String title;
        private View contentView;



        private AlertDialog dialog;
        private View layout;
        private DialogInterface.OnClickListener positiveButtonClickListener, negativeButtonClickListener;

        private String positiveButtonText, negativeButtonText;



        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }


        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }


        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }


        /**
         * Returns a plain AlertDialog, not a TaskPublishDialog. The layout is attached only by
         * Builder.show(), so showing the returned dialog directly displays it without this layout.
         */
        public AlertDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            dialog = new AlertDialog.Builder(context, R.style.AlertDialog3).create();

            // Touches outside the dialog do not dismiss it.
            dialog.setCanceledOnTouchOutside(false);

            layout = inflater.inflate(R.layout.taskpublish_dialog, null);

            // set the confirm button
            if (positiveButtonText != null) {
                ((Button) layout.findViewById(R.id.positiveButton)).setText(positiveButtonText);
                // If a button has text but no listener, it gets no click handler and tapping it
                // leaves the dialog open. With a listener, the callback runs first and the dialog
                // is then dismissed.
                if (positiveButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.positiveButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                    dialog.dismiss();
                                }
                            });
                }
            } else {
                // When only one button remains, it gets the bottom selector background in place of
                // its own. If both texts are null, both buttons are hidden.
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
                layout.findViewById(R.id.negativeButton).setBackgroundResource(R.drawable.alert_dialog_activity_bottom_selector);
            }
            // set the cancel button
            if (negativeButtonText != null) {
                ((Button) layout.findViewById(R.id.negativeButton)).setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.negativeButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                    dialog.dismiss();
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
                layout.findViewById(R.id.positiveButton).setBackgroundResource(R.drawable.alert_dialog_activity_bottom_selector);
            }
            // set the content message
            if (message != null) {
                TextView txtmsg = (TextView) layout.findViewById(R.id.message);
                txtmsg.setText(message);
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body
                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();

                ((LinearLayout) layout.findViewById(R.id.content)).addView(
                        contentView,
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // A null or empty title hides the title view entirely.
            if (!TextUtils.isEmpty(title)) {
                TextView txtTitle = (TextView) layout.findViewById(R.id.title);
                txtTitle.setText(title);
            } else {
                layout.findViewById(R.id.title).setVisibility(View.GONE);
            }
            return dialog;
        }

        /**
         * Does nothing unless create() has run, since the dialog and layout are made there.
         */
        public void show() {
            if (dialog != null && layout != null) {
                // The no-title feature must be requested before the dialog is first shown. The
                // transparent background lets the layout's own shape show through.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.show();
                // The layout is set after show(), so it replaces the alert's default content.
                dialog.setContentView(layout);

                WindowManager.LayoutParams lps = dialog.getWindow().getAttributes();
                // The width is fixed at 250 dp and applied after show(), when the window exists.
                lps.width = DensityUtil.dp2px(250);
                dialog.getWindow().setAttributes(lps);
            }
        }
    }
}
