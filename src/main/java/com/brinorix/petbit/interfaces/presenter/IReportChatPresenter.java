/*
 * Presenter contract pairing an int save method with an int getter for each of three chat
 * counters, from ChatRecevieCount to ChatExpressionCount.
 */
package com.brinorix.petbit.interfaces.presenter;

import com.brinorix.petbit.base.IPresenter;

public interface IReportChatPresenter extends IPresenter {

    void saveChatRecevieCount(int chatRecevieCount);

    int getChatRecevieCount();

    void saveChatToCount(int chatToCount);

    int getChatToCount();

    void saveChatExpressionCount(int chatExpressionCount);

    int getChatExpressionCount();


}
