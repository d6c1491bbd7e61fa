/*
 * The constructor inflates view_blog_user_info into this layout and keeps its four child views, so
 * the setters only push values into them. Each setter is independent and may be called in any
 * order.
 */
package com.lanlavia.smartpaw.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.utils.DateUtil;
import com.lanlavia.smartpaw.utils.ImageLoaderUtil;
import com.lanlavia.smartpaw.utils.PetUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The author line of a blog: avatar, name, gender and when the blog was published.
 */
public class BlogUserInfoView extends LinearLayout {
    private final ImageView mHeadIv;
    private final TextView mNameTv;
    private final ImageView mSexIv;
    private final TextView mTimeTv;

    public BlogUserInfoView(Context context) {
        this(context, null);
    }

    public BlogUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true adds the inflated views as children, and findViewById then searches
        // those children.
        LayoutInflater.from(context).inflate(R.layout.view_blog_user_info, this, true);
        mHeadIv = (ImageView) findViewById(R.id.blog_user_head_iv);
        mNameTv = (TextView) findViewById(R.id.blog_user_name_tv);
        mSexIv = (ImageView) findViewById(R.id.blog_user_sex_iv);
        mTimeTv = (TextView) findViewById(R.id.blog_user_time_tv);
    }

    /** The time in seconds since 1970, as blogs carry it. */
    public void setBlogTime(long time) {
        // The value is passed to DateUtil unchanged; all formatting happens there.
        mTimeTv.setText(DateUtil.getTimeForUnixTime(time));
    }

    public void setSex(int gender) {
        mSexIv.setImageResource(PetUtil.getGenderIcon(gender));
    }

    public void setHeadIcon(String url) {
        // An empty or null url sets the default avatar at once without any load. Otherwise the
        // same avatar serves as the loader's placeholder.
        if (TextUtils.isEmpty(url)) {
            mHeadIv.setImageResource(R.drawable.me_avatar);
        } else {
            ImageLoader.getInstance().displayImage(url, mHeadIv, ImageLoaderUtil.createImageOptions(R.drawable.me_avatar));
        }
    }

    public void setName(String name) {
        mNameTv.setText(name);
    }
}
