/*
 * Runs sign-up as two pages of a non-swiping pager: the account page collects phone number and
 * password, and the code page collects the verification code. The activity acts as the page for an
 * IAccountRegisterPresenter fetched through ARouter. The presenter reads input through the getters
 * and moves the flow on through gotoRegisterActivity, resendUI and the goto methods. The order is
 * checkAccountExist, then gotoRegisterActivity, which shows page 1 and sends the code, then
 * register from the code page, ending in MainActivity.
 */
package com.lanlavia.smartpaw.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.interfaces.presenter.IAccountRegisterPresenter;
import com.brinorix.petbit.interfaces.ui.IAccountRegisterPage;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.adapters.CommonPagerAdapter;
import com.lanlavia.smartpaw.fragments.RegisterAccountFragment;
import com.lanlavia.smartpaw.fragments.RegisterCodeFragment;
import com.lanlavia.smartpaw.listeners.OnNextClickListener;
import com.lanlavia.smartpaw.utils.StatusBarUtil;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.lanlavia.smartpaw.widgets.NoScrollViewPager;

import java.util.ArrayList;

public class RegisterActivity extends FragmentActivity implements View.OnClickListener, IAccountRegisterPage {

    private static final String TAG = RegisterActivity.class.getSimpleName();
    private NoScrollViewPager registerPager;
    private RegisterAccountFragment accountFragment;
    private RegisterCodeFragment codeFragment;
    private String account;
    private String password;
    private ImageView imgLeft;
    private String code;
    private IAccountRegisterPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        StatusBarUtil.setStatusBar(this);
        // The presenter is bound to this activity before any fragment exists that could trigger a
        // request.
        presenter = ARouter.getInstance().navigation(IAccountRegisterPresenter.class, false);
        presenter.setPage(this);
        registerPager = (NoScrollViewPager) findViewById(R.id.registerPager);
        ArrayList<Fragment> list = new ArrayList<>();
        accountFragment = RegisterAccountFragment.newInstance(new OnNextClickListener() {
            @Override
            public void onNextClick(String phoneNumber, String password) {
                if(!TextUtils.equals(phoneNumber,account)){
                }
                // Stored before checkAccountExist so the input getters return them when the
                // presenter asks.
                account = phoneNumber;
                RegisterActivity.this.password = password;
                // The entered number and password are kept here; a number not yet registered moves
                // the pager on to the code page (gotoRegisterActivity).
                presenter.checkAccountExist();
            }
        });
        list.add(accountFragment);
        codeFragment = new RegisterCodeFragment();
        list.add(codeFragment);
        registerPager.setAdapter(new CommonPagerAdapter(getSupportFragmentManager(), list));
        registerPager.setCurrentItem(0);

        imgLeft = (ImageView) findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLeft:
                // Back on the code page returns to the account page instead of closing, and only
                // page 0 finishes; onBackPressed follows the same rule.
                if(registerPager.getCurrentItem()==0){
                    finish();
                }else{
                    registerPager.setCurrentItem(0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void  onBackPressed(){
        if(registerPager.getCurrentItem()==0){
            finish();
        }else{
            registerPager.setCurrentItem(0);
        }
    }

    /** The code page's finish: registers with the code typed there. */
    public void register(String code) {
        // Stored first so getCode returns it while presenter.register runs.
        this.code = code;
        presenter.register();
    }

    @Override
    public String getRegisterPasswordInput() {
        return password;
    }

    @Override
    public String getRegisterAccountInput() {
        return account;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public void gotoRegisterActivity() {
        // Moves to the code page with animation, then asks the presenter to send a code.
        registerPager.setCurrentItem(1, true);
        presenter.sendcode();
    }

    @Override
    public void gotoEditFirstLoginInfoActivity() {
        // There is no separate first-login screen here; this path ends the same way as
        // gotoMainActivity.
        gotoMainActivity();
    }

    @Override
    public void gotoMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the sign-up screen, so backing out of MainActivity does not return
        // here.
        finish();
    }

    @Override
    public void resendUI() {
        // Passes the resend state on to the code page.
        codeFragment.reSend();
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showShort(this, msg);
    }

    @Override
    public void showLoadingDialog() {
    }

    @Override
    public void hideLoadingDialog() {
    }
}
