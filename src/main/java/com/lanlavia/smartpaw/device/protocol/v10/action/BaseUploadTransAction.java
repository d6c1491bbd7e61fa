/*
 * Uploads a byte payload to the device in 20-byte packets under one request code. onStart reads
 * all the input, splits it into 16-byte chunks with a CRC over the whole payload, and sends a
 * header packet with size, CRC and block size. From then on the device's replies drive the upload.
 * A header reply starts or resumes sending. Each data reply either moves on to the next burst of
 * up to 20 packets or schedules a delayed resend. A last-packet reply ends the action. Replies
 * carry only a 14-bit packet index, so mIndexCount rebuilds the absolute index. mResult holds the
 * outcome that parse returns.
 */
package com.lanlavia.smartpaw.device.protocol.v10.action;

import android.os.Handler;
import android.os.Looper;

import com.lanlavia.smartpaw.device.protocol.Action;
import com.lanlavia.smartpaw.device.protocol.utils.Verifier;
import com.lanlavia.smartpaw.device.protocol.v10.TransActionV10;
import com.lanlavia.smartpaw.utils.MyLog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

class BaseUploadTransAction extends TransActionV10<Boolean> {

    private static final String TAG = BaseUploadTransAction.class.getSimpleName();
    /**
     * The sixth failure report in a row for the same packet index aborts the upload, after five
     * delayed resends.
     */
    private static final int RETRY_LIMIT = 5;

    /**
     * Packets sent per burst before waiting for a reply; 20 packets of 16 payload bytes make the
     * 320-byte block announced in the header.
     */
    private static final int BLOCK_SIZE = 20;

    /**
     * Number of packet indices in the 14 bit index field (0x3FFF + 1 = 16384)
     */
    private static final int INDEX_MAX = 0x3FFF + 1;
    /**
     * How many times the packet index has passed a multiple of INDEX_MAX; this is added back onto
     * the 14-bit index in replies.
     */
    private int mIndexCount;
    private int mDataSize;
    private int mCrc16;
    private InputStream mInputStream;
    private byte[] mInputData;
    private int mRequestCode;
    private int mResponseCode;
    /**
     * One prebuilt 20-byte packet per chunk, with the payload at offsets 3 to 18. Bytes 0 to 2 and
     * the checksum are filled in at send time.
     */
    private byte[][] mDataSet;
    private int mPreResendIndex;
    private int mRetryCount;
    /**
     * True while a delayed resend is pending; data replies that arrive meanwhile are ignored.
     */
    private boolean mIsResending;
    private boolean mResult;

    private Handler mUiHandler;

    private BaseUploadTransAction(int requestCode) {
        mDataSet = null;
        mPreResendIndex = -1;
        mIsResending = false;
        mDataSize = -1;
        mCrc16 = -1;
        mResult = true;
        // Progress callbacks and delayed resends run on the main thread.
        mUiHandler = new Handler(Looper.getMainLooper());

        mRequestCode = requestCode;
        // Replies carry the request code with bit 0x80 set; for example, 0x04 becomes 0x84.
        mResponseCode = requestCode | Action.Constants.BLE_UART_RESPONSE_CMD_MASK;
    }

    BaseUploadTransAction(InputStream inputStream, int requestCode) {
        this(requestCode);
        this.mInputStream = inputStream;
    }

    BaseUploadTransAction(String filePath, int requestCode) {
        this(requestCode);

        try {
            this.mInputStream = new FileInputStream(filePath);
        } catch (FileNotFoundException e) {
            // If this fails the stream stays null, so loadData returns null and onStart marks the
            // result false without sending anything.
            e.printStackTrace();
        }
    }

    protected void setInputData(byte[] inputData) {
        this.mInputData = inputData;
    }

