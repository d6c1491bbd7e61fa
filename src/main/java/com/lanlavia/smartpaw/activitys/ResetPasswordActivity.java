/*
 * Runs a three-page password reset in a pager that cannot be swiped: the account page, then the
 * new-password page, then the code page. Each page's next callback moves the pager forward and
 * passes data along. The account from page 0 is kept in an activity field. Together with the
 * password from page 1 it is handed to the code fragment through setData before that fragment
 * resets the password. The back arrow and the system back key both step back one page, and they
 * close the activity only from page 0.
 */
package com.lanlavia.smartpaw.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.adapters.CommonPagerAdapter;
import com.lanlavia.smartpaw.fragments.ResetAccountFragment;
import com.lanlavia.smartpaw.fragments.ResetCodeFragment;
import com.lanlavia.smartpaw.fragments.ResetNewPwdFragment;
import com.lanlavia.smartpaw.listeners.OnNextClickListener;
import com.lanlavia.smartpaw.utils.fastclicklistener.FastClickLimitListener;
import com.lanlavia.smartpaw.utils.StatusBarUtil;
import com.lanlavia.smartpaw.widgets.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 重置密码：账号、新密码、验证码三步
 */
public class ResetPasswordActivity extends FragmentActivity {
    public static final int EDIT_PWD = 0x01;
    private TextView txtTitle;
    private String title;
    private TextView btnRight;
    private NoScrollViewPager resetPwdPager;
    private ResetAccountFragment accountFragment;
    private ResetNewPwdFragment pwdFragment;
    private ResetCodeFragment codeFragment;
    private String account;
    private ImageView imgLeft;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        StatusBarUtil.setStatusBar(this);

        txtTitle = (TextView) findViewById(R.id.txtTitle);

        // An optional title extra; when it is empty or missing, the layout's own title text stays.
        title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) txtTitle.setText(title);

        btnRight = (TextView) findViewById(R.id.btnRight);
        btnRight.setText(R.string.finish_str);
        btnRight.setVisibility(View.GONE);
        // FastClickLimitListener wraps the handler, which only delegates the reset to the code
        // page; that page works from the account and password it received through setData.
        btnRight.setOnClickListener(new FastClickLimitListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (codeFragment != null) {
                    codeFragment.resetPassword();
                }
            }
        }));

        resetPwdPager = (NoScrollViewPager) findViewById(R.id.resetPwdPager);
        resetPwdPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 2) {
                    btnRight.setVisibility(View.GONE);
                } else {
                    btnRight.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        List<Fragment> list = new ArrayList<>();
        // Stores the account on the activity because the next page's callback ignores its own
        // account argument and reads this field instead. The "type" extra defaults to 0 and goes
        // straight to the account fragment.
        list.add(accountFragment = ResetAccountFragment.newInstance(new OnNextClickListener() {
            @Override
            public void onNextClick(String account, String password) {
                resetPwdPager.setCurrentItem(1, true);
                ResetPasswordActivity.this.account = account;
            }
        }, getIntent().getIntExtra("type", 0)));
        // Forwards the stored account plus the new password to the code page. The account page
        // must have completed first; otherwise the stored account is still null when it is passed
        // on.
        list.add(pwdFragment = ResetNewPwdFragment.newInstance(new OnNextClickListener() {
            @Override
            public void onNextClick(String account, String password) {
                resetPwdPager.setCurrentItem(2, true);
                if (codeFragment != null) {
                    codeFragment.setData(ResetPasswordActivity.this.account, password);
                }
            }
        }));
        // The order of this list fixes the page indices 0, 1 and 2 that the back arrow, the back
        // key and the next callbacks rely on.
        list.add(codeFragment = new ResetCodeFragment());

        resetPwdPager.setAdapter(new CommonPagerAdapter(getSupportFragmentManager(), list));
        resetPwdPager.setCurrentItem(0);

        imgLeft = (ImageView) findViewById(R.id.imgLeft);
        // Example: on page 2 one tap moves to page 1, a second tap moves to page 0, and a third
        // tap closes the activity.
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resetPwdPager.getCurrentItem() == 2) {
                    resetPwdPager.setCurrentItem(1, true);
                } else if (resetPwdPager.getCurrentItem() == 1) {
                    resetPwdPager.setCurrentItem(0, true);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Uses the same stepping as the back arrow, so a system back press moves to the previous page
     * instead of leaving the flow midway.
     */
    @Override
    public void onBackPressed() {
        if (resetPwdPager.getCurrentItem() == 2) {
            resetPwdPager.setCurrentItem(1, true);
        } else if (resetPwdPager.getCurrentItem() == 1) {
            resetPwdPager.setCurrentItem(0, true);
        } else {
            finish();
        }
    }
}
