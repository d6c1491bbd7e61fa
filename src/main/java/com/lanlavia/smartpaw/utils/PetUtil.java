/*
 * Turns birth timestamps given in seconds into ages and age text, maps numeric sex codes to string
 * and drawable resource ids, and reads the cached breed, label, food and food-brand lists. Each
 * cached list follows the same path: a getter pulls a JSON string from SharedPreferencesUtil, a
 * parse method turns it into an ArrayList with Gson, and a max-update-time method scans that list
 * for its largest timestamp. All methods are static and keep no state between calls, so every read
 * parses the stored JSON again.
 */
package com.lanlavia.smartpaw.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.models.BreedModel;
import com.brinorix.bean.LabelModel;
import com.lanlavia.smartpaw.models.PetFoodBrandModel;
import com.lanlavia.smartpaw.models.PetFoodModel;

import java.util.ArrayList;
import java.util.Calendar;

public class PetUtil {
    /**
     * 获取宠物的性别
     */
    public static int getPetGender(int sex) {
        int result = R.string.GG_str;
        switch (sex) {
            case 0:
                result = R.string.MM_str;
                break;
            case 1:
                result = R.string.GG_str;
                break;
            case 2:
                result = R.string.jy_mm_str;
                break;
            case 3:
                result = R.string.jy_gg_str;
                break;
        }

        return result;
    }

    public static int getGenderIcon(int gender) {
        // Uses the same codes 0 to 3 as getPetGender, but returns 0 rather than a resource id for
        // any other code, so a caller setting an image has to handle 0.
        int icon = 0;
        switch (gender) {
            case 0:
                icon = R.drawable.pet_gender_mm;
                break;
            case 1:
                icon = R.drawable.pet_gender_gg;
                break;
            case 2:
                icon = R.drawable.pet_gender_jueyu_mm;
                break;
            case 3:
                icon = R.drawable.pet_gender_jieza_gg;
                break;
        }
        return icon;
    }


    /**
     * 根据出生年月计算动物的年龄
     *
     * @param birth 某生日的秒数
     */
    public static int getPetAgeForYear(Context context, long birth) {
        // A null context or a zero or negative birth gives 0; the context is not otherwise used in
        // this method.
        if (context == null || birth <= 0) {
            return 0;
        }
        long currenttime = System.currentTimeMillis();
        // birth is in seconds while currentTimeMillis is in milliseconds, hence the multiply by
        // 1000 before comparing.
        if (birth * 1000 > currenttime) {
            // 生日大于当前日期
            return 0;
        }
        Calendar cal = Calendar.getInstance();
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayNow = cal.get(Calendar.DATE);

        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(1000 * birth);
        int yearBirth = cal1.get(Calendar.YEAR);
        int monthBirth = cal1.get(Calendar.MONTH);
        int dayBirth = cal1.get(Calendar.DATE);


        // Plain field differences, then a borrow: with now at month index 2 day 10, birth at month
        // index 4 day 20 and years 4 apart, day is -10 and month -2, the borrow makes month -3,
        // which wraps to 9 and drops year to 3.
        int year = yearNow - yearBirth;
        int month = monthNow - monthBirth;
        int day = dayNow - dayBirth;

        if (day < 0) {
            month--;
            cal.add(Calendar.MONTH, -1);
        }
        // Calendar months are 0-based; a negative month means this year's birthday is still ahead,
        // so one year is taken off and the month wraps into 0 to 11.
        if (month < 0) {
            month = (month + 12) % 12;
            year--;
        }

        return year;

    }

