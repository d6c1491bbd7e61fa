// Stand-in for PictureSelector's early 2.x API (com.luck.picture.lib, not served in a version the code fits):
// the option builder returned by openGallery; forResult starts the selector screen.
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {
    private final PictureSelector selector;
    private final PictureSelectionConfig config = new PictureSelectionConfig();

    PictureSelectionModel(PictureSelector selector, int mimeType) {
        this.selector = selector;
        config.mimeType = mimeType;
    }

    public PictureSelectionModel theme(int themeStyleId) { config.themeStyleId = themeStyleId; return this; }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) { config.maxSelectNum = maxSelectNum; return this; }

    public PictureSelectionModel minSelectNum(int minSelectNum) { config.minSelectNum = minSelectNum; return this; }

    public PictureSelectionModel selectionMode(int selectionMode) { config.selectionMode = selectionMode; return this; }

    public PictureSelectionModel enableCrop(boolean enableCrop) { config.enableCrop = enableCrop; return this; }

    public PictureSelectionModel circleDimmedLayer(boolean circleDimmedLayer) { config.circleDimmedLayer = circleDimmedLayer; return this; }

    public PictureSelectionModel freeStyleCropEnabled(boolean freeStyleCropEnabled) { config.freeStyleCropEnabled = freeStyleCropEnabled; return this; }

    public PictureSelectionModel withAspectRatio(int aspectRatioX, int aspectRatioY) {
        config.aspectRatioX = aspectRatioX;
        config.aspectRatioY = aspectRatioY;
        return this;
    }

    public PictureSelectionModel scaleEnabled(boolean scaleEnabled) { config.scaleEnabled = scaleEnabled; return this; }

    public PictureSelectionModel rotateEnabled(boolean rotateEnabled) { config.rotateEnabled = rotateEnabled; return this; }

    public PictureSelectionModel showCropFrame(boolean showCropFrame) { config.showCropFrame = showCropFrame; return this; }

    public PictureSelectionModel showCropGrid(boolean showCropGrid) { config.showCropGrid = showCropGrid; return this; }

    public PictureSelectionModel cropWH(int cropWidth, int cropHeight) {
        config.cropWidth = cropWidth;
        config.cropHeight = cropHeight;
        return this;
    }

    public PictureSelectionModel cropCompressQuality(int quality) { config.cropCompressQuality = quality; return this; }

    public PictureSelectionModel compress(boolean compress) { config.compress = compress; return this; }

    public PictureSelectionModel compressGrade(int compressGrade) { config.compressGrade = compressGrade; return this; }

    public PictureSelectionModel compressMode(int compressMode) { config.compressMode = compressMode; return this; }

    public PictureSelectionModel compressMaxKB(int kb) { config.compressMaxKB = kb; return this; }

    public PictureSelectionModel compressWH(int width, int height) {
        config.compressWidth = width;
        config.compressHeight = height;
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        config.overrideWidth = width;
        config.overrideHeight = height;
        return this;
    }

    public PictureSelectionModel previewImage(boolean previewImage) { config.previewImage = previewImage; return this; }

    public PictureSelectionModel previewVideo(boolean previewVideo) { config.previewVideo = previewVideo; return this; }

    public PictureSelectionModel previewEggs(boolean previewEggs) { config.previewEggs = previewEggs; return this; }

    /**
     * The selector screen of this stub never reads this flag. It also ignores the preview,
     * preview-eggs, click-sound, compress grade and mode, and glide size options. The library's
     * gallery, by contrast, shows a camera entry when isCamera is set, offers previews and can
     * play a click sound.
     */
    public PictureSelectionModel isCamera(boolean isCamera) { config.isCamera = isCamera; return this; }

    public PictureSelectionModel openClickSound(boolean openClickSound) { config.openClickSound = openClickSound; return this; }

    public PictureSelectionModel refreshPath(String refreshPath) { config.refreshPath = refreshPath; return this; }

    public PictureSelectionModel selectionMedia(List<LocalMedia> selectionMedias) {
        config.selectionMedias = selectionMedias == null ? new ArrayList<LocalMedia>() : new ArrayList<>(selectionMedias);
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(selector.getActivity(), PictureSelectorActivity.class);
        intent.putExtra(PictureConfig.EXTRA_CONFIG, config);
        selector.startForResult(intent, requestCode);
    }
}
