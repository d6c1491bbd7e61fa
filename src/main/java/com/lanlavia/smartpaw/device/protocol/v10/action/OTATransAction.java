package com.lanlavia.smartpaw.device.protocol.v10.action;

import java.io.InputStream;

public class OTATransAction extends BaseUploadTransAction {
    public OTATransAction(String filePath) {
        super(filePath, 4);
    }

    public OTATransAction(InputStream inputStream) {
        super(inputStream, 4);
    }
}
