/*
 * Receives a data set from the device in 20-byte frames and answers each stage so that the sender
 * can continue or resend. A header frame gives the total size, CRC16 and block length, and
 * allocates mData. Body frames must arrive in id order, each adding up to 16 payload bytes, and
 * the helper acknowledges after every full block; the final frame completes the buffer and
 * triggers the CRC check. Replies go out through DataDownloadCallback.send, and the result is
 * delivered once through onReceiveDataSet, with null data on failure. mNextFrame, mDataCount and
 * mRetryCount carry state between frames, so the header must arrive first.
 */
package com.brinorix.device_handler.device.protocol.v10.action;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brinorix.device_handler.device.protocol.Action;
import com.brinorix.device_handler.device.protocol.TransAction;
import com.brinorix.device_handler.device.protocol.utils.ByteUtils;
import com.brinorix.device_handler.device.protocol.utils.Verifier;

public class DataSetDownloadHelper {

    private static final String TAG = DataSetDownloadHelper.class.getSimpleName();
    /**
     * A bad checksum is answered with up to three resend requests in a row; the next failure ends
     * the download.
     */
    private static final int RETRY_LIMIT = 3;

    private byte[] mData;
    private int mDataCount; //已接收数据长度
    private int mCrc16; //校验
    private int mBlockSize;
    private int mNextFrame; //下一帧id
    private int mRetryCount; //当前index重传次数
    private TransAction.TransActionCallBack mTransActionCallBack;
    private DataDownloadCallback mDataDownloadCallback;
    private int mReceiveCode;
    /**
     * Replies carry the receive code with the high bit set, so code 2 is answered with 0x82.
     */
    private int mResponseCodeMask;

    private android.os.Handler mUiHandler = new android.os.Handler(Looper.getMainLooper());

    public DataSetDownloadHelper(int code,
                                 TransAction.TransActionCallBack transActionCallBack,
                                 DataDownloadCallback downloadCallback) {
        mReceiveCode = code;
        mResponseCodeMask = 0x80 | code;
        mTransActionCallBack = transActionCallBack;
        mDataDownloadCallback = downloadCallback;
    }

    /**
     * Reports failure with null data and returns true, so the caller treats the transfer as over.
     */
    private boolean error(int errorCode) {
        if (mDataDownloadCallback != null) {
            mDataDownloadCallback.onReceiveDataSet(null, false, errorCode);
        }

        return true;
    }

    /**
     * Returns true only when the transfer has ended, after success or error; frames carrying
     * another code return false.
     */
    public boolean onReceive(byte[] data) {
        if (data == null || data.length != 20) {
            return error(-1);
        }

        boolean result = false;

        if (isDataBody(data)) {
            result = onReceiveDataBody(data);
        }

        // Progress is posted only when the transfer has ended, so listeners see the final
        // percentage.
        if (result) {
            updateProgress();
        }

        return result;
    }

    private boolean onReceiveDataBody(byte[] data) {
        // In incoming frames the stage is in the top two bits of byte 1, whereas replies put it in
        // byte 2.
        int stage = (data[1] & 0xFF) >> 6;
        switch (stage) {
            case 0: //头部帧
                return onReceiveHead(data);
            case 1: //数据集中间帧
                return onReceiveData(data);
            case 2: //数据集最后1帧
                //前面的接收数据，仅接收不需要校验，直到最后一帧才进行完整校验
                return onReceiveData(data);
            case 3: //最后一帧
                return onReceiveLast(data);
            default:
                Log.i(TAG, "onReceiveDataBody else");
                break;
        }
        return true;
    }

    private boolean onReceiveHead(byte[] data) {
        // Size is little-endian in bytes 3-6, CRC in bytes 7-8 and block length in bytes 9-10.
        int dataSize = ((data[6] & 0xFF) << 24) | ((data[5] & 0xFF) << 16)
                | ((data[4] & 0xFF) << 8) | (data[3] & 0xFF);
        boolean checksum = Verifier.isValidData(data);
        int errIndex = 0;
        // Error codes go back in the reply id: 1 for a size of zero or less, 2 for a block length
        // that is not a multiple of 16; the fields are still stored.
        if (dataSize <= 0) {
            errIndex = 1;
        }
        // Clamped so that a negative size gives an empty buffer instead of an exception.
        mData = new byte[Math.max(dataSize, 0)];
        mCrc16 = ((data[8] & 0xFF) << 8) | (data[7] & 0xFF);
        mBlockSize = ((data[10] & 0xFF) << 8) | (data[9] & 0xFF);
        if (mBlockSize % 16 != 0) {
            errIndex = 2;
        }

        Log.e(TAG, "onReceiveHead size=" + dataSize
                + "; crc16=" + mCrc16
                + "; blockSize=" + mBlockSize);
        responseHead(errIndex, checksum);
        return false;
    }

