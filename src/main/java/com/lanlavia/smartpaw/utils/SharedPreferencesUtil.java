/*
 * Stores and reads the app's local state in one private SharedPreferences file named
 * smartpaw_preferences, through static save/get pairs that each open the file from the Context
 * passed in. Many counters, durations and flags are kept per account: both halves of a pair read
 * the int under "uin" and append it to a key prefix, so the same call reaches a different entry
 * once saveUserInfo or clearLoginInfo changes that uin. Other entries are global: login data,
 * location with a freshness stamp, boolean settings routed through put and get, Java-serialized
 * objects stored as uppercase hex text, and breed, food, brand and label lists merged entry by
 * entry before being written back as Gson JSON. Writers use commit, and most return its boolean;
 * remove instead goes through SharedPreferencesCompat.apply.
 */
package com.lanlavia.smartpaw.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanlavia.smartpaw.models.BlogType;
import com.lanlavia.smartpaw.models.BreedModel;
import com.lanlavia.smartpaw.models.DeviceListElectricityStatusModel;
import com.brinorix.bean.LabelModel;
import com.lanlavia.smartpaw.models.PetFoodBrandModel;
import com.lanlavia.smartpaw.models.PetFoodModel;
import com.lanlavia.smartpaw.models.UserDetailsModel;
import com.lanlavia.smartpaw.reportmode.GuideMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds only static members and keeps no handle on the preferences between calls; each method
 * reopens the file by DB_NAME, so every value is read fresh from the shared store.
 */
public final class SharedPreferencesUtil {

    /**
     * Global key with no uid suffix; clearLoginInfo blanks it to "", so a later
     * getUploadLocationTime returns "" until it is saved again.
     */
    private static final String UPLOADLOCATIONTIME = "uploadlocationtime";
    private static final String EVERYDAYDATE = "everydate";
    private static final String SYSYTEMVERSION = "sys_version";
    private static final String CHANNEL = "channel";
    /**
     * The single file name passed to every getSharedPreferences call here, always with
     * MODE_PRIVATE; changing it would leave every value already stored under the old name
     * unreachable.
     */
    private static final String DB_NAME = "smartpaw_preferences";
    private static final String USER = "user";
    /**
     * saveUser removes this entry and clearLoginInfo overwrites it with "", while getPWD still
     * reads it, so the read yields "" once either has run.
     */
    private static final String PWD = "pwd";
    private static final String IS_INIT = "isInit";
    /**
     * Written by saveUserInfo and blanked by clearLoginInfo; getToken returns "" both for a
     * missing entry and for a null context.
     */
    private static final String TOKEN = "token";
    /**
     * Holds SystemClock.elapsedRealtime from saveUserInfo, which counts milliseconds since boot,
     * so a stamp stored before a reboot can be larger than the clock read after it.
     */
    private static final String TOKEN_TIMESTAMP = "token_timestamp";
    private static final String LNG = "lng";
    private static final String CITY = "city";
    private static final String LAT = "lat";
    private static final String LOCATION = "location";
    /**
     * Wall-clock milliseconds written by saveLocation in the same commit as the coordinates;
     * getLocation compares it with UPDATE_TIME to decide whether the cached position is still
     * served.
     */
    private static final String LAST_UPDATE_TIME = "last_update_time";
    /**
     * 1000 * 60 * 5 = 300000 ms; getLocation returns the stored coordinates only while less than
     * this has passed since LAST_UPDATE_TIME.
     */
    private static final int UPDATE_TIME = 1000 * 60 * 5; // 定位时间间隔
    /**
     * Stored as a string set, so label order and duplicates are not kept; written by both
     * saveUserLabels and saveUserInfo, read back by getUserInfo.
     */
    private static final String LABELS = "labels";
    /**
     * Holds the ordinal of a BlogType, not its name, as written by saveChoicePop.
     */
    private static final String ChoicePopType = "choice_pop_type";


    /**
     * Per-account key prefixes: the pairs below append the current uid, so "operate_times" with
     * uid 42 is stored as "operate_times42", and with no account (uid 0) as "operate_times0".
     */
    private static String OPERATETIMES="operate_times";
    private static String POWEROFFFAILTIMES="power_off_fail_times";
    private static String POWEROFFSUCCESSTIMES="power_off_success_times";
    private static String SWITCHRELATETIMES="switch_relate_times";
    private static String TRACKOPERATETIMES="track_operate_times";
    private static String MAPCENTEROPERATETIMES="map_center_operate_times";
    private static String MAPTASKOPERATETIMES="map_task_operate_times";
    private static String MAPPETDETAILOPERATETIMES="map_pet_detail_times";

    /**
     * Prefixes for string and int map settings, also suffixed with the uid; their string getters
     * return "" when nothing is stored for that account.
     */
    private static String MAPBTNORDER="map_btn_order";
    private static String MAPTRACKERRULER="map_tracker_ruler";
    private static String MAPTRACKERNAVIGATE="map_tracker_navigate";
    private static String MAPISFINDPET="is_find_pet";
    private static String BLOGVIDEOLENGTH="blog_video_length";
    private static String BLOGTEXTLENGTH="blog_text_length";
    private static String BLOGADLENGTH="blog_ad_length";

    /**
     * Prefix for the value saved by saveBlogDuration, suffixed with the uid like the other blog
     * keys.
     */
    private static String BLOGDURATIONLENGTH="blog_duration_length";

    /**
     * Prefixes used by saveCancelShootVideoCount, saveCancelTakePhotoCount and
     * saveCancelFromGalleryCount, each keyed per uid.
     */
    private static String BLOGADCANCLESHOOTVIDEOCOUNT="cancel_shoot_video_count";
    private static String BLOGADCANCLETAKEPHOTOCOUNT="cancel_take_photo_count";
    private static String BLOGADCANCLESHOOTFROEMGALLERYCOUNT="cancel_from_gallery_count";

    private static String BLOGOPENPICTRUEONLISTCOUNT="open_picture_on_list_count";
    private static String BLOGOPENPICTRUEONDETAILCOUNT="open_picture_on_detail_count";

    private static String BLOGPALYVIDEOONLISTCOUNT="play_video_on_list_count";
    private static String BLOGPLAYVIDEOONDETAILCOUNT="play_video_on_detail_count";
    private static String BLOGPLAYVIDEODURATION="play_video_duration";


    /**
     * Chat counter prefixes, each stored per account by appending the uid.
     */
    private static String CHATTOCOUNT="chat_to_count";
    private static String CHATRECIVECOUNT="chat_receive_count";
    private static String CHATEXPRESSIONCOUNT="chat_expression_count";

    /**
     * Prefixes for the data-page counters; each getter returns 0 until its save method has run
     * under the current uid.
     */
    private static String DATAOPENSPORTDATACOUNT="open_sport_data_count";
    private static String DATASWITCHDAYMONTHCOUNT="switch_day_month_count";
    private static String DATASWITCHPETCOUNT="switch_pet_count";
    private static String DATASHARESUCCESSCOUNT="share_success_count";
    private static String DATASHAREFAILEDCOUNT="share_failed_count";
    private static String DATASHAREMOMENTCOUNT="share_moment_count";
    private static String DATASHAREFRIENDCOUNT="share_friend_count";
    private static String DATASHAREPETCOUNT="share_pet_count";
    private static String DATASHARECANCLECOUNT="share_cancel_count";

    /**
     * Prefixes for the OTA-related ints; being short generic words, they still stay distinct from
     * the other keys only because of their exact text plus the uid suffix.
     */
    private static String OTANOTICECOUNT="notice_count";
    private static String OTAFAILCOUNT="fail_count";
    private static String OTASCREENOFFCOUNT="screen_off_count";
    private static String OTASCREENONCOUNT="screen_on_count";
    private static String OTANETWORKTYPE="networktype";

    /**
     * Browse counters and durations, kept per account with the uid appended.
     */
    private static String BROWSEPROTOCOLCOUNT="browse_protocol_count";
    private static String BROWSTANDARDCOUNT="browse_standard_count";
    private static String BROWSEPROTOCOLDURATION="browse_protocol_duration";
    private static String BROWSTANDARDDURATION="browse_standard_duration";

    private static String MINEMYGALLERYNEWMSGCOUNT="my_gallery_new_msg_count";
    private static String MINEMYGALLERYNOTMSGCOUNT="my_gallery_not_msg_count";

    private static String MINEENTERQUESTCOUNT="enter_quest_count";
    private static String MINEENTEROTACOUNT="enter_ota_count";
    private static String MINECLEARCACHECOUNT="clear_cache_count";
    private static String MINEABANDONFEEDBACKCOUNT="abandon_feedback_count";


    /**
     * Main-page duration prefixes read and written by the save/get Duration pairs for device,
     * data, map, moment and mine.
     */
    private static String MAINDEVICEDURATION="device_duration";
    private static String MAINDATADURATION="data_duration";
    private static String MAINMAPDURATION="map_duration";
    private static String MAINMOMENTDURATION="moment_duration";
    private static String MAINMINEDURATION="mine_duration";

    /**
     * Light failure counters stored as ints per uid, while the three keys below them hold strings
     * per uid.
     */
    private static String LIGHTEXTINCTFAILTIMES="light_extinct_fail_times";
    private static String LIGHTBREATHFAILTIMES="light_breath_fail_times";
    private static String LIGHTALWAYSFAILTIMES="light_always_fail_times";

    private static String LIGHTEXTINCT="light_extinct";
    private static String LIGHTBREATH="light_breath";
    private static String LIGHTALWAYS="light_always";
    /**
     * Pet field duration prefixes plus the way and scenario prefixes, each stored as an int per
     * uid.
     */
    private static String PETAVATARDURATION="avatar_duration";
    private static String PETNAMEDURATION="name_duration";
    private static String PETBREEDDURATION="breed_duration";
    private static String PETGENDERDURATION="gender_duration";
    private static String PETBIRTHPLACEDURATION="birthplace_duration";
    private static String PETAGEDURATION="age_duration";
    private static String PETWEIGHTDURATION="weight_duration";
    private static String PETHEIGHTDYURATION="height_duration";
    private static String PETLABELDURATION="label_duration";
    private static String PETWAY="way";
    private static String PETSCENARIO="scenario";

    /**
     * Used as global boolean keys with no uid suffix; clearLoginInfo sets both to true, the same
     * default their readers fall back to.
     */
    private static String NEWGUARDIANBADGE="new_guardian_badge";
    private static String NEWGUARDIANSWERANBADGE="new_guardian_answer_badge";


    /**
     * Per-account prefix for the count read by getRankLikeMessageCount.
     */
    private static String RANKLIKEMESSAGE="rank_like_message";

