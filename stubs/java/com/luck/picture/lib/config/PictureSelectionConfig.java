// Stand-in for PictureSelector's early 2.x API (com.luck.picture.lib, not served in a version the code fits):
// the options a caller sets on the selector, carried to its screen.
package com.luck.picture.lib.config;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelectionConfig implements Serializable {
    public int mimeType;
    public int themeStyleId;
    public int maxSelectNum = 9;
    public int minSelectNum;
    public int selectionMode = PictureConfig.MULTIPLE;
    public boolean enableCrop;
    public boolean circleDimmedLayer;
    public boolean freeStyleCropEnabled;
    public boolean scaleEnabled;
    public boolean rotateEnabled = true;
    public boolean showCropFrame = true;
    public boolean showCropGrid = true;
    public int aspectRatioX;
    public int aspectRatioY;
    public int cropWidth;
    public int cropHeight;
    public int cropCompressQuality = 90;
    public boolean compress;
    public int compressGrade;
    public int compressMode;
    public int compressMaxKB;
    public int compressWidth;
    public int compressHeight;
    public int overrideWidth;
    public int overrideHeight;
    public boolean previewImage;
    public boolean previewVideo;
    public boolean previewEggs;
    public boolean isCamera;
    public boolean openClickSound;
    /** A folder whose images and videos are listed besides the device's media store. */
    public String refreshPath;
    public List<LocalMedia> selectionMedias = new ArrayList<>();
}
