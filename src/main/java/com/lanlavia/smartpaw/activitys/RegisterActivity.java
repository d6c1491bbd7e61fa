package com.lanlavia.smartpaw.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.adapters.CommonPagerAdapter;
import com.lanlavia.smartpaw.fragments.RegisterAccountFragment;
import com.lanlavia.smartpaw.fragments.RegisterCodeFragment;
import com.lanlavia.smartpaw.listeners.OnNextClickListener;
import com.lanlavia.smartpaw.utils.StatusBarUtil;
import com.lanlavia.smartpaw.widgets.NoScrollViewPager;

import java.util.ArrayList;

public class RegisterActivity extends FragmentActivity implements View.OnClickListener {

    private static final String TAG = RegisterActivity.class.getSimpleName();
    private NoScrollViewPager registerPager;
    private RegisterAccountFragment accountFragment;
    private RegisterCodeFragment codeFragment;
    private String account;
    private String password;
    private ImageView imgLeft;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        StatusBarUtil.setStatusBar(this);
        registerPager = (NoScrollViewPager) findViewById(R.id.registerPager);
        ArrayList<Fragment> list = new ArrayList<>();
        accountFragment = RegisterAccountFragment.newInstance(new OnNextClickListener() {
            @Override
            public void onNextClick(String phoneNumber, String password) {
                if(!TextUtils.equals(phoneNumber,account)){
                }
                account = phoneNumber;
                RegisterActivity.this.password = password;
                // The entered number and password are kept here before the pager moves on to the
                // code page.
                registerPager.setCurrentItem(1, true);
            }
        });
        list.add(accountFragment);
        codeFragment = new RegisterCodeFragment();
        list.add(codeFragment);
        // List order fixes the pages: index 0 is account entry and index 1 is code entry.
        registerPager.setAdapter(new CommonPagerAdapter(getSupportFragmentManager(), list));
        registerPager.setCurrentItem(0);

        imgLeft = (ImageView) findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLeft:
                // From the code page, back returns to account entry. Only page 0 closes the
                // screen.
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
        // The system back key follows the same rule as the title-bar back button.
        if(registerPager.getCurrentItem()==0){
            finish();
        }else{
            registerPager.setCurrentItem(0);
        }
    }

}