    /**
     * Writes the value under avatar_duration plus the current uid and returns commit's result;
     * with a null context nothing is written and false comes back.
     */
    public static boolean saveAvatarDuration(Context mContext, int avatar_duration) {
        boolean saved = false;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            // The uid is read from the same file just before the write, so the entry goes to
            // whichever account saveUserInfo last stored, or to uid 0 after clearLoginInfo.
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(PETAVATARDURATION+String.valueOf(uid), avatar_duration);
            // commit writes to disk before returning, so a false result means the value was not
            // persisted.
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Reads the avatar duration for the current uid; a value saved while another uid was active
     * sits under a different key and is not seen, giving 0.
     */
    public static int getAvatarDuration(Context mContext) {
        int value = 0;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(PETAVATARDURATION+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Stores the name duration under name_duration plus uid; e.g. uid 7 writes "name_duration7".
     */
    public static boolean saveNameDuration(Context mContext, int name_duration) {
        boolean saved = false;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(PETNAMEDURATION+String.valueOf(uid), name_duration);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Returns 0 for a null context or when the current uid has no name duration yet.
     */
    public static int getNameDuration(Context mContext) {
        int value = 0;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(PETNAMEDURATION+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Saves the breed duration under the uid-suffixed key and reports commit's result.
     */
    public static boolean saveBreedDuration(Context mContext, int breed_duration) {
        boolean saved = false;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(PETBREEDDURATION+String.valueOf(uid), breed_duration);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Reads the breed duration for the uid in "uin" at call time, defaulting to 0.
     */
    public static int getBreedDuration(Context mContext) {
        int value = 0;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(PETBREEDDURATION+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Saves the gender duration per account; a null context yields false without touching storage.
     */
    public static boolean saveGenderDuration(Context mContext, int gender_duration) {
        boolean saved = false;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(PETGENDERDURATION+String.valueOf(uid), gender_duration);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Returns the gender duration for the current account, or 0 if absent.
     */
    public static int getGenderDuration(Context mContext) {
        int value = 0;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(PETGENDERDURATION+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Stores the birthplace duration under birthplace_duration plus uid.
     */
    public static boolean saveBirthplaceDuration(Context mContext, int birthplace_duration) {
        boolean saved = false;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(PETBIRTHPLACEDURATION+String.valueOf(uid), birthplace_duration);
            saved = ed.commit();
        }
        return saved;
    }

    /**
     * Reads the birthplace duration for the current uid; 0 when the key is missing or the context
     * is null.
     */
    public static int getBirthplaceDuration(Context mContext) {
        int value = 0;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(PETBIRTHPLACEDURATION+String.valueOf(uid), 0);
        }
        return value;
    }

    /**
     * Returns the rank like message count for the current uid, 0 when none has been stored.
     */
    public static int getRankLikeMessageCount(Context mContext){
        int value = 0;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(RANKLIKEMESSAGE+String.valueOf(uid), 0);
        }
        return value;
    }


    /**
     * Overwrites the rank like message count for the current uid with messageCount; nothing here
     * adds to the old value, so a caller that wants a running total must read, add and save.
     */
    public static boolean saveRankLikeMessageCount(Context mContext,int messageCount) {
        boolean saved = false;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(RANKLIKEMESSAGE+String.valueOf(uid), messageCount);
            saved = ed.commit();
        }
        return saved;
    }

    /**
     * Stores the age duration under age_duration plus the current uid.
     */
    public static boolean  saveAgeDuration(Context mContext, int age_duration) {
        boolean saved = false;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(PETAGEDURATION+String.valueOf(uid), age_duration);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Reads the age duration per account with 0 as the default.
     */
    public static int getAgeDuration(Context mContext) {
        int value = 0;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(PETAGEDURATION+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Stores the weight duration per account and returns whether commit succeeded.
     */
    public static boolean  saveWeightDuration(Context mContext, int weight_duration) {
        boolean saved = false;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(PETWEIGHTDURATION+String.valueOf(uid), weight_duration);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Reads the weight duration for the current uid, 0 if absent.
     */
    public static int getWeightDuration(Context mContext) {
        int value = 0;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(PETWEIGHTDURATION+String.valueOf(uid), 0);
        }
        return value;
    }

    /**
     * The key prefix here is PETHEIGHTDYURATION, whose text is "height_duration", so
     * getHeightDuration must use the same constant to find it.
     */
    public static boolean  saveHeightDuration(Context mContext, int height_duration) {
        boolean saved = false;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(PETHEIGHTDYURATION+String.valueOf(uid), height_duration);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Reads the height duration for the current uid, 0 if absent.
     */
    public static int getHeightDuration(Context mContext) {
        int value = 0;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(PETHEIGHTDYURATION+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Stores the label duration under label_duration plus uid.
     */
    public static boolean  saveLabelDuration(Context mContext, int label_duration) {
        boolean saved = false;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(PETLABELDURATION+String.valueOf(uid), label_duration);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Reads the label duration for the current account, 0 by default.
     */
    public static int getLabelDuration(Context mContext) {
        int value = 0;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(PETLABELDURATION+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Stores the int passed as way under "way" plus the current uid; e.g. uid 3 gives key "way3".
     */
    public static boolean  saveWay(Context mContext,int way) {
        boolean saved = false;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(PETWAY+String.valueOf(uid), way);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Returns the way value for the current uid, 0 when nothing has been saved for it.
     */
    public static int getWay(Context mContext) {
        int value = 0;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(PETWAY+String.valueOf(uid), 0);
        }
        return value;
    }

    /**
     * Stores scenario under "scenario" plus uid; a null context returns false.
     */
    public static boolean  saveScenario(Context mContext, int scenario) {
        boolean saved = false;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(PETSCENARIO+String.valueOf(uid), scenario);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Returns the scenario value for the current uid, defaulting to 0.
     */
    public static int getScenario(Context mContext) {
        int value = 0;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(PETSCENARIO+String.valueOf(uid), 0);
        }
        return value;
    }


    /**
     * Saves the extinct-light failure count per account; the value replaces any earlier one rather
     * than adding to it.
     */
    public static boolean  saveLightExtinctFailTimes(Context mContext, int light_extinct_fail_times) {
        boolean saved = false;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(LIGHTEXTINCTFAILTIMES+String.valueOf(uid), light_extinct_fail_times);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Reads the extinct-light failure count for the current uid, 0 by default.
     */
    public static int getLightExtinctFailTimes(Context mContext) {
        int value = 0;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(LIGHTEXTINCTFAILTIMES+String.valueOf(uid), 0);
        }
        return value;
    }


    /**
     * Saves the breath-light failure count under light_breath_fail_times plus uid.
     */
    public static boolean  saveLightBreathtFailTimes(Context mContext, int light_breath_fail_times) {
        boolean saved = false;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(LIGHTBREATHFAILTIMES+String.valueOf(uid), light_breath_fail_times);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Reads the breath-light failure count for the current account, 0 if unset.
     */
    public static int getLightBreathtFailTimes(Context mContext) {
        int value = 0;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(LIGHTBREATHFAILTIMES+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Saves the always-light failure count per uid.
     */
    public static boolean  saveLightAlwaysFailTimes(Context mContext, int light_always_fail_times) {
        boolean saved = false;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(LIGHTALWAYSFAILTIMES+String.valueOf(uid), light_always_fail_times);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Reads the always-light failure count per uid, 0 if unset.
     */
    public static int getLightAlwaysFailTimes(Context mContext) {
        int value = 0;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(LIGHTALWAYSFAILTIMES+String.valueOf(uid), 0);
        }
        return value;
    }


    /**
     * Stores a string per uid; passing null to putString removes the entry, so the getter then
     * falls back to "".
     */
    public static boolean  saveLightExtinct(Context mContext, String light_extinct) {
        boolean saved = false;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putString(LIGHTEXTINCT+String.valueOf(uid), light_extinct);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Returns the stored light_extinct string for the current uid, or "" when missing or when the
     * context is null.
     */
    public static String getLightExtinct(Context mContext) {
        String stringValue = "";
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            stringValue = mSharedPreferences.getString(LIGHTEXTINCT+String.valueOf(uid),"");
        }
        return stringValue;
    }
    /**
     * Stores the light_breath string for the current uid; null removes the entry.
     */
    public static boolean  saveLightBreath(Context mContext, String light_breath) {
        boolean saved = false;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putString(LIGHTBREATH+String.valueOf(uid), light_breath);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Returns the light_breath string for the current uid, "" by default.
     */
    public static String getLightBreath(Context mContext) {
        String stringValue = "";
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            stringValue = mSharedPreferences.getString(LIGHTBREATH+String.valueOf(uid),"");
        }
        return stringValue;
    }
    /**
     * Stores the light_always string for the current uid; null removes the entry.
     */
    public static boolean  saveLightAlways(Context mContext, String light_always) {
        boolean saved = false;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putString(LIGHTALWAYS+String.valueOf(uid), light_always);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Returns the light_always string for the current uid, "" by default.
     */
    public static String getLightAlways(Context mContext) {
        String stringValue = "";
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            stringValue = mSharedPreferences.getString(LIGHTALWAYS+String.valueOf(uid),"");
        }
        return stringValue;
    }


    /**
     * Saves the device duration under device_duration plus the current uid.
     */
    public static boolean  saveDeviceDuration(Context mContext, int device_duration) {
        boolean saved = false;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(MAINDEVICEDURATION+String.valueOf(uid), device_duration);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Reads the device duration for the current account, 0 by default.
     */
    public static int getDeviceDuration(Context mContext) {
        int value = 0;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(MAINDEVICEDURATION+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Writes to the MAINDATADURATION key ("data_duration") despite the Date in the method name;
     * getDateDuration reads the same key.
     */
    public static boolean  saveDateDuration(Context mContext, int data_duration) {
        boolean saved = false;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(MAINDATADURATION+String.valueOf(uid), data_duration);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Returns the data duration for the current uid, 0 when absent.
     */
    public static int getDateDuration(Context mContext) {
        int value = 0;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(MAINDATADURATION+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Saves the map duration per account and returns commit's result.
     */
    public static boolean  saveMapDuration(Context mContext, int map_duration) {
        boolean saved = false;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(MAINMAPDURATION+String.valueOf(uid), map_duration);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Reads the map duration per account, 0 when absent.
     */
    public static int getMapDuration(Context mContext) {
        int value = 0;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(MAINMAPDURATION+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Saves the moment duration per account.
     */
    public static boolean  saveMomentDuration(Context mContext, int moment_duration) {
        boolean saved = false;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(MAINMOMENTDURATION+String.valueOf(uid), moment_duration);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Reads the moment duration per account, 0 when absent.
     */
    public static int getMomentDuration(Context mContext) {
        int value = 0;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(MAINMOMENTDURATION+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Saves the mine duration per account.
     */
    public static boolean  saveMineDuration(Context mContext, int mine_duration) {
        boolean saved = false;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(MAINMINEDURATION+String.valueOf(uid), mine_duration);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Reads the mine duration per account, 0 when absent.
     */
    public static int getMineDuration(Context mContext) {
        int value = 0;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(MAINMINEDURATION+String.valueOf(uid), 0);
        }
        return value;
    }

    /**
     * Stores the gallery new-message count under my_gallery_new_msg_count plus uid.
     */
    public static boolean  saveMyGalleryNewMsgCount(Context mContext,  int my_gallery_new_msg_count) {
        boolean saved = false;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(MINEMYGALLERYNEWMSGCOUNT+String.valueOf(uid), my_gallery_new_msg_count);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Returns the gallery new-message count for the current uid, 0 when unset.
     */
    public static int getMyGalleryNewMsgCount(Context mContext) {
        int value = 0;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(MINEMYGALLERYNEWMSGCOUNT+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Stores under my_gallery_not_msg_count plus uid, the counterpart key to the new-message
     * count.
     */
    public static boolean  saveMyGalleryNotNewMsgCount(Context mContext, int my_gallery_not_msg_count) {
        boolean saved = false;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(MINEMYGALLERYNOTMSGCOUNT+String.valueOf(uid), my_gallery_not_msg_count);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Returns the value stored by saveMyGalleryNotNewMsgCount for the current uid, 0 when unset.
     */
    public static int getMyGalleryNotNewMsgCount(Context mContext) {
        int value = 0;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(MINEMYGALLERYNOTMSGCOUNT+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Saves the enter-quest count per account.
     */
    public static boolean  saveEnterQuestCount(Context mContext, int enter_quest_count) {
        boolean saved = false;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(MINEENTERQUESTCOUNT+String.valueOf(uid), enter_quest_count);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Reads the enter-quest count per account, 0 when unset.
     */
    public static int getEnterQuestCount(Context mContext) {
        int value = 0;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(MINEENTERQUESTCOUNT+String.valueOf(uid), 0);
        }
        return value;
    }

    /**
     * Saves the enter-OTA count under enter_ota_count plus uid.
     */
    public static boolean  saveEnterOTACount(Context mContext, int enter_ota_count) {
        boolean saved = false;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(MINEENTEROTACOUNT+String.valueOf(uid), enter_ota_count);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Reads the enter-OTA count for the current uid, 0 when unset.
     */
    public static int getEnterOTACount(Context mContext) {
        int value = 0;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(MINEENTEROTACOUNT+String.valueOf(uid), 0);
        }
        return value;
    }

    /**
     * Saves the clear-cache count per account; a null context returns false.
     */
    public static boolean  saveClearCacheCount(Context mContext, int clear_cache_count) {
        boolean saved = false;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(MINECLEARCACHECOUNT+String.valueOf(uid), clear_cache_count);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Reads the clear-cache count per account, 0 when unset.
     */
    public static int getClearCacheCount(Context mContext) {
        int value = 0;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(MINECLEARCACHECOUNT+String.valueOf(uid), 0);
        }
        return value;
    }

    /**
     * Saves the abandon-feedback count per account.
     */
    public static boolean  saveAbandonFeedbackCount(Context mContext, int abandon_feedback_count) {
        boolean saved = false;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(MINEABANDONFEEDBACKCOUNT+String.valueOf(uid), abandon_feedback_count);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Reads the abandon-feedback count per account, 0 when unset.
     */
    public static int getAbandonFeedbackCount(Context mContext) {
        int value = 0;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(MINEABANDONFEEDBACKCOUNT+String.valueOf(uid), 0);
        }
        return value;
    }


    /**
     * Saves under "notice_count" plus uid; this key has no OTA marker in its text, so it must stay
     * distinct from any other "notice_count" prefix added to this file.
     */
    public static boolean  saveOtaNoticeCount(Context mContext, int notice_count) {
        boolean saved = false;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(OTANOTICECOUNT+String.valueOf(uid), notice_count);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Reads the OTA notice count for the current uid, 0 when unset.
     */
    public static int getOtaNoticeCount(Context mContext) {
        int value = 0;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(OTANOTICECOUNT+String.valueOf(uid), 0);
        }
        return value;
    }

    /**
     * Saves under "fail_count" plus uid and returns commit's result.
     */
    public static boolean  saveOtaFailCount(Context mContext, int fail_count) {
        boolean saved = false;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(OTAFAILCOUNT+String.valueOf(uid), fail_count);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Reads the OTA fail count for the current uid, 0 when unset.
     */
    public static int getOtaFailCount(Context mContext) {
        int value = 0;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(OTAFAILCOUNT+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Saves the screen-off count per account.
     */
    public static boolean  saveScreenOffCount(Context mContext, int screen_off_count) {
        boolean saved = false;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(OTASCREENOFFCOUNT+String.valueOf(uid), screen_off_count);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Reads the screen-off count per account, 0 when unset.
     */
    public static int getScreenOffCount(Context mContext) {
        int value = 0;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(OTASCREENOFFCOUNT+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Saves the screen-on count per account.
     */
    public static boolean  saveScreenOnCount(Context mContext, int screen_on_count) {
        boolean saved = false;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(OTASCREENONCOUNT+String.valueOf(uid), screen_on_count);
            saved = ed.commit();
        }
        return saved;
    }

    /**
     * Reads the screen-on count per account, 0 when unset.
     */
    public static int getScreenOnCount(Context mContext) {
        int value = 0;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(OTASCREENONCOUNT+String.valueOf(uid), 0);
        }
        return value;
    }

    /**
     * Stores the network type int under "networktype" plus uid.
     */
    public static boolean  saveNetworkType(Context mContext, int networktype) {
        boolean saved = false;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(OTANETWORKTYPE+String.valueOf(uid), networktype);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Returns the stored network type for the current uid; 0 is returned both when it was saved as
     * 0 and when it was never saved.
     */
    public static int getNetworkType(Context mContext) {
        int value = 0;
        if (mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(OTANETWORKTYPE+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Saves the track operate count per account; this group takes the parameter as context, but
     * behaves the same as the mContext methods above.
     */
    public static boolean saveTrackOperateTimes(Context context, int track_operate_times) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(TRACKOPERATETIMES+String.valueOf(uid), track_operate_times);
            saved = ed.commit();
        }
        return saved;
    }

    /**
     * Reads the track operate count for the current uid, 0 when unset.
     */
    public static int getTrackOperateTimes(Context context) {
        int value = 0;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(TRACKOPERATETIMES+String.valueOf(uid), 0);
        }
        return value;
    }

    /**
     * Saves the map-center operate count per account.
     */
    public static boolean  saveMapCenterOperateTimes(Context context, int map_center_operate_times) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(MAPCENTEROPERATETIMES+String.valueOf(uid), map_center_operate_times);
            saved = ed.commit();
        }
        return saved;
    }

    /**
     * Reads the map-center operate count per account, 0 when unset.
     */
    public static int getMapCenterOperateTimes(Context context) {
        int value = 0;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(MAPCENTEROPERATETIMES+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Saves the map-task operate count per account.
     */
    public static boolean  saveMapTaskOperateTimes(Context context, int map_task_operate_times) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(MAPTASKOPERATETIMES+String.valueOf(uid), map_task_operate_times);
            saved = ed.commit();
        }
        return saved;
    }

    /**
     * Reads the map-task operate count per account, 0 when unset.
     */
    public static int getMapTaskOperateTimes(Context context) {
        int value = 0;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(MAPTASKOPERATETIMES+String.valueOf(uid), 0);
        }
        return value;
    }

    /**
     * Saves the blog video length per account.
     */
    public static boolean  saveBlogVideoLength(Context context, int blog_video_length) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(BLOGVIDEOLENGTH+String.valueOf(uid), blog_video_length);
            saved = ed.commit();
        }
        return saved;
    }

    /**
     * Reads the blog video length per account, 0 when unset.
     */
    public static int getBlogVideoLength(Context context) {
        int value = 0;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(BLOGVIDEOLENGTH+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Saves the blog text length per account.
     */
    public static boolean  saveBlogTextLength(Context context, int blog_text_length) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(BLOGTEXTLENGTH+String.valueOf(uid), blog_text_length);
            saved = ed.commit();
        }
        return saved;
    }

    /**
     * Reads the blog text length per account, 0 when unset.
     */
    public static int getBlogTextLength(Context context) {
        int value = 0;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(BLOGTEXTLENGTH+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Saves the blog ad length per account.
     */
    public static boolean  saveBlogADLength(Context context, int blog_ad_length) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(BLOGADLENGTH+String.valueOf(uid), blog_ad_length);
            saved = ed.commit();
        }
        return saved;
    }

    /**
     * Reads the blog ad length per account, 0 when unset.
     */
    public static int getBlogADLength(Context context) {
        int value = 0;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(BLOGADLENGTH+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Saves under blog_duration_length plus uid.
     */
    public static boolean  saveBlogDuration(Context context, int blog_durarion_length) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(BLOGDURATIONLENGTH+String.valueOf(uid), blog_durarion_length);
            saved = ed.commit();
        }
        return saved;
    }

    /**
     * Reads the blog duration for the current uid, 0 when unset.
     */
    public static int getBlogDuration(Context context) {
        int value = 0;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(BLOGDURATIONLENGTH+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Stores under chat_to_count plus uid, the key named by CHATTOCOUNT.
     */
    public static boolean  saveChatCount(Context context, int chat_to_count) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(CHATTOCOUNT+String.valueOf(uid), chat_to_count);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Returns the chat_to_count value for the current uid, 0 when unset.
     */
    public static int getChatCount(Context context) {
        int value = 0;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(CHATTOCOUNT+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Stores under chat_receive_count plus uid.
     */
    public static boolean  saveChatRecevieCount(Context context, int chat_receive_count) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(CHATRECIVECOUNT+String.valueOf(uid), chat_receive_count);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Returns the chat receive count for the current uid, 0 when unset.
     */
    public static int getChatRecevieCount(Context context) {
        int value = 0;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(CHATRECIVECOUNT+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Stores the chat expression count per account.
     */
    public static boolean  saveChatExpressionCount(Context context, int chat_expression_count) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(CHATEXPRESSIONCOUNT+String.valueOf(uid), chat_expression_count);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Returns the chat expression count per account, 0 when unset.
     */
    public static int getChatExpressionCount(Context context) {
        int value = 0;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(CHATEXPRESSIONCOUNT+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Stores the open-sport-data count per account.
     */
    public static boolean  saveOpenSportDataCount(Context context, int open_sport_data_count) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(DATAOPENSPORTDATACOUNT+String.valueOf(uid), open_sport_data_count);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Returns the open-sport-data count per account, 0 when unset.
     */
    public static int getOpenSportDataCount(Context context) {
        int value = 0;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(DATAOPENSPORTDATACOUNT+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Stores the day/month switch count per account.
     */
    public static boolean  saveSwitchDayMonthCount(Context context, int switch_day_month_count) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(DATASWITCHDAYMONTHCOUNT+String.valueOf(uid), switch_day_month_count);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Returns the day/month switch count per account, 0 when unset.
     */
    public static int getSwitchDayMonthCount(Context context) {
        int value = 0;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(DATASWITCHDAYMONTHCOUNT+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Stores the switch-pet count per account.
     */
    public static boolean  saveSwitchPetCount(Context context, int switch_pet_count) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(DATASWITCHPETCOUNT+String.valueOf(uid), switch_pet_count);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Returns the switch-pet count per account, 0 when unset.
     */
    public static int getSwitchPetCount(Context context) {
        int value = 0;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(DATASWITCHPETCOUNT+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Stores the share-success count per account.
     */
    public static boolean  saveShareSuccessCount(Context context, int share_success_count) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(DATASHARESUCCESSCOUNT+String.valueOf(uid), share_success_count);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Returns the share-success count per account, 0 when unset.
     */
    public static int getShareSuccessCount(Context context) {
        int value = 0;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(DATASHARESUCCESSCOUNT+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Stores under share_failed_count plus uid.
     */
    public static boolean  saveShareFailCount(Context context, int share_failed_count) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(DATASHAREFAILEDCOUNT+String.valueOf(uid), share_failed_count);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Returns the share-failed count per account, 0 when unset.
     */
    public static int getShareFailCount(Context context) {
        int value = 0;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(DATASHAREFAILEDCOUNT+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Stores the share-moment count per account.
     */
    public static boolean  saveShareMomentCount(Context context, int share_moment_count) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(DATASHAREMOMENTCOUNT+String.valueOf(uid), share_moment_count);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Returns the share-moment count per account, 0 when unset.
     */
    public static int getShareMomentCount(Context context) {
        int value = 0;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(DATASHAREMOMENTCOUNT+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Stores the share-friend count per account.
     */
    public static boolean  saveShareFriendCount(Context context, int share_friend_count) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(DATASHAREFRIENDCOUNT+String.valueOf(uid), share_friend_count);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Returns the share-friend count per account, 0 when unset.
     */
    public static int getShareFriendCount(Context context) {
        int value = 0;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(DATASHAREFRIENDCOUNT+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Stores the share-pet count per account.
     */
    public static boolean  saveSharePetCount(Context context, int share_pet_count) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(DATASHAREPETCOUNT+String.valueOf(uid), share_pet_count);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Returns the share-pet count per account, 0 when unset.
     */
    public static int getSharePetCount(Context context) {
        int value = 0;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(DATASHAREPETCOUNT+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Stores under share_cancel_count plus uid.
     */
    public static boolean  saveShareCancleCount(Context context, int share_cancel_count) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(DATASHARECANCLECOUNT+String.valueOf(uid), share_cancel_count);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Returns the share-cancel count per account, 0 when unset.
     */
    public static int getShareCancleCount(Context context) {
        int value = 0;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(DATASHARECANCLECOUNT+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Stores under cancel_shoot_video_count plus uid.
     */
    public static boolean  saveCancelShootVideoCount(Context context, int cancel_shoot_video_count) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(BLOGADCANCLESHOOTVIDEOCOUNT+String.valueOf(uid), cancel_shoot_video_count);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Returns the cancel-shoot-video count per account, 0 when unset.
     */
    public static int getCancelShootVideoCount(Context context) {
        int value = 0;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(BLOGADCANCLESHOOTVIDEOCOUNT+String.valueOf(uid), 0);
        }
        return value;
    }

    /**
     * The parameter is named cancel_shoot_video_count, but it is written to the take-photo key
     * cancel_take_photo_count plus uid.
     */
    public static boolean  saveCancelTakePhotoCount(Context context, int cancel_shoot_video_count) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(BLOGADCANCLETAKEPHOTOCOUNT+String.valueOf(uid), cancel_shoot_video_count);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Returns the cancel-take-photo count per account, 0 when unset.
     */
    public static int getCancelTakePhotoCount(Context context) {
        int value = 0;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(BLOGADCANCLETAKEPHOTOCOUNT+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Writes its argument to cancel_from_gallery_count plus uid, whatever the parameter's name
     * says.
     */
    public static boolean  saveCancelFromGalleryCount(Context context, int cancel_shoot_video_count) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(BLOGADCANCLESHOOTFROEMGALLERYCOUNT+String.valueOf(uid), cancel_shoot_video_count);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Returns the cancel-from-gallery count per account, 0 when unset.
     */
    public static int getCancelFromGalleryCount(Context context) {
        int value = 0;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(BLOGADCANCLESHOOTFROEMGALLERYCOUNT+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Stores the open-picture-on-list count per account.
     */
    public static boolean  saveOpenPictureOnListCount(Context context, int open_picture_on_list_count) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(BLOGOPENPICTRUEONLISTCOUNT+String.valueOf(uid), open_picture_on_list_count);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Returns the open-picture-on-list count per account, 0 when unset.
     */
    public static int getOpenPictureOnListCount(Context context) {
        int value = 0;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(BLOGOPENPICTRUEONLISTCOUNT+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Stores the open-picture-on-detail count per account.
     */
    public static boolean  saveOpenPictureOnDetailCount(Context context, int open_picture_on_detail_count) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(BLOGOPENPICTRUEONDETAILCOUNT+String.valueOf(uid), open_picture_on_detail_count);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Returns the open-picture-on-detail count per account, 0 when unset.
     */
    public static int getOpenPictureOnDetailCount(Context context) {
        int value = 0;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(BLOGOPENPICTRUEONDETAILCOUNT+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Stores under play_video_on_list_count plus uid.
     */
    public static boolean  savePlayVideoOnListCount(Context context, int play_video_on_list_count) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(BLOGPALYVIDEOONLISTCOUNT+String.valueOf(uid), play_video_on_list_count);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Returns the play-video-on-list count per account, 0 when unset.
     */
    public static int getPlayVideoOnListCount(Context context) {
        int value = 0;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(BLOGPALYVIDEOONLISTCOUNT+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Stores the play-video-on-detail count per account.
     */
    public static boolean  savePlayVideoOnDetailCount(Context context, int play_video_on_detail_count) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(BLOGPLAYVIDEOONDETAILCOUNT+String.valueOf(uid), play_video_on_detail_count);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Returns the play-video-on-detail count per account, 0 when unset.
     */
    public static int getPlayVideoOnDetailCount(Context context) {
        int value = 0;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(BLOGPLAYVIDEOONDETAILCOUNT+String.valueOf(uid), 0);
        }
        return value;
    }

    /**
     * Stores the play-video duration per account as an int.
     */
    public static boolean  savePlayVideoDuration(Context context, int play_video_duration) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(BLOGPLAYVIDEODURATION+String.valueOf(uid), play_video_duration);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Returns the play-video duration per account, 0 when unset.
     */
    public static int getPlayVideoDuration(Context context) {
        int value = 0;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(BLOGPLAYVIDEODURATION+String.valueOf(uid), 0);
        }
        return value;
    }




    /**
     * Stores under map_pet_detail_times plus uid.
     */
    public static boolean  saveMapPetDetailOperateTimes(Context context, int map_pet_detail_times) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(MAPPETDETAILOPERATETIMES+String.valueOf(uid), map_pet_detail_times);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Returns the map pet-detail operate count per account, 0 when unset.
     */
    public static int getMapPetDetailOperateTimes(Context context) {
        int value = 0;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(MAPPETDETAILOPERATETIMES+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Stores the map button order string per uid exactly as given; this method does no parsing or
     * checking of its format.
     */
    public static boolean  saveMapBtnOrder(Context context, String map_btn_order) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putString(MAPBTNORDER+String.valueOf(uid), map_btn_order);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Returns the stored button order for the current uid, or "" when unset, so callers must
     * handle an empty string.
     */
    public static String getMapBtnOrder(Context context) {
        String stringValue = "";
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            stringValue = mSharedPreferences.getString(MAPBTNORDER+String.valueOf(uid),"");
        }
        return stringValue;
    }
    /**
     * Stores the map tracker ruler string per uid; null removes the entry.
     */
    public static boolean  saveMapTrackerRuler(Context context, String map_tracker_ruler) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putString(MAPTRACKERRULER+String.valueOf(uid), map_tracker_ruler);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Returns the map tracker ruler string for the current uid, "" by default.
     */
    public static String getMapTrackerRuler(Context context) {
        String stringValue = "";
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            stringValue = mSharedPreferences.getString(MAPTRACKERRULER+String.valueOf(uid),"");
        }
        return stringValue;
    }
    /**
     * Stores the map tracker navigate string per uid; null removes the entry.
     */
    public static boolean  saveMapTrackerNavigate(Context context, String map_tracker_navigate) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putString(MAPTRACKERNAVIGATE+String.valueOf(uid), map_tracker_navigate);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Returns the map tracker navigate string for the current uid, "" by default.
     */
    public static String getMapTrackerNavigate(Context context) {
        String stringValue = "";
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            stringValue = mSharedPreferences.getString(MAPTRACKERNAVIGATE+String.valueOf(uid),"");
        }
        return stringValue;
    }
    /**
     * Stores is_find_pet as an int per uid rather than a boolean.
     */
    public static boolean  saveIsFindPet(Context context, int is_find_pet) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(MAPISFINDPET+String.valueOf(uid), is_find_pet);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Returns the is_find_pet int for the current uid, 0 when unset.
     */
    public static int getIsFindPet(Context context) {
        int value = 0;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(MAPISFINDPET+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Saves the browse-protocol count per account.
     */
    public static boolean  saveBrowseProtocolCount(Context context, int browse_protocol_count) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(BROWSEPROTOCOLCOUNT+String.valueOf(uid), browse_protocol_count);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Reads the browse-protocol count per account, 0 when unset.
     */
    public static int getBrowseProtocolCount(Context context) {
        int value = 0;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(BROWSEPROTOCOLCOUNT+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Saves under browse_standard_count plus uid.
     */
    public static boolean  saveBrowseStandardCount(Context context, int browse_standard_count) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(BROWSTANDARDCOUNT+String.valueOf(uid), browse_standard_count);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Reads the browse-standard count per account, 0 when unset.
     */
    public static int getBrowseStandardCount(Context context) {
        int value = 0;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(BROWSTANDARDCOUNT+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Saves the browse-protocol duration per account.
     */
    public static boolean  saveBrowseProtocolDuration(Context context, int browse_protocol_duration) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(BROWSEPROTOCOLDURATION+String.valueOf(uid), browse_protocol_duration);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Reads the browse-protocol duration per account, 0 when unset.
     */
    public static int getBrowseProtocolDuration(Context context) {
        int value = 0;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(BROWSEPROTOCOLDURATION+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Saves the browse-standard duration per account.
     */
    public static boolean  saveBrowseStandardDuration(Context context, int browse_standard_duration) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(BROWSTANDARDDURATION+String.valueOf(uid), browse_standard_duration);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Reads the browse-standard duration per account, 0 when unset.
     */
    public static int getBrowseStandardDuration(Context context) {
        int value = 0;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(BROWSTANDARDDURATION+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Stores the date string under a global key, not per uid, so one value is shared by all
     * accounts on the device.
     */
    public static boolean saveUploadLocationTime(Context context, String date) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            ed.putString(UPLOADLOCATIONTIME, date);
            saved = ed.commit();
        }
        return saved;
    }

    /**
     * Returns null for a null context but "" when the key is simply absent, so callers need to
     * handle both.
     */
    public static String getUploadLocationTime(Context context) {
        String date = null;
        if (context != null) {
            date = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE).getString(UPLOADLOCATIONTIME, "");
        }
        return date;
    }

    /**
     * Stores the string under the global "everydate" key; clearLoginInfo resets it to "".
     */
    public static boolean saveEverydaydate(Context context, String date) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            ed.putString(EVERYDAYDATE, date);
            saved = ed.commit();
        }
        return saved;
    }

    /**
     * Returns null for a null context and "" when nothing is stored.
     */
    public static String getEverydaydate(Context context) {
        String date = null;
        if (context != null) {
            date = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE).getString(EVERYDAYDATE, "");
        }
        return date;
    }

    /**
     * Stores the version string under the global sys_version key.
     */
    public static boolean saveSystemversion(Context context, String systemversion) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            ed.putString(SYSYTEMVERSION, systemversion);
            saved = ed.commit();
        }
        return saved;
    }

    /**
     * Stores the channel string under the global channel key.
     */
    public static boolean saveChannel(Context context, String channel) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            ed.putString(CHANNEL, channel);
            saved = ed.commit();
        }
        return saved;
    }

    /**
     * Returns the stored system version, "" when absent and null when the context is null.
     */
    public static String getSystemversion(Context context) {
        String version = null;
        if (context != null) {
            version = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE).getString(SYSYTEMVERSION, "");
        }
        return version;
    }

    /**
     * Returns the stored channel, "" when absent and null when the context is null.
     */
    public static String getChannel(Context context) {
        String channel = null;
        if (context != null) {
            channel = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE).getString(CHANNEL, "");
        }
        return channel;
    }

    /**
     * 说明: 是否显示宠物
     */
    public static boolean setShowPet(Context context, boolean showstatus) {
        // Goes through put, so the flag is a global boolean under "showpet" and the result is
        // commit's.
        return put(context, "showpet", showstatus);
    }


    public static boolean getShowPet(Context context) {
        // Defaults to false, so the pet stays hidden until setShowPet(true) has been saved.
        return get(context, "showpet", false);
    }

    /**
     * 说明: 是否开启声音提醒
     */
    public static boolean setRemindVoice(Context context, boolean isOpen) {
        // Writes SETTING_VOICE through put; this boolean key is separate from the SOUND_SWITCH int
        // that clearLoginInfo resets.
        return put(context, SETTING_VOICE, isOpen);
    }

    /**
     * Boolean key used by setRemindVoice and getRemindVoice; it is public, so other code can pass
     * it to get or put directly.
     */
    public final static String SETTING_VOICE = "SETTING_VOICE";

    /**
     * 说明: 是否开启声音提醒 true: 开启
     */
    public static boolean getRemindVoice(Context context) {
        // Defaults to true, so voice reminders count as on until explicitly turned off.
        return get(context, SETTING_VOICE, true);
    }


    /**
     * Stores the vibrate flag under SETTING_VIBRATE via put.
     */
    public static boolean setRemindVibrate(Context context, boolean isOpen) {
        return put(context, SETTING_VIBRATE, isOpen);
    }

    /**
     * 说明: 是否开启振动提醒 true: 开启
     */
    public static boolean getRemindVibrate(Context context) {
        // Defaults to true; clearLoginInfo does not touch SETTING_VIBRATE, so this choice outlives
        // logout.
        return get(context, SETTING_VIBRATE, true);
    }

    /**
     * 说明: 是否接收新消息
     */
    public static boolean setRemindReceiveNewMsg(Context context, boolean isOpen) {
        // Stores the receive-new-message flag under SETTING_RECEIVE_NEW_MSG via put.
        return put(context, SETTING_RECEIVE_NEW_MSG, isOpen);
    }

    public final static String SETTING_VIBRATE = "SETTING_VIBRATE";

    public final static String SETTING_RECEIVE_NEW_MSG = "SETTING_RECEIVE_NEW_MSG";

    /**
     * 说明: 是否接收新消息 true: 开启
     */
    public static boolean getRemindReceiveNewMsg(Context context) {
        // Defaults to true when the flag has never been stored.
        return get(context, SETTING_RECEIVE_NEW_MSG, true);
    }

    /**
     * 说明: 是否显示消息
     */
    public static boolean setRemindShowMsg(Context context, boolean isOpen) {
        // Writes SETTING_SHOW_MSG; the matching reader is getRemindShowNewMsg, not a
        // getRemindShowMsg.
        return put(context, SETTING_SHOW_MSG, isOpen);
    }

    public final static String SETTING_SHOW_MSG = "SETTING_SHOW_MSG";

    /**
     * 说明: 是否显示消息 true: 开启
     */
    public static boolean getRemindShowNewMsg(Context context) {
        // Defaults to true when nothing has been stored.
        return get(context, SETTING_SHOW_MSG, true);
    }


    /**
     * 说明: 是否显示任务
     */
    public static boolean setShowTask(Context context, boolean isOpen) {
        // Stores the show-task flag under SETTING_SHOW_TASK via put.
        return put(context, SETTING_SHOW_TASK, isOpen);
    }

    public final static String SETTING_SHOW_TASK = "SETTING_SHOW_TASK";

    /**
     * 说明: 是否显示任务 true: 显示
     */
    public static boolean getShowTask(Context context) {
        // Defaults to false, unlike the reminder settings above.
        return get(context, SETTING_SHOW_TASK, false);
    }


    /**
     * The result starts as true, so with a null context the answer is true whatever def says; only
     * a non-null context lets def apply to a missing key.
     */
    public static boolean get(Context context, String key, boolean def) {
        boolean result = true;

        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            result = mSharedPreferences.getBoolean(key, def);
        }

        return result;
    }

    /**
     * Returns false without writing when the context is null; otherwise returns commit's result.
     */
    public static boolean put(Context context, String key, boolean isOpen) {
        boolean result = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            ed.putBoolean(key, isOpen);
            result = ed.commit();
        }
        return result;
    }

    private static final String DATA_DATE_IS_DAY = "data_date_is_day";

    /**
     * Stores a global boolean under data_date_is_day and returns commit's result.
     */
    public static boolean saveDataDate(Context context, boolean isDay) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            ed.putBoolean(DATA_DATE_IS_DAY, isDay);
            saved = ed.commit();
        }
        return saved;
    }

    public static boolean dataDateIsDay(Context context) {
        // Treats both a null context and a missing key as true.
        return context != null ? context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE).getBoolean(DATA_DATE_IS_DAY, true) : true;
    }

    /**
     * Stores the read flag under is_new_friend_read; the key constant is declared after this
     * method, which Java allows for static fields used inside methods.
     */
    public static boolean saveNewFriendRead(Context context, boolean isRead) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            ed.putBoolean(IS_NEW_FRIEND_READ, isRead);
            saved = ed.commit();
        }
        return saved;
    }

    private static final String IS_NEW_FRIEND_READ = "is_new_friend_read";

    public static boolean isNewFriendRead(Context context) {
        // Defaults to true, so with no stored value the new-friend item counts as read.
        return context != null ? context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE).getBoolean(IS_NEW_FRIEND_READ, true) : true;
    }

    private static final String ADD_FRIEND_MSG = "add_friend_message";

    /**
     * Stores the message globally; null removes the entry and the getter then gives "".
     */
    public static boolean saveAddFriendMessage(Context context, String msg) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            ed.putString(ADD_FRIEND_MSG, msg);
            saved = ed.commit();
        }
        return saved;
    }

    public static String getAddFriendMessage(Context context) {
        // Returns "" for a null context or a missing message.
        return context != null ? context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE).getString(ADD_FRIEND_MSG, "") : "";
    }

    /**
     * Stores num.ordinal(), so reordering or inserting BlogType constants changes what an already
     * stored number refers to; a null num throws NullPointerException before anything is written.
     */
    public static boolean saveChoicePop(Context context, BlogType num) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            ed.putInt(ChoicePopType, num.ordinal());
            saved = ed.commit();
        }
        return saved;
    }

    /**
     * Stores the friend count under the global friend_num key, not per uid.
     */
    public static boolean saveFriendNum(Context context, int num) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            ed.putInt(FRIEND_NUM, num);
            saved = ed.commit();
        }
        return saved;
    }

    /**
     * Writes the global guardian-answer badge flag and returns commit's result.
     */
    public static boolean saveNewGuardianAnswerbadgeRead(Context context, boolean isRead) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            ed.putBoolean(NEWGUARDIANSWERANBADGE, isRead);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Returns true when the context is null or the flag was never written, so a missing entry
     * counts as read.
     */
    public static boolean isGuardianAnswerbadgeRead (Context context) {
        boolean saved = true;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            saved = mSharedPreferences.getBoolean(NEWGUARDIANSWERANBADGE,true);
        }
        return saved;
    }


    /**
     * Writes the global guardian badge flag.
     */
    public static boolean saveNewGuardianbadgeRead(Context context, boolean isRead) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            ed.putBoolean(NEWGUARDIANBADGE, isRead);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Returns true when the context is null or the flag was never written.
     */
    public static boolean isGuardianbadgeRead (Context context) {
        boolean saved = true;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            saved = mSharedPreferences.getBoolean(NEWGUARDIANBADGE,true);
        }
        return saved;
    }



    /**
     * Returns 0 for a null context or when no friend count is stored.
     */
    public static int getFriendNum(Context context) {
        return context != null ? context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE).getInt(FRIEND_NUM, 0) : 0;
    }

    /**
     * Global key for the friend count, declared after its first use in saveFriendNum.
     */
    private static final String FRIEND_NUM = "friend_num";

    /**
     * Saves the signed-in account. The password is not kept, and one kept before is removed.
     */
    public static boolean saveUser(Context context, String user, String pwd) {
        // Only user and pwd are checked for null; the context is used without a check, and pwd
        // must be non-null even though it is never stored.
        boolean saved = false;
        if (user != null && pwd != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            ed.putString(USER, user);
            // Removing PWD in the same editor as the user write means one commit applies both, so
            // an old password entry cannot survive a successful save.
            ed.remove(PWD);
            saved = ed.commit();
        }
        return saved;
    }

    /**
     * 保存登陆用户的标签
     */
    public static boolean saveUserLabels(Context context, String[] labels) {
        // Uses the context without a null check; a null or empty array stores an empty set, and
        // duplicates collapse, e.g. {"a","b","a"} is saved as a set of two.
        SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = mSharedPreferences.edit();
        Set<String> lab;
        if (labels != null && labels.length > 0) {
            lab = new HashSet<>(Arrays.asList(labels));
        } else {
            lab = new HashSet<>();
        }
        ed.putStringSet(LABELS, lab);
        return ed.commit();
    }

    /**
     * 保存表情数据是否初始化
     */
    public static boolean setInitEmoticons(Context context, boolean init) {
        // Stores the flag with no null check on the context and returns commit's result.
        SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = mSharedPreferences.edit();
        ed.putBoolean(IS_INIT_EMOTICONS, init);
        return ed.commit();
    }

    public static boolean isInitEmoticons(Context mContext) {

        // Defaults to true for a null context or a missing entry, so emoticons count as
        // initialized until setInitEmoticons(false) is stored.
        return mContext != null ? mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE).getBoolean(IS_INIT_EMOTICONS, true) : true;
    }

    /**
     * 获取用户信息dbid
     */
    public static int getUid(Context context) {
        // Returns the same "uin" int that every per-account key appends; 0 means no account is
        // stored or clearLoginInfo has run, and the context must be non-null.
        return context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE).getInt(UIN, 0);
    }

    /**
     * 保存定位信息到本地
     */
    public static boolean saveLocation(Context context, String lat, String lng) {
        // Requires a context and non-empty lat and lng strings; otherwise nothing is written and
        // false is returned.
        boolean saved = false;
        if (context != null && !TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            ed.putString(LAT, lat);
            ed.putString(LNG, lng);
            // The wall-clock stamp goes into the same commit as the coordinates, so getLocation
            // never sees new coordinates paired with an old stamp.
            ed.putLong(LAST_UPDATE_TIME, System.currentTimeMillis());
            saved = ed.commit();
        }
        return saved;
    }

    /**
     * 获取定位更新的时间
     */
    private static long getLastUpdateTime(Context context) {
        // Returns 0 for a null context or when no location was ever saved, which makes getLocation
        // treat the cache as stale.
        return context != null ? context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE).getLong(LAST_UPDATE_TIME, 0) : 0;
    }

    /**
     * 获取所在城市
     */
    public static String getCity(Context context) {
        // Reads the city written by saveLocationCity, "" when unset; the context is used without a
        // null check.
        String city = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE).getString(LOCAIONT_CITY, "");

        if (!TextUtils.isEmpty(city)) {

        }

        return city;
    }

    /**
     * 获取本地保存的定位坐标 纬度
     */
    public static double getLocationLat(Context context) {
        // Parses the saved latitude string; an empty or missing value gives 0, and text that is
        // not a number makes Double.parseDouble throw NumberFormatException.
        double value = 0;
        if (context != null) {
            String lat = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE).getString(LAT, "");

            if (!TextUtils.isEmpty(lat)) {
                value = Double.parseDouble(lat);
            }
        }
        return value;
    }

    /**
     * Returns the raw latitude string, "" when unset and null for a null context.
     */
    public static String getLat(Context context) {
        String lat = null;
        if (context != null) {
            lat = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE).getString(LAT, "");
        }
        return lat;
    }

    /**
     * Returns the raw longitude string, "" when unset and null for a null context.
     */
    public static String getLng(Context context) {
        String lng = null;
        if (context != null) {
            lng = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE).getString(LNG, "");
        }
        return lng;
    }

    /**
     * 获取本地保存的定位坐标
     *
     * @return double[]{纬度,经度}
     */
    public static double[] getLocation(Context context) {
        // Starts at {0.0, 0.0}; e.g. saved at 1,000,000 ms and read at 1,200,000 ms gives a
        // difference of 200,000 < 300,000, so the cached pair is returned, while at 1,400,000 ms
        // the difference of 400,000 leaves the zeros.
        double[] result = {0.0, 0.0};
        if (context != null) {
            long lasttime = SharedPreferencesUtil.getLastUpdateTime(context);// 上次定位的时间
            long nowtime = System.currentTimeMillis();// 当前系统时间

            // With nothing saved, lasttime is 0 and the difference is the whole current time, so
            // the zeros are returned; if the clock moved back past the stamp, the negative
            // difference also passes this test.
            if ((nowtime - lasttime) < UPDATE_TIME) {
                // 在5分钟之内就读缓存
                double lat = SharedPreferencesUtil.getLocationLat(context);
                double lng = SharedPreferencesUtil.getLocationLng(context);
                result[0] = lat;
                result[1] = lng;
            }
        }

        return result;
    }

    /**
     * 获取本地保存的定位坐标 经度
     */
    public static double getLocationLng(Context context) {
        // Parses the saved longitude string the same way as getLocationLat: 0 when empty,
        // NumberFormatException on non-numeric text.
        double value = 0;
        if (context != null) {
            String lng = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE).getString(LNG, "");
            if (!TextUtils.isEmpty(lng)) {
                value = Double.parseDouble(lng);
            }
        }
        return value;
    }

    /**
     * 保存登陆用户的信息到本地
     */
    public static boolean saveUserInfo(Context context, String token, String name, String icon, int gender,
                                       long birthday, int uin, int petbitId, int lv, String[] labels, String location) {
        // Writes only if token, name and icon are all non-null; the context is not null-checked,
        // and a null location removes that entry, so getUserInfo later reports "".
        boolean saved = false;
        if (token != null && name != null && icon != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            ed.putString(TOKEN, token);
            // elapsedRealtime counts from boot, so this stamp is only comparable with clock
            // readings taken before the next reboot.
            ed.putLong(TOKEN_TIMESTAMP, SystemClock.elapsedRealtime());
            ed.putString(NAME, name);
            ed.putInt(GENDER, gender);
            ed.putLong(BIRTHDAY, birthday);
            ed.putString(HEAD_PIC_URL, icon);
            // Writing UIN switches every per-account getter and setter in this class to keys
            // ending in this uin from the next call onward.
            ed.putInt(UIN, uin);
            ed.putInt(PETBITID, petbitId);
            ed.putInt(LV, lv);
            // Same set conversion as saveUserLabels: null or empty labels store an empty set,
            // duplicates are dropped.
            Set<String> lab;
            if (labels != null && labels.length > 0) {
                lab = new HashSet<>(Arrays.asList(labels));
            } else {
                lab = new HashSet<>();
            }
            ed.putStringSet(LABELS, lab);
            ed.putString(LOCATION, location);
            // All of the account fields go out in one commit, so a failure leaves none of them
            // partly written and returns false.
            saved = ed.commit();
        }
        return saved;
    }

    /**
     * 从本地中获取用户信息
     */
    public static UserDetailsModel getUserInfo(Context context) {
        // Builds the model from stored values, using "" or 0 for anything missing; the context
        // must be non-null, and the token is not copied into the model.
        UserDetailsModel mUserDetailsModel = new UserDetailsModel();
        SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
        mUserDetailsModel.icon = mSharedPreferences.getString(HEAD_PIC_URL, "");
        mUserDetailsModel.username = mSharedPreferences.getString(NAME, "");
        mUserDetailsModel.gender = mSharedPreferences.getInt(GENDER, 0);
        mUserDetailsModel.uid = mSharedPreferences.getInt(UIN, 0);
        mUserDetailsModel.petbitId = mSharedPreferences.getInt(PETBITID, 0);
        mUserDetailsModel.birthday = mSharedPreferences.getLong(BIRTHDAY, 0);
        Set<String> lab = mSharedPreferences.getStringSet(LABELS, new HashSet<String>());
        // The array follows the set's iteration order, which need not match the order the labels
        // were saved in.
        mUserDetailsModel.labels = lab.toArray(new String[lab.size()]);
        mUserDetailsModel.location = mSharedPreferences.getString(LOCATION, "");
        mUserDetailsModel.lv = mSharedPreferences.getInt(LV, 0);


        return mUserDetailsModel;
    }

    /**
     * 不删除数据库，只是清空登录数据
     */
    public static boolean clearLoginInfo(Context context) {
        // Resets token, profile fields and UIN to empty or 0, turns several switches to 1 and
        // marks both guardian badges read; USER, LABELS, LOCATION, LV and the saved coordinates
        // are not touched.
        SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = mSharedPreferences.edit();
        ed.putString(PWD, "");
        ed.putString(TOKEN, "");
        ed.putString(NAME, "");
        ed.putInt(GENDER, 0);
        ed.putBoolean(IS_INIT, true);
        ed.putLong(BIRTHDAY, 0);
        ed.putString(HEAD_PIC_URL, "");
        // Setting UIN to 0 leaves each account's counters under its old uid keys, and later
        // per-account reads go to the keys ending in 0.
        ed.putInt(UIN, 0);
        ed.putInt(PETBITID, 0);
        ed.putInt(REMIND_NEW, 1);
        ed.putInt(SOUND_SWITCH, 1);
        ed.putInt(SHAKE_SWITCH, 1);
        ed.putInt(TIPS_SHOW_MSG, 1);
        ed.putString(RANDOM_STRING, "");
        ed.putString(EVERYDAYDATE,"");
        ed.putString(UPLOADLOCATIONTIME,"");
        ed.putBoolean(NEWGUARDIANBADGE,true);
        ed.putBoolean(NEWGUARDIANSWERANBADGE,true);
        // Everything above is applied by this single commit, whose result is returned.
        return ed.commit();
    }

    /**
     * 获取用户头像url
     */
    public static String getMyHeadPicUrl(Context context) {
        // Returns "" for a null context or a missing icon URL.
        return context != null ? context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE).getString(HEAD_PIC_URL, "") : "";
    }

    /**
     * Returns the name stored by saveUser, "" when unset; clearLoginInfo keeps it, and the context
     * must be non-null.
     */
    public static String getUser(Context context) {
        return context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE).getString(USER, "");
    }

    /**
     * Reads PWD, which saveUser removes and clearLoginInfo blanks, so it yields "" after either
     * has run.
     */
    public static String getPWD(Context context) {
        return context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE).getString(PWD, "");
    }

    /**
     * Returns "" for a null context or a missing value; clearLoginInfo also blanks it.
     */
    public static String getRandomString(Context mContext) {
        return mContext != null ? mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE).getString(RANDOM_STRING, "") : "";
    }

    /**
     * Writes only when both the string and the context are non-null, so null cannot be used to
     * clear the value.
     */
    public static boolean saveRandomString(Context mContext, String randomStr) {
        boolean saved = false;
        if (randomStr != null && mContext != null) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            ed.putString(RANDOM_STRING, randomStr);
            saved = ed.commit();
        }
        return saved;
    }

    /**
     * Returns "" for a null context or a missing token, the same value clearLoginInfo writes, so
     * "" covers both logged out and never logged in.
     */
    public static String getToken(Context context) {
        return context != null ? context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE).getString(TOKEN, "") : "";
    }

    public static long getTokenTimestamp(Context context) {
        // Long.MAX_VALUE is returned when no stamp exists or the context is null, which keeps "no
        // stamp" apart from any real elapsedRealtime value.
        return context != null ? context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE).getLong(TOKEN_TIMESTAMP, Long.MAX_VALUE) : Long.MAX_VALUE;
    }

    /**
     * Global boolean read and written through get and put.
     */
    private static final String IS_PRODUCTIVE_SERVER = "IS_PRODUCTIVE_SERVER";

    public static boolean isProductiveServer(Context context) {
        // Defaults to true; with a null context get also answers true.
        return get(context, IS_PRODUCTIVE_SERVER, true);
    }

    public static void setProductiveServer(Context context, boolean isProductiveServer) {
        // The boolean from put is dropped, so a failed commit is not reported to the caller.
        put(context, IS_PRODUCTIVE_SERVER, isProductiveServer);
    }

    /**
     * Key read by getCity and written by saveLocationCity; it is separate from the LOCATION key
     * that saveUserInfo fills.
     */
    private static final String LOCAIONT_CITY = "location_city";

    public static boolean saveLocationCity(Context context, String city) {
        boolean saved = false;
        // Skips empty or null city names, so an existing city cannot be cleared through this
        // method.
        if (!TextUtils.isEmpty(city) && context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            ed.putString(LOCAIONT_CITY, city);
            saved = ed.commit();
        }
        return saved;
    }

    /**
     * Saves the operate count under operate_times plus the current uid.
     */
    public static boolean saveOperateTimes(Context context, int operate_times) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(OPERATETIMES+String.valueOf(uid), operate_times);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Reads the operate count for the current uid, 0 when unset.
     */
    public static int getOperateTimes(Context context) {
        int value = 0;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(OPERATETIMES+String.valueOf(uid), 0);
        }
        return value;
    }


    /**
     * Picks between Editor.apply and commit once: the Method is looked up by reflection, and if it
     * is missing or the call fails the editor is committed instead.
     */
    private static class SharedPreferencesCompat {
        /**
         * Initialized when the nested class is first used, so the lookup runs once and later calls
         * reuse the cached Method or null.
         */
        private static Method sApplyMethod = findApplyMethod();

        /**
         * getMethod throws NoSuchMethodException when Editor has no public apply(); that case is
         * swallowed and null is returned so apply falls back.
         */
        private static Method findApplyMethod() {
            try {
                Class<SharedPreferences.Editor> clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }
            return null;
        }

        /**
         * When sApplyMethod is set, the write is handed to apply and the method returns at once
         * without waiting for disk; remove relies on this, so it reports no result.
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            // Reached when no apply method was found or invoking it threw one of the caught
            // exceptions, in which case the edit is committed synchronously and its result
            // ignored.
            editor.commit();
        }
    }

    /**
     * Saves the power-off failure count per account.
     */
    public static boolean savePowerOffFailTimes(Context context, int power_off_fail_times) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(POWEROFFFAILTIMES+String.valueOf(uid), power_off_fail_times);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Reads the power-off failure count per account, 0 when unset.
     */
    public static int getPowerOffFailTimes(Context context) {
        int value = 0;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(POWEROFFFAILTIMES+String.valueOf(uid), 0);
        }
        return value;
    }

    /**
     * Saves the power-off success count per account.
     */
    public static boolean savePowerOffSuccessTimes(Context context, int power_off_success_times) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(POWEROFFSUCCESSTIMES+String.valueOf(uid), power_off_success_times);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Reads the power-off success count per account, 0 when unset.
     */
    public static int getPowerOffSuccessTimes(Context context) {
        int value = 0;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(POWEROFFSUCCESSTIMES+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Saves the switch-relate count per account.
     */
    public static boolean saveSwitchRelateTimes(Context context, int switch_relate_times) {
        boolean saved = false;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME,Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            int uid = mSharedPreferences.getInt(UIN, 0);
            ed.putInt(SWITCHRELATETIMES+String.valueOf(uid), switch_relate_times);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Reads the switch-relate count per account, 0 when unset.
     */
    public static int getSwitchRelateTimes(Context context) {
        int value = 0;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME,Context.MODE_PRIVATE);
            int uid = mSharedPreferences.getInt(UIN, 0);
            value = mSharedPreferences.getInt(SWITCHRELATETIMES+String.valueOf(uid), 0);
        }
        return value;
    }
    /**
     * Global boolean keys with no uid suffix; clearLoginInfo does not reset LOGINSTATUS.
     */
    private static final String LOGINSTATUS = "loginstatus";
    private static final String REMINDERSTATUS = "reminderstatus";

    /**
     * Returns false for a null context or a missing entry.
     */
    public static boolean getloginStatus(Context mContext){
        return mContext != null ? mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE).getBoolean(LOGINSTATUS,false):false;
    }
    /**
     * Writes the login flag and returns commit's result; false also when the context is null.
     */
    public static boolean saveloginStatus(Context mContext,boolean loginStatus){
        boolean saved = false;
        if(mContext!=null){
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            ed.putBoolean(LOGINSTATUS,loginStatus);
            saved = ed.commit();
        }
        return saved;
    }
    /**
     * Keys under which putObject stores Java-serialized objects as hex strings.
     */
    private  static final  String  DEVICELISTELECTRICITYSTATUS=  "devicelistelectricitystatus";
    private static final String GUIDETAGLISTSTATUS="GUIDETAGLISTSTATUS";

    /**
     * Returns false for a null context or when the reminder flag was never stored.
     */
    public static boolean getReminderStatus(Context mContext){
        return mContext != null ? mContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE).getBoolean(REMINDERSTATUS,false):false;
    }
    /**
     * Writes the reminder flag and returns commit's result.
     */
    public  static  boolean saveReminderStatus(Context mContext,boolean reminderstatus){
        boolean saved=false;
        if (mContext!=null){
            SharedPreferences mSharedPreferences =mContext.getSharedPreferences(DB_NAME,Context.MODE_PRIVATE);
            SharedPreferences.Editor ed=mSharedPreferences.edit();
            ed.putBoolean(REMINDERSTATUS,reminderstatus);
            saved=ed.commit();
        }
        return  saved;
    }
    /**
     * 保存设备列表电量
     */
    public  static  void  saveDeviceListElectricityStatus(Context context, Object ob){
        // Hands ob to putObject, so it must be serializable; any failure is only printed and this
        // method returns nothing.
        putObject(context,DEVICELISTELECTRICITYSTATUS,ob);
    }
    public  static List<DeviceListElectricityStatusModel> getDeviceListElectricityStatus(Context context){
        // Casts getObject's result without checking element types; null comes back when nothing is
        // stored or reading fails.
        return (List<DeviceListElectricityStatusModel>) getObject(context,DEVICELISTELECTRICITYSTATUS);
    }

    /**
     * Serializes ob under GUIDETAGLISTSTATUS via putObject.
     */
    public  static  void  saveGuideTagList(Context context, Object ob){
        putObject(context,GUIDETAGLISTSTATUS ,ob);
    }
    public  static List<GuideMode> getGuideTagList(Context context){
        // Returns the deserialized list, or null when the key is absent, empty or unreadable.
        return (List<GuideMode>) getObject(context,GUIDETAGLISTSTATUS);
    }
    /**
     * 移除缓存设备列表电量
     */
    public static void removeDeviceListElectricityStatus(Context context) {
        // Delegates to remove, so the entry is dropped through apply with no success result.
        remove(context, DEVICELISTELECTRICITYSTATUS);
    }
    /**
     * 移除缓存
     */
    public static void remove(Context context,String key) {

        // Uses the context without a null check; removing a key that does not exist is harmless.
        SharedPreferences sp = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();

        editor.remove(key);

        // Goes through SharedPreferencesCompat, so the removal is usually written asynchronously
        // and a getObject right after still sees the key as gone in memory.
        SharedPreferencesCompat.apply(editor);

    }
    /**
     * 将对象保存到SP中
     */
    public static void putObject(Context context,String key,Object obj) {
        // Serializes obj with ObjectOutputStream, hex-encodes the bytes and stores them as a
        // string; a non-serializable object raises an IOException that is printed, leaving the old
        // value in place.
        try{
            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor sharedata = mSharedPreferences.edit();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream os = new ObjectOutputStream(bos);
            os.writeObject(obj);
            // Hex text is used because SharedPreferences stores strings, not raw bytes; each byte
            // becomes two characters, so the stored string is twice the serialized size.
            String bytesToHexString = bytesToHexString(bos.toByteArray());
            sharedata.putString(key, bytesToHexString);
            // The commit result is not checked, so a failed write is silent.
            sharedata.commit();
        }catch(IOException e){
            e.printStackTrace();
        }
    }

    /**
     * bytes转换成16进制字符串
     */
    private static String bytesToHexString(byte[] bArray) { String sTemp;
        // Returns null for a null array and "" for an empty one.
        if(bArray == null) return null;
        // The buffer's starting capacity is the byte count, though the output needs twice that;
        // StringBuffer grows as needed.
        if(bArray.length == 0) return ""; StringBuffer sb = new StringBuffer(bArray.length);
        for(int i = 0; i < bArray.length; i ++) {
            // Masking with 0xFF turns signed bytes into 0–255, e.g. byte -1 becomes 255 and prints
            // as "ff", which upper-casing turns into "FF".
            sTemp = Integer.toHexString(0xFF & bArray[i]);
            // Pads single digits so every byte takes two characters, e.g. 10 gives "a" and is
            // written as "0A", which stringToBytes needs to pair characters correctly.
            if(sTemp.length() < 2) sb.append(0);
            sb.append(sTemp.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * 读取对象
     */
    public static Object getObject(Context context,String key) {
        // Returns null when the key is missing, the stored string is empty, or deserialization
        // throws one of the caught exceptions, which are only printed.
        Object readObject=null;
        try{
            SharedPreferences sp = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            // Checking contains first keeps a missing key from going through decoding at all.
            if (sp.contains(key)){
                String string = sp.getString(key, "");
                if(TextUtils.isEmpty(string)){
                    readObject=null;
                }else{
                    // Decodes the hex text back to the bytes putObject wrote before
                    // ObjectInputStream rebuilds the object.
                    byte[] stringToBytes = stringToBytes(string);
                    ByteArrayInputStream bis = new ByteArrayInputStream(stringToBytes);
                    ObjectInputStream is = new ObjectInputStream(bis);
                    // The class of the stored object must still be loadable; otherwise
                    // ClassNotFoundException is caught and null returned.
                    readObject = is.readObject();
                }}
        }catch (StreamCorruptedException e){
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }catch (ClassNotFoundException e){
            e.printStackTrace();

        }
        return readObject;
    }

    // 16进制字符串转换成bytes
    private static byte[] stringToBytes(String data) {
        // Upper-cases and trims first, so lowercase hex and surrounding spaces are accepted; an
        // odd length cannot form whole bytes and returns null.
        String hexString = data.toUpperCase().trim();
        if (hexString.length() % 2 != 0) {
            return null;
        }
        // Two hex characters per byte, so a 6-character string yields 3 bytes.
        byte[] retData = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length(); i++) {
            int int_ch; // 两位16进制数转化后的10进制数
            char hex_char1 = hexString.charAt(i); // 两位16进制数中的第一位(高位*16)
            int int_ch1;
            // Characters outside 0–9 and A–F return null instead of producing a wrong byte.
            if (hex_char1 >= '0' && hex_char1 <= '9')
                int_ch1 = (hex_char1 - 48) * 16; // 0 的Ascll - 48
            else if (hex_char1 >= 'A' && hex_char1 <= 'F')
                int_ch1 = (hex_char1 - 55) * 16; // A 的Ascll - 65
            else
                return null;
            // The second increment inside the body means each loop pass consumes one pair of
            // characters.
            i++;
            char hex_char2 = hexString.charAt(i); // 两位16进制数中的第二位(低位)
            int int_ch2;
            if (hex_char2 >= '0' && hex_char2 <= '9')
                int_ch2 = (hex_char2 - 48); // 0 的Ascll - 48
            else if (hex_char2 >= 'A' && hex_char2 <= 'F')
                int_ch2 = hex_char2 - 55; // A 的Ascll - 65
            else
                return null;
            // E.g. "0A": the high digit gives 0 * 16 = 0, the low digit gives 65 - 55 = 10, total
            // 10; "FF" gives 15 * 16 + 15 = 255, stored as byte -1.
            int_ch = int_ch1 + int_ch2;
            // i is odd here after the inner increment, so i / 2 is the pair's index, e.g. i = 1
            // writes index 0 and i = 3 writes index 1.
            retData[i / 2] = (byte) int_ch; // 将转化后的数放入Byte里
        }
        return retData;
    }

    //获取用户登录成功后获得的头像
    private static final String HEAD_PIC_URL = "headPicUrl";
    //获取或设置昵称
    private static final String NAME = "name";
    //获取或设置性别
    private static final String GENDER = "gender";
    //获取或设置生日
    private static final String BIRTHDAY = "birthday";
    //获取或设置UIN
    private static final String UIN = "uin";
    //获取或设置petbitId
    private static final String PETBITID = "petbitId";
    //获取或设置等级
    private static final String LV = "lv";


    /**
     * Global boolean key for emoticon initialization; isInitEmoticons reads it with a default of
     * true.
     */
    private static final String IS_INIT_EMOTICONS = "isInitEmoticons";





    /**
     * Stored as ints by clearLoginInfo, which sets each to 1; these keys are separate from the
     * SETTING_ boolean keys that the reminder getters read.
     */
    private static final String REMIND_NEW = "remind_new";

    private static final String SOUND_SWITCH = "sound_switch";

    private static final String SHAKE_SWITCH = "shake_switch";

    private static final String TIPS_SHOW_MSG = "tips_show_msg";

    /**
     * Global string key, blanked by clearLoginInfo and written only when saveRandomString gets
     * non-null input.
     */
    private static final String RANDOM_STRING = "random_string";

    /**
     * Global keys for the JSON lists written after an incremental merge; their getters return null
     * rather than "" when nothing is stored.
     */
    private static String BREEDJSONSTRING = "breed_json_string";

    private static String PETFOOD = "food_json_string";

    private static String PETFOODBRAND = "foodbrand_json_string";

    private static String LABELJSONSTRING = "label_json_string";

    /**
     * Returns the stored breed JSON, or null when absent or when the context is null.
     */
    public static String getBreedJsonString(Context context) {
        return context != null ? context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE).getString(BREEDJSONSTRING, null) : null;
    }

    /**
     * Merges newer into the locally stored breed list and rewrites the whole list as JSON; a null
     * context or null newer list writes nothing and returns false.
     */
    public static boolean saveBreedJsonString(Context context, ArrayList<BreedModel> newer) {
        boolean saved = false;
        if (context != null && newer != null) {

            // The list read here is the merge base; if it comes back null, incrementalUpdateBreeds
            // starts from an empty list.
            List<BreedModel> older = PetUtil.getBreedListFromLocal(context);

            older = incrementalUpdateBreeds(older, newer);

            // The full merged list is serialized, so the stored string always replaces the old one
            // rather than appending to it.
            String jsonStr = new Gson().toJson(older);

            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            ed.putString(BREEDJSONSTRING, jsonStr);
            saved = ed.commit();
        }
        return saved;
    }

    /**
     * Returns the stored food JSON, or null when absent or the context is null.
     */
    public static String getFooDJsonString(Context context) {
        return context != null ? context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE).getString(PETFOOD, null) : null;
    }

    /**
     * Same merge-then-rewrite flow as the breed list, matched on id through
     * incrementalUpdateFoods.
     */
    public static boolean saveFoodJsonString(Context context, ArrayList<PetFoodModel> newer) {
        boolean saved = false;
        if (context != null && newer != null) {

            List<PetFoodModel> older = PetUtil.getFoodListFromLocal(context);

            older = incrementalUpdateFoods(older, newer);

            // Serializes the merged food list, replacing the previous string wholesale.
            String jsonStr = new Gson().toJson(older);

            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            ed.putString(PETFOOD, jsonStr);
            saved = ed.commit();
        }
        return saved;
    }

    /**
     * Returns the stored food brand JSON, or null when absent or the context is null.
     */
    public static String getFooDBrandJsonString(Context context) {
        return context != null ? context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE).getString(PETFOODBRAND, null) : null;
    }

    /**
     * Same merge-then-rewrite flow for food brands, matched on id through
     * incrementalUpdateFoodBrands.
     */
    public static boolean saveFoodBrandJsonString(Context context, ArrayList<PetFoodBrandModel> newer) {
        boolean saved = false;
        if (context != null && newer != null) {

            List<PetFoodBrandModel> older = PetUtil.getFoodBrandListFromLocal(context);

            older = incrementalUpdateFoodBrands(older, newer);

            String jsonStr = new Gson().toJson(older);

            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            ed.putString(PETFOODBRAND, jsonStr);
            saved = ed.commit();
        }
        return saved;
    }

    /**
     * Applies newer to older in order: each entry first removes the old item with its id, then is
     * appended unless its show is 0; e.g. older [1,2,3] with newer [2 show 1, 3 show 0] becomes
     * [1,2], with the new 2 at the end.
     */
    private static List<PetFoodModel> incrementalUpdateFoods(List<PetFoodModel> older, List<PetFoodModel> newer) {

        if (older == null)
            older = new ArrayList();

        for (PetFoodModel petFoodModel : newer) {
            // show == 0 marks a deletion, so only the removal runs and the item is not re-added.
            if (petFoodModel.show == 0) {
                SharedPreferencesUtil.removeFoodModel(older, petFoodModel.id);
            } else {
                // Removing before adding keeps one copy per id and moves an updated item to the
                // end of the list.
                SharedPreferencesUtil.removeFoodModel(older, petFoodModel.id);
                older.add(petFoodModel);
            }
        }
        return older;
    }

    /**
     * Same ordered merge as incrementalUpdateFoods, applied to brand models and their id field.
     */
    private static List<PetFoodBrandModel> incrementalUpdateFoodBrands(List<PetFoodBrandModel> older, List<PetFoodBrandModel> newer) {

        if (older == null)
            older = new ArrayList();

        for (PetFoodBrandModel petFoodBrandModel : newer) {
            if (petFoodBrandModel.show == 0) {
                SharedPreferencesUtil.removeFoodBrandModel(older, petFoodBrandModel.id);
            } else {
                SharedPreferencesUtil.removeFoodBrandModel(older, petFoodBrandModel.id);
                older.add(petFoodBrandModel);
            }
        }
        return older;
    }

    /**
     * Removes only the first item with the given id; the break right after remove also stops the
     * for-each from advancing over a modified list, which would throw
     * ConcurrentModificationException.
     */
    private static void removeFoodModel(List<PetFoodModel> older, int id) {
        for (PetFoodModel petFoodModel : older) {
            if (petFoodModel.id == id) {
                older.remove(petFoodModel);
                break;
            }
        }
    }

    /**
     * Removes the first brand with the id and stops, for the same reasons as removeFoodModel.
     */
    private static void removeFoodBrandModel(List<PetFoodBrandModel> older, int id) {
        for (PetFoodBrandModel petFoodBrandModel : older) {
            if (petFoodBrandModel.id == id) {
                older.remove(petFoodBrandModel);
                break;
            }
        }
    }

    /**
     * Same ordered merge for breeds, matched on vid rather than id.
     */
    private static List<BreedModel> incrementalUpdateBreeds(List<BreedModel> older, List<BreedModel> newer) {

        if (older == null)
            older = new ArrayList();

        for (BreedModel newBreedModel : newer) {
            if (newBreedModel.show == 0) {
                SharedPreferencesUtil.removeBreedModel(older, newBreedModel.vid);
            } else {
                SharedPreferencesUtil.removeBreedModel(older, newBreedModel.vid);
                older.add(newBreedModel);
            }
        }
        return older;
    }

    /**
     * Removes the first breed whose vid matches, then breaks so the iteration does not continue
     * over the changed list.
     */
    private static void removeBreedModel(List<BreedModel> older, int vid) {
        for (BreedModel breedModel : older) {
            if (breedModel.vid == vid) {
                older.remove(breedModel);
                break;
            }
        }
    }

    /**
     * Same ordered merge for labels, matched on lid; newer must be non-null because it is iterated
     * directly.
     */
    private static List<LabelModel> incrementalUpdateLabels(List<LabelModel> older, List<LabelModel> newer) {

        if (older == null) {
            older = new ArrayList<>();
        }

        for (LabelModel newLabelModel : newer) {
            if (newLabelModel.show == 0) {
                SharedPreferencesUtil.removeLabelModel(older, newLabelModel.lid);
            } else {
                SharedPreferencesUtil.removeLabelModel(older, newLabelModel.lid);
                older.add(newLabelModel);
            }
        }
        return older;
    }

    /**
     * Removes the first label whose lid matches, then breaks so the iteration does not continue
     * over the changed list.
     */
    private static void removeLabelModel(List<LabelModel> older, int lid) {
        for (LabelModel labelModel : older) {
            if (labelModel.lid == lid) {
                older.remove(labelModel);
                break;
            }
        }
    }


    /**
     * Returns the stored label JSON, or null when absent or the context is null.
     */
    public static String getLabelJsonString(Context context) {
        return context != null ? context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE).getString(LABELJSONSTRING, null) : null;
    }

    /**
     * Merges newer into the list from PetUtil.getLabelListFromLocal(context, 0) and rewrites the
     * label JSON; a null context or null list writes nothing and returns false.
     */
    public static boolean saveLabelJsonString(Context context, ArrayList<LabelModel> newer) {
        boolean saved = false;
        if (context != null && newer != null) {

            List<LabelModel> older = PetUtil.getLabelListFromLocal(context, 0);

            older = incrementalUpdateLabels(older, newer);

            // Serializes the merged label list, replacing the previous string under
            // label_json_string.
            String jsonStr = new Gson().toJson(older);

            SharedPreferences mSharedPreferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mSharedPreferences.edit();
            ed.putString(LABELJSONSTRING, jsonStr);
            saved = ed.commit();
        }
        return saved;
    }
}
