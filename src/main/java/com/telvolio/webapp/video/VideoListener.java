package com.telvolio.webapp.video;

import android.media.MediaPlayer;

/**
 * TexureviewVideo 的播放回调。onProgress 每秒报告剩余秒数，播放结束时报告 0；initError 表示视频无法打开。
 */
public interface VideoListener {

    void onPrepared(MediaPlayer mp);

    void onCompletion(MediaPlayer mp);

    void onBufferingUpdate(MediaPlayer mp, int percent);

    void onError(MediaPlayer mp, int what, int extra);

    /**
     * Seconds left, rounded down, then 0 when playback ends.
     */
    void onProgress(int progress);

    void initError();
}
