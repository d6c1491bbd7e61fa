/*
 * Keeps a set of usage counters, durations and strings in shared preferences and uploads them
 * together to one report endpoint. Each save/get pair forwards to SharedPreferencesUtil with the
 * context stored by init, so init must run before any other method. reportAll reads the stored
 * values back through the getters and groups them into nine section objects. It serialises that
 * list with Gson and posts it as one form field beside the access token. When the reply passes its
 * state check, every stored value the report reads is written back to zero, an empty string or a
 * fresh guide list, so the next upload covers only later activity.
 */
package com.brinorix.petbit.user.module;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.lanlavia.smartpaw.reportmode.GuideMode;
import com.lanlavia.smartpaw.reportmode.ReportAboutPetMode;
import com.lanlavia.smartpaw.reportmode.ReportBlogMode;
import com.lanlavia.smartpaw.reportmode.ReportChatMode;
import com.lanlavia.smartpaw.reportmode.ReportDataMode;
import com.lanlavia.smartpaw.reportmode.ReportDeviceMode;
import com.lanlavia.smartpaw.reportmode.ReportGuideMode;
import com.lanlavia.smartpaw.reportmode.ReportMainMode;
import com.lanlavia.smartpaw.reportmode.ReportMapMode;
import com.lanlavia.smartpaw.reportmode.ReportMineMode;
import com.lanlavia.smartpaw.utils.MyLog;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.brinorix.petbit.http.RetrofitManger;
import com.brinorix.petbit.http.SimpleCallBack;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Registers this class under a route path so callers obtain it through ARouter instead of
 * constructing it; init is then expected to receive the context.
 */
@Route(path = "/user/reportManager")
public class ReportManager implements IReportManager {

    /**
     * Log tag for the payload dump, the success message and the init message.
     */
    private static final String TAG = "ReportManager";
    /**
     * Set only by init; every preference read and write and the reply state check use it, so a
     * call made before init passes null on.
     */
    private Context mContext;
    /**
     * Retrofit proxy built in init; reportAll depends on it being set.
     */
    private ReportService reportService;

    /**
     * Retrofit interface with one call; the annotated path is resolved against the base URL of the
     * Retrofit instance that RetrofitManger supplies.
     */
    interface ReportService {
        /**
         * Sends the form body as the request body and maps the reply to NetResultBaseModel; the
         * route parameter is carried in the query part of the path.
         */
        @POST("/frontend/web/?r=/report/all")
        Call<NetResultBaseModel> reportAll(@Body FormBody request);
    }

    /**
     * Device section counters. Each setter passes the full value through with no arithmetic here,
     * so a caller that counts events reads the current value with the getter, changes it and saves
     * the result.
     */
    @Override
    public void saveOperateTimes(int operate_times) {
        SharedPreferencesUtil.saveOperateTimes(mContext, operate_times);
    }

    @Override
    public void savePowerOffFailTimes(int power_off_fail_times) {
        SharedPreferencesUtil.savePowerOffFailTimes(mContext, power_off_fail_times);
    }

    @Override
    public void savePowerOffSuccessTimes(int power_off_success_times) {
        SharedPreferencesUtil.savePowerOffSuccessTimes(mContext, power_off_success_times);
    }

    @Override
    public void saveSwitchRelateTimes(int switch_relate_times) {
        SharedPreferencesUtil.saveSwitchRelateTimes(mContext, switch_relate_times);
    }

    /**
     * Getters mirror the setters through the same helper; reportAll reads these four first when it
     * builds the device section.
     */
    @Override
    public int getOperateTimes() {
        return SharedPreferencesUtil.getOperateTimes(mContext);
    }

    @Override
    public int getPowerOffFailTimes() {
        return SharedPreferencesUtil.getPowerOffFailTimes(mContext);
    }

    @Override
    public int getPowerOffSuccessTimes() {
        return SharedPreferencesUtil.getPowerOffSuccessTimes(mContext);
    }

    @Override
    public int getSwitchRelateTimes() {
        return SharedPreferencesUtil.getSwitchRelateTimes(mContext);
    }

