/*
 * Orders friend request messages newest first by created_at.
 */
package com.lanlavia.smartpaw.utils;

import com.lanlavia.smartpaw.models.FriendRequestMsgModel;

import java.util.Comparator;

public class NewFriendComparator implements Comparator<FriendRequestMsgModel> {
    @Override
    public int compare(FriendRequestMsgModel lhs, FriendRequestMsgModel rhs) {
        // E.g. 200 vs 100 gives 100 > 0, so -1 puts lhs first; ties return 1.
        long lhsNum = lhs.created_at - rhs.created_at;
        if (lhsNum > 0L){
            // 从大到小

            return -1;
        }
        return 1;

    }
}
