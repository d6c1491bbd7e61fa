/*
 * Builds a confirm-style dialog from a custom layout. The Builder collects a title, a message or a
 * content view, and up to two button labels with their listeners. create() inflates the layout,
 * fills or hides each part, and keeps the dialog and the inflated view in its fields. show() must
 * follow create(): it applies the window settings, shows the dialog, swaps in the inflated view
 * and fixes the width at 250 dp. The outer class only forwards its constructors to AlertDialog,
 * and create() returns a plain AlertDialog.
 */
package com.luck.picture.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

class CustomDialog extends AlertDialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * The setters store values and return this for chaining; nothing is built until create(), so
     * the last call to each setter wins.
     */
    public static class Builder {
        private Context context;
        private String message;
        private String title;
        private String positiveButtonText;

        private String negativeButtonText;
        private View contentView;
        private View layoutView;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        /**
         * Set by create() and read by show() together with layoutView; each call to create()
         * replaces both.
         */
        private AlertDialog dialog;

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

        public Builder setPositiveButton(int positiveButtonText,
                final DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                final DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;

        }

        public Builder setNegativeButton(int negativeButtonText,
                final DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                final DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public AlertDialog create() {
            // instantiate the dialog with the custom Theme
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The dialog comes from AlertDialog.Builder with the MyAlertDialog style, not from the
            // CustomDialog constructors.
            dialog = new AlertDialog.Builder(context,
                    R.style.MyAlertDialog).create();
            // Touches outside the window do not close the dialog.
            dialog.setCanceledOnTouchOutside(false);
            layoutView = inflater.inflate(R.layout.my_custom_dialog, null);
            // set the confirm button
            if (positiveButtonText != null) {
                ((Button) layoutView.findViewById(R.id.positiveButton))
                        .setText(positiveButtonText);
                // With text but no listener the button is visible but has no click handler, so
                // tapping it neither reports the click nor dismisses the dialog.
                if (positiveButtonClickListener != null) {
                    ((Button) layoutView.findViewById(R.id.positiveButton))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The listener runs before dismiss() and receives the dialog
                                    // field with BUTTON_POSITIVE, so one listener can tell the two
                                    // buttons apart.
                                    positiveButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                    dialog.dismiss();

                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layoutView.findViewById(R.id.positiveButton).setVisibility(
                        View.GONE);
                // With the confirm button gone, the cancel button takes the bottom selector
                // background as the only button left; if both texts are null, both buttons are
                // hidden and both get this background.
                layoutView.findViewById(R.id.negativeButton)
                        .setBackgroundResource(
                                R.drawable.my_alert_dialog_activity_bottom_selector);
            }
            // set the cancel button
            if (negativeButtonText != null) {
                ((Button) layoutView.findViewById(R.id.negativeButton))
                        .setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    ((Button) layoutView.findViewById(R.id.negativeButton))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    negativeButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                    dialog.dismiss();
                                }
                            });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layoutView.findViewById(R.id.negativeButton).setVisibility(
                        View.GONE);
                // Mirror of the confirm-button case: the remaining confirm button takes the bottom
                // selector background.
                layoutView.findViewById(R.id.positiveButton)
                        .setBackgroundResource(
                                R.drawable.my_alert_dialog_activity_bottom_selector);
            }
            // set the content message
            if (message != null) {
                ((TextView) layoutView.findViewById(R.id.message))
                        .setText(message);
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body
                ((LinearLayout) layoutView.findViewById(R.id.content))
                        .removeAllViews();
                ((LinearLayout) layoutView.findViewById(R.id.content))
                        .addView(contentView,
                                new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The message takes priority over the content view: contentView is added only when
            // message is null, and it replaces whatever the content layout held. A null or empty
            // title hides the title view.
            if (!TextUtils.isEmpty(title)) {
                ((TextView) layoutView.findViewById(R.id.title)).setText(title);
            } else {
                layoutView.findViewById(R.id.title).setVisibility(View.GONE);
            }
            // Returning the dialog shows nothing; this Builder's show() is what applies the custom
            // view and the width.
            return dialog;
        }

        public void show() {
            // If create() has not run, dialog and layoutView are null and show() does nothing.
            if (dialog != null && layoutView != null) {
                // The title feature is removed before the dialog is shown, because Android accepts
                // window features only before content is set.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // A transparent window background leaves the inflated layout's own drawables as
                // the visible shape.
                dialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
                dialog.show();
                // Calling setContentView after show() replaces the content that AlertDialog
                // installs while showing, so the inflated layout is what appears.
                dialog.setContentView(layoutView);
                WindowManager.LayoutParams layoutParams = dialog.getWindow()
                        .getAttributes();
                // The width is fixed at 250 dp; at density 2.0 that is 250 * 2.0 + 0.5 = 500.5,
                // cast to 500 px.
                layoutParams.width = Builder.dp2px(250);
                dialog.getWindow().setAttributes(layoutParams);
            }
        }

        /**
         * dp转换px
         */
        public static int dp2px(float dpValue) {
            // Uses the system display density rather than the dialog context's resources.
            final float scale = Resources.getSystem().getDisplayMetrics().density;
            // Adding 0.5 before the int cast rounds positive values to the nearest whole number: 1
            // dp at density 1.5 gives 1.5 + 0.5 = 2.0, cast to 2.
            return (int) (dpValue * scale + 0.5f);
        }
    }
}