    /**
     * Map section counters; together with the pet detail count, the three map strings and the
     * find-pet value below, they make up the map section.
     */
    @Override
    public void saveTrackOperateTimes(int track_operate_times) {
        SharedPreferencesUtil.saveTrackOperateTimes(mContext, track_operate_times);
    }

    @Override
    public void saveMapCenterOperateTimes(int map_center_operate_times) {
        SharedPreferencesUtil.saveMapCenterOperateTimes(mContext, map_center_operate_times);
    }

    @Override
    public void saveMapTaskOperateTimes(int map_task_operate_times) {
        SharedPreferencesUtil.saveMapTaskOperateTimes(mContext, map_task_operate_times);
    }

    @Override
    public int getTrackOperateTimes() {
        return SharedPreferencesUtil.getTrackOperateTimes(mContext);
    }

    @Override
    public int getMapCenterOperateTimes() {
        return SharedPreferencesUtil.getMapCenterOperateTimes(mContext);
    }

    @Override
    public int getMapTaskOperateTimes() {
        return SharedPreferencesUtil.getMapTaskOperateTimes(mContext);
    }

    /**
     * The three blog length values can be stored and read, but reportAll neither sends nor resets
     * them, unlike the blog duration.
     */
    @Override
    public void saveBlogVideoLength(int blog_video_length) {
        SharedPreferencesUtil.saveBlogVideoLength(mContext, blog_video_length);
    }

    @Override
    public void saveBlogTextLength(int blog_text_length) {
        SharedPreferencesUtil.saveBlogTextLength(mContext, blog_text_length);
    }

    @Override
    public void saveBlogADLength(int blog_ad_length) {
        SharedPreferencesUtil.saveBlogADLength(mContext, blog_ad_length);
    }

    /**
     * Blog duration is the first field of the blog section and is reset to zero after a successful
     * upload.
     */
    @Override
    public void saveBlogDuration(int blog_duration_length) {
        SharedPreferencesUtil.saveBlogDuration(mContext, blog_duration_length);
    }

    @Override
    public int getBlogDuration() {
        return SharedPreferencesUtil.getBlogDuration(mContext);
    }

    @Override
    public int getBlogVideoLength() {
        return SharedPreferencesUtil.getBlogVideoLength(mContext);
    }

    @Override
    public int getBlogTextLength() {
        return SharedPreferencesUtil.getBlogTextLength(mContext);
    }

    @Override
    public int getBlogADLength() {
        return SharedPreferencesUtil.getBlogADLength(mContext);
    }

    /**
     * Stored through the helper's chat count methods, and getChatToCount reads the same pair, so
     * the value round-trips although the names differ.
     */
    @Override
    public void saveChatToCount(int chat_to_count) {
        SharedPreferencesUtil.saveChatCount(mContext, chat_to_count);
    }

    @Override
    public void saveChatRecevieCount(int chat_receive_count) {
        SharedPreferencesUtil.saveChatRecevieCount(mContext, chat_receive_count);
    }

    @Override
    public void saveChatExpressionCount(int chat_expression_count) {
        SharedPreferencesUtil.saveChatExpressionCount(mContext, chat_expression_count);
    }

    @Override
    public int getChatToCount() {
        return SharedPreferencesUtil.getChatCount(mContext);
    }

    @Override
    public int getChatRecevieCount() {
        return SharedPreferencesUtil.getChatRecevieCount(mContext);
    }

    @Override
    public int getChatExpressionCount() {
        return SharedPreferencesUtil.getChatExpressionCount(mContext);
    }

    /**
     * Data section counters, sent in this order ahead of the four share-target counts further
     * down.
     */
    @Override
    public void saveOpenSportDataCount(int open_sport_data_count) {
        SharedPreferencesUtil.saveOpenSportDataCount(mContext, open_sport_data_count);
    }

    @Override
    public void saveSwitchDayMonthCount(int switch_day_month_count) {
        SharedPreferencesUtil.saveSwitchDayMonthCount(mContext, switch_day_month_count);
    }

    @Override
    public void saveSwitchPetCount(int switch_pet_count) {
        SharedPreferencesUtil.saveSwitchPetCount(mContext, switch_pet_count);
    }

