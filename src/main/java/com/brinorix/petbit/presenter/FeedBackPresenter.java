/*
 * Validates the typed feedback, collects the local file paths of the selected pictures, and hands
 * the text and paths to IUserAccountManager.feedback in one call. refreshPictureSelect and
 * addFeedbackPicture only forward to the page, which owns the picture list read at submit time. A
 * successful send shows a tip and closes the page; an error only hides the loading dialog.
 */
package com.brinorix.petbit.presenter;

import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.luck.picture.lib.entity.LocalMedia;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.brinorix.petbit.base.BasePresenter;
import com.brinorix.petbit.interfaces.presenter.IFeedBackPresenter;
import com.brinorix.petbit.interfaces.ui.IFeedBackPage;
import com.brinorix.petbit.user.module.IUserAccountManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the user's feedback text with the chosen pictures (uploaded first), then closes the page.
 */
@Route(path = "/user/feedback")
public class FeedBackPresenter extends BasePresenter<IFeedBackPage> implements IFeedBackPresenter {

    @Autowired
    protected IUserAccountManager mIUserAccountManager;

    @Override
    public void refreshPictureSelect() {
        mBasePage.showPictureSelector();
    }

    @Override
    public void submitFeedback() {
        String content = mBasePage.getFeedbackContentInput();
        // Text made only of spaces, for example "   ", trims to empty and is refused the same way
        // as empty text.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            AccountInput.tip(getContext(), mBasePage, R.string.input_feedback_str);
            return;
        }
        List<String> paths = new ArrayList<>();
        List<LocalMedia> pictures = mBasePage.getPictureList();
        // A null list means no pictures, so an empty path list is sent; the order of the paths
        // follows the page's list.
        if (pictures != null) {
            for (LocalMedia picture : pictures) {
                // the compressed copy where the selector made one
                paths.add(TextUtils.isEmpty(picture.getCompressPath()) ? picture.getPath() : picture.getCompressPath());
            }
        }
        mBasePage.showLoadingDialog();
        mIUserAccountManager.feedback(content, paths, new CallBack<NetResultBaseModel>() {
            @Override
            public void onSuccess(NetResultBaseModel result) {
                mBasePage.hideLoadingDialog();
                AccountInput.tip(getContext(), mBasePage, R.string.feedback_success_str);
                // back() runs right after the tip, so the page closes as soon as the send
                // succeeds.
                mBasePage.back();
            }

            @Override
            public void onError(String message) {
                mBasePage.hideLoadingDialog();
            }
        });
    }

    @Override
    public void addFeedbackPicture() {
        mBasePage.addFeedbackPicture();
    }
}
