/*
 * Shows a two-button prompt through CustomDialog.Builder, with a fixed prompt title, the given
 * message, a cancel button and a confirm button. When no confirm label is passed, it comes from a
 * string resource.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

class DialogUtils {
    public static void showConfirmDialog(Context context,Activity activity, String message,
            final DialogInterface.OnClickListener okClickListener) {
        // Resolves the default confirm label through the context, then delegates to the full
        // overload.
        showConfirmDialog(context, activity,message, context.getString(R.string.system_alert_well), okClickListener);
    }

    public static void showConfirmDialog(final Context context, Activity activity,String message,
            String okText, final DialogInterface.OnClickListener okClickListener) {
        // The builder receives the activity, while the string lookups go through context.
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitle(context.getString(R.string.picture_prompt));
        builder.setMessage(message);
        // Both buttons forward to okClickListener, which tells cancel from confirm by the which
        // argument (BUTTON_NEGATIVE or BUTTON_POSITIVE); the dialog closes after either call.
        builder.setNegativeButton(context.getString(R.string.system_alert_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                okClickListener.onClick(dialog, which);

            }
        });
        builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                okClickListener.onClick(dialog, which);
            }
        });
        // create() must run before show(); otherwise show() does nothing.
        builder.create();
        builder.show();
    }
}