    @Override
    public void saveShareSuccessCount(int share_success_count) {
        SharedPreferencesUtil.saveShareSuccessCount(mContext, share_success_count);
    }

    @Override
    public void saveShareFailCount(int share_failed_count) {
        SharedPreferencesUtil.saveShareFailCount(mContext, share_failed_count);
    }

    @Override
    public int getOpenSportDataCount() {
        return SharedPreferencesUtil.getOpenSportDataCount(mContext);
    }

    @Override
    public int getSwitchDayMonthCount() {
        return SharedPreferencesUtil.getSwitchDayMonthCount(mContext);
    }

    @Override
    public int getSwitchPetCount() {
        return SharedPreferencesUtil.getSwitchPetCount(mContext);
    }

    @Override
    public int getShareSuccessCount() {
        return SharedPreferencesUtil.getShareSuccessCount(mContext);
    }

    @Override
    public int getShareFailCount() {
        return SharedPreferencesUtil.getShareFailCount(mContext);
    }
    /**
     * Login status lives in the same preference helper but takes no part in reportAll and is never
     * reset by it.
     */
    @Override
    public boolean getloginStatus() {
        return SharedPreferencesUtil.getloginStatus(mContext);
    }
    @Override
    public void saveloginStatus(boolean login) {
        SharedPreferencesUtil.saveloginStatus(mContext, login);
    }



    /**
     * Share target counts complete the data section after the share success and fail counts.
     */
    @Override
    public void saveShareMomentCount(int share_moment_count) {
        SharedPreferencesUtil.saveShareMomentCount(mContext, share_moment_count);
    }

    @Override
    public void saveShareFriendCount(int share_friend_count) {
        SharedPreferencesUtil.saveShareFriendCount(mContext, share_friend_count);
    }

    @Override
    public void saveSharePetCount(int share_pet_count) {
        SharedPreferencesUtil.saveSharePetCount(mContext, share_pet_count);
    }

    /**
     * Goes through the helper methods spelled with "Cancle"; the getter below uses the same pair,
     * so the value round-trips.
     */
    @Override
    public void saveShareCancelCount(int share_cancel_count) {
        SharedPreferencesUtil.saveShareCancleCount(mContext, share_cancel_count);
    }

    @Override
    public int getShareMomentCount() {
        return SharedPreferencesUtil.getShareMomentCount(mContext);
    }

    @Override
    public int getShareFriendCount() {
        return SharedPreferencesUtil.getShareFriendCount(mContext);
    }

    @Override
    public int getSharePetCount() {
        return SharedPreferencesUtil.getSharePetCount(mContext);
    }

    @Override
    public int getShareCancelCount() {
        return SharedPreferencesUtil.getShareCancleCount(mContext);
    }

    /**
     * Cancel counts for the three capture choices follow the blog duration in the blog section.
     */
    @Override
    public void saveCancelShootVideoCount(int cancel_shoot_video_count) {
        SharedPreferencesUtil.saveCancelShootVideoCount(mContext, cancel_shoot_video_count);
    }

    @Override
    public void saveCancelTakePhotoCount(int cancel_take_photo_count) {
        SharedPreferencesUtil.saveCancelTakePhotoCount(mContext, cancel_take_photo_count);
    }

    @Override
    public void saveCancelFromGalleryCount(int cancel_from_gallery_count) {
        SharedPreferencesUtil.saveCancelFromGalleryCount(mContext, cancel_from_gallery_count);
    }

    @Override
    public int getCancelShootVideoCount() {
        return SharedPreferencesUtil.getCancelShootVideoCount(mContext);
    }

    @Override
    public int getCancelTakePhotoCount() {
        return SharedPreferencesUtil.getCancelTakePhotoCount(mContext);
    }

    @Override
    public int getCancelFromGalleryCount() {
        return SharedPreferencesUtil.getCancelFromGalleryCount(mContext);
    }

