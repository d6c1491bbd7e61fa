/*
 * Gives every native screen one lifecycle: onCreate registers the screen with AppManager, builds
 * the content and calls the subclass hooks, and onDestroy undoes this in reverse order. The
 * loading dialog lives in one field, so showLoading replaces any dialog already shown, and
 * hideLoading or onDestroy closes it. Messages posted to handler are dropped at destroy, so none
 * reaches handleMessage afterwards.
 */
package com.lanlavia.smartpaw.struct;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.utils.AppManager;
import com.lanlavia.smartpaw.utils.DialogUtils;
import com.lanlavia.smartpaw.widgets.TitleBar;

/**
 * Base of the native screens. onCreate injects the screen's @Autowired fields, puts the title
 * bar above the layout of getLayoutId() (unless isAddTitleBar is cleared, or isTitleBarInLayout
 * says the layout holds its own R.id.titleBar), then runs initWidgets and initListens;
 * onDestroy runs offLineListens. Messages sent to handler come to handleMessage.
 */
public abstract class ActivityBase extends FragmentActivity implements View.OnClickListener, Handler.Callback {

    /**
     * Set by onCreate; stays null when neither title-bar flag applies, or in the in-layout case
     * when the layout has no R.id.titleBar.
     */
    protected TitleBar mTitleBar;
    /**
     * Bound to the main looper with this activity as its callback, so handleMessage always runs on
     * the UI thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper(), this);
    protected Dialog loadingDialog;
    /**
     * Both flags are read in onCreate, so subclasses must set them in field initializers or before
     * calling super.onCreate; isTitleBarInLayout wins when both are true.
     */
    protected boolean isAddTitleBar = true;
    protected boolean isTitleBarInLayout = false;

    protected abstract int getLayoutId();

    protected abstract void initWidgets();

    protected abstract void initListens();

    protected abstract void offLineListens();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes first so that getLayoutId and initWidgets can use the routed fields.
        ARouter.getInstance().inject(this);
        AppManager.getAppManager().addActivity(this);
        int layoutId = getLayoutId();
        if (isTitleBarInLayout) {
            setContentView(layoutId);
            mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        } else if (isAddTitleBar) {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            mTitleBar = new TitleBar(this);
            // Giving the bar R.id.titleBar lets findViewById find it the same way in both layouts.
            mTitleBar.setId(R.id.titleBar);
            root.addView(mTitleBar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A layout id of 0 leaves the title bar alone on screen.
            if (layoutId != 0) {
                View content = LayoutInflater.from(this).inflate(layoutId, root, false);
                // Height 0 with weight 1 makes the content fill the space the title bar leaves.
                root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            }
            setContentView(root);
        } else if (layoutId != 0) {
            setContentView(layoutId);
        }
        // Runs after the views exist, so widget lookups succeed, and listeners are attached only
        // after the widgets.
        initWidgets();
        initListens();
    }

    @Override
    protected void onDestroy() {
        // Subclass listeners are removed first, while the views still exist.
        offLineListens();
        hideLoading();
        // A null token removes every pending callback and message, so handleMessage never runs on
        // a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return onBackPress(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The back key; by default it goes back as the activity would.
     */
    protected boolean onBackPress(int keyCode, KeyEvent event) {
        // Calls the superclass's onKeyDown directly, skipping this class's override, which would
        // call onBackPress again without end.
        return super.onKeyDown(keyCode, event);
    }

    public void showLoading() {
        showLoading(getString(R.string.loading_str));
    }

    public void showLoading(String msg) {
        showLoading(msg, false, null);
    }

    public void showLoading(String msg, DialogInterface.OnCancelListener cancelListener) {
        showLoading(msg, true, cancelListener);
    }

    public void showLoading(String msg, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // Only one loading dialog is kept: one that is already shown is closed before the new one
        // replaces it.
        hideLoading();
        loadingDialog = DialogUtils.showLoading(this, msg);
        loadingDialog.setCancelable(cancelable);
        // A null listener clears any earlier cancel listener.
        loadingDialog.setOnCancelListener(cancelListener);
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next call starts from nothing.
        loadingDialog = null;
    }

    public void showProgress() {
        showLoading();
    }

    public void hideProgress() {
        hideLoading();
    }

    public void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the edit text's window token, so the view must be attached to a window.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public void toNextActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void showConfirmDialog(DialogInterface.OnClickListener okListener) {
        DialogUtils.showConfirmDialog(this, getString(R.string.confirm_tip_str), okListener);
    }

    public void showConfirmDialog(String title, String msg, DialogInterface.OnClickListener okListener) {
        new android.app.AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton(R.string.cancel_str, null)
                .setPositiveButton(R.string.confirm_str, okListener)
                .show();
    }
}
