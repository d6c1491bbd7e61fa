/*
 * Sends the signed-in account's custody requests as form POSTs and returns each answer through the
 * caller's CallBack. Every method starts from mIUserManager's token builder, adds its fields and
 * enqueues the call on multiCustodyService; the two list calls send the token fields alone. init
 * must run first, since both fields stay null until it injects the account manager and creates the
 * service. Accounts are named by their numeric uid in the unbind and answer calls, and by the
 * account name when adding.
 */
package com.brinorix.petbit.multicustody;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.MultiCustodyListResponseModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.brinorix.petbit.http.RetrofitManger;
import com.brinorix.petbit.user.module.IUserAccountManager;
import com.brinorix.petbit.http.SimpleCallBack;

import okhttp3.FormBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Custody accounts as form POSTs: a main account adds custody accounts by their account name,
 * a custody account answers, and either side unbinds.
 */
@Route(path = "/multicustody/MultiCustodyManager")
public class MultiCustodyManager implements IMultiCustodyManager {

    /**
     * Set by ARouter in init.
     */
    @Autowired
    protected IUserAccountManager mIUserManager;

    /**
     * Built in init from the shared Retrofit.
     */
    private MultiCustodyService multiCustodyService;

    @Override
    public void addCustodyAccount(String account, CallBack<NetResultBaseModel> callBack) {
        FormBody.Builder builder = mIUserManager.createTokenBuilder();
        // account is sent as typed and must not be null, since FormBody.Builder.add does not take
        // null.
        builder.add("account", account);
        multiCustodyService.addCustodyAccount(builder.build()).enqueue(new SimpleCallBack<>(callBack));
    }

    @Override
    public void listMainAccount(CallBack<MultiCustodyListResponseModel> callBack) {
        // Both lists use the same response model and differ only in their route.
        multiCustodyService.listMainAccount(mIUserManager.createTokenBuilder().build()).enqueue(new SimpleCallBack<>(callBack));
    }

    @Override
    public void listCustodyAccount(CallBack<MultiCustodyListResponseModel> callBack) {
        multiCustodyService.listCustodyAccount(mIUserManager.createTokenBuilder().build()).enqueue(new SimpleCallBack<>(callBack));
    }

    @Override
    public void unbindMainAccount(int mainId, CallBack<NetResultBaseModel> callBack) {
        FormBody.Builder builder = mIUserManager.createTokenBuilder();
        // The id goes out as uid, so mainId 8 posts uid="8".
        builder.add("uid", mainId + "");
        multiCustodyService.unbindMainAccount(builder.build()).enqueue(new SimpleCallBack<>(callBack));
    }

    @Override
    public void unbindCustodyAccount(int mainId, CallBack<NetResultBaseModel> callBack) {
        FormBody.Builder builder = mIUserManager.createTokenBuilder();
        // This uses the same uid field as unbindMainAccount but a different route, so which side
        // is left depends only on the method called.
        builder.add("uid", mainId + "");
        multiCustodyService.unbindCustodyAccount(builder.build()).enqueue(new SimpleCallBack<>(callBack));
    }

    @Override
    public void answerMainAccount(int actionId, int answer, CallBack<NetResultBaseModel> callBack) {
        FormBody.Builder builder = mIUserManager.createTokenBuilder();
        // actionId is sent as uid and answer as text; the values answer may take are not checked
        // here.
        builder.add("uid", actionId + "");
        builder.add("answer", answer + "");
        multiCustodyService.answerMainAccount(builder.build()).enqueue(new SimpleCallBack<>(callBack));
    }

    @Override
    public void readMsg(String msgId, CallBack<NetResultBaseModel> callBack) {
        FormBody.Builder builder = mIUserManager.createTokenBuilder();
        // msgId is already a string and is sent unchanged under id.
        builder.add("id", msgId);
        multiCustodyService.readMsg(builder.build()).enqueue(new SimpleCallBack<>(callBack));
    }

    @Override
    public void init(Context context) {
        // Injection must happen before the first request; the context is not used.
        ARouter.getInstance().inject(this);

        // The service is created last, and until then every method fails on a null service.
        multiCustodyService = RetrofitManger.getInstance().createRetrofit().create(MultiCustodyService.class);
    }

    interface MultiCustodyService {

        /**
         * Adds a custody account.
         */
        @POST("/frontend/web/index.php?r=custody/add")
        Call<NetResultBaseModel> addCustodyAccount(@Body FormBody body);

        /**
         * The main accounts this account looks after.
         */
        @POST("/frontend/web/index.php?r=custody/main-list")
        Call<MultiCustodyListResponseModel> listMainAccount(@Body FormBody body);

        /**
         * This account's custody accounts.
         */
        @POST("/frontend/web/index.php?r=custody/list")
        Call<MultiCustodyListResponseModel> listCustodyAccount(@Body FormBody body);

        /**
         * Leaves a main account.
         */
        @POST("/frontend/web/index.php?r=custody/unbind-main")
        Call<NetResultBaseModel> unbindMainAccount(@Body FormBody body);

        /**
         * Removes a custody account.
         */
        @POST("/frontend/web/index.php?r=custody/unbind")
        Call<NetResultBaseModel> unbindCustodyAccount(@Body FormBody body);

        /**
         * Accepts or refuses a main account.
         */
        @POST("/frontend/web/index.php?r=custody/answer")
        Call<NetResultBaseModel> answerMainAccount(@Body FormBody body);

        /**
         * Marks messages as read.
         */
        @POST("/frontend/web/index.php?r=custody/read")
        Call<NetResultBaseModel> readMsg(@Body FormBody body);
    }
}