    /**
     * Picture and video counts plus play duration fill the rest of the blog section, in the order
     * declared here.
     */
    @Override
    public void saveOpenPictureOnListCount(int open_picture_on_list_count) {
        SharedPreferencesUtil.saveOpenPictureOnListCount(mContext, open_picture_on_list_count);
    }

    @Override
    public void saveOpenPictureOnDetailCount(int open_picture_on_detail_count) {
        SharedPreferencesUtil.saveOpenPictureOnDetailCount(mContext, open_picture_on_detail_count);
    }

    @Override
    public void savePlayVideoOnListCount(int play_video_on_list_count) {
        SharedPreferencesUtil.savePlayVideoOnListCount(mContext, play_video_on_list_count);
    }

    @Override
    public void savePlayVideoOnDetailCount(int play_video_on_detail_count) {
        SharedPreferencesUtil.savePlayVideoOnDetailCount(mContext, play_video_on_detail_count);
    }

    @Override
    public void savePlayVideoDuration(int play_video_duration) {
        SharedPreferencesUtil.savePlayVideoDuration(mContext, play_video_duration);
    }

    @Override
    public int getOpenPictureOnListCount() {
        return SharedPreferencesUtil.getOpenPictureOnListCount(mContext);
    }

    @Override
    public int getOpenPictureOnDetailCount() {
        return SharedPreferencesUtil.getOpenPictureOnDetailCount(mContext);
    }

    @Override
    public int getPlayVideoOnListCount() {
        return SharedPreferencesUtil.getPlayVideoOnListCount(mContext);
    }

    @Override
    public int getPlayVideoOnDetailCount() {
        return SharedPreferencesUtil.getPlayVideoOnDetailCount(mContext);
    }

    @Override
    public int getPlayVideoDuration() {
        return SharedPreferencesUtil.getPlayVideoDuration(mContext);
    }

    /**
     * Fourth field of the map section, after the track, centre and task counts.
     */
    @Override
    public void saveMapPetDetailOperateTimes(int map_pet_detail) {
        SharedPreferencesUtil.saveMapPetDetailOperateTimes(mContext, map_pet_detail);
    }

    @Override
    public int getMapPetDetailOperateTimes() {
        return SharedPreferencesUtil.getMapPetDetailOperateTimes(mContext);
    }

    /**
     * String values sent in the map section; after a successful upload each one is reset to an
     * empty string, not null.
     */
    @Override
    public void saveMapBtnOrder(String btnOrder) {
        SharedPreferencesUtil.saveMapBtnOrder(mContext, btnOrder);
    }

    @Override
    public String getMapBtnOrder() {
        return SharedPreferencesUtil.getMapBtnOrder(mContext);
    }

    @Override
    public void saveMapTrackerRuler(String map_tracker_ruler) {
        SharedPreferencesUtil.saveMapTrackerRuler(mContext, map_tracker_ruler);
    }

    @Override
    public String getMapTrackerRuler() {
        return SharedPreferencesUtil.getMapTrackerRuler(mContext);
    }

    @Override
    public void saveMapTrackerNavigate(String map_tracker_navigate) {
        SharedPreferencesUtil.saveMapTrackerNavigate(mContext, map_tracker_navigate);
    }

    @Override
    public String getMapTrackerNavigate() {
        return SharedPreferencesUtil.getMapTrackerNavigate(mContext);
    }

    /**
     * Stored as an int rather than a boolean and sent as the last field of the map section; it is
     * reset to 0 on success.
     */
    @Override
    public void saveIsFindPet(int is_find_pet) {
        SharedPreferencesUtil.saveIsFindPet(mContext, is_find_pet);
    }

    /**
     * Browse counts and durations form the about-pet section, sent as protocol count, standard
     * count, protocol duration, standard duration.
     */
    @Override
    public void saveBrowseProtocolCount(int browse_protocol_count) {
        SharedPreferencesUtil.saveBrowseProtocolCount(mContext, browse_protocol_count);
    }

    @Override
    public void saveBrowseStandardCount(int browse_standard_count) {
        SharedPreferencesUtil.saveBrowseStandardCount(mContext, browse_standard_count);
    }

    @Override
    public void saveBrowseProtocolDuration(int browse_protocol_duration) {
        SharedPreferencesUtil.saveBrowseProtocolDuration(mContext, browse_protocol_duration);
    }