    /**
     * 根据出生年月计算动物的年龄
     *
     * @param birth 某生日的秒数
     */
    public static String getPetAge(Context context, long birth) {
        if (context == null) {
            return "";
        }

        // Only exactly 0 returns empty text; negative or future values go through the same
        // arithmetic below.
        if (birth == 0) {
            return "";
        }

        Calendar cal = Calendar.getInstance();
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayNow = cal.get(Calendar.DATE);

        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(1000 * birth);
        int yearBirth = cal1.get(Calendar.YEAR);
        int monthBirth = cal1.get(Calendar.MONTH);
        int dayBirth = cal1.get(Calendar.DATE);


        int year = yearNow - yearBirth;
        int month = monthNow - monthBirth;
        int day = dayNow - dayBirth;

        // Same borrow steps as getPetAgeForYear, so year and month are whole elapsed years and
        // leftover months.
        if (day < 0) {
            month--;
            cal.add(Calendar.MONTH, -1);
        }
        if (month < 0) {
            month = (month + 12) % 12;
            year--;
        }
        // Years above 0 with no leftover months use pet_age_str1 with the year only, otherwise
        // pet_age_str with year and month; with no full year, pet_age_2_str shows the months, and
        // pet_age_no_month_str covers the rest. Example: 2 years 0 months formats pet_age_str1
        // with "2".
        if (year > 0) {
            if (month == 0) {
                return String.format(context.getResources().getString(R.string.pet_age_str1), String.valueOf(year));
            }
            return String.format(context.getResources().getString(R.string.pet_age_str), String.valueOf(year), String.valueOf(month));
        }

        if (month > 0) {
            return String.format(context.getResources().getString(R.string.pet_age_2_str), String.valueOf(month));
        }

        return context.getResources().getString(R.string.pet_age_no_month_str);
    }

    /**
     * 通过出生日计算主人的年龄
     */
    public static int getMasterAge(long birth) {
        // A birth of 0 is treated as unset and gives age 0.
        if (0 == birth)
            return 0;

        Calendar cal = Calendar.getInstance();
        if (cal.before(birth * 1000))
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        int yearNow = cal.get(Calendar.YEAR);
        // Months are made 1-based here; only their order matters for the comparison below.
        int monthNow = cal.get(Calendar.MONTH) + 1;
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTimeInMillis(birth * 1000);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH) + 1;
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
        int age = yearNow - yearBirth;

