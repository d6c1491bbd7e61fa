/*
 * Provides static helpers for the WebView host: checking whether a package is installed, detecting
 * and hiding the soft keyboard, and a file-picking flow. In that flow, a dialog lets the user
 * choose camera or album. The choice sends Dart a JSON-encoded MediaBean over the channel. The
 * reply is parsed into file Uris and handed to the WebView's ValueCallback. One variant returns a
 * Uri array and uses FileChooserParams. The other returns a single Uri and uses an accept string.
 * Cancelling, errors, notImplemented or an empty reply all return null.
 */
package com.brinorix.jsbridge.jsbridge_webview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.yf.language.lib.LanguageUtil;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tools {
    public static boolean isPkgInstalled(Context context, String pkgName) {
        PackageInfo packageInfo = null;
        try {
            // Flags 0 asks for basic package info only. NameNotFoundException is caught, which
            // leaves packageInfo null.
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // True only when the package manager found the package.
        return packageInfo != null;
    }

    /**
     * 判断输入法是否展示
     */
    public static boolean isInputShowing(Activity mActivity) {
        int high = mActivity.getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        //获取View可见区域的bottom
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        Log.i("InputAwareWebView", "screenHigh: " + high + " rectViewBom : " + rect.bottom);
        // The keyboard counts as showing when the visible area ends above two thirds of the decor
        // height. For a height of 1800 the threshold is 1200: a rect.bottom of 1000 gives true,
        // and 1800 gives false.
        return high * 2 / 3 > rect.bottom;
    }
    public static void hideKeyboard(Activity activity){
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the keyboard is hidden for the whole window
        // regardless of which view has focus.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken() , 0);
    }
    /**
     * 选择拍照或相册弹窗
     */
    static void showSelectModeDialog(final Context context, MethodChannel channel,
                                     final ValueCallback<Uri[]> filePathCallback, final WebChromeClient.FileChooserParams fileChooserParams) {
        // Applies the chosen language before inflating, so the dialog labels follow it.
        LanguageUtil.applyChange(context);
        final View root = LayoutInflater.from(context).inflate(R.layout.dialog_select, null, false);
        // The tag records whether a button was pressed. It starts false, and the dismiss listener
        // reads it.
        root.setTag(false);
        Button btnCapture = (Button) root.findViewById(R.id.btn_capture);
        Button btnAlbum = (Button) root.findViewById(R.id.btn_album);
        final MyDialog dialog = new MyDialog(context, 0, 0, root, R.style.DialogTheme);
        dialog.setCancelable(true);
        dialog.show();

        btnCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is set before dismissing so the dismiss listener sees a choice was made
                // and does not send null. Otherwise the callback would get null and then a second
                // value from the capture reply.
                root.setTag(true);
                dialog.dismiss();
                selectImageByCapture(channel, filePathCallback, fileChooserParams);
            }
        });
        btnAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                root.setTag(true);
                dialog.dismiss();
                selectImageByAlbum(channel, filePathCallback, fileChooserParams);
            }
        });
        // This covers a back press or an outside touch, since the dialog is cancelable. With the
        // tag still false, null is sent so the WebView's chooser request is completed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                boolean isClicked = (Boolean) root.getTag();
                if (!isClicked)
                    filePathCallback.onReceiveValue(null);
            }
        });
    }

    /**
     * 选择拍照或相册弹窗
     */
    static void showSelectModeDialog1(final Context context, MethodChannel channel,
                                      final ValueCallback<Uri> filePathCallback, final String accept) {
        // Same dialog flow as showSelectModeDialog, but for a single-Uri callback driven by an
        // accept string.
        LanguageUtil.applyChange(context);
        final View root = LayoutInflater.from(context).inflate(R.layout.dialog_select, null, false);
        root.setTag(false);
        Button btnCapture = (Button) root.findViewById(R.id.btn_capture);
        Button btnAlbum = (Button) root.findViewById(R.id.btn_album);
        final MyDialog dialog = new MyDialog(context, 0, 0, root, R.style.DialogTheme);
        dialog.setCancelable(true);
        dialog.show();

        btnCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                root.setTag(true);
                dialog.dismiss();
                selectImageByCapture1(channel, filePathCallback, accept);
            }
        });
        btnAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                root.setTag(true);
                dialog.dismiss();
                selectImageByAlbum1(channel, filePathCallback, accept);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                boolean isClicked = (Boolean) root.getTag();
                if (!isClicked)
                    filePathCallback.onReceiveValue(null);
            }
        });
    }

    static void selectImageByAlbum(MethodChannel channel,
                                   final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Dart is expected to reply with a JSON array of objects that each have "filePath". For
        // example, [{"filePath":"/a.jpg"}] becomes one file Uri for /a.jpg.
        channel.invokeMethod("chooseFromAlbum", new Gson().toJson(MediaBean.makeByFileChooserParams(fileChooserParams)), new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object result) {
                ArrayList<Uri> files = new ArrayList<>();
                try {
                    // A null result or malformed JSON throws here. The catch below turns that into
                    // an empty or partial list.
                    JSONArray path = new JSONArray(result.toString());
                    for (int i = 0; i < path.length(); i++) {
                        JSONObject jsonObject = new JSONObject(path.get(i).toString());
                        Uri uri = Uri.fromFile(new File(jsonObject.getString("filePath")));
                        files.add(uri);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // An empty list is reported as null rather than as an empty array. toArray grows
                // the one-slot array to the list's size.
                if (files.size() > 0)
                    filePathCallback.onReceiveValue(files.toArray(new Uri[1]));
                else
                    filePathCallback.onReceiveValue(null);
            }

            @Override
            public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                Log.i("error", errorCode + " " + errorMessage + " " + errorDetails);
                filePathCallback.onReceiveValue(null);
            }

            @Override
            public void notImplemented() {
                filePathCallback.onReceiveValue(null);
            }
        });
    }

    static void selectImageByAlbum1(MethodChannel channel,
                                    final ValueCallback<Uri> filePathCallback, String accept) {
        // Same request as selectImageByAlbum, but the payload comes from the accept string and the
        // limits are set to one.
        channel.invokeMethod("chooseFromAlbum", new Gson().toJson(MediaBean.makeByFileChooserParams1(accept)), new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object result) {

                Uri uri = null;
                try {
                    JSONArray jsonArray = new JSONArray(result.toString());

                    // Only the first entry of the reply array is used. An empty array leaves uri
                    // null.
                    if (jsonArray.length() > 0) {
                        JSONObject jasonObject = new JSONObject(jsonArray.get(0).toString());
                        uri = Uri.fromFile(new File(jasonObject.getString("filePath")));
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                }
                filePathCallback.onReceiveValue(uri);
            }

            @Override
            public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                Log.i("error", errorCode + " " + errorMessage + " " + errorDetails);
                filePathCallback.onReceiveValue(null);
            }

            @Override
            public void notImplemented() {
                filePathCallback.onReceiveValue(null);
            }
        });
    }

    static void selectImageByCapture(MethodChannel channel,
                                     final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Unlike the album request, the reply here is expected to be a single JSON object with
        // "filePath", not an array.
        channel.invokeMethod("takePhotoOrVideo", new Gson().toJson(MediaBean.makeByFileChooserParams(fileChooserParams)), new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object result) {
                ArrayList<Uri> files = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    Uri uri = Uri.fromFile(new File(jsonObject.getString("filePath")));
                    files.add(uri);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // An unparseable reply leaves the list empty, so null is reported.
                if (files.size() > 0)
                    filePathCallback.onReceiveValue(files.toArray(new Uri[1]));
                else
                    filePathCallback.onReceiveValue(null);
            }

            @Override
            public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                Log.i("error", errorCode + " " + errorMessage + " " + errorDetails);
                filePathCallback.onReceiveValue(null);
            }

            @Override
            public void notImplemented() {
                filePathCallback.onReceiveValue(null);
            }
        });
    }

    static void selectImageByCapture1(MethodChannel channel,
                                      final ValueCallback<Uri> filePathCallback, String accept) {
        // Single-Uri version of selectImageByCapture. A parse failure leaves uri null, and null is
        // passed on.
        channel.invokeMethod("takePhotoOrVideo", new Gson().toJson(MediaBean.makeByFileChooserParams1(accept)), new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object result) {
                Uri uri = null;
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    uri = Uri.fromFile(new File(jsonObject.getString("filePath")));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                filePathCallback.onReceiveValue(uri);
            }

            @Override
            public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                Log.i("error", errorCode + " " + errorMessage + " " + errorDetails);
                filePathCallback.onReceiveValue(null);
            }

            @Override
            public void notImplemented() {
                filePathCallback.onReceiveValue(null);
            }
        });
    }

    /**
     * Request payload sent to Dart as JSON through Gson, which uses the field names as keys.
     * Renaming a field changes the key Dart reads. ratio and isCut keep their defaults in every
     * path shown here.
     */
    static class MediaBean {
        double ratio = 16.0 / 9;
        int type = 0;//0:图片和视频 1:图片 2:视频
        boolean isCut = false;
        int limitMaxPhoto = 9;
        int limitMaxVideo = 1;

        @Override
        public String toString() {
            return "MediaBean{" +
                    "ratio=" + ratio +
                    ", type=" + type +
                    ", isCut=" + isCut +
                    ", limitMaxPhoto=" + limitMaxPhoto +
                    ", limitMaxVideo=" + limitMaxVideo +
                    '}';
        }

        static MediaBean makeByFileChooserParams(WebChromeClient.FileChooserParams params) {
            MediaBean mediaBean = new MediaBean();
            // FileChooserParams accessors need API 21. On older versions the defaults are kept:
            // type 0 and up to 9 photos.
            if (Build.VERSION.SDK_INT >= 21) {
                String[] acceptTypes = params.getAcceptTypes();
                boolean isImg = false;
                boolean isVideo = false;
                for (String s : acceptTypes) {
                    if (s.contains("image/"))
                        isImg = true;
                    if (s.contains("video/"))
                        isVideo = true;
                    Log.i("MediaBean", "acceptType:" + s);
                }
                if (isImg && isVideo) {
                    mediaBean.type = 0;
                } else if (isImg) {
                    mediaBean.type = 1;
                } else if (isVideo) {
                    mediaBean.type = 2;
                }

            }

            if (Build.VERSION.SDK_INT >= 21) {
                int mode = params.getMode();
                // A single-file chooser allows 1 photo. Any other mode allows 9.
                if (mode == WebChromeClient.FileChooserParams.MODE_OPEN) {
                    mediaBean.limitMaxPhoto = 1;
                } else
                    mediaBean.limitMaxPhoto = 9;
            }

            Log.i("MediaBean", "mediaBean:" + mediaBean.toString());
            return mediaBean;
        }

        static MediaBean makeByFileChooserParams1(String acceptType) {
            MediaBean mediaBean = new MediaBean();
            boolean isImg = acceptType.contains("image/");
            boolean isVideo = acceptType.contains("video/");
            if (isImg && isVideo) {
                mediaBean.type = 0;
            } else if (isImg) {
                mediaBean.type = 1;
            } else if (isVideo) {
                mediaBean.type = 2;
            }

            // The callback takes one Uri, so the photo and video limits are both 1.
            mediaBean.limitMaxPhoto = 1;
            mediaBean.limitMaxVideo = 1;

            return mediaBean;
        }
    }
}
