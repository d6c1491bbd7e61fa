/*
 * Describes one firmware package: version, files, upload command and wait seconds.
 */
package com.brinorix.device_handler;

public class OtaDetailModel {
    String ver;
    String url;
    String filePath;
    String md5;  // ota包md5
    String notes;  // 更新日志
    int cmd;
    int wait;
    boolean hasUpdate;
}
