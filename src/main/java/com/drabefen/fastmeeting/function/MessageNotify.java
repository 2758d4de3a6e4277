/*
 * Plays a short notification sound from an app asset through one MediaPlayer that is built on
 * first use. playBackgroundMusic builds the player, prepares it once, and hands off to startPlay,
 * which rewinds and starts it. A completion listener clears the playing flag so the next call can
 * play again. All three methods take the same lock, and playBackgroundMusic still holds it when it
 * calls into the others, so the lock must stay reentrant. Calls made while a sound is playing are
 * dropped, not queued.
 */
package com.drabefen.fastmeeting.function;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 消息提示音类
 */
public class MessageNotify {

    private Context mContext;
    private final static String TAG = "MessageNotifyMusic";
    /**
     * Asset path passed to AssetManager.openFd; the two-argument constructor replaces it.
     */
    private String sourceName = "notify.ogg"; // 音乐文件名
    private MediaPlayer mBackgroundMediaPlayer;
    // 是否准备完毕
    private boolean isPrepared = false;
    // 是否正在播放声音
    private boolean isPlayging = false;
    /**
     * Guards player creation and start, including the start reached from the prepared callback
     * through startPlay.
     */
    private Lock lock = new ReentrantLock();

    public MessageNotify(Context pContext) {
        this.mContext = pContext;
    }

    public MessageNotify(Context pContext , String sourceName) {
        this.mContext = pContext;
        this.sourceName = sourceName;
    }

    public void playBackgroundMusic() {
        SystemLog("playBackgroundMusic() ;; mBackgroundMediaPlayer是否为空 :"+mBackgroundMediaPlayer);
        
        // Checked before taking the lock, so a call that arrives while a sound plays returns at
        // once without playing.
        if (!isPlayging) {
            try {
                lock.lock();
                if (mBackgroundMediaPlayer == null) {
                    mBackgroundMediaPlayer = createMediaplayerFromAssets();
                }
                // Only the first successful pass prepares; once onPrepared sets isPrepared, later
                // calls go straight to startPlay.
                if (!isPrepared) { //没准备完毕
                	SystemLog("playBackgroundMusic() ;; 没准备完播放");
                    // prepare() is synchronous; its prepared event still reaches the listener set
                    // just after it, through the looper, and the listener starts the sound.
                    mBackgroundMediaPlayer.prepare();
                    mBackgroundMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                       @Override
                       public void onPrepared(MediaPlayer mp) {
                    	   SystemLog("playBackgroundMusic() ;; isPrepared 变量置为true");
                           isPrepared = true;
                           startPlay();
                       }
                    });
                } else { //准备完毕
                	SystemLog("playBackgroundMusic() ;; 准备玩，开始播放");
                    startPlay();
                }
            } catch (Exception e) {
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Expects the player to exist and be prepared; seeking to 0 first makes every replay begin at
     * the start of the clip.
     */
    public void startPlay() {
        lock.lock();
        isPlayging = true;
        mBackgroundMediaPlayer.seekTo(0);
        mBackgroundMediaPlayer.start();
        // The completion listener is set again on every play, and clearing isPlayging there is
        // what lets the next playBackgroundMusic call through.
        mBackgroundMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

           @Override
           public void onCompletion(MediaPlayer paramMediaPlayer) {
               isPlayging = false;
           }
        });
        lock.unlock();
    }

    /**
     * Returns null when the asset can't be opened or the data source fails, releasing any
     * half-built player first.
     */
    private MediaPlayer createMediaplayerFromAssets() {
        lock.lock();
        SystemLog("createMediaplayerFromAssets()");
        MediaPlayer mediaPlayer = null;
        try {
            AssetFileDescriptor assetFileDescritor = mContext.getAssets().openFd(sourceName);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(assetFileDescritor.getFileDescriptor(),
                    assetFileDescritor.getStartOffset(), assetFileDescritor.getLength());
            // The player keeps its own copy of the descriptor.
            assetFileDescritor.close();
        } catch (Exception e) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = null;
            Log.e(TAG, "error: " + e.getMessage(), e);
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        return mediaPlayer;
    }

    /**
     * Prints to standard output with the calling thread's id, which shows whether a line came from
     * the caller or from a player callback.
     */
    public void SystemLog(String msg) {
        System.out.println("调用的线程："+ Thread.currentThread().getId()+"########"+msg);
    }
}
