/*
 * Lists recent chat conversations from the NetEase NIM SDK with avatar, nickname, last message,
 * time and an unread dot. The RecentContact list is held by reference and replaced by updateList.
 * getView finds each contact's nickname and avatar by contact id, first in the local user info
 * database and then in the system friends database. With no match it falls back to blanks and a
 * default icon.
 */
package com.lanlavia.smartpaw.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.models.SystemFriendModel;
import com.lanlavia.smartpaw.models.UserDetailsModel;
import com.lanlavia.smartpaw.models.location.MyLocationAttachment2;
import com.lanlavia.smartpaw.sqlite.FriendsDBUtil;
import com.lanlavia.smartpaw.sqlite.UserInfoDBUtil;
import com.lanlavia.smartpaw.utils.DateUtil;
import com.lanlavia.smartpaw.utils.ImageLoaderUtil;
import com.brinorix.widgets.CircleImageView;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RecentMsgListAdapter extends BaseAdapter {
    private Context context;
    private List<RecentContact> list;

    public RecentMsgListAdapter(Context context, List<RecentContact> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * A null list is ignored; any other list replaces the held one and refreshes the view.
     */
    public void updateList(List<RecentContact> list) {
        if (list != null) {
            this.list = list;
            notifyDataSetChanged();
        }
    }

    public List<RecentContact> getList() {
        return list;
    }

    /**
     * Compares each contact id with the decimal text of fid and scans the whole list, so if ids
     * repeat the last match wins, and null comes back when none match; fid 42 matches contact id
     * 42 but not 042.
     */
    public RecentContact getRecentContactItem(int fid) {
        RecentContact retrunRecentContact = null;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getContactId().equals(String.valueOf(fid))) {
                retrunRecentContact = list.get(i);
            }
        }
        return retrunRecentContact;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return list != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are looked up once per inflated row and kept in its tag for recycled rows.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.recent_msg_list_item, null);
            viewHolder.imgIcon = (CircleImageView) convertView
                    .findViewById(R.id.imgIcon);
            viewHolder.imgRedDot = (ImageView) convertView
                    .findViewById(R.id.imgRedDot);
            viewHolder.txtContent = (TextView) convertView.findViewById(R.id.txtContent);
            viewHolder.txtNick = (TextView) convertView.findViewById(R.id.txtNick);
            viewHolder.txtTime = (TextView) convertView
                    .findViewById(R.id.txtTime);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        RecentContact entity = list.get(position);
        if (entity != null) {
            MsgAttachment attachment = entity.getAttachment();
            // Location messages show the fixed msg_location text instead of their content; other
            // messages show their content, or blank text when it is empty.
            if(attachment!=null&&attachment instanceof MyLocationAttachment2){
                viewHolder.txtContent.setText(context.getString(R.string.msg_location));
            }
            else if (!TextUtils.isEmpty(entity.getContent())) {
                viewHolder.txtContent.setText(entity.getContent());
            } else {
                viewHolder.txtContent.setText("");
            }
            //设置昵称和头像

            if (!TextUtils.isEmpty(entity.getContactId())) {
                // The user info database is tried first; the system friends lookup below runs only
                // when it has no entry.
                UserDetailsModel userDetailsModel = UserInfoDBUtil.getInstance().getUserInfo(context, entity.getContactId());
                if (userDetailsModel != null) {
                    ImageLoader.getInstance().displayImage(userDetailsModel.icon, viewHolder.imgIcon, ImageLoaderUtil.createImageOptions(R.drawable.me_avatar));
                    if (!TextUtils.isEmpty(userDetailsModel.username)) {
                        viewHolder.txtNick.setText(userDetailsModel.username);
                    } else {
                        viewHolder.txtNick.setText("");
                    }
                } else {
                    SystemFriendModel model = FriendsDBUtil.getInstance().getSystemFriend(context, entity.getContactId());
                    if (model != null) {
                        if (!TextUtils.isEmpty(model.username)) {
                            viewHolder.txtNick.setText(model.username);
                        } else {
                            viewHolder.txtNick.setText("");
                        }
                        // System friends get their own icon, loaded with the same me_avatar image
                        // options as users.
                        ImageLoader.getInstance().displayImage(model.icon, viewHolder.imgIcon, ImageLoaderUtil.createImageOptions(R.drawable.me_avatar));

                    } else {
                        // With no entry in either database the nickname is blanked and the default
                        // icon is set, so a recycled row never keeps the previous avatar.
                        viewHolder.txtNick.setText("");
                        viewHolder.imgIcon.setImageResource(R.drawable.default_icon);
                    }
                }
            } else {
                viewHolder.txtNick.setText("");
                viewHolder.imgIcon.setImageResource(R.drawable.default_icon);
            }
            // Any unread count above 0 shows the red dot; 0 hides it.
            if (entity.getUnreadCount() > 0) {
                viewHolder.imgRedDot.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imgRedDot.setVisibility(View.GONE);
            }
            // getTime is in milliseconds and is divided by 1000 before it goes to
            // getTimeForUnixTime; integer division drops the remainder, so 5999 ms gives 5
            // seconds.
            viewHolder.txtTime
                    .setText(DateUtil.getTimeForUnixTime(context,
                            entity.getTime() / 1000));
        }

        return convertView;
    }

    private class ViewHolder {
        public CircleImageView imgIcon;
        public ImageView imgRedDot;
        public TextView txtContent;
        public TextView txtNick;
        public TextView txtTime;
    }
}
