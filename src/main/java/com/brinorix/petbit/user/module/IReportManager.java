/*
 * Declares a routable provider for usage statistics. Paired save and get accessors hold a login
 * flag, durations per app section, per-action counters, String values for light effects and map
 * settings, and a guide tag list. reportAll takes a CallBack for a NetResultBaseModel result, and
 * createTokenBuilder returns a form that already carries access_token. The interface fixes no
 * storage, timing or units; those are left to the implementation.
 */
package com.brinorix.petbit.user.module;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.lanlavia.smartpaw.reportmode.GuideMode;

import java.util.List;

import okhttp3.FormBody;

/**
 * As an ARouter IProvider, an implementation is looked up by route path and gets init(Context)
 * from ARouter before first use.
 */
public interface IReportManager extends IProvider {

    /**
     * This is the only boolean pair; the others use int, String, or Object and List for guide
     * tags.
     */
    boolean getloginStatus();

    void saveloginStatus(boolean status);

    /**
     * 支持/地图
     */
    void saveMapDuration(int duration);

    /**
     * No unit is fixed for durations, so callers of saveMapDuration and getMapDuration must agree
     * on one.
     */
    int getMapDuration();

    /**
     * The setter takes an int rather than a boolean, so the signature does not limit the stored
     * value to two states.
     */
    void saveIsFindPet(int isfind);

    int getIsFindPet();

    /**
     * 支持/日记
     */
    void saveDateDuration(int duration);

    int getDateDuration();

    /**
     * 支持/动态
     */
    void saveMomentDuration(int duration);

    int getMomentDuration();

    /**
     * 支持/我的
     */
    void saveMineDuration(int duration);

    int getMineDuration();

    /**
     * 支持/设备
     */
    void saveDeviceDuration(int duration);

    int getDeviceDuration();

    //--------- 操作  ------------

    void saveClearCacheCount(int count);

    /**
     * Counters are int, so a caller that reads, adds and saves back wraps to a negative value past
     * Integer.MAX_VALUE (2147483647).
     */
    int getClearCacheCount();

    /**
     * 记录消息列表操作
     */
    void saveOpenPictureOnListCount(int count);

    int getOpenPictureOnListCount();

    void savePlayVideoOnListCount(int count);

    int getPlayVideoOnListCount();

    /**
     * 记录记录分享后点击
     */
    void saveShareSuccessCount(int count);

    int getShareSuccessCount();

    void saveShareCancelCount(int count);

    int getShareCancelCount();

    void saveShareFailCount(int count);

    int getShareFailCount();

    void saveOpenSportDataCount(int count);

    int getOpenSportDataCount();

    void saveOpenPictureOnDetailCount(int count);

    int getOpenPictureOnDetailCount();

    void savePlayVideoOnDetailCount(int count);

    int getPlayVideoOnDetailCount();
    int getPlayVideoDuration();
    void savePlayVideoDuration(int duration);


    void saveCancelShootVideoCount(int count);

    int getCancelShootVideoCount();

    void saveCancelTakePhotoCount(int count);

    int getCancelTakePhotoCount();

    /**
     * 记录从相册取消择
     */
    void saveCancelFromGalleryCount(int count);

    int getCancelFromGalleryCount();

    /**
     * 发文
     */
    void saveBlogTextLength(int count);

    int getBlogTextLength();

    void saveBlogVideoLength(int count);

    int getBlogVideoLength();

    /**
     * 发表广告
     */

    void saveBlogADLength(int count);

    int getBlogADLength();

    /**
     * 发表
     */
    void saveBlogDuration(int count);

    int getBlogDuration();

    /**
     * 消息
     */
    void saveChatRecevieCount(int count);

    int getChatRecevieCount();

    void saveChatToCount(int count);

    int getChatToCount();

    void saveChatExpressionCount(int count);

    int getChatExpressionCount();

    //------GuideReportMode---------

    /**
     * 分享宠物次数
     */
    void saveSharePetCount(int count);

    int getSharePetCount();

    void saveShareMomentCount(int count);

    int getShareMomentCount();

    /**
     * 分享朋友圈
     */
    void saveShareFriendCount(int count);

    int getShareFriendCount();

    /**
     * 遛狗中切换
     */
    void saveSwitchRelateTimes(int count);

    int getSwitchRelateTimes();

    /**
     * 遛狗中
     */
    void saveTrackOperateTimes(int first);

    int getTrackOperateTimes();

    void saveMapTaskOperateTimes(int first);

    int getMapTaskOperateTimes();

    /**
     * 点击宠物头像、中心点等
     */
    void saveMapPetDetailOperateTimes(int report);

    int getMapPetDetailOperateTimes();

    /**
     * 地图中间操作栏
     */
    void saveMapCenterOperateTimes(int report);

    int getMapCenterOperateTimes();

    /**
     * 绑定操作
     */
    void saveOperateTimes(int first);

    int getOperateTimes();

    void savePowerOffSuccessTimes(int count);

    int getPowerOffSuccessTimes();

    void savePowerOffFailTimes(int count);

    int getPowerOffFailTimes();

    /**
     * 灯效
     */
    void saveLightBreath(String str);

    /**
     * Light effect settings are Strings, kept apart from the int failure counters that follow for
     * the same effects.
     */
    String getLightBreath();

    void saveLightExtinct(String str);

    String getLightExtinct();

    void saveLightAlways(String str);

    String getLightAlways();

    /**
     * 灯效
     */
    void saveLightAlwaysFailTimes(int times);

    /**
     * There is one failure counter per light effect (always, breath, extinct), matching the three
     * String accessors above.
     */
    int getLightAlwaysFailTimes();

    void saveLightBreathtFailTimes(int times);

    int getLightBreathtFailTimes();

    void saveLightExtinctFailTimes(int times);

    int getLightExtinctFailTimes();

    /**
     * Map tracker navigate, ruler and button order settings are stored as Strings as well.
     */
    void saveMapTrackerNavigate(String str);

    String getMapTrackerNavigate();

    void saveMapTrackerRuler(String str);

    String getMapTrackerRuler();

    void saveMapBtnOrder(String str);

    String getMapBtnOrder();

    void saveBrowseProtocolDuration(int duration);

    int getBrowseProtocolDuration();

    void saveBrowseStandardDuration(int duration);

    int getBrowseStandardDuration();

    void saveBrowseProtocolCount(int count);

    int getBrowseProtocolCount();

    void saveBrowseStandardCount(int count);

    int getBrowseStandardCount();

    void saveSwitchPetCount(int times);

    int getSwitchPetCount();

    void saveSwitchDayMonthCount(int count);

    int getSwitchDayMonthCount();

    void saveAbandonFeedbackCount(int count);

    int getAbandonFeedbackCount();

    void saveEnterOTACount(int count);

    int getEnterOTACount();

    void saveEnterQuestCount(int count);

    int getEnterQuestCount();

    void saveMyGalleryNewMsgCount(int count);

    int getMyGalleryNewMsgCount();

    void saveMyGalleryNotNewMsgCount(int count);

    int getMyGalleryNotNewMsgCount();

    /**
     * The setter accepts any Object while getGuideTagList returns List<GuideMode>, so the
     * argument's type is not checked at compile time.
     */
    void saveGuideTagList(Object obj);

    List<GuideMode> getGuideTagList();

    /**
     * reportAll
     */
    void reportAll(CallBack<NetResultBaseModel> callBack);

    /**
     * 创建携带 access_token 的表单
     */
    FormBody.Builder createTokenBuilder();
}
