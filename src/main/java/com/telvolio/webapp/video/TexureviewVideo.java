package com.telvolio.webapp.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * 在 TextureView 上用 MediaPlayer 播放本地视频广告。界面可用后打开 setUrl 给出的文件，准备好时回调 onPrepared
 * （由调用方 start），播放中每秒回调剩余秒数，结束时回调 onProgress(0) 和 onCompletion。
 */
public class TexureviewVideo extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {

    /**
     * Milliseconds between onProgress calls.
     */
    private static final long PROGRESS_INTERVAL = 1000;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private String url;
    private VideoListener listener;

    /**
     * Re-posts itself only while playing, so pause, stop and completion each end the loop.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                if (listener != null) {
                    // Whole seconds left, rounded down. For example, 15000 ms duration at position
                    // 9400 gives 5.
                    listener.onProgress((mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) / 1000);
                }
                postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public TexureviewVideo(Context context) {
        this(context, null);
    }

    public TexureviewVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setUrl(String url) {
        this.url = url;
        // When the surface is not ready yet, onSurfaceTextureAvailable opens the video instead.
        if (isAvailable()) {
            post(new Runnable() {
                @Override
                public void run() {
                    openVideo(getSurfaceTexture());
                }
            });
        }
    }

    public void setListener(VideoListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            // Removed first, so repeated start() calls keep a single progress loop.
            removeCallbacks(progressTask);
            post(progressTask);
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        removeCallbacks(progressTask);
    }

    /**
     * The player is released, not just stopped. Playing again needs a new openVideo through setUrl
     * or a fresh surface.
     */
    public void stop() {
        removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    private void openVideo(SurfaceTexture texture) {
        // A second call while a player exists is ignored, so a new url takes effect only after
        // stop().
        if (TextUtils.isEmpty(url) || texture == null || mediaPlayer != null) {
            return;
        }
        // One Surface per texture, reused by later players and released when the texture is
        // destroyed.
        if (surface == null) {
            surface = new Surface(texture);
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed setup releases the half-built player and reports initError.
            stop();
            if (listener != null) {
                listener.initError();
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        openVideo(texture);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // The player goes first, so it never draws into a released Surface.
        stop();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // true lets the view release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (listener != null) {
            listener.onPrepared(mp);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        removeCallbacks(progressTask);
        if (listener != null) {
            // 0 is always reported before onCompletion.
            listener.onProgress(0);
            listener.onCompletion(mp);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (listener != null) {
            listener.onBufferingUpdate(mp, percent);
        }
    }

    /**
     * 返回 false，MediaPlayer 随后回调 onCompletion，闪屏照常继续。
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (listener != null) {
            listener.onError(mp, what, extra);
        }
        return false;
    }
}
