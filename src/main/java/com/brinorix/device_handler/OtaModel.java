/*
 * Describes an upgrade for one device made of two optional packages, ota and fota, and derives
 * from them the package count, total byte size, transfer share of the progress bar, total wait and
 * the upload queue.
 */
package com.brinorix.device_handler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OtaModel {
    String oldver;
    String ver;
    String url;
    String icon;  //app Icon显示
    String name;   // APP名字显示
    String ble;    // 蓝牙名字
    String broadcast_ble_id;
    OtaDetailModel ota;
    OtaDetailModel fota;
    List<OtaDetailModel> targets;
    // 获取OTA的个数
    public int getOtaNum() {
        int otaNum = 0;
        if (ota != null && ota.hasUpdate) {
            otaNum = otaNum + 1;
        }

        if (fota != null && fota.hasUpdate) {
            otaNum = otaNum + 1;
        }
        return otaNum;
    }

    // 获取OTA包的总大小
    public long getFileTotalLength() {
        long totalLength = 0;
        if (ota != null && ota.hasUpdate) {
            totalLength += new File(ota.filePath).length();
        }

        if (fota != null && fota.hasUpdate) {
            totalLength += new File(fota.filePath).length();
        }
        return totalLength;
    }

    // 获取发送百分比
    public float getTranferringPercent() {
        // Transfer fills 80% of the bar, or 40% when fota is present; the wait phase fills the
        // rest.
        float percent = 0.8f;
        if (fota != null && fota.hasUpdate) {
            percent = 0.4f;
        }
        return percent;
    }

    // 获取等待时长
    public int getWaitTime() {
        // Sums wait seconds in milliseconds: ota.wait 30 and fota.wait 60 give 90000. Unlike the
        // other methods, ota and fota are not null-checked here.
        int realWaitTime = 0;
        if (ota.hasUpdate) {
            realWaitTime += ota.wait * 1000;
        }

        if (fota.hasUpdate) {
            realWaitTime += (fota.wait * 1000);
        }
        return realWaitTime;
    }

    // 整理升级的ota包
    public void makeTargets() {
        // Builds a new list on each call, ota before fota; the cmd set here is what the upload
        // sends.
        targets = new ArrayList<>();
        if (ota != null && ota.hasUpdate) {
            targets.add(ota);
            ota.cmd = 4;
        }
        if (fota != null && fota.hasUpdate) {
            targets.add(fota);
            fota.cmd = 12;
        }
    }
}
