/*
 * Orders friend requests newest first: the one with the larger created_at gets -1 and so comes
 * before the other.
 */
package com.lanlavia.smartpaw.utils.comparator;

import com.lanlavia.smartpaw.models.FriendRequestMsgModel;

import java.util.Comparator;

public class NewFriendComparator implements Comparator<FriendRequestMsgModel> {
    @Override
    public int compare(FriendRequestMsgModel o1, FriendRequestMsgModel o2) {
        long sub = o1.created_at - o2.created_at ;
        return sub > 0 ? -1 : 1;
    }
}
