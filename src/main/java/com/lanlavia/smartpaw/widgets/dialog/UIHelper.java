/*
 * Static helpers for fragment transactions and for showing and dismissing dialog fragments by tag.
 * The dialog helpers catch any Throwable, log it, and report success as a boolean.
 */
package com.lanlavia.smartpaw.widgets.dialog;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;

import com.lanlavia.smartpaw.utils.MyLog;

public final class UIHelper {
    private static final String TAG = "UIHelper";

    /**
     * Does nothing if the fragment is already added; otherwise it replaces the container's
     * contents and pushes the change onto the back stack under name. commit is asynchronous.
     */
    public static void addFragmentToStack(FragmentManager fragmentManager,
                                          Fragment fragment, int containerViewId, String name, int transit) {


        if (!fragment.isAdded()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(containerViewId, fragment);
            ft.setTransition(transit);
            ft.addToBackStack(name);
            ft.commit();
        }
    }

    /**
     * Needs a public no-argument constructor; on either reflection failure it prints the trace and
     * returns null, so callers must check the result.
     */
    public static Fragment newFragment(Class<? extends Fragment> clz, Bundle args) {
        Fragment ft = null;
        try {
            ft = clz.newInstance();
            ft.setArguments(args);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return ft;
    }

    /**
     * Showing the same instance already under the tag returns true without showing again; a
     * different DialogFragment under that tag is dismissed first. Any Throwable returns false.
     */
    public static boolean showDialogSafely(DialogFragment df, FragmentManager fm, String tag) {
        boolean success = true;
        try {
            Fragment ft = fm.findFragmentByTag(tag);
            if (ft != null && ft instanceof DialogFragment) {
                if (ft == df) {
                    return success;
                } else {
                    // fragmentManager中已经存在, 但是不是当前的这个Fragment, 将其dismiss
                    dismissDialogSafely((DialogFragment) ft);
                }
            }
            df.show(fm, tag);
        }catch (Throwable e){
            MyLog.d(TAG, Log.getStackTraceString(e));
            success = false;
        }

        return success;
    }

    /**
     * A null dialog counts as success; only an exception during dismissal returns false.
     */
    public static boolean dismissDialogSafely(DialogFragment df) {
        boolean success = true;
        if(df != null){
            try {
                df.dismissAllowingStateLoss();
            }catch (Throwable e){
                MyLog.d(TAG, Log.getStackTraceString(e));
                success = false;
            }
        }
        return success;
    }

    /**
     * Only a DialogFragment found under the tag is dismissed; any other fragment with that tag is
     * left alone.
     */
    public static void dismissSpecificDialog(FragmentManager fm, String tag){
        try {
            Fragment ft = fm.findFragmentByTag(tag);
            if (ft != null && ft instanceof DialogFragment) {
                dismissDialogSafely((DialogFragment) ft);
            }
        }catch (Throwable e){
            MyLog.d(TAG, Log.getStackTraceString(e));
        }
    }
}
