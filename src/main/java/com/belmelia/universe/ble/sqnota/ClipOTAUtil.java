/*
 * Loads a firmware image from a content Uri, checks its 4-byte identifier, and streams it to the
 * connected BLE device in 16-byte blocks. setOutSideFileData validates the first 16 bytes through
 * getFileVerion and checkBinCorrect, then startUpdate loads the file and startProgramming writes
 * the first 16 bytes to the ffc1 characteristic and starts a sender thread and a one-second timer.
 * The sender thread calls programBlock, which writes a block index plus data to ffc2. Write
 * callbacks go through setBlockIndex to advance the counters and re-arm canGo. Device
 * notifications reposition the block counters, and that shared state is guarded by mLock.
 */
package com.belmelia.universe.ble.sqnota;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.belmelia.universe.ble.BleManager;
import com.belmelia.universe.ble.SQDeviceControl;
import com.belmelia.universe.ble.callback.BleWriteCallback;
import com.belmelia.universe.ble.exception.BleException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ClipOTAUtil {
    private final String TAG = "ClipOTAUtil";
    /**
     * Header len counts flash words of this many bytes, so len 4096 means 16384 image bytes, or
     * 1024 blocks of 16.
     */
    private static final int HAL_FLASH_WORD_SIZE = 4;
    /**
     * Files are read into this 256 KiB buffer, and bytes past it are never read.
     */
    private static final int FILE_BUFFER_SIZE = 0x40000;

    private static final int OAD_BLOCK_SIZE = 16;
    /**
     * Each ffc2 packet is a little-endian block index in bytes 0–1, followed by 16 image bytes.
     */
    private static final int OAD_BUFFER_SIZE = 2 + OAD_BLOCK_SIZE;
    private static final long TIMER_INTERVAL = 1000;
    /**
     * Milliseconds the sender thread sleeps on each outer pass.
     */
    private static final int SEND_INTERVAL = 10;
    private int OTAType = 0;
    /**
     * Set to 1 by startProgramming, and the sender only sends while it is above zero.
     */
    private int mReadyToUpdate = 0;
    private long mAlreadyReadCount = 0;
    /**
     * Send gate: the sender clears it before each block, and setBlockIndex sets it again when the
     * write result arrives.
     */
    private boolean canGo = false;
    private boolean isOTADone = false;
    /**
     * Stays false until the device notifies block 0, and until then the sender thread sends
     * nothing.
     */
    private boolean flagTag = false;

    public boolean isOTADone() {
        return isOTADone;
    }

    private boolean ifBlockSend = false;
    private ClipUpdateFirewareCallBack mClipUpdateFirewareCallBack;
    private final byte[] mFileBuffer = new byte[FILE_BUFFER_SIZE];
    private byte[] mOadBuffer = new byte[OAD_BUFFER_SIZE];

    private ImgHdr mFileImgHdr= new ImgHdr();
    private Uri mFilePath;
    private Activity mActivity;
    private Timer mTimer = null;
    private ProgInfo mProgInfo = new ProgInfo();
    private TimerTask mTimerTask = null;
    public ClipOTAUtil(Activity mActivity, ClipUpdateFirewareCallBack mClipUpdateFirewareCallBack) {
        this.mClipUpdateFirewareCallBack = mClipUpdateFirewareCallBack;
        this.mActivity = mActivity;
    }

    private long lastBlockReq = 0;
    private byte[] mFileIndexBuffer;
    private final Lock mLock = new ReentrantLock();
    private boolean mProgramming = false;
    /**
     * Milliseconds slept per inner sender iteration; it starts at 2, is raised to 50 when the
     * device requests a nonzero block, and drops by one per sent block, so it returns to 2 after
     * 48 blocks.
     */
    private int DelayTimer = 2;
    private void startProgramming() {
        mProgramming = true;
        DelayTimer = 2;
        byte[] firstData = new byte[OAD_BLOCK_SIZE];
        // These are the same 16 bytes the header fields and identifier are read from.
        System.arraycopy(mFileBuffer,0,firstData,0,OAD_BLOCK_SIZE);
        StringBuilder firstDataHex = new StringBuilder(firstData.length);
        for (int i=0;i<firstData.length;i++){
            firstDataHex.append(String.format("%02x ", firstData[i]));
        }
        Log.e(TAG,"first data for ffc1 "+firstDataHex.toString());
        BleManager.getInstance().write(
                SQDeviceControl.getInstance().getBleDevice(),
                "f000ffc0-0451-4000-b000-000000000000",
                "f000ffc1-0451-4000-b000-000000000000", firstData,
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        Log.e(TAG,"第一次写 onWriteSuccess");
                        setBlockIndex(1);
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        Log.e(TAG,"第一次写 onWriteFailure");
                        setBlockIndex(2);
                    }
                });

        // nBlocks is recomputed here from the header loaded by loadFile, so loadFile must run
        // first.
        mProgInfo.reset();
        mReadyToUpdate = 1;
        canGo = true;
        new Thread(new OadTask()).start();
        mTimer = new Timer();
        mTimerTask = new ProgTimerTask();
        // With a zero delay, the first tick adds a second to iTimeElapsed right away.
        mTimer.scheduleAtFixedRate(mTimerTask, 0,TIMER_INTERVAL);
    }
    /**
     * Runs only on the sender thread while it holds mLock with canGo already cleared. For example,
     * iBlocks 3 yields index bytes 0x03, 0x00 and data from offset iBytes, 48. Once iBlocks
     * reaches nBlocks, it reports completion and clears mProgramming, which ends the sender loop.
     */
    private void programBlock() {
        if ( mProgramming == false ) {
            return;
        }
        ifBlockSend = true;
        if ( mProgInfo.iBlocks < mProgInfo.nBlocks ) {
            mOadBuffer = new byte[OAD_BUFFER_SIZE];
            // Prepare block
            mOadBuffer[0] = Conversion.loUint16(mProgInfo.iBlocks);
            mOadBuffer[1] = Conversion.hiUint16(mProgInfo.iBlocks);
            // Copy 16 bytes
            System.arraycopy(mFileBuffer,
                    (int)mProgInfo.iBytes,
                    mOadBuffer,
                    2,
                    OAD_BLOCK_SIZE);
            // Send block
            BleManager.getInstance().write(
                    SQDeviceControl.getInstance().getBleDevice(),
                    "f000ffc0-0451-4000-b000-000000000000",
                    "f000ffc2-0451-4000-b000-000000000000", mOadBuffer,
                    new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                            // setBlockIndex sets canGo back to true, so this reset only matters if
                            // that call returns early.
                            canGo = false;
                            setBlockIndex(1);
                        }

                        @Override
                        public void onWriteFailure(BleException exception) {
                            setBlockIndex(2);
                        }
                    });
        } else {
            if(mClipUpdateFirewareCallBack!=null)mClipUpdateFirewareCallBack.updateComplete();
            mProgramming = false;
            // Clearing this lets the next update accept a fresh device notification.
            alreadyNotify=false;
            isOTADone = true;
        }
        ifBlockSend = false;
        if (mProgramming == false){
            displayStats();
        }
    }

    /**
     * Once mProgramming is false, the sender thread exits on its next check and setBlockIndex
     * ignores late write results.
     */
    public void stopProgramming(){
        canGo = false;
        if ( mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }
        if(mTimerTask!=null)
        mTimerTask.cancel();
        mTimerTask = null;
        mProgramming = false;
    }
    /**
     * Skipped until one full second has elapsed, which avoids dividing by zero. For example, with
     * len 4096 words (16384 bytes), 4096 bytes in 2 seconds gives an estimate of 16384 / 4096 × 2
     * = 8 seconds.
     */
    private void displayStats() {

        int tSec = mProgInfo.iTimeElapsed / 1000;
        if ( tSec > 0) {
            int bytesPerSec = (int)(mProgInfo.iBytes / tSec) ;
            // Calculate estimated time based on image size vs bytes written
            int tEstSec = (int) ((float)(mFileImgHdr.len * HAL_FLASH_WORD_SIZE) / mProgInfo.iBytes * tSec);
            String stats = String.format("Time: %d / %d sec", tSec, tEstSec) +
                    String.format("    Bytes: %d (%d/sec)", mProgInfo.iBytes, bytesPerSec);
            Log.e(TAG, stats);
        }
    }
    /**
     * Only logs: it writes bytes 1 and 0 as hex with the high byte first, then bytes 9 and 8 for a
     * 10-byte value, or FFFF otherwise.
     */
    public void GETVersionData(byte[] value){
        byte[] verID = value;
        Log.e(TAG,new StringBuilder(value.length).append(String.format("%02X", verID[1])).append(String.format("%02X", verID[0])).toString());
        StringBuilder data = new StringBuilder(value.length);
        Log.e(TAG, String.valueOf(value.length));
        if (value.length == 10) {
            data.append(String.format("%02X", verID[9]));
            data.append(String.format("%02X", verID[8]));
        } else {
            data.append("FF");
            data.append("FF");
        }
        Log.e(TAG, data.toString());
    }
    private boolean alreadyNotify = false;

    /**
     * Only the first notification after startUpdate or completion is processed, and a second one
     * detaches this object from SQDeviceControl.
     */
    public void GETOTANotifyData(byte[] value) {// for OTA next block
        if (!alreadyNotify) {
            alreadyNotify = true;
        }else {
            SQDeviceControl.getInstance().setClipOTAUtil(null);
            return;
        }
        byte[] verID = value;
        // Byte 1 is the high byte and byte 0 the low, so the bytes 0x05, 0x00 request block 5.
        long x = Conversion.buildUint16(verID[1], verID[0]);
        Log.e(TAG,"get back data blockReq: "+ x +", nBlocks:"+ mProgInfo.nBlocks);
        // A request equal to nBlocks is only logged, and the counters stay unchanged.
        if (mProgInfo.nBlocks == x && mProgramming == true){
            Log.e(TAG,"nBlock "+mProgInfo.nBlocks+" iBlock "+mProgInfo.iBlocks + "ready to stop OTA");
        }
        else if (x == 0 && !flagTag) {
            flagTag = true;

            mLock.lock();
            lastBlockReq = x;
            mAlreadyReadCount = x;
            mProgInfo.iBlocks = x;
            mProgInfo.iBytes = x* OAD_BLOCK_SIZE;
            mLock.unlock();
        } else {
            mLock.lock();
            lastBlockReq = x;
            mAlreadyReadCount = x;
            mProgInfo.iBlocks = x;
            // Jumps to the requested block; for example, a request of 5 gives iBytes 80, so the
            // next packet resends from there.
            mProgInfo.iBytes = x* OAD_BLOCK_SIZE;
            if (DelayTimer <50) DelayTimer = 50;
            mLock.unlock();

        }
    }

    /**
     * Entry point: the update starts only if the file's identifier matches, and otherwise the Uri
     * is cleared.
     */
    public void setOutSideFileData(Uri fileDataUri){
        mFilePath = fileDataUri;
        if(getFileVerion()){
            startUpdate();
        }else{
            mFilePath = null;
            Toast.makeText(mActivity,"not a correct bin",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads just the first 16 bytes, and requires available() to report more than 16. It returns
     * true only when checkBinCorrect accepts bytes 8–11, logging the words at bytes 4–5 and 14–15.
     */
    private boolean getFileVerion(){
        int end = 16;
        mFileIndexBuffer = new byte[end];
        try {
            InputStream inputStream = mActivity.getContentResolver().openInputStream(mFilePath);
            if (inputStream.available() > end) {
                int off = 0, n;
                while (off < mFileIndexBuffer.length
                        && (n = inputStream.read(mFileIndexBuffer, off, mFileIndexBuffer.length - off)) > 0) {
                    off += n;
                }
                inputStream.close();
            } else {
                inputStream.close();
                return false;
            }
        } catch (IOException e) {
            Log.e(TAG,e.toString());
            return false;
        }
        // 校验镜像标识
        if(checkBinCorrect()) {
            StringBuilder ver1 = new StringBuilder(mFileIndexBuffer.length);
            StringBuilder ver2 = new StringBuilder(mFileIndexBuffer.length);
            ver1.append(String.format("%02X", mFileIndexBuffer[5]));
            ver1.append(String.format("%02X", mFileIndexBuffer[4]));
            Log.e(TAG, ver1.toString());
            ver2.append(String.format("%02X", mFileIndexBuffer[15]));
            ver2.append(String.format("%02X", mFileIndexBuffer[14]));
            Log.e(TAG, ver2.toString());
            return true;
        }else{
            Toast.makeText(mActivity,"not a correct bin",Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    /**
     * Resets the notification flags so that a new device handshake is accepted. It reports
     * onProgress(0) before sending and onError if the file cannot be loaded.
     */
    public void startUpdate(){
        isOTADone = false;
        flagTag = false;
        alreadyNotify = false;
        if (!loadFile()) {
            if(mClipUpdateFirewareCallBack!=null)mClipUpdateFirewareCallBack.onError();
            return;
        }
        if(mClipUpdateFirewareCallBack!=null)mClipUpdateFirewareCallBack.onProgress(0);
        startProgramming();
    }

    /**
     * The header is read low byte first: ver from bytes 4–5, len from 6–7, rom_ver from 14–15, uid
     * from 8–11. This returns false if the file cannot be read, and startUpdate then stops.
     */
    private boolean loadFile()
    {
        // mFileBuffer is reused across updates, so a shorter file leaves earlier bytes after its
        // end. Blocks are sent up to the header's length, not the file's length.
        try {
            InputStream inputStream = mActivity.getContentResolver().openInputStream(mFilePath);
            int off = 0, n;
            while (off < mFileBuffer.length
                    && (n = inputStream.read(mFileBuffer, off, mFileBuffer.length - off)) > 0) {
                off += n;
            }
            inputStream.close();
        } catch (IOException e) {
            return false;
        }
        mFileImgHdr.ver
                = Conversion.buildUint16(mFileBuffer[5], mFileBuffer[4]);
        mFileImgHdr.len
                = Conversion.buildUint16(mFileBuffer[7], mFileBuffer[6]);

        mFileImgHdr.rom_ver
                = Conversion.buildUint16(mFileBuffer[15], mFileBuffer[14]);
        System.arraycopy(mFileBuffer, 8, mFileImgHdr.uid, 0, 4);
        displayStats();
        return true;
    }

    public boolean ismProgramming(){
        return mProgramming;
    }

    /**
     * Fields stay at -1 until loadFile fills them.
     */
    private class ImgHdr
    {
        long ver;
        long len;     // image length in flash words
        long rom_ver;
        byte   uid[];     // image unique ID
        public ImgHdr() {
            ver = -1;
            len = -1;
            rom_ver = -1;
            uid = new byte[4];
        }
    }

    /**
     * Reads bytes 8–11 of the buffer filled by getFileVerion, so it must run after that read. Four
     * bytes of 0x42 set OTAType to 1, four of 0x53 set it to 2, and anything else sets it to 0 and
     * returns false.
     */
    public   boolean checkBinCorrect(){
        byte uidBuffer[] = new byte[4];
        System.arraycopy(mFileIndexBuffer,8,uidBuffer,0,4);
        Log.e(TAG,new StringBuilder(uidBuffer.length)
                .append(String.format("%02X ", uidBuffer[0]))
                .append(String.format("%02X ", uidBuffer[1]))
                .append(String.format("%02X ", uidBuffer[2]))
                .append(String.format("%02X", uidBuffer[3])).toString());
        if (    uidBuffer[0] == 0x42
                && uidBuffer[1] == 0x42
                && uidBuffer[2] == 0x42
                && uidBuffer[3] == 0x42) {
            OTAType = 1;
            return true;
        }else if(uidBuffer[0] == 0x53
                && uidBuffer[1] == 0x53
                && uidBuffer[2] == 0x53
                && uidBuffer[3] == 0x53){
            OTAType = 2;
            return true;
        }else{
            OTAType = 0;
            return false;
        }


    }



    /**
     * Counters shared by the sender thread, write callbacks, notifications and the timer.
     */
    private class ProgInfo {
        long      iBlocks;
            // Number of blocks sent
        long      iBytes;
            // Number of bytes sent
        long      nBlocks;
            // Total number of blocks
        int       iTimeElapsed;
            // Time elapsed since start of programming (msec)

        void reset() {
            iBytes = 0;
            iBlocks = 0;
            iTimeElapsed = 0;
            // buildUint16 keeps len at or below 0xFFFF, so len / 4 is at most 16383 and fits the
            // short cast unchanged.
            nBlocks = (short)(mFileImgHdr.len / HAL_FLASH_WORD_SIZE);
        }
    }
    // Timer to track programming time
    private class ProgTimerTask extends TimerTask {
        public void run() {
            // The compound assignment narrows the long sum back to int.
            mProgInfo.iTimeElapsed += TIMER_INTERVAL;
        }
    }

    /**
     * Result 1 advances one block (16 bytes) and reports a percentage, for example 512 of 1024
     * blocks gives 50. Any other code only re-arms canGo, so the same block is resent. Nothing
     * happens when programming has stopped.
     */
    public void setBlockIndex(int resultCode) {
        if (!mProgramming){
        }
        else {
            try {
                if (resultCode == 1) {
                    mLock.lock();
                    canGo = true;
                    mAlreadyReadCount = mProgInfo.iBlocks + 1;
                    mProgInfo.iBlocks++;
                    mProgInfo.iBytes += OAD_BLOCK_SIZE;
                    mLock.unlock();

                    Log.e(TAG, String.valueOf(mProgInfo.iBlocks));

                    if (mClipUpdateFirewareCallBack != null) {
                        mClipUpdateFirewareCallBack.onProgress((short) (mProgInfo.iBlocks * 100 / mProgInfo.nBlocks));
                    }
                } else {
                    mLock.lock();
                    canGo = true;
                    mLock.unlock();
                }
            } catch (NullPointerException e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * onError fires when the file cannot be loaded, and updateComplete fires after the last block
     * is sent.
     */
    public interface ClipUpdateFirewareCallBack{
        void   onProgress(int percentage);
        void   onError();
        void   updateComplete();
    }

    /**
     * Each outer pass sleeps 10 ms, then, once flagTag is set, sends up to four blocks while
     * polling canGo, sleeping DelayTimer ms on every inner iteration. x sums the slept
     * milliseconds, and stats are logged each time it passes 1000. The loop ends when mProgramming
     * is false.
     */
    private class OadTask implements Runnable {
        int x = 0;

        @Override
        public void run() {
            while (true) {

                if (!mProgramming)
                    break;
                try {
                    x += SEND_INTERVAL;
                    Thread.sleep(SEND_INTERVAL);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                int i = 0;
                // The non-short-circuit & evaluates all three flags but gives the same result as
                // &&.
                while (i < 4 & mProgramming & flagTag) {
                    if (mReadyToUpdate > 0 && canGo) {
                        mLock.lock();
                        canGo = false;
                        programBlock();
                        mLock.unlock();
                        i++;
                        if (DelayTimer >2) DelayTimer--;
                    }
                    try {
                        x += DelayTimer;
                        Thread.sleep(DelayTimer);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (x >= 1000) {
                    x = x%1000;
                    displayStats();
                }
            }

        }
    }
}
