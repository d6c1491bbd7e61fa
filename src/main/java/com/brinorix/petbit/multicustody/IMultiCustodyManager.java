/*
 * Declares the callback-based account-linking operations: adding a custody account, listing main
 * and custody accounts, unbinding either side, answering a request and marking a message read.
 * Each result comes back through the given CallBack, and extending IProvider lets ARouter supply
 * an implementation.
 */
package com.brinorix.petbit.multicustody;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.MultiCustodyListResponseModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

public interface IMultiCustodyManager extends IProvider {
   void addCustodyAccount(String account, CallBack<NetResultBaseModel> callBack );
   void listMainAccount(CallBack<MultiCustodyListResponseModel> callBack);
   void listCustodyAccount(CallBack<MultiCustodyListResponseModel> callBack);
   void unbindMainAccount(int mainId, CallBack<NetResultBaseModel> callBack);
   void unbindCustodyAccount(int mainId, CallBack<NetResultBaseModel> callBack);
   /**
    * Both the action id and the answer are passed as plain ints, so callers must supply whatever
    * values the implementation expects.
    */
   void answerMainAccount(int actionId, int answer, CallBack<NetResultBaseModel> callBack);
   void readMsg(String msgId, CallBack<NetResultBaseModel> callBack);
}
