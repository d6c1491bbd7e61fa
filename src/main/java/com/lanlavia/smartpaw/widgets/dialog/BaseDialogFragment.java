/*
 * Base for dialog fragments whose subclasses supply a content view through onCreateDialogView.
 * onCreateDialog builds an AlertDialog and shows it, then styles its window, installs the content,
 * applies the cancelable flag from the arguments and finally calls onSetDialogAttributes. The
 * toast and dismiss helpers post their work to the activity's UI thread, skip it when there is no
 * live activity, and log any Throwable instead of throwing it. After state is saved, the fragment
 * manager's noteStateNotSaved is invoked by reflection.
 */
package com.lanlavia.smartpaw.widgets.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanlavia.smartpaw.utils.MyLog;
import com.lanlavia.smartpaw.utils.ToastUtil;

import java.lang.reflect.Method;

/**
 * 定制dialog,
 * 重写 onCreateDialogView方法, 用于填充和关联布局
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected final static String TAG = "BaseDialogFragment";

    protected final static String CANCELABLE = "cancelable";

    /**
     * Set in onAttach and used by showToastSimple and exitAndShowToast; it is null before
     * attachment.
     */
    Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * 初始化布局
     */
    protected abstract View onCreateDialogView();

    /**
     * 设置窗口属性
     */
    protected void onSetWindowStyle(Window window) {
        // The default window background is transparent; an override replaces this unless it calls
        // super.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 设置dialog属性
     */
    protected void onSetDialogAttributes(Dialog dialog) {
    }

    /**
     * Copies the current window attributes before widening to match parent, so other settings
     * survive; onCreateDialog never calls it, so subclasses call it from a hook.
     */
    protected void setFullScreen(Window window) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Clears the host activity's title each time a dialog is created.
        getActivity().setTitle("");
        View root = onCreateDialogView();

        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        try {
            // The dialog is shown before its window is configured; if showing fails, the bare
            // dialog is returned with no content or style.
            dialog.show();
        } catch (Throwable e) {
            MyLog.d(TAG, Log.getStackTraceString(e));
            return dialog;
        }

        Window window = dialog.getWindow();
        // The style hook runs before setContentView, so window features set there come before the
        // content.
        onSetWindowStyle(window);

        window.setContentView(root);
        // Outside touches never dismiss the dialog, whatever the cancelable argument says.
        dialog.setCanceledOnTouchOutside(false);

        Bundle args = getArguments();
        // With no arguments, the DialogFragment default stays; with arguments, a missing key
        // counts as cancelable.
        if (args != null) {
            setCancelable(args.getBoolean(CANCELABLE, true));
        }
        // This hook runs last, so a subclass can override any setting made above.
        onSetDialogAttributes(dialog);

        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        callNoteSateNotSaved();
    }

    private void callNoteSateNotSaved() {
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            try {
                // getMethod finds only public methods of the manager's runtime class; any failure,
                // including a missing method, is only logged.
                Method method = fm.getClass().getMethod("noteStateNotSaved");
                method.invoke(fm);
            } catch (Throwable e) {
                MyLog.d(TAG, e.getMessage());
            }
        }
    }

    /**
     * The String overload checks isAdded and the activity itself, while the int overload relies on
     * runOnUiThread below.
     */
    protected void showToast(final String msg) {
        try {
            if (isAdded()) {
                final Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShort(activity, msg);
                        }
                    });
                }
            }
        } catch (Throwable e) {
            MyLog.e(TAG, "showToast, Throwable : " + e);
        }
    }

    protected void showToast(final int msgId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToastSimple(msgId);
            }
        });
    }

    /**
     * Uses the application context of the activity field, so the toast text does not depend on the
     * fragment still being attached.
     */
    protected void showToastSimple(final int msgId) {
        try {
            ToastUtil.showShort(activity.getApplicationContext() ,getString(msgId));
        }catch (Throwable e){
            MyLog.e(TAG , Log.getStackTraceString(e));
        }
    }

    protected void exit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // dismissAllowingStateLoss lets exit work even after state has been saved.
                    dismissAllowingStateLoss();
                } catch (Throwable e) {
                    MyLog.e(TAG, Log.getStackTraceString(e));
                }
            }
        });

    }

    protected void exitAndShowToast(final String toastMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The toast and the dismiss run in the same posted task, so the toast is
                    // raised before the dialog goes.
                    ToastUtil.showShort(activity, toastMsg);
                    dismissAllowingStateLoss();
                } catch (Throwable e) {
                    MyLog.e(TAG, Log.getStackTraceString(e));
                }
            }
        });
    }

    protected void exitAndShowToast(final int msgId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ToastUtil.showShort(activity, msgId);
                    dismissAllowingStateLoss();
                } catch (Throwable e) {
                    MyLog.e(TAG, Log.getStackTraceString(e));
                }
            }
        });

    }

    /**
     * Work is silently dropped when there is no activity or it is destroyed; on the UI thread,
     * Activity.runOnUiThread runs it at once.
     */
    protected void runOnUiThread(Runnable runnable) {
        Activity activity = getActivity();
        if (activity != null && !activity.isDestroyed()) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * Prefers the parent fragment and falls back to the activity. The cast to T is unchecked, so a
     * mismatched owner fails with ClassCastException where the caller uses the result, not here.
     */
    protected <T> T getInterface() {
        Object owner = null;
        try {
            owner = getParentFragment();
        } catch (ClassCastException e) {
            MyLog.e(TAG, "getInterface, getParentFragment ClassCastException : " + e);
        }

        if (owner == null) {
            try {
                owner = getActivity();
            } catch (ClassCastException e) {
                MyLog.e(TAG, "getInterface, getActivity ClassCastException : " + e);
            }
        }
        return (T) owner;
    }

    /**
     * Returns an empty string instead of throwing, e.g. when the fragment is detached.
     */
    protected final String obtainString(int resId) {
        String text = "";
        try {
            text = getString(resId);
        } catch (Throwable e) {

        }
        return text;
    }

    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        } else {
            // Fallback of 25 dp converted to pixels, e.g. density 3 gives 75 px.
            result = (int) (25 * getResources().getDisplayMetrics().density);
        }
        return result;
    }
}