    @Override
    public void saveBrowseStandardDuration(int browse_standard_duration) {
        SharedPreferencesUtil.saveBrowseStandardDuration(mContext, browse_standard_duration);
    }

    @Override
    public int getBrowseProtocolCount() {
        return SharedPreferencesUtil.getBrowseProtocolCount(mContext);
    }

    @Override
    public int getBrowseStandardCount() {
        return SharedPreferencesUtil.getBrowseStandardCount(mContext);
    }

    @Override
    public int getBrowseProtocolDuration() {
        return SharedPreferencesUtil.getBrowseProtocolDuration(mContext);
    }

    @Override
    public int getBrowseStandardDuration() {
        return SharedPreferencesUtil.getBrowseStandardDuration(mContext);
    }

    /**
     * Mine section values, sent in the order declared here.
     */
    @Override
    public void saveMyGalleryNewMsgCount(int my_gallery_new_msg_count) {
        SharedPreferencesUtil.saveMyGalleryNewMsgCount(mContext, my_gallery_new_msg_count);
    }

    @Override
    public void saveMyGalleryNotNewMsgCount(int my_gallery_not_msg_count) {
        SharedPreferencesUtil.saveMyGalleryNotNewMsgCount(mContext, my_gallery_not_msg_count);
    }

    @Override
    public void saveEnterQuestCount(int enter_quest_count) {
        SharedPreferencesUtil.saveEnterQuestCount(mContext, enter_quest_count);
    }

    @Override
    public void saveEnterOTACount(int enter_ota_count) {
        SharedPreferencesUtil.saveEnterOTACount(mContext, enter_ota_count);
    }

    @Override
    public void saveClearCacheCount(int clear_cache_count) {
        SharedPreferencesUtil.saveClearCacheCount(mContext, clear_cache_count);
    }

    @Override
    public void saveAbandonFeedbackCount(int abandon_feedback_count) {
        SharedPreferencesUtil.saveAbandonFeedbackCount(mContext, abandon_feedback_count);
    }

    @Override
    public int getMyGalleryNewMsgCount() {
        return SharedPreferencesUtil.getMyGalleryNewMsgCount(mContext);
    }

    @Override
    public int getMyGalleryNotNewMsgCount() {
        return SharedPreferencesUtil.getMyGalleryNotNewMsgCount(mContext);
    }

    @Override
    public int getEnterQuestCount() {
        return SharedPreferencesUtil.getEnterQuestCount(mContext);
    }

    @Override
    public int getEnterOTACount() {
        return SharedPreferencesUtil.getEnterOTACount(mContext);
    }

    @Override
    public int getClearCacheCount() {
        return SharedPreferencesUtil.getClearCacheCount(mContext);
    }

    @Override
    public int getAbandonFeedbackCount() {
        return SharedPreferencesUtil.getAbandonFeedbackCount(mContext);
    }

    /**
     * Main section durations, one per top-level area, sent in this order as the seventh section.
     */
    @Override
    public void saveDeviceDuration(int device_duration) {
        SharedPreferencesUtil.saveDeviceDuration(mContext, device_duration);
    }

    @Override
    public void saveDateDuration(int data_duration) {
        SharedPreferencesUtil.saveDateDuration(mContext, data_duration);
    }

    @Override
    public void saveMapDuration(int map_duration) {
        SharedPreferencesUtil.saveMapDuration(mContext, map_duration);
    }

    @Override
    public void saveMomentDuration(int moment_duration) {
        SharedPreferencesUtil.saveMomentDuration(mContext, moment_duration);
    }

    @Override
    public void saveMineDuration(int mine_duration) {
        SharedPreferencesUtil.saveMineDuration(mContext, mine_duration);
    }

    @Override
    public int getDeviceDuration() {
        return SharedPreferencesUtil.getDeviceDuration(mContext);
    }

    @Override
    public int getDateDuration() {
        return SharedPreferencesUtil.getDateDuration(mContext);
    }

    @Override
    public int getMapDuration() {
        return SharedPreferencesUtil.getMapDuration(mContext);
    }

