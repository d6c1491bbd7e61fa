/*
 * Receives a data set from the device over fixed-size UART frames and reassembles it into one byte
 * array. A head frame announces the total size, a CRC16 and a block size. Numbered data frames
 * then fill the buffer, and a last frame carries the remainder. Each stage answers the device
 * through DataDownloadCallback.send, and the finished array, or a failure with its error code, is
 * delivered through onReceiveDataSet. The frame counter, byte count and retry count are shared
 * across calls, so frames must be fed to onReceive in arrival order.
 */
package com.lanlavia.smartpaw.device.protocol.v10.action;

import android.os.Handler;
import android.os.Looper;

import com.lanlavia.smartpaw.device.protocol.Action;
import com.lanlavia.smartpaw.device.protocol.TransAction;
import com.lanlavia.smartpaw.device.protocol.utils.ByteUtils;
import com.lanlavia.smartpaw.device.protocol.utils.Verifier;
import com.lanlavia.smartpaw.utils.MyLog;

public class DataSetDownloadHelper {
    private static final String TAG = DataSetDownloadHelper.class.getSimpleName();
    private DataDownloadCallback mDataDownloadCallback;
    private Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Command byte for every reply: the receive code with the response bit from
     * BLE_UART_RESPONSE_CMD_MASK set.
     */
    private int mResponseCodeMask;
    private TransAction.TransActionCallBack mTransActionCallBack;

    private int mReceiveCode;
    /**
     * 14-bit number of the data frame expected next; it wraps from 0x3FFF back to 0.
     */
    private int mNextFrame;
    /**
     * Bytes already copied into mData; also drives block acknowledgements and progress.
     */
    private int mDataCount;
    private byte[] mData;
    /**
     * CRC16 announced by the head frame, compared with the one computed over the whole buffer at
     * the end.
     */
    private int mCrc16;
    private int mBlockSize;
    /**
     * Consecutive checksum failures; reset after each good frame.
     */
    private int mRetryCount;

    public static interface DataDownloadCallback {
        public void send(byte[] data);
        public void onReceiveDataSet(byte[] dataSet, boolean isSuccess, int errorCode);
    }

    public DataSetDownloadHelper(int receiveCode, TransAction.TransActionCallBack callback, DataDownloadCallback dataDownloadCallback) {
        mReceiveCode = receiveCode;
        mResponseCodeMask = mReceiveCode | Action.Constants.BLE_UART_RESPONSE_CMD_MASK;
        mTransActionCallBack = callback;
        mDataDownloadCallback = dataDownloadCallback;
    }

    /**
     * Reports failure with a null data set and always returns true, so callers can end the
     * transaction with a single return.
     */
    private boolean error(int error) {
        if (mDataDownloadCallback != null) {
            mDataDownloadCallback.onReceiveDataSet(null, false, error);
        }
        return true;
    }
    /**
     * @param data
     * @return : finish or not current tran action
     **/
    public boolean onReceive(byte[] data) {
        final int ERROR = -1;
        boolean isDone = false;

        // Any frame that is not exactly MAX_MTU_SIZE bytes fails the whole download. Frames with a
        // full length but another command byte are ignored and return false.
        if (data != null && data.length == Action.Constants.MAX_MTU_SIZE) {
            if (isDataBody(data)) {
                isDone = onReceiveDataBody(data);
            }

            // Progress is posted only when the transaction ends, whether it succeeded or failed
            // through a body handler.
            if (isDone) {
                updateProgress();
            }
        } else {
            isDone = error(ERROR);
        }

        return isDone;
    }

    private boolean onReceiveDataBody(byte[] dataBody) {
        boolean isDataDone = true;
        // The top two bits of byte 1 give the frame kind: 00 is the head, 01 or 10 is data, 11 is
        // the last frame. All four values are handled, so the default of true is never returned.
        int allSendStatus = (dataBody[1] & 0xff) >> 6;

        switch (allSendStatus) {
            // onReceiveHead
            case 0b00:
                isDataDone = onReceiveHead(dataBody);
                break;
            // onReceiveData
            case 0b10:
            case 0b01:
                isDataDone = onReceiveData(dataBody);
                break;
            // onReceiveLast
            case 0b11:
                isDataDone = onReceiveLast(dataBody);
                break;
        }

        return isDataDone;
    }