        // Takes a year off when this year's birthday is still ahead, by a later month or by the
        // same month and a later day. Example: years 30 apart, now month 6 day 5, birth month 6
        // day 10 gives 29.
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth)
                    age--;
            } else {
                age--;
            }
        }
        // Clamps to 0 so a birth later than now never yields a negative age.
        if (age < 0) {
            age = 0;
        }
        return age;
    }


    /**
     * @return 获取本地食物列表中的最大更新时间
     */
    public static long getFoodMaxUpdateTimeFromLocal(Context context) {
        // Starts at 0, so an empty or unset cache gives 0; the list comes from a fresh parse of
        // the stored JSON.
        long updatetime = 0;
        ArrayList<PetFoodModel> list = getFoodListFromLocal(context);
        for (PetFoodModel petFoodModel : list) {
            if (petFoodModel.updated_at > updatetime) {
                updatetime = petFoodModel.updated_at;
            }
        }
        return updatetime;
    }

    /**
     * @return 获取本地食物品牌列表中的最大更新时间
     */
    public static long getFoodBrandMaxUpdateTimeFromLocal(Context context) {
        long updatetime = 0;
        ArrayList<PetFoodBrandModel> list = getFoodBrandListFromLocal(context);
        for (PetFoodBrandModel petFoodBrandModel : list) {
            if (petFoodBrandModel.updated_at > updatetime) {
                updatetime = petFoodBrandModel.updated_at;
            }
        }
        return updatetime;
    }

    /**
     * @return 获取本地品种列表中的最大更新时间
     */

    public static long getBreedMaxUpdateTimeFromLocal(Context context) {
        long updatetime = 0;
        ArrayList<BreedModel> list = getBreedListFromLocal(context);
        for (BreedModel breedModel : list) {
            if (breedModel.updateTime > updatetime) {
                updatetime = breedModel.updateTime;
            }
        }
        return updatetime;

    }

    /**
     * @return 获取本地标签列表最大的更新时间
     */

    public static long getLabelMaxUpdateTimeFromLocal(Context context) {
        long updatetime = 0;
        // Type 0 asks for every label, so the maximum covers all label types.
        ArrayList<LabelModel> list = getLabelListFromLocal(context, 0);
        for (LabelModel labelModel : list) {
            if (labelModel.updateTime > updatetime) {
                updatetime = labelModel.updateTime;
            }
        }
        return updatetime;
    }

    /**
     * 获取本地存储的breed数据
     */
    public static ArrayList<BreedModel> getBreedListFromLocal(Context context) {
        String jsonStr = SharedPreferencesUtil.getBreedJsonString(context);

        ArrayList<BreedModel> list = parseBreedJsonString(jsonStr);
        return list;
    }

    /**
     * 获取本地存储的label数据
     *
     * @param type 标签类型, 0 表示全部
     */
    public static ArrayList<LabelModel> getLabelListFromLocal(Context context, int type) {
        String jsonStr = SharedPreferencesUtil.getLabelJsonString(context);

        ArrayList<LabelModel> list = parseLabelJsonString(jsonStr, type);
        return list;
    }

    /**
     * 获取本地存储的FooD数据
     */
    public static ArrayList<PetFoodModel> getFoodListFromLocal(Context context) {
        String jsonStr = SharedPreferencesUtil.getFooDJsonString(context);

        ArrayList<PetFoodModel> list = parseFoodJsonString(jsonStr);
        return list;
    }

    /**
     * 获取本地存储的 FooDBrand 数据
     */
    public static ArrayList<PetFoodBrandModel> getFoodBrandListFromLocal(Context context) {
        String jsonStr = SharedPreferencesUtil.getFooDBrandJsonString(context);

        ArrayList<PetFoodBrandModel> list = parseFoodBrandJsonString(jsonStr);
        return list;
    }

    /**
     * 反序列化
     */
    public static ArrayList<PetFoodModel> parseFoodJsonString(String jsonstring) {
        Gson gson = new Gson();
        // Gson returns null for null or empty input, which is replaced by an empty list so callers
        // can iterate without a null check; malformed JSON throws JsonSyntaxException out of this
        // method.
        ArrayList<PetFoodModel> list = gson.fromJson(jsonstring, new TypeToken<ArrayList<PetFoodModel>>() {
        }.getType());
        if (list == null)
            list = new ArrayList<>();
        return list;
    }

    /**
     * 反序列化
     */
    public static ArrayList<PetFoodBrandModel> parseFoodBrandJsonString(String jsonstring) {
        Gson gson = new Gson();
        ArrayList<PetFoodBrandModel> list = gson.fromJson(jsonstring, new TypeToken<ArrayList<PetFoodBrandModel>>() {
        }.getType());
        if (list == null)
            list = new ArrayList<>();
        return list;
    }

    public static ArrayList<BreedModel> parseBreedJsonString(String jsonstring) {
        Gson gson = new Gson();
        ArrayList<BreedModel> list = gson.fromJson(jsonstring, new TypeToken<ArrayList<BreedModel>>() {
        }.getType());
        if (list == null)
            list = new ArrayList<>();
        return list;
    }

    public static ArrayList<LabelModel> parseLabelJsonString(String jsonstring, int type) {
        Gson gson = new Gson();
        ArrayList<LabelModel> list = gson.fromJson(jsonstring, new TypeToken<ArrayList<LabelModel>>() {
        }.getType());
        if (list == null) {
            list = new ArrayList<>();
        } else {
            // Type 0 returns every parsed label; any other type builds a new list holding only
            // labels whose type equals it, in stored order.
            if (type != 0) {
                ArrayList<LabelModel> newList = new ArrayList<>();
                for (LabelModel labelModel : list) {
                    if (labelModel.type == type) {
                        newList.add(labelModel);
                    }
                }
                list = newList;
            }
        }
        return list;
    }
}
