/*
 * Passes the chat counts of the report straight through to IReportManager, which holds them; the
 * presenter stores nothing. Each count has a save and a get, and values go through unchanged.
 */
package com.brinorix.petbit.presenter;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.brinorix.petbit.base.BasePresenter;
import com.brinorix.petbit.interfaces.presenter.IReportChatPresenter;
import com.brinorix.petbit.interfaces.ui.IRePortPage;
import com.brinorix.petbit.user.module.IReportManager;

/**
 * Keeps the chat usage counts of the report in IReportManager.
 */
@Route(path = "/presenter/reportchatpresenter")
public class ReportChatPresenter extends BasePresenter<IRePortPage> implements IReportChatPresenter {

    /**
     * ARouter injection fills this field; all six methods use it without a null check.
     */
    @Autowired
    protected IReportManager mIReportManager;

    /**
     * No range check: the int goes to the manager as given.
     */
    @Override
    public void saveChatRecevieCount(int chatRecevieCount) {
        mIReportManager.saveChatRecevieCount(chatRecevieCount);
    }

    @Override
    public int getChatRecevieCount() {
        return mIReportManager.getChatRecevieCount();
    }

    @Override
    public void saveChatToCount(int chatToCount) {
        mIReportManager.saveChatToCount(chatToCount);
    }

    @Override
    public int getChatToCount() {
        return mIReportManager.getChatToCount();
    }

    @Override
    public void saveChatExpressionCount(int chatExpressionCount) {
        mIReportManager.saveChatExpressionCount(chatExpressionCount);
    }

    @Override
    public int getChatExpressionCount() {
        return mIReportManager.getChatExpressionCount();
    }
}