    private boolean onReceiveHead(byte[] head) {
        // Size is little-endian in bytes 3 to 6. For example, 00 04 00 00 gives 0x400, which is
        // 1024.
        int size = ( (head[6] & 0xff) << 24) | ( (head[5] & 0xff) << 16) | ( (head[4] & 0xff) << 8) | ( (head[3] & 0xff));
        boolean isValidCS = Verifier.isValidData(head);
        byte success = 0;

        // Status 1 means an empty or negative size and status 2 means a bad block size. A bad
        // block size overwrites status 1 when both apply.
        if (size <= 0) {
            success = 0b1;
        }
        // A negative size still gets an empty buffer, so later length checks do not meet a null
        // array.
        mData = new byte[Math.max(size, 0)];

        mCrc16 = ( (head[8] & 0xff) << 8) | ( (head[7] & 0xff));
        mBlockSize = ( (head[10] & 0xff) << 8) | ( (head[9] & 0xff));
        if (mBlockSize % 0x10 != 0) {
            success = 0b10;
        }
        MyLog.e(TAG, "onReceiveHead size=" + size + "; crc16=" + mCrc16
                + "; blockSize=" + mBlockSize);
        responseHead(success, isValidCS);
        // A head never completes the transaction; data frames must follow.
        return false;
    }

    private boolean checkFrame(byte[] data) {
        int resFrame = ByteUtils.subByte(data[1], 0, 5) << 8 | (data[2] & 0xff);
        return resFrame == mNextFrame;
    }

    private boolean onReceiveData(byte[] data) {
        boolean isDone = false;
        boolean isValidCS = Verifier.isValidData(data);

        byte resMask = 0x00;
        // An out-of-order frame only gets a resend request and does not count as a retry.
        if (!checkFrame(data)) {
            MyLog.e(TAG, "onReceiveData frame missing need " + mNextFrame + " but receive " +
                    (( (data[1] & 0x3f) << 8) | (data[2] & 0xff)));
            resMask = 0x01;
            responseData(resMask, isValidCS);
            return false;
        }

        if (!isValidCS) {
            MyLog.e(TAG, "onReceiveData check failed retry " + mRetryCount);

            // The counter is checked before it is incremented, so failures at counts 0, 1 and 2
            // ask for a resend, and the fourth failure aborts.
            if (mRetryCount++ < 3) {
                resMask = 0x01;
                responseData(resMask, isValidCS);
                return isDone;
            } else {
                isDone = error(-1);
                return isDone;
            }
        }

        // 校驗成功

        mNextFrame++;
        if (mNextFrame == 0b100000000000000) {
            mNextFrame = 0b00000000000000;
        }

        mRetryCount = 0;
        resMask = 0x00;

        // Checked before copying, so a device that sends more than the head announced fails
        // cleanly instead of overflowing mData.
        if (mData == null || mDataCount < 0 || mDataCount + Action.Constants.BLE_UART_DATA_SIZE > mData.length) {
            MyLog.e(TAG, "onReceiveData data exceeds announced size");
            isDone = error(-1);
            return isDone;
        }

        for (int i = 0; i < Action.Constants.BLE_UART_DATA_SIZE; i++) {
            mData[mDataCount++] = data[i + 3];
        }

        // Good data is acknowledged once per block, not per frame. For example, with 16 payload
        // bytes per frame and a block size of 64, an acknowledgement goes out after every fourth
        // frame. A block size of 0 means data frames are never acknowledged.
        if (mBlockSize != 0 && mDataCount % mBlockSize == 0) {
            responseData(resMask, isValidCS);
        }
        return isDone;
    }

    private boolean onReceiveLast(byte[] lastData) {
        int LAST_CRC16_ERROR = -1;
        boolean isDone = false;
        boolean isValidCS = Verifier.isValidData(lastData);
        byte resMask = 0x00;

        // A frame mismatch here is answered with a data-style reply, not a last-frame reply.
        if (!checkFrame(lastData)) {
            resMask = 0x01;
            responseData(resMask, isValidCS);
            return isDone;
        }

        if (!isValidCS) {
            MyLog.e(TAG, "onReceiveLast check failed retry " + mRetryCount);
            if (mRetryCount++ < 3) {
                resMask = 0x01;
                boolean resCS = false;
                boolean resCRC16 = false;
                responseLast(resMask, resCS, resCRC16);
                return isDone;
            } else {
                isDone = error(-1);
                return isDone;
            }
        }

        // 校驗成功

        mRetryCount = 0;

        if (mData == null || mDataCount < 0) {
            isDone = error(-1);
            return isDone;
        }
        // The last frame carries exactly the bytes still missing. They start at index 3 and must
        // leave the final byte of the frame free.
        int lengthOfLastData = mData.length - mDataCount;
        if (lengthOfLastData < 0 || lengthOfLastData + 3 > lastData.length - 1) {
            MyLog.e(TAG, "onReceiveLast data does not match announced size");
            isDone = error(-1);
            return isDone;
        }
        for (int i = 0; i < lengthOfLastData; i++) {
            mData[mDataCount++] = lastData[i + 3];
        }
        int checkSum = 0xFFFF;
        // CRC16 runs over the whole reassembled buffer with a starting value of 0xFFFF and is
        // compared with the CRC announced in the head.
        checkSum = (Action.crc16(mData, mData.length, checkSum) & 0xffff);

        MyLog.e(TAG, "onReceiveLast crc16=" + checkSum + "; mCrc16=" + mCrc16);
        boolean resCRC16 = (checkSum == mCrc16);

        // The device is told the CRC result before the callback learns of success or failure.
        responseLast(resMask, isValidCS, resCRC16);
        // 最後傳送的資料校驗成功

        if (!resCRC16) {
            isDone = error(LAST_CRC16_ERROR);
            return isDone;
        }

        // 整包校驗成功

        isDone = true;
        if (mDataDownloadCallback != null) {
            mDataDownloadCallback.onReceiveDataSet(mData, true, 0);
        }

        return isDone;
    }

