/*
 * Stateless helpers: recursive file deletion, a phone number pattern, app version and SDK lookups,
 * and pulling the city out of the pet's location text.
 */
package com.lanlavia.smartpaw.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.lanlavia.smartpaw.models.PetDetailsModel;

import java.io.File;

/**
 * Small helpers of the screens: deleting files, phone numbers, the app version, the pet's city.
 */
public class SmartPawUtil {

    /**
     * Deletes a file, or a folder with everything under it.
     */
    public static void deleteFile(File file) {
        // A null or missing file is a no-op.
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            // listFiles gives null when the folder can't be read, and then its contents stay.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        // Children are deleted first because a folder must be empty before delete removes it.
        file.delete();
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneNumber(String number) {
        // matches needs the whole string to fit: "12345678901" passes, a number with a "+" country
        // prefix does not.
        return number != null && number.matches("1\\d{10}");
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns "" when the package can't be found.
            return "";
        }
    }

    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * The last part of the pet's place ("country,province,city" or with spaces), or "".
     */
    public static String getCity(PetDetailsModel pet) {
        if (pet == null || TextUtils.isEmpty(pet.nation)) {
            return "";
        }
        // Splits on runs of commas and whitespace: "China, Guangdong, Shenzhen" gives "Shenzhen";
        // text without separators comes back whole after trimming, and blank text gives "".
        String[] parts = pet.nation.trim().split("[,\\s]+");
        return parts[parts.length - 1];
    }
}
