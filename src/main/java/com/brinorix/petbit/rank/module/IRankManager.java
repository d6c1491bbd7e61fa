/*
 * Declares the ranking service: a nationwide rank by type, a friends rank, sport history, liking a
 * pet, listing likes and clearing them. Every call reports through a CallBack, and extending
 * IProvider lets ARouter supply the implementation.
 */
package com.brinorix.petbit.rank.module;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.LikeModel;
import com.lanlavia.smartpaw.models.RankingDataModel;
import com.lanlavia.smartpaw.models.RankingLikeDataModel;
import com.lanlavia.smartpaw.models.SportHistoryDataModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import java.util.List;

public interface IRankManager extends IProvider {

    void listNationwideRank(int type, CallBack<RankingDataModel> listener);
    /**
     * The len, day and _id values are passed straight through as ints.
     */
    void listFriendsRank(int len, int day, int _id, CallBack<RankingDataModel> listener);
    void listSportHistory(int _id, CallBack<SportHistoryDataModel> listener);
    void likePet(final String petId, int status, CallBack<LikeModel> listener);
    /**
     * This callback receives the list beans directly, not a response wrapper model.
     */
    void listLikeList(int len, int _id, CallBack<List<RankingLikeDataModel.ListDataBean>> listener);
    void clearLikeList(CallBack<NetResultBaseModel> listener);
}