    private void responseHead(byte SUCESS_MASK, boolean isValidCS) {

        byte[] cmd = new byte[Action.Constants.MAX_MTU_SIZE];
        byte cmdCode = (byte) (mResponseCodeMask);

        cmd[0] = cmdCode;

        int success = SUCESS_MASK;
        cmd[1] = (byte) (isValidCS ? 0 : 1);

        // The status code goes into bytes 2 and 3, big-endian and limited to 14 bits.
        int HEAD_VERIFY_ID = (success | 0) & 0x3fff;

        cmd[2] = (byte) (HEAD_VERIFY_ID >> 8);
        cmd[3] = (byte) (HEAD_VERIFY_ID);
        Verifier.addChecksumToEnd(cmd);

        write(cmd);
    }


    private void responseData(byte resMask, boolean resCS) {
        byte[] cmd = new byte[Action.Constants.MAX_MTU_SIZE];
        byte cmdCode = (byte) (mResponseCodeMask);
        cmd[0] = cmdCode;

        cmd[1] = (byte) (resCS ? 0 : 1);
        int resFrame = 0;
        byte resAllStatus = 2; // receiving
        // Reports the last frame accepted, which is one before the expected frame. When the
        // expected frame is 0, it reports frame 0 with status 1 instead.
        resFrame = mNextFrame - 1;
        // next frame is begin frame
        if (mNextFrame == 0) {
            resFrame = 0;
            resAllStatus = 1;
        }
        // Bytes 2 and 3 hold status << 14 | frame. For example, with mNextFrame 5 the value is
        // 0x8004, so byte 2 is 0x80 and byte 3 is 0x04.
        cmd[2] = (byte) ((resAllStatus << 14 | (resFrame & 0x3fff)) >> 8);
        cmd[3] = (byte) (0xff & (resAllStatus << 14 | (resFrame & 0x3fff)));
        // A value of 1 asks the device to resend.
        cmd[4] = (byte) (resMask == 0x00 ? 0 : 1);

        Verifier.addChecksumToEnd(cmd);

        write(cmd);
    }

    private void responseLast(byte resMask, boolean resCS, boolean resCRC16) {

        byte[] cmd = new byte[Action.Constants.MAX_MTU_SIZE];
        byte cmdCode = (byte) (mResponseCodeMask);

        cmd[0] = cmdCode;

        cmd[1] = (byte) (resCS ? 0 : 1);
        int resAllStatus = 3; // receive done
        // mNextFrame is not advanced by the last frame, so this is the number of the last frame
        // itself.
        int resFrame = mNextFrame;
        cmd[2] = (byte) (((resAllStatus << 14 | (resFrame & 0x3fff)) >> 8) & 0xFF);
        cmd[3] = (byte) ((resAllStatus << 14 | (resFrame & 0x3fff)) & 0xFF);
        cmd[4] = (byte) (resMask == (byte) 0x00 ? 0 : 1);
        cmd[5] = (byte) (resCRC16 ? 0 : 1);

        Verifier.addChecksumToEnd(cmd);

        write(cmd);
    }

    private boolean isDataBody(byte[] data) {
        if ((data[0] & 0xff) == mReceiveCode) {
            return true;
        }
        return false;
    }

    private void updateProgress() {
        if (mTransActionCallBack != null && mData != null) {
            final TransAction.TransActionCallBack callBack = mTransActionCallBack;
            // Percent of announced bytes received, using integer division; an empty data set
            // counts as 100.
            final int progress = mData.length > 0 ? mDataCount * 100 / mData.length : 100;
            // The callback is always run on the main looper.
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

    private void write(byte[] data) {
        if(mDataDownloadCallback != null) {
            mDataDownloadCallback.send(data);
        }
    }
}