    @Override
    public int getMomentDuration() {
        return SharedPreferencesUtil.getMomentDuration(mContext);
    }

    @Override
    public int getMineDuration() {
        return SharedPreferencesUtil.getMineDuration(mContext);
    }

    @Override
    public int getIsFindPet() {
        return SharedPreferencesUtil.getIsFindPet(mContext);
    }

    /**
     * Light fail counters are the fifth to seventh fields of the device section.
     */
    @Override
    public void saveLightExtinctFailTimes(int light_extinct_fail_times) {
        SharedPreferencesUtil.saveLightExtinctFailTimes(mContext, light_extinct_fail_times);
    }

    @Override
    public void saveLightBreathtFailTimes(int light_breath_fail_times) {
        SharedPreferencesUtil.saveLightBreathtFailTimes(mContext, light_breath_fail_times);
    }

    @Override
    public void saveLightAlwaysFailTimes(int light_always_fail_times) {
        SharedPreferencesUtil.saveLightAlwaysFailTimes(mContext, light_always_fail_times);
    }

    /**
     * Light strings close the device section and are reset to empty strings after a successful
     * upload.
     */
    @Override
    public void saveLightExtinct(String light_extinct) {
        SharedPreferencesUtil.saveLightExtinct(mContext, light_extinct);
    }

    @Override
    public void saveLightBreath(String light_breath) {
        SharedPreferencesUtil.saveLightBreath(mContext, light_breath);
    }

    @Override
    public void saveLightAlways(String light_always) {
        SharedPreferencesUtil.saveLightAlways(mContext, light_always);
    }

    @Override
    public int getLightExtinctFailTimes() {
        return SharedPreferencesUtil.getLightExtinctFailTimes(mContext);
    }

    @Override
    public int getLightBreathtFailTimes() {
        return SharedPreferencesUtil.getLightBreathtFailTimes(mContext);
    }

    @Override
    public int getLightAlwaysFailTimes() {
        return SharedPreferencesUtil.getLightAlwaysFailTimes(mContext);
    }

    /**
     * Accepts any object and hands it to the helper; reportAll passes it the list built by
     * getClearGuideTagList.
     */
    @Override
    public void saveGuideTagList(Object obj) {
        SharedPreferencesUtil.saveGuideTagList(mContext, obj);
    }

    /**
     * reportAll treats a null result here as nothing stored and substitutes the default five-entry
     * list.
     */
    @Override
    public List<GuideMode> getGuideTagList() {
        return SharedPreferencesUtil.getGuideTagList(mContext);
    }

    @Override
    public String getLightExtinct() {
        return SharedPreferencesUtil.getLightExtinct(mContext);
    }

    @Override
    public String getLightBreath() {
        return SharedPreferencesUtil.getLightBreath(mContext);
    }

    @Override
    public String getLightAlways() {
        return SharedPreferencesUtil.getLightAlways(mContext);
    }

