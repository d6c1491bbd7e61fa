// Stand-in for PictureSelector's early 2.x API (com.luck.picture.lib, not served in a version the code fits):
// the gallery screen. It lists the device's images and/or videos from MediaStore (and the files of the
// refresh folder), lets the user pick up to the limit, crops the picked images with uCrop when asked,
// compresses them when asked, and returns the LocalMedia list in the result Intent.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.AttrsUtils;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PictureSelectorActivity extends Activity {
    private static final int BAR_COLOR = 0xFF393A3E;

    private PictureSelectionConfig config;
    /** Everything listed, newest first. */
    private final List<LocalMedia> medias = new ArrayList<>();
    private final List<Long> dates = new ArrayList<>();
    /** The picked media, in the order picked. */
    private final List<LocalMedia> selected = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /** The result being finished: the index of the next image to crop. */
    private int cropIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        config = (PictureSelectionConfig) getIntent().getSerializableExtra(PictureConfig.EXTRA_CONFIG);
        if (config == null) {
            config = new PictureSelectionConfig();
        }
        if (config.themeStyleId != 0) {
            setTheme(config.themeStyleId);
        }
        super.onCreate(savedInstanceState);
        Eyes.setStatusBarColor(this, BAR_COLOR);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(BAR_COLOR);
        TextView cancel = new TextView(this);
        cancel.setId(R.id.picture_cancel);
        cancel.setText(R.string.picture_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView done = new TextView(this);
        done.setId(R.id.picture_done);
        done.setText(R.string.picture_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDone();
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(done);
        root.addView(bar);

        loadMedias();
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = new ListView(this);
        list.setId(R.id.picture_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPick(medias.get(position));
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        refreshLabels();
    }

    private void loadMedias() {
        if (config.mimeType != PictureMimeType.ofVideo()) {
            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false);
        }
        if (config.mimeType != PictureMimeType.ofImage()) {
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true);
        }
        if (config.refreshPath != null) {
            File[] files = new File(config.refreshPath).listFiles();
            if (files != null) {
                for (File file : files) {
                    addFile(file);
                }
            }
        }
        // newest first
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < medias.size(); i++) {
            order.add(i);
        }
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Long.compare(dates.get(b), dates.get(a));
            }
        });
        List<LocalMedia> sorted = new ArrayList<>();
        for (int i : order) {
            sorted.add(medias.get(i));
        }
        medias.clear();
        medias.addAll(sorted);

        // the earlier selection stays picked; entries that are not listed are listed first
        for (int i = config.selectionMedias.size() - 1; i >= 0; i--) {
            LocalMedia given = config.selectionMedias.get(i);
            LocalMedia listed = find(given.getPath());
            if (listed == null) {
                medias.add(0, given);
            }
        }
        for (LocalMedia given : config.selectionMedias) {
            selected.add(find(given.getPath()));
        }
    }

    private void query(Uri uri, boolean video) {
        String[] columns = video
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATE_ADDED, MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATE_ADDED};
        Cursor cursor = getContentResolver().query(uri, columns, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                String mime = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
                long date = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED));
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                long duration = video ? cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION)) : 0;
                if (mime == null) {
                    mime = video ? "video/mp4" : "image/jpeg";
                }
                medias.add(new LocalMedia(path, duration, video ? PictureMimeType.ofVideo() : PictureMimeType.ofImage(), mime));
                dates.add(date);
            }
        } finally {
            cursor.close();
        }
    }

    private void addFile(File file) {
        String name = file.getName().toLowerCase();
        boolean image = name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".webp");
        boolean video = name.endsWith(".mp4") || name.endsWith(".3gp");
        if (!file.isFile() || find(file.getAbsolutePath()) != null
                || (image && config.mimeType == PictureMimeType.ofVideo())
                || (video && config.mimeType == PictureMimeType.ofImage())) {
            return;
        }
        if (image) {
            String mime = name.endsWith(".png") ? "image/png" : name.endsWith(".webp") ? "image/webp" : "image/jpeg";
            medias.add(new LocalMedia(file.getAbsolutePath(), 0, PictureMimeType.ofImage(), mime));
            dates.add(file.lastModified() / 1000);
        } else if (video) {
            long duration = 0;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(file.getAbsolutePath());
                String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                duration = value == null ? 0 : Long.parseLong(value);
            } catch (RuntimeException e) {
                duration = 0;
            } finally {
                try {
                    retriever.release();
                } catch (IOException ignored) {
                }
            }
            medias.add(new LocalMedia(file.getAbsolutePath(), duration, PictureMimeType.ofVideo(), name.endsWith(".3gp") ? "video/3gpp" : "video/mp4"));
            dates.add(file.lastModified() / 1000);
        }
    }

    private LocalMedia find(String path) {
        for (LocalMedia media : medias) {
            if (media.getPath().equals(path)) {
                return media;
            }
        }
        return null;
    }

    /**
     * Each item here is a text row: its pick number, or an empty bracket, then the file name and,
     * for a video, its length as minutes and seconds. The library's gallery shows a grid of
     * thumbnails with a numbered check instead.
     */
    private void refreshLabels() {
        adapter.clear();
        for (LocalMedia media : medias) {
            int index = selected.indexOf(media);
            String label = (index >= 0 ? "[" + (index + 1) + "] " : "[ ] ") + new File(media.getPath()).getName();
            if (PictureMimeType.isVideo(media.getPictureType())) {
                long seconds = media.getDuration() / 1000;
                label += String.format(" %d:%02d", seconds / 60, seconds % 60);
            }
            adapter.add(label);
        }
        adapter.notifyDataSetChanged();
    }

    private void onPick(LocalMedia media) {
        if (config.selectionMode == PictureConfig.SINGLE) {
            selected.clear();
            selected.add(media);
            onDone();
            return;
        }
        if (selected.contains(media)) {
            selected.remove(media);
        } else if (selected.size() >= config.maxSelectNum) {
            Toast.makeText(this, getString(R.string.picture_message_max_num, config.maxSelectNum), Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(media);
        }
        refreshLabels();
    }

    private void onDone() {
        if (selected.size() < config.minSelectNum) {
            Toast.makeText(this, getString(R.string.picture_message_min_num, config.minSelectNum), Toast.LENGTH_SHORT).show();
            return;
        }
        cropIndex = 0;
        cropNext();
    }

    /** Crops the picked images one after another (when asked), then finishes. */
    private void cropNext() {
        if (config.enableCrop) {
            while (cropIndex < selected.size()) {
                LocalMedia media = selected.get(cropIndex);
                if (!PictureMimeType.isVideo(media.getPictureType()) && !PictureMimeType.isHttp(media.getPath())) {
                    startCrop(media.getPath());
                    return;
                }
                cropIndex++;
            }
        }
        finishWithResult();
    }

    private void startCrop(String path) {
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(BAR_COLOR);
        options.setStatusBarColor(BAR_COLOR);
        options.setToolbarWidgetColor(AttrsUtils.getTypeValueColor(this, R.attr.picture_crop_title_color));
        options.setCircleDimmedLayer(config.circleDimmedLayer);
        options.setFreeStyleCropEnabled(config.freeStyleCropEnabled);
        options.setShowCropFrame(config.showCropFrame);
        options.setShowCropGrid(config.showCropGrid);
        options.setCompressionQuality(config.cropCompressQuality);
        options.setHideBottomControls(!config.scaleEnabled && !config.rotateEnabled);
        File dir = new File(getCacheDir(), "picture_crop");
        dir.mkdirs();
        UCrop crop = UCrop.of(Uri.fromFile(new File(path)), Uri.fromFile(new File(dir, System.currentTimeMillis() + "_" + cropIndex + ".jpg")))
                .withOptions(options);
        if (config.aspectRatioX > 0 && config.aspectRatioY > 0) {
            crop = crop.withAspectRatio(config.aspectRatioX, config.aspectRatioY);
        }
        if (config.cropWidth > 0 && config.cropHeight > 0) {
            crop = crop.withMaxResultSize(config.cropWidth, config.cropHeight);
        }
        crop.start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != UCrop.REQUEST_CROP) {
            return;
        }
        if (resultCode == RESULT_OK && data != null) {
            selected.get(cropIndex).setCutPath(UCrop.getOutput(data).getPath());
            cropIndex++;
            cropNext();
        }
        // a cancelled crop leaves the user on the gallery
    }

    private void finishWithResult() {
        ArrayList<LocalMedia> result = new ArrayList<>();
        for (int i = 0; i < selected.size(); i++) {
            LocalMedia media = selected.get(i);
            if (!PictureMimeType.isVideo(media.getPictureType())) {
                String source = media.getCutPath() != null ? media.getCutPath() : media.getPath();
                if (config.compress) {
                    media.setCompressPath(compress(source, i));
                }
            }
            result.add(media);
        }
        Intent data = new Intent();
        data.putExtra(PictureConfig.EXTRA_RESULT_SELECTION, result);
        setResult(RESULT_OK, data);
        finish();
    }

    /** Writes {@code source} as a JPEG that fits the compress size and stays under the compress limit. */
    private String compress(String source, int index) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source, bounds);
        int width = bounds.outWidth;
        int height = bounds.outHeight;
        if (width <= 0 || height <= 0) {
            return source;
        }
        int maxWidth = config.compressWidth > 0 ? config.compressWidth : width;
        int maxHeight = config.compressHeight > 0 ? config.compressHeight : height;
        float scale = Math.min(1f, Math.min(maxWidth / (float) width, maxHeight / (float) height));
        int targetWidth = Math.max(1, Math.round(width * scale));
        int targetHeight = Math.max(1, Math.round(height * scale));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (width / (options.inSampleSize * 2) >= targetWidth && height / (options.inSampleSize * 2) >= targetHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source, options);
        if (bitmap == null) {
            return source;
        }
        if (bitmap.getWidth() != targetWidth || bitmap.getHeight() != targetHeight) {
            bitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
        }
        int quality = 90;
        byte[] bytes;
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            bytes = out.toByteArray();
            quality -= 10;
        } while (config.compressMaxKB > 0 && bytes.length > config.compressMaxKB * 1024 && quality > 0);
        File dir = new File(getCacheDir(), "picture_compress");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + "_" + index + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            return source;
        }
        return file.getAbsolutePath();
    }

    @Override
    public void onBackPressed() {
        Intent cancel = new Intent(PictureConfig.ACTION_CANCEL);
        cancel.setPackage(getPackageName());
        sendBroadcast(cancel);
        super.onBackPressed();
    }
}