    private boolean onReceiveData(byte[] data) {
        // Without a header there is no buffer to fill.
        if (mData == null) {
            return error(-1);
        }
        boolean checksum = Verifier.isValidData(data);
        // An out-of-order frame is answered as missing, and the reply names the last accepted
        // frame so that the sender resumes after it.
        if (!checkFrame(data)) {
            int id = ((data[1] & 0x3F) << 8) | (data[2] & 0xFF);
            Log.e(TAG, "onReceiveData frame missing need " + mNextFrame + " but receive " + id);
            responseData(true, checksum);
            return false;
        }

        if (!checksum) {
            Log.e(TAG, "onReceiveData check failed retry " + mRetryCount);
            // Counts 0, 1 and 2 ask for a resend; the fourth failure in a row ends the download.
            if (mRetryCount++ < RETRY_LIMIT) {//失败后，重试三次
                responseData(true, false);
                return false;
            }
            return error(-1);
        }

        mNextFrame++;
        // The expected id wraps after 16383, just as the sender's 14-bit ids do.
        if (mNextFrame == 16 * 1024) {
            mNextFrame = 0;
        }

        mRetryCount = 0; //累计帧
        // When the size is not a multiple of 16, the last frame contributes only the remaining
        // bytes.
        final int frameLength = Math.min(16, mData.length - mDataCount);
        for (int i = 0; i < frameLength; ++i) {
            mData[mDataCount++] = data[3 + i];
        }

        // Acknowledges each full block; with a block length of 320, that is after every 20 frames.
        // A block length of 0 never triggers an acknowledgement.
        if (mBlockSize != 0 && mDataCount % mBlockSize == 0) {
            responseData(false, true);
        }

        return false;
    }

    private boolean onReceiveLast(byte[] data) {
        if (mData == null) {
            return error(-1);
        }
        boolean checksum = Verifier.isValidData(data);
        if (!checkFrame(data)) {
            responseData(true, checksum);
            return false;
        }

        if (!checksum) {
            Log.e(TAG, "onReceiveLast check failed retry " + mRetryCount);
            if (mRetryCount++ < RETRY_LIMIT) {
                responseLast(true, false, false);
                return false;
            }
            return error(-1);
        }

        mRetryCount = 0;
        // data.length - 4 is 16, the payload room of a frame.
        final int dataLength = Math.min(mData.length - mDataCount, data.length - 4);
        for (int i = 0; i < dataLength; ++i) {
            mData[mDataCount++] = data[3 + i];
        }

        // CRC16 over the whole buffer with seed 0xFFFF, compared with the header value; the reply
        // carries the outcome in byte 5 before the callback runs.
        int crc16 = Action.crc16(mData, mData.length, 0xFFFF) & 0xFFFF;
        Log.e(TAG, "onReceiveLast crc16=" + crc16 + "; mCrc16=" + mCrc16);
        boolean downloadOk = crc16 == mCrc16;
        responseLast(false, true, downloadOk);
        if (!downloadOk) {
            return error(-1);
        }

        if (mDataDownloadCallback != null) {
            mDataDownloadCallback.onReceiveDataSet(mData, true, 0);
        }

        return true;
    }

    private void responseHead(int errIndex, boolean checksum) {
        byte[] response = new byte[20];
        response[0] = (byte) mResponseCodeMask;

        response[1] = checksum ? (byte) 0 : (byte) 1;

        // Stage 0 with the header error code in the id field.
        int id2 = 0 | (errIndex & 0x3fff);
        response[2] = (byte) (id2 >> 8);
        response[3] = (byte) id2;

        Verifier.addChecksumToEnd(response);
        write(response);
    }

    private void responseData(boolean frameMissing, boolean checksum) {
        byte[] response = new byte[20];
        response[0] = (byte) mResponseCodeMask;

        response[1] = checksum ? (byte) 0 : (byte) 1;

        // Reports the last accepted frame: stage 2 with id mNextFrame - 1, or stage 1 with id 0
        // when no frame has been accepted since the start or the last wrap; after frames 0 to 19
        // the reply is stage 2, id 19.
        int stage = mNextFrame == 0 ? 1 : 2;
        int id = mNextFrame == 0 ? 0 : (mNextFrame - 1);
        int id2 = (stage << 14) | (id & 0x3fff);

        response[2] = (byte) (id2 >> 8);
        response[3] = (byte) id2;

        response[4] = frameMissing ? (byte) 1 : 0;

        Verifier.addChecksumToEnd(response);
        write(response);
    }

    private void responseLast(boolean frameMissing, boolean checksum, boolean downloadOk) {
        byte[] response = new byte[20];
        response[0] = (byte) mResponseCodeMask;

        response[1] = checksum ? (byte) 0 : (byte) 1;

        int stage = 3; //最后一帧固定为3

        // The final frame does not advance mNextFrame, so this id is the one that frame carried.
        int id2 = (stage << 14) | (mNextFrame & 0x3fff);

        response[2] = (byte) ((id2 >> 8) & 0xFF);
        response[3] = (byte) (id2 & 0xFF);

        response[4] = frameMissing ? (byte) 1 : 0;
        response[5] = downloadOk ? (byte) 0 : (byte) 1;

        Verifier.addChecksumToEnd(response);
        write(response);
    }

    private void write(byte[] response) {
        if (mDataDownloadCallback != null) {
            mDataDownloadCallback.send(response);
        }
    }

    private boolean checkFrame(byte[] data) {
        // The frame id comes from the low bits of byte 1 (through ByteUtils.subByte) and all of
        // byte 2, and is compared with the expected id.
        int id = ByteUtils.subByte(data[1], 0, 5) << 8 | (data[2] & 0xFF);
        return id == mNextFrame;
    }

    private void updateProgress() {
        final TransAction.TransActionCallBack callBack = mTransActionCallBack;
        if (mTransActionCallBack != null && mData != null) {
            // An empty buffer counts as 100 percent, which avoids dividing by zero.
            final int progress = mData.length == 0 ? 100 : mDataCount * 100 / mData.length;
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) {
                        callBack.onProgress(progress);
                    }
                }
            });
        }
    }

    private boolean isDataBody(byte[] data) {
        return (data[0] & 0xFF) == mReceiveCode;
    }

    /**
     * Implemented by the owning action: onReceiveDataSet receives the result, and send writes
     * reply frames.
     */
    public interface DataDownloadCallback {
        void onReceiveDataSet(byte[] data, boolean result, int errorCode);

        void send(byte[] response);
    }
}