    /**
     * Builds and sends one upload of all tracked values. The listener hears the outcome only
     * through the callback below, and resetting happens only after a confirmed success.
     */
    @Override
    public void reportAll(CallBack<NetResultBaseModel> listener) {
        // Starts from a form that already holds access_token, so the data field is added second.
        FormBody.Builder requestBuilder = createTokenBuilder();
        Gson gson = new Gson();
        // Holds nine section objects in fixed order: device, data, map, blog, chat, mine, main,
        // guide, about-pet. Gson writes them as a JSON array in that order.
        ArrayList<Object> list = new ArrayList<>();
        // The compiler cannot catch two int getters passed in swapped positions, so the argument
        // order here must match each section constructor exactly.
        list.add(new ReportDeviceMode(getOperateTimes(), getPowerOffFailTimes(), getPowerOffSuccessTimes(), getSwitchRelateTimes(),
                getLightExtinctFailTimes(), getLightBreathtFailTimes(), getLightAlwaysFailTimes(), getLightExtinct(), getLightBreath(), getLightAlways()));
        list.add(new ReportDataMode(getOpenSportDataCount(), getSwitchDayMonthCount(), getSwitchPetCount(), getShareSuccessCount(),
                getShareFailCount(), getShareMomentCount(), getShareFriendCount(), getSharePetCount(), getShareCancelCount()));
        list.add(new ReportMapMode(getTrackOperateTimes(), getMapCenterOperateTimes(), getMapTaskOperateTimes(),
                getMapPetDetailOperateTimes(), getMapBtnOrder(), getMapTrackerRuler(), getMapTrackerNavigate(), getIsFindPet()));
        list.add(new ReportBlogMode(getBlogDuration(), getCancelShootVideoCount(), getCancelTakePhotoCount(), getCancelFromGalleryCount(),
                getOpenPictureOnListCount(), getOpenPictureOnDetailCount(), getPlayVideoOnListCount(), getPlayVideoOnDetailCount(), getPlayVideoDuration()));
        list.add(new ReportChatMode(getChatToCount(), getChatRecevieCount(), getChatExpressionCount()));
        list.add(new ReportMineMode(getMyGalleryNewMsgCount(), getMyGalleryNotNewMsgCount(), getEnterQuestCount(),
                getEnterOTACount(), getClearCacheCount(), getAbandonFeedbackCount()));
        list.add(new ReportMainMode(getDeviceDuration(), getDateDuration(), getMapDuration(), getMomentDuration(), getMineDuration()));
        // Reads the stored guide list and casts it to ArrayList for ReportGuideMode.
        ArrayList<GuideMode> guide = (ArrayList<GuideMode>) getGuideTagList();
        // With nothing stored, the default five entries with tags 1 to 5 are sent instead, so the
        // guide section is never built from null.
        if (guide == null) {
            guide = (ArrayList<GuideMode>) getClearGuideTagList();
        }
        list.add(new ReportGuideMode(guide));
        // The fifth argument is the literal 0, not a stored value, so that field goes out as 0 on
        // every upload and has no matching reset below.
        list.add(new ReportAboutPetMode(getBrowseProtocolCount(), getBrowseStandardCount(), getBrowseProtocolDuration(), getBrowseStandardDuration(), 0));
        // Serialises the whole list at once; nine section objects give a JSON array of nine
        // objects.
        String dataJson = gson.toJson(list);
        // Logs the full payload at error level on every upload.
        MyLog.e(TAG, "reportAll data = " + dataJson);
        // The payload travels as one form field named data next to access_token.
        requestBuilder.add("data", dataJson);
        // enqueue makes the request asynchronous, so reportAll returns before any reply and the
        // callbacks run later.
        Call<NetResultBaseModel> call = reportService.reportAll(requestBuilder.build());
        // SimpleCallBack wraps the anonymous listener and routes the reply to onSuccess or
        // onError.
        call.enqueue(new SimpleCallBack(new CallBack<NetResultBaseModel>() {
            @Override
            public void onSuccess(NetResultBaseModel result) {
                // A null reply does nothing: no reset and no listener call.
                if (result != null) {
                    // A fresh model is used here only to run netResponseState on the reply with
                    // the stored context.
                    NetResultBaseModel mNetResultBaseModel = new NetResultBaseModel();
                    // Resetting goes ahead only when netResponseState accepts the reply; otherwise
                    // the stored values stay and the listener is not called from this branch.
                    if (result != null && mNetResultBaseModel.netResponseState(mContext, result)) {
                        // The resets sit inside this check, so with a null listener a successful
                        // upload leaves every stored value in place and they are sent again next
                        // time.
                        if (listener != null) {
                            MyLog.e(TAG, "reportAll onSuccess ");
                            // Each value sent above is written back to its starting value, zero
                            // for counts and durations and an empty string for text, so the next
                            // upload holds only activity after this one.
                            saveOperateTimes(0);
                            savePowerOffFailTimes(0);
                            savePowerOffSuccessTimes(0);
                            saveSwitchRelateTimes(0);
                            saveLightExtinctFailTimes(0);
                            saveLightBreathtFailTimes(0);
                            saveLightAlwaysFailTimes(0);
                            saveLightExtinct("");
                            saveLightBreath("");
                            saveLightAlways("");
                            saveOpenSportDataCount(0);
                            saveSwitchDayMonthCount(0);
                            saveSwitchPetCount(0);
                            saveShareSuccessCount(0);
                            saveShareFailCount(0);
                            saveShareMomentCount(0);
                            saveShareFriendCount(0);
                            saveSharePetCount(0);
                            saveShareCancelCount(0);
                            saveTrackOperateTimes(0);
                            saveMapCenterOperateTimes(0);
                            saveMapTaskOperateTimes(0);
                            saveMapPetDetailOperateTimes(0);
                            saveMapBtnOrder("");
                            saveMapTrackerRuler("");
                            saveMapTrackerNavigate("");
                            saveIsFindPet(0);
                            saveBlogDuration(0);
                            saveCancelShootVideoCount(0);
                            saveCancelTakePhotoCount(0);
                            saveCancelFromGalleryCount(0);
                            saveOpenPictureOnListCount(0);
                            saveOpenPictureOnDetailCount(0);
                            savePlayVideoOnListCount(0);
                            savePlayVideoOnDetailCount(0);
                            savePlayVideoDuration(0);
                            saveChatToCount(0);
                            saveChatRecevieCount(0);
                            saveChatExpressionCount(0);
                            saveBrowseProtocolCount(0);
                            saveBrowseProtocolDuration(0);
                            saveBrowseStandardCount(0);
                            saveBrowseStandardDuration(0);
                            saveMyGalleryNewMsgCount(0);
                            saveMyGalleryNotNewMsgCount(0);
                            saveEnterQuestCount(0);
                            saveEnterOTACount(0);
                            saveClearCacheCount(0);
                            saveAbandonFeedbackCount(0);
                            saveDeviceDuration(0);
                            saveDateDuration(0);
                            saveMapDuration(0);
                            saveMomentDuration(0);
                            saveMineDuration(0);
                            // The guide list is reset to the five default entries rather than
                            // emptied, matching what reportAll sends when nothing is stored.
                            saveGuideTagList(getClearGuideTagList());
                            // The listener is told of success only after every reset call has been
                            // made.
                            listener.onSuccess(result);
                        }
                    }
                }
            }

            // Transport or server errors pass on unchanged; nothing is reset, so the same values
            // go out with the next upload.
            @Override
            public void onError(String errorStr) {
                if (listener != null) {
                    listener.onError(errorStr);
                }
            }
        }));
    }

