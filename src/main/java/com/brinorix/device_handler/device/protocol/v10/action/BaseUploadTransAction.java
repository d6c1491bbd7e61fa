/*
 * Uploads a byte payload to a device as a series of 20-byte frames and reports whether the device
 * accepted it. onStart loads the payload from a preset array or an input stream, works out its
 * length and CRC16, splits it into 16-byte chunks and writes a header frame. Every reply then
 * passes through onReceive, which dispatches on the two stage bits of the reply. Header and
 * mid-transfer replies make uploadDataSet send the next run of up to 20 frames, or resend from a
 * requested frame, and the final reply ends the transfer. mIndexCount, mRetryCount,
 * mPreResendIndex and mIsResending carry state from one reply to the next, and parse reports
 * mResult afterwards.
 */
package com.brinorix.device_handler.device.protocol.v10.action;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brinorix.device_handler.device.protocol.Action;
import com.brinorix.device_handler.device.protocol.TransAction;
import com.brinorix.device_handler.device.protocol.utils.Verifier;
import com.brinorix.device_handler.device.protocol.v10.TransActionV10;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BaseUploadTransAction extends TransActionV10<Boolean> {

    private static final String TAG = BaseUploadTransAction.class.getSimpleName();
    /**
     * Frame ids carry 14 bits, so they wrap every 16384 frames; mIndexCount counts those wraps so
     * that an id can be turned back into an absolute chunk index.
     */
    private static final int INDEX_MAX = 16 * 1024;
    /**
     * Each frame holds a code byte, two stage/id bytes, 16 payload bytes (bytes 3 to 18) and a
     * last byte left for the checksum.
     */
    private static final int BLOCK_SIZE = 20; //约定的每帧的大小
    private static final int RETRY_LIMIT = 5; //约定的重传次数

    private InputStream mInputStream; //文件输入流

    private byte[] mInputData; //数据

    private byte[][] mDataSet = null; //分割后的数据集

    private int mIndexCount; //数据集index计数

    private int mRequestCode; //请求码
    private int mResponseCode; //响应码

    private int mRetryCount; //当前index重传次数
    /**
     * The starting value -1 never matches a real index, so the first resend request always starts
     * a new retry count.
     */
    private int mPreResendIndex = -1; //上一次重传index
    /**
     * Set while a delayed resend is pending; onResponseOther drops replies that arrive during that
     * second.
     */
    private boolean mIsResending = false;

    private int mDataSize = -1; //数据长度
    private int mCrc16 = -1; //数据crc16校验和

    private boolean mResult = true; //true - 传送成功，false - 传送失败

    /**
     * Delayed resends and progress callbacks run on the main thread through this handler.
     */
    private android.os.Handler mUiHandler = new android.os.Handler(Looper.getMainLooper());

    private BaseUploadTransAction(int requestCode, String tag) {
        super(tag);
        mRequestCode = requestCode;
        // Replies carry the request code with the high bit set; for example, request 0x05 is
        // answered with 0x85.
        mResponseCode = 0x80 | requestCode;
    }

    BaseUploadTransAction(InputStream stream, int requestCode, String tag) {
        this(requestCode, tag);
        mInputStream = stream;
    }

    /**
     * If the file cannot be opened, the stream stays null, loadData returns null, and onStart
     * marks the upload as failed without sending anything.
     */
    public BaseUploadTransAction(String path, int requestCode, String tag) {
        this(requestCode, tag);
        try {
            mInputStream = new FileInputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    protected void setInputData(byte[] inputData) {
        mInputData = inputData;
    }

    @Override
    protected void onStart() {
        mIndexCount = 0;
        initData();
        // With empty input nothing is written, and parse reports false.
        if (mDataSize <= 0 || mDataSet == null) {
            mResult = false;
            return;
        }
        uploadHeader();
    }

    @Override
    public Boolean parse() {
        return mResult;
    }

    private boolean error() {
        mResult = false;
        return true;
    }

    @Override
    public boolean onReceive(byte[] data, int reqCode, int beatLen) {
        if (data == null
                || data.length != BLOCK_SIZE
                || (data[0] & 0xFF) != mResponseCode) {
            return false;
        }

        // The top two bits of byte 2 select the reply kind: 0 is the header reply, 1 or 2 a
        // mid-transfer reply, and 3 the final reply.
        int stage = (data[2] & 0xFF) >> 6;
        switch (stage) {
            // 传送头部帧响应, 第2字节的bit6-7 00-H 0b00xxxxxx
            case 0:
                return onResponseHeader(data);
            // 传送数据集中帧或传送数据集的最后一帧0的响应
            case 1:
            case 2:
                return onResponseOther(data, stage);
            // 传送数据集的最后一帧1响应, 第2字节的bit6-7 11-LE 0b11xxxxxx
            case 3:
                return onResponseLast(data);
            default:
                break;
        }

        return error();
    }

    private void initData() {
        byte[] data = loadData();
        if (data == null || data.length == 0) {
            Log.e(TAG, "empty data");
            return;
        }
        //计算crc16
        mDataSize = data.length;
        // The CRC16 over the whole payload, masked to 16 bits, goes into the header frame.
        mCrc16 = Action.crc16(data, mDataSize, -1) & 0xFFFF;
        //计算包个数
        int blockCount = mDataSize / (BLOCK_SIZE-4) + ((mDataSize % (BLOCK_SIZE-4)) == 0 ? 0 : 1);
        mDataSet = new byte[blockCount][BLOCK_SIZE];
        for (int i = 0; i < blockCount; i++) {
            // Fills only bytes 3 to 18; generateCmd writes bytes 0 to 2 and the checksum each time
            // the frame is sent.
            for (int j = 3; j < BLOCK_SIZE - 1; ++j) {
                int index = i * (BLOCK_SIZE - 4) + j - 3;
                if (index >= mDataSize) {
                    break;
                }
                mDataSet[i][j] = data[index];
            }
        }
    }

    private void uploadHeader() {
        byte[] header = getHeader();
        Verifier.addChecksumToEnd(header);
        write(header);
    }

    protected byte[] getHeader() {
        byte[] header = new byte[BLOCK_SIZE];
        header[0] = (byte) mRequestCode;

        header[1] = 0;
        header[2] = 0;

        // Length, CRC and block length are little-endian; the block length 320 is written as 0x40,
        // 0x01 and matches the 20-frame runs that uploadDataSet sends.
        header[3] = (byte) mDataSize;
        header[4] = (byte) (mDataSize >> 8);
        header[5] = (byte) (mDataSize >> 16);
        header[6] = (byte) (mDataSize >> 24);

        header[7] = (byte) mCrc16; //crc16
        header[8] = (byte) (mCrc16 >> 8);

        header[9] = (byte) 320; //数据块长度 (20帧 x 16字节)
        header[10] = (byte) (320 >> 8);
        return header;
    }

    /**
     * 传送头部帧响应
     */
    private boolean onResponseHeader(byte[] data) {
        // A header reply with byte 4 set to 1 is treated as a refusal.
        if ((data[4] & 0xFF) == 0x01) {
            return error();
        }
        int id = ((data[2] & 0x3F) << 8) | (data[3] & 0xFF);
        // Id 0 starts from the first chunk; any other id resumes one past it.
        if (id == 0){
            uploadDataSet(0);
        } else {
            uploadDataSet(id + 1);
        }

        return false;
    }

    /**
     * 发送数据集
     */
    private void uploadDataSet(int index) {
        // Sends at least one frame, then stops at the next multiple of 20 or after the last chunk;
        // with 45 chunks, starting at 20 sends 20 to 39, and starting at 40 sends 40 to 44.
        do {
            write(generateCmd(index++));
        } while (index % 20 != 0 && index != mDataSet.length);
    }

    /**
     * 传送数据集的最后一帧0的响应 checksum error resp
     * <p>
     * 传送数据集中帧的响应
     */
    private boolean onResponseOther(byte[] data, int stage) {
        if (mIsResending) {
            Log.e(TAG, "onResponseOther mIsResending");
            return false;
        }

        //重传id；不确定返回的id是从0还是1开始
        int needResendIndex = ((data[2] & 0x3F) << 8) | (data[3] & 0xFF);
        // A nonzero byte 1 (checksum failure) or byte 4 equal to 1 (missing frame) means the
        // device wants frames resent; otherwise it has acknowledged a block.
        if ((data[1] & 0xFF) != 0 || (data[4] & 0xFF) == 0x01) {
            clearDataQueue();
            // An id in the last 20 of the 14-bit range while mIndexCount is already past zero
            // means the block crossed a wrap after the reported frame was sent; id 16380 reported
            // after mIndexCount became 1 maps to chunk 16380, not 32764.
            if (needResendIndex > (INDEX_MAX - 1 - 19) && mIndexCount > 0) {
                mIndexCount--;
            }
            needResendIndex = mIndexCount * INDEX_MAX + needResendIndex;
            // Stage 2 replies name the last frame received, as DataSetDownloadHelper.responseData
            // builds them, so the resend starts one past it; stage 1 replies name the frame
            // itself.
            if (stage == 2) {
                needResendIndex += 1;
            }

            Log.e(TAG, "onResponseOther need resend " + needResendIndex + ", mRetryCount: " + mRetryCount);
            // Repeated requests for the same chunk count up from 1; the sixth request in a row
            // finds mRetryCount at 5 and fails the upload.
            if (mPreResendIndex == needResendIndex) {
                if (mRetryCount++ >= RETRY_LIMIT) {
                    return error();
                }
            } else {
                mRetryCount = 1;
            }
            mPreResendIndex = needResendIndex;
        } else {
            mRetryCount = 0;
            // An acknowledgement names the last frame received, so the next block starts one after
            // it.
            needResendIndex = needResendIndex + mIndexCount * INDEX_MAX + 1;
        }


        final int finalIndex = needResendIndex;
        // Acknowledged blocks continue at once; resends wait one second on the main thread, and
        // mIsResending drops replies in the meantime.
        if (mRetryCount == 0) {
            updateProgress(needResendIndex);
            uploadDataSet(needResendIndex);
        } else {
            mIsResending = true;
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIsResending = false;
                    updateProgress(finalIndex);
                    uploadDataSet(finalIndex);
                }
            }, 1000);
        }

        return false;
    }

    /**
     * 传送数据集的最后一帧1响应 session footer
     */
    private boolean onResponseLast(byte[] data) {
        // Success needs byte 1 (checksum) and byte 5 (download result) both zero; progress then
        // reports 100.
        if ((data[1] & 0xFF) == 0 && (data[5] & 0xFF) == 0) {
            Log.e(TAG, "onResponseLast success");
            updateProgress(mDataSet.length);
            return true;
        }

        Log.e(TAG, "onResponseLast failed");
        return error();
    }

    private byte[] generateCmd(int needResendIndex) {
        // The chunk array is reused in place, so resending a chunk rewrites the same header bytes
        // and checksum.
        byte[] data = mDataSet[needResendIndex];

        data[0] = (byte) mRequestCode;
        int stage;
        // The first-chunk test runs first, so a payload of a single chunk is sent with stage 0b01,
        // not 0b11.
        if (needResendIndex == 0) {
            stage = 0b01; //首帧
        } else if (needResendIndex == (mDataSet.length - 1)) {
            stage = 0b11; //最后一帧
        } else {
            stage = 0b10; //中间帧
        }

        int id = needResendIndex % INDEX_MAX;
        //帧序号回绕，数据集index计数加一
        if (needResendIndex != 0 && id == 0) {
            mIndexCount++;
        }

        // Stage goes in the top two bits and the id in the low 14, written big-endian; middle
        // chunk 5 gives 0x8005, sent as bytes 0x80, 0x05.
        int id2 = (stage << 14) | (id & 0x3fff);

        data[1] = (byte) (id2 >> 8);
        data[2] = (byte) id2;

        Verifier.addChecksumToEnd(data);
        return data;
    }

    private void updateProgress(int needResendIndex) {
        final TransAction.TransActionCallBack callBack = getCallBack();
        if (callBack != null) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Percentage of chunks sent: index 10 of 40 gives 25.
                    int progress = needResendIndex * 100 / mDataSet.length;
                    callBack.onProgress(progress);
                }
            });
        }
    }

    private byte[] loadData() {
        // An array set through setInputData takes priority over the stream.
        byte[] data = mInputData;

        if (mInputData != null) {
            return mInputData;
        }

        if (mInputStream == null) {
            return null;
        }

        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int size;
            while ((size = mInputStream.read(buffer)) != -1) {
                out.write(buffer, 0, size);
            }
            data = out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            data = null;
        } finally {
            try {
                // The stream is closed whatever the outcome, so only the first call can read it.
                mInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return data;
    }
}
