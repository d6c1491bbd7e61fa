package com.lanlavia.smartpaw.utils;

/**
 * Holds no members.
 */
public class BaiduMapHelper {
}
