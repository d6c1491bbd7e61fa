/*
 * Connects a Flutter method channel named "photo_handler" to native camera, gallery-picker and
 * crop screens, and replies with maps giving each item's media type, pixel size, byte length and
 * file paths. A call stores its Result in mResult and starts an activity with a request code.
 * onActivityResult matches that code, builds the maps, answers the stored Result once and then
 * clears it. While a Result is pending, any new call is refused with an error. The needCut and
 * ratio values from the last call decide whether a camera photo goes on to the crop screen, whose
 * own result then answers the same pending call.
 */
package com.brinorix.photo.photo_handler;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.AttrsUtils;
import com.yalantis.ucrop.UCrop;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.common.PluginRegistry.Registrar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PhotoHandlerPlugin
 */
public class PhotoHandlerPlugin implements MethodCallHandler, PluginRegistry.ActivityResultListener {

    static MethodChannel channel;

    /**
     * Supplies the context and activity for starting screens and building cache paths; it is null
     * until registerWith runs, so every method that reads it, including the static
     * makeVideoThumbnail, needs registration first.
     */
    private static Registrar mRegistrar;

    //拍照或录制模式
    public static final int TYPE_TAKE_PHOTO_OR_VIDEO = 10;

    //从相册选择
    public static final int TYPE_SELECT_PHOTO_OR_VIDEO = 11;

    //编辑
    public static final int TYPE_MODIFY_PHOTO_OR_VIDEO = 12;

    /**
     * Set from "isCut" by each call and read again in onActivityResult, so it must still hold the
     * value of the call that opened the pending screen.
     */
    private boolean needCut = false;

    /**
     * Width-to-height ratio for cropping; exactly 1 also turns on the circular dimmed layer in
     * both crop paths.
     */
    private double ratio = 1.0;//裁剪比例

    /**
     * Sent under the "type" key for images; MEDIA_VIDEO below is sent for videos.
     */
    public static final int MEDIA_IMAGE = 1;

    public static final int MEDIA_VIDEO = 3;

    /**
     * The single pending Flutter reply; non-null means a screen is open, and it is nulled right
     * after success so each call is answered once.
     */
    private Result mResult;

    /**
     * One instance both handles channel calls and listens for activity results, so the two share
     * mResult, needCut and ratio.
     */
    public static void registerWith(Registrar registrar) {
        channel = new MethodChannel(registrar.messenger(), "photo_handler");
        final PhotoHandlerPlugin instance = new PhotoHandlerPlugin();
        channel.setMethodCallHandler(instance);
        mRegistrar = registrar;
        registrar.addActivityResultListener(instance);
    }

    /**
     * Decodes only the header (inJustDecodeBounds), so no pixels are loaded, then swaps width and
     * height when EXIF says 90 or 270 degrees: a 4000x3000 file tagged ROTATE_90 reports 3000 wide
     * and 4000 high. If EXIF cannot be read, the error is logged and the unswapped size is
     * returned.
     */
    public static BitmapFactory.Options getBimtapOptions(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                int outHeight = options.outHeight;
                options.outHeight = options.outWidth;
                options.outWidth = outHeight;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return options;
    }

