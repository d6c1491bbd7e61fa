/*
 * Uploads OTA data through BaseUploadTransAction, passing a fixed value of 4 along with either a
 * file path or an input stream.
 */
package com.brinorix.device_handler.device.protocol.v10.action;

import java.io.InputStream;

/**
 * OTA数据传输
 */
public class OTATransAction extends BaseUploadTransAction {
    public OTATransAction(String filePath, String name) {
        super(filePath, 4, name);
    }

    public OTATransAction(InputStream is, String name) {
        super(is, 4, name);
    }
}
