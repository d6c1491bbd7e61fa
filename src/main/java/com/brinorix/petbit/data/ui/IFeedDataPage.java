/*
 * View contract for a feed page: it receives pet details and paged feed-recommendation history,
 * and reports which data type it shows.
 */
package com.brinorix.petbit.data.ui;

import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.brinorix.petbit.base.BasePage;
import com.brinorix.petbit.data.bean.FeedRecommendHistoryBean;

public interface IFeedDataPage extends BasePage {

    void updatePetInfo(PetDetailsModel upPetInfo);


    /**
     * 加载更多
     * @param isMore 是否有更多
     * @param page 下一页
     */
    void updateFeedRecommendHistoryData(boolean isMore, int page,FeedRecommendHistoryBean value);


    int getDataType();
}