    /**
     * Returns false for request codes this plugin did not start, so other listeners can take them,
     * and true for the rest.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TYPE_TAKE_PHOTO_OR_VIDEO) {//相机或录制
            // Width and height come from the cover image in "path", while length is the byte size
            // of the video file.
            if (resultCode == CameraActivity.RESULT_VIDEO) {//录制小视频
                String imgPath = data.getStringExtra("path");
                String videoPath = data.getStringExtra("videoPath");
                long duration = data.getLongExtra("duration", 0L);

                Map<String, Object> map = new HashMap<>();
                map.put("type", MEDIA_VIDEO);

                BitmapFactory.Options op = getBimtapOptions(imgPath);
                map.put("width", op.outWidth);
                map.put("height", op.outHeight);
                map.put("duration", duration);
                map.put("length", new File(videoPath).length());
                map.put("coverPath", imgPath);
                map.put("filePath", videoPath);

                if (mResult != null) {
                    mResult.success(map);
                    mResult = null;
                }
            } else if (resultCode == CameraActivity.RESULT_PHOTO) {//拍照
                final String imgPath = data.getStringExtra("path");
                // Without cutting the photo is answered at once; with cutting mResult stays
                // pending and the UCrop.REQUEST_CROP branch answers it.
                if (!needCut) {
                    Map<String, Object> map = new HashMap<>();

                    map.put("type", MEDIA_IMAGE);

                    BitmapFactory.Options op = getBimtapOptions(imgPath);
                    map.put("width", op.outWidth);
                    map.put("height", op.outHeight);
                    map.put("length", new File(imgPath).length());
                    map.put("filePath", imgPath);

                    if (mResult != null) {
                        mResult.success(map);
                        mResult = null;
                    }
                } else {
                    startCrop(imgPath);
                }

            } else
            {
                //取消
                if (mResult != null) {
                    // Any other result code, including a cancel, answers null.
                    mResult.success(null);
                    mResult = null;
                }
            }

        } else if (requestCode == UCrop.REQUEST_CROP) {
            // Stays null unless the crop succeeded with data, so a cancelled crop answers null.
            Map<String, Object> map = null;

            if (data != null && resultCode == Activity.RESULT_OK) {
                final Uri resultUri = UCrop.getOutput(data);
                // This is the cache-directory file that startCrop chose as output.
                String path = resultUri.getPath();
                Log.i("PhotoHandlerPlugin", "UCrop path  =  " + path);

                map = new HashMap<>();
                map.put("type", MEDIA_IMAGE);
                BitmapFactory.Options op = getBimtapOptions(path);
                map.put("width", op.outWidth);
                map.put("height", op.outHeight);
                map.put("length", new File(path).length());
                map.put("filePath", path);

            }
            if (mResult != null) {
                mResult.success(map);
                mResult = null;
            }
        } else if (requestCode == TYPE_SELECT_PHOTO_OR_VIDEO || requestCode == TYPE_MODIFY_PHOTO_OR_VIDEO) {

            // Selecting and modifying share one path; both answer with a list of maps.
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

            // A null selection answers null, while a non-null one answers a list that may be
            // empty.
            List<Map<String, Object>> arr = null;
            if (selectList != null) {
                arr = new ArrayList<>();
                for (LocalMedia item : selectList) {
                    HashMap<String, Object> map = new HashMap<>();
                    // Only a mime type starting with "video" counts as video; any other type is
                    // treated as an image.
                    if (item.getPictureType().startsWith("video")) {
                        map.put("type", MEDIA_VIDEO);
                        String videoThumbnail = makeVideoThumbnail(item.getPath());

                        // A video's width and height are measured on its extracted frame, not on
                        // the video file.
                        BitmapFactory.Options op = getBimtapOptions(videoThumbnail);
                        map.put("width", op.outWidth);
                        map.put("height", op.outHeight);
                        map.put("duration", item.getDuration());
                        map.put("length", new File(item.getPath()).length());

                        map.put("coverPath", videoThumbnail);
                        map.put("filePath", item.getPath());
                    }
                    else {
                        // With cutting on, the picker's compressed (cropped) file is reported;
                        // otherwise the original path is used.
                        File file = new File(needCut ? item.getCompressPath() : item.getPath());

                        map.put("type", MEDIA_IMAGE);
                        BitmapFactory.Options op = getBimtapOptions(file.getAbsolutePath());
                        map.put("width", op.outWidth);
                        map.put("height", op.outHeight);
                        map.put("length", file.length());
                        map.put("filePath", file.getAbsolutePath());
                    }
                    arr.add(map);
                }
            }

            if (mResult != null) {
                mResult.success(arr);
                mResult = null;
            }
        } else {
            // not a request started by this plugin
            return false;
        }
        return true;
    }

    //开始裁剪
    protected void startCrop(String path) {
        // Opens the crop screen on the registered activity; its result returns to onActivityResult
        // under UCrop.REQUEST_CROP.
        UCrop.Options options = new UCrop.Options();
        // Toolbar icon and text color is taken from the picture selector's crop title color
        // attribute.
        int themeStyle = AttrsUtils.getTypeValueColor(mRegistrar.context(), com.luck.picture.lib.R.attr.picture_crop_title_color);
        options.setToolbarColor(0xFF393A3E);
        options.setStatusBarColor(0xFF393A3E);
        options.setToolbarWidgetColor(themeStyle);
        options.setCircleDimmedLayer(ratio == 1);
        options.setShowCropFrame(true);
        options.setShowCropGrid(true);
        options.setHideBottomControls(true);
        options.setCompressionQuality(100);//需要注意setCompressionQuality 该方法会影响剪切后图片的大小。100表示不进行压缩。0表示高度压缩。
        options.setFreeStyleCropEnabled(false);
        final int MAX_WIDTH    = 400;
        // The aspect ratio is aspectWidth:400. A ratio of 1.5 gives 600:400 (3:2), and 0.75 gives
        // 300:400. The cast truncates any fraction.
        final int aspectWidth = (int) (MAX_WIDTH * ratio);
        // Http paths are parsed as Uris and local paths are wrapped as file Uris; the output file
        // is named by the current milliseconds so each crop writes a new file in the cache
        // directory.
        UCrop.of(PictureMimeType.isHttp(path) ? Uri.parse(path) : Uri.fromFile(new File(path)),
                Uri.fromFile(new File(mRegistrar.context().getCacheDir(), System.currentTimeMillis() + ".jpg")))
                .withAspectRatio(aspectWidth, MAX_WIDTH)
                .withMaxResultSize(1242, 1980 * 10)
                .withOptions(options)
                .start(mRegistrar.activity());
    }

    /**
     * Grabs a frame with getFrameAtTime(), saves it at quality 85 under CACHE_BASE_PARH plus
     * ".Image/", and returns the saved path. It returns an empty string when the file does not
     * exist, no frame is returned or a RuntimeException occurs.
     */
    public static String makeVideoThumbnail(String path) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        String videoThumbnail = "";
        File videoMedia = new File(path);
        try {
            if (videoMedia.exists()) {
                mmr.setDataSource(videoMedia.getAbsolutePath());
                Bitmap bitmap = mmr.getFrameAtTime();
                if (bitmap != null) {
                    videoThumbnail = ImgUtils.saveImageToLocal(Resource.CACHE_BASE_PARH(mRegistrar.context()) + ".Image/", bitmap, 85);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        try {
            // Release runs outside the first try, so the retriever is freed even when extraction
            // fails.
            mmr.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return videoThumbnail;
    }

    @Override
    public void onMethodCall(MethodCall call, final Result result) {
        // Only one screen may be open at a time; a second call gets an error and the first keeps
        // its pending reply.
        if (mResult != null) {
            result.error("has photo call handing , please try again!!", "", null);
            return;
        }

        switch (call.method) {
            case "chooseFromAlbum": {
                // Stored before the screen opens so onActivityResult can answer this call.
                mResult = result;
                Map<String, Object> object = (Map<String, Object>) call.arguments();

                String type = (String) object.get("mediaSourceType");

                // The arguments must be a map with these keys; a missing "limitMaxPhoto",
                // "limitMaxVideo", "ratio" or "isCut" makes the unboxing cast throw.
                int limitMaxPhoto = (int) object.get("limitMaxPhoto");
                int limitMaxVideo = (int) object.get("limitMaxVideo");
                List<String> list = (List<String>) object.get("list");
                ratio = (double) object.get("ratio");

                needCut = (boolean) object.get("isCut");

                Log.i("PhotoHandlerPlugin", "mediaSourceType  =  " + type);
                int mediaType = PictureMimeType.ofAll();
                // An unrecognised mediaSourceType keeps the picker on all media.
                switch (type) {
                    case "MediaSourceType.All":
                        mediaType = PictureMimeType.ofAll();
                        break;
                    case "MediaSourceType.Photo":
                        mediaType = PictureMimeType.ofImage();
                        break;
                    case "MediaSourceType.Video":
                        mediaType = PictureMimeType.ofVideo();
                        break;
                }

                int requestCode = TYPE_SELECT_PHOTO_OR_VIDEO;
                // A non-empty "list" means editing an earlier selection, so the modify code is
                // used and those paths are preselected.
                if (list != null && list.size() != 0) {
                    requestCode = TYPE_MODIFY_PHOTO_OR_VIDEO;
                }

                openPictureSelector(mediaType, requestCode, limitMaxPhoto, limitMaxVideo, list, needCut, ratio);
            }
            break;

            case "takePhotoOrVideo": {
                mResult = result;
                Map<String, Object> object = (Map<String, Object>) call.arguments();
                String type = (String) object.get("mediaSourceType");
                ratio = (double) object.get("ratio");

                needCut = (boolean) object.get("isCut");
                final Intent cameraIntent = new Intent(mRegistrar.activity(), CameraActivity.class);
                // camera mode: 257 photo only, 258 video only, 259 both
                int cameraMode;
                // Any value other than Photo or Video opens the camera for both.
                switch (type) {
                    case "MediaSourceType.Photo":
                        cameraMode = CameraActivity.MODE_PHOTO;
                        break;
                    case "MediaSourceType.Video":
                        cameraMode = CameraActivity.MODE_VIDEO;
                        break;
                    default:
                        cameraMode = CameraActivity.MODE_PHOTO_AND_VIDEO;
                        break;
                }
                cameraIntent.putExtra("mode", cameraMode);
                // The camera's answer comes back to onActivityResult with this request code.
                mRegistrar.activity().startActivityForResult(cameraIntent, TYPE_TAKE_PHOTO_OR_VIDEO);

            }
            break;
            default:
                // Unknown method names are reported as not implemented and leave mResult
                // untouched.
                result.notImplemented();
                break;
        }
    }

    /**
     * Every path is wrapped as image/jpeg with zero duration, whatever the file really holds.
     */
    public static LocalMedia makeLocalImageMedia(String imagePath) {
        return new LocalMedia(imagePath, 0l, 1, "image/jpeg");
    }

    /**
     * A null list gives an empty preselection rather than null.
     */
    public static List<LocalMedia> makeSelectedMedia(List<String> list) {
        List<LocalMedia> selected = new ArrayList<>();
        if (list != null) {
            for (String item : list) {
                selected.add(makeLocalImageMedia(item));
            }
        }
        return selected;
    }

    /**
     * Opens the gallery picker on the registered activity; its result comes back under the given
     * request code.
     */
    private void openPictureSelector(int mediaType, int requestCode, int limitMaxPhoto, int limitMaxVideo, List<String> list, boolean needCut, double ratio) {
        String smartDir = null;

        String picMeDir = Resource.SMART_BASE_PARH(mRegistrar.context());

        // The refresh directory is set only for a fresh selection; the modify mode passes null.
        if (requestCode == TYPE_SELECT_PHOTO_OR_VIDEO) {
            smartDir = picMeDir;
        }
        final int MAX_WIDTH = 400;
        final int aspectWidth = (int) (MAX_WIDTH * ratio);
        // The video limit applies only when the picker shows videos alone; otherwise the photo
        // limit does. A limit of 1 or less gives single selection.
        int maxNum = mediaType == PictureMimeType.ofVideo() ? limitMaxVideo : limitMaxPhoto;
        // Crop uses the same aspectWidth:400 rule as startCrop, so a ratio of 1.5 gives 600:400,
        // and the built-in camera tile is turned off.
        PictureSelector.create(mRegistrar.activity())
                .openGallery(mediaType)
                .theme(R.style.picture_default_style)
                .maxSelectNum(maxNum)
                .enableCrop(needCut)
                .circleDimmedLayer(ratio == 1)
                .freeStyleCropEnabled(false)
                .withAspectRatio(aspectWidth, MAX_WIDTH)//裁剪比例,占400的比例
                .scaleEnabled(true)//裁剪缩放
                .minSelectNum(1)
                .refreshPath(smartDir)
                .selectionMode(maxNum > 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                .previewImage(true)
                .compressGrade(4)
                .compress(true)
                .compressMaxKB(1024 * 3)
                .cropCompressQuality(100)
                .glideOverride(160, 160)
                .compressMode(1)
                .isCamera(false)
                .compressWH(1242, 1980 * 10)
                .previewEggs(true)
                .openClickSound(true)
                .previewVideo(true)
                .selectionMedia(makeSelectedMedia(list))
                .forResult(requestCode);
    }
}