    @Override
    protected void onStart() {
        mIndexCount = 0;
        initData();
        // Empty or unreadable input leaves mDataSize at -1 and mDataSet null.
        if (mDataSize <= 0 || mDataSet == null) {
            mResult = false;
        } else {
            uploadHeader();
        }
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
    public boolean onReceive(byte[] data, int offset, int length) {
        boolean complete = false;
        if (data != null && data.length == Action.Constants.MAX_MTU_SIZE && (data[0] & 0xFF) == mResponseCode) {
            // The top two bits of byte 2 say which kind of packet the reply answers.
            int sendStatus = (data[2] & 0xFF) >> 6;
            switch (sendStatus) {
                case Action.DataSendStat.DATA_HEADER:
                    complete = onResponseHeader(data);
                    break;
                case Action.DataSendStat.DATA_FIRST:
                case Action.DataSendStat.DATA_OTHER:
                    complete = onResponseOther(data, sendStatus);
                    break;
                case Action.DataSendStat.DATA_LAST:
                    complete = onResponseLast(data);
                    break;
                default:
                    complete = error();
                    break;
            }
        }
        return complete;
    }

    private void initData() {
        byte[] data = loadData();
        if (data == null || data.length == 0) {
            MyLog.e(TAG, "empty data");
            return;
        }
        mDataSize = data.length;
        mCrc16 = Action.crc16(data, data.length, -1) & 0xFFFF;
        // Ceiling division: 40 bytes make 2 full chunks plus 1 partial, so 3 packets. Unused bytes
        // of the last packet stay zero.
        int block = mDataSize / Action.Constants.BLE_UART_DATA_SIZE + ((mDataSize % Action.Constants.BLE_UART_DATA_SIZE == 0) ? 0 : 1);
        mDataSet = new byte[block][Action.Constants.MAX_MTU_SIZE];
        int i = 0;
        while (i < block) {
            int j = 0;
            while (j < Action.Constants.BLE_UART_DATA_SIZE) {
                int index = (i * Action.Constants.BLE_UART_DATA_SIZE) + j;
                if (index >= mDataSize) {
                    break;
                }
                mDataSet[i][3 + j] = data[index];
                j++;
            }
            i++;
        }
    }

    private void uploadHeader() {
        byte[] cmd = getHeader();
        Verifier.addChecksumToEnd(cmd);
        write(cmd);
    }

    protected byte[] getHeader() {
        byte[] cmd = new byte[Action.Constants.MAX_MTU_SIZE];
        cmd[0] = (byte) mRequestCode;
        cmd[1] = (byte) 0;
        cmd[2] = (byte) 0;
        // The payload size goes little-endian in bytes 3 to 6, and the CRC in bytes 7 and 8.
        cmd[3] = (byte) mDataSize;
        cmd[4] = (byte) (mDataSize >> 8);
        cmd[5] = (byte) (mDataSize >> 16);
        cmd[6] = (byte) (mDataSize >> 24);
        cmd[7] = (byte) mCrc16;
        cmd[8] = (byte) (mCrc16 >> 8);
        // Bytes per block (320), little endian in cmd[9] and cmd[10]
        int blockSize = BLOCK_SIZE * Action.Constants.BLE_UART_DATA_SIZE;
        cmd[9] = (byte) blockSize;
        // Fixed high byte of 320. A BLOCK_SIZE whose product with 16 falls outside 256..511 would
        // need this byte changed.
        cmd[10] = (byte) 1;
        return cmd;
    }

    private boolean onResponseHeader(byte[] data) {
        int index = (data[2] & 0x3F) << 8 | data[3] & 0xFF;
        // A reported index of 0 starts from the first packet; any other index resumes just after
        // it.
        if (index == 0) {
            uploadDataSet(0);
        } else {
            uploadDataSet(index + 1);
        }
        return false;
    }

    private void uploadDataSet(int index) {
        do {
            // Sends from index up to the next multiple of BLOCK_SIZE or the last packet. Starting
            // at 0 sends 0..19, at 21 sends 21..39, and at 20 with 25 packets sends 20..24.
            write(generateCmd(index));
        } while ((++index % BLOCK_SIZE) != 0 && index != mDataSet.length);
    }

    private boolean onResponseOther(byte[] data, int sendStatus) {
        boolean complete = false;
        if (mIsResending) {
            MyLog.e(TAG, "onResponseOther mIsResending");
            return complete;
        }
        int index = (data[2] & 0x3F) << 8 | data[3] & 0xFF;
        // A bad checksum status or a resend request in byte 4 means going back; pending writes are
        // dropped first.
        if ((data[1] & 0xFF) != Action.CheckSumStatus.CHECK_SUM_OK || (data[4] & 0xFF) == Action.DataResendStatus.DATA_RESEND_ENABLE) {
            clearDataQueue();
            if (index > 16364 && mIndexCount > 0) {
                mIndexCount--;
            }
            // Rebuilds the absolute index. After a DATA_OTHER reply the resend starts one past the
            // reported index; after DATA_FIRST it starts at that index.
            index += mIndexCount * INDEX_MAX;
            if (sendStatus == Action.DataSendStat.DATA_OTHER) {
                index++;
            }

            MyLog.e(TAG, "onResponseOther need resend " + index + ", mRetryCount: " + mRetryCount);

            // Repeated failures at the same index count up toward RETRY_LIMIT; a new index
            // restarts the count at 1.
            if (mPreResendIndex == index) {
                if (mRetryCount++ >= RETRY_LIMIT) {
                    return error();
                }
            } else {
                mRetryCount = 1;
            }
            mPreResendIndex = index;
        } else {
            mRetryCount = 0;
            // On success, sending resumes after the acknowledged packet; for example, a reported
            // 19 with no wrap continues at 20.
            index += mIndexCount * INDEX_MAX + 1;
        }
        // A count of 0 means the last reply was a success, so the next burst goes out at once;
        // resends wait 1000 ms.
        if (mRetryCount == 0) {
            updateProgress(index);
            uploadDataSet(index);
            return complete;
        } else {
            final int finalIndex = index;
            mIsResending = true;
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BaseUploadTransAction.this.mIsResending = false;
                    BaseUploadTransAction.this.updateProgress(finalIndex);
                    BaseUploadTransAction.this.uploadDataSet(finalIndex);
                }
            }, 1000);
            return complete;
        }
    }

    private boolean onResponseLast(byte[] data) {
        boolean complete;
        // Success needs a zero checksum status in byte 1 and a zero byte 5.
        if ((data[1] & 0xFF) == Action.CheckSumStatus.CHECK_SUM_OK && (data[5] & 0xFF) == 0) {
            MyLog.e(TAG, "onResponseLast success");
            updateProgress(mDataSet.length);
            complete = true;
        } else {
            MyLog.e(TAG, "onResponseLast failed");
            complete = error();
        }
        return complete;
    }

    private byte[] generateCmd(int index) {
        int sendStatus;
        // Writes into the prebuilt packet in place, so a resend rebuilds the same header and
        // checksum.
        byte[] cmd = mDataSet[index];
        cmd[0] = (byte) mRequestCode;
        if (index == 0) {
            sendStatus = Action.DataSendStat.DATA_FIRST;
        } else if (index == mDataSet.length - 1) {
            sendStatus = Action.DataSendStat.DATA_LAST;
        } else {
            sendStatus = Action.DataSendStat.DATA_OTHER;
        }
        int sendIndex = index % INDEX_MAX;
        // Counts one wrap each time a nonzero multiple of INDEX_MAX is generated.
        if (!(index == 0 || sendIndex != 0)) {
            mIndexCount++;
        }
        // The packet kind goes in the top 2 bits and the index in the low 14. Example: last packet
        // 40 gives 0xC028, so byte 1 is 0xC0 and byte 2 is 0x28.
        int statusAndIndex = ((sendStatus << 14) & 49152) | (sendIndex & 16383);
        cmd[1] = (byte) (statusAndIndex >> 8);
        cmd[2] = (byte) statusAndIndex;
        Verifier.addChecksumToEnd(cmd);
        return cmd;
    }

    private void updateProgress(final int index) {
        final TransActionCallBack callBack = getCallBack();
        if (callBack != null) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Uses the absolute index; for example, packet 50 of 200 gives 25.
                    int progress = (index * 100) / BaseUploadTransAction.this.mDataSet.length;
                    callBack.onProgress(progress);
                }
            });
        }
    }

    /**
     * Preset bytes take priority over the stream. The stream is closed after it is read, even on
     * error.
     */
    private byte[] loadData() {

        if (mInputData != null) {

            return mInputData;

        } else if (mInputStream != null) {
            int size;
            byte[] data = null;
            try {
                // Read the whole stream!
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                while ((size = mInputStream.read(buffer)) != -1) {
                    out.write(buffer, 0, size);
                }
                data = out.toByteArray();

            } catch (IOException e) {
                // A read error returns null, which onStart treats like empty input.
                e.printStackTrace();
                data = null;
            } finally {
                try {
                    mInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return data;
        }
        return null;
    }
}
