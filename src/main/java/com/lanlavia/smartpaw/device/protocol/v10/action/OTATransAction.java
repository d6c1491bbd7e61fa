/*
 * Uploads firmware, from a file path or a stream, through BaseUploadTransAction using the OTA
 * command tag.
 */
package com.lanlavia.smartpaw.device.protocol.v10.action;

import com.lanlavia.smartpaw.device.protocol.Command;

import java.io.InputStream;

public class OTATransAction extends BaseUploadTransAction {
    public OTATransAction(String filePath) {
        super(filePath, Command.BLE_UART_TAG_OTA);
    }

    public OTATransAction(InputStream inputStream) {
        super(inputStream, Command.BLE_UART_TAG_OTA);
    }
}