    /*
     * 重置用户指引上报情况
     *
     * */
    public List<GuideMode> getClearGuideTagList() {
        // Builds the default guide list that reportAll sends when none is stored and saves after a
        // successful upload.
        List<GuideMode> getGuideTagList = new ArrayList();
        // Runs for i = 1, 2, 3, 4, 5, giving five entries whose tag equals i; other fields stay as
        // the no-argument constructor sets them.
        for (int i = 1; i < 6; i++) {
            GuideMode guideMode = new GuideMode();
            guideMode.tag = i;
            getGuideTagList.add(guideMode);
        }
        return getGuideTagList;
    }

    /**
     * 创建带token的builder
     */
    @Override
    public FormBody.Builder createTokenBuilder() {
        // The token is read from preferences on each call, so a token saved after init is still
        // picked up.
        String token = SharedPreferencesUtil.getToken(mContext);
        FormBody.Builder builder = new FormBody.Builder();
        // access_token is always the first form field; callers add their own fields after it.
        builder.add("access_token", token);
        return builder;
    }

    /**
     * Must be called once before any other method: it stores the context, runs ARouter injection
     * on this instance and builds the Retrofit service.
     */
    @Override
    public void init(Context context) {
        this.mContext = context;
        ARouter.getInstance().inject(this);
        // Gets a Retrofit instance from RetrofitManger and creates the ReportService proxy that
        // reportAll uses.
        this.reportService = RetrofitManger.getInstance().createRetrofit().create(ReportService.class);
        // Only logs when the proxy exists; nothing else depends on this check.
        if (reportService != null) {
            MyLog.e(TAG, " reportService 初始化了");
        }
    }
}
