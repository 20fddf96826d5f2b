/*
 * Plays audio in a background service. It plays either the device's default ringtone (isSystem) or
 * a named raw resource from a playlist. onStartCommand reads the intent extras and sets up the
 * player, then starts playback by calling handleControl directly. Later play ("1"), pause ("2")
 * and stop ("3") commands arrive as AudioEventMode events on the main thread. Audio focus changes
 * pause and resume the player through the shared isPaused flag. For raw tracks, onCompletion moves
 * rawName and musicResId to the next playlist entry and posts a new play event.
 */
package com.telvolio.webapp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.telvolio.webapp.modes.AudioEventMode;
import com.telvolio.webapp.utils.ResUtils;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudioPlayService extends Service implements AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnCompletionListener {

    private int musicResId;
    private String rawName;
    private Uri systemUri;
    /**
     * Not used anywhere in this service.
     */
    private LinkedList<String> playQueue;
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    private boolean isPaused;
    /**
     * Selects the ringtone path, where the player needs prepare(), or the raw-resource path, where
     * MediaPlayer.create returns a prepared player.
     */
    private boolean isSystem;//是否为系统来源的铃声
    /**
     * For ringtones this is MediaPlayer looping. For raw tracks it means moving through musicNames
     * and wrapping back to the start.
     */
    private boolean isLooping;
    private List<String> musicNames;//播放列表

    @Override
    public void onCreate() {
        super.onCreate();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Each start re-reads both flags, so a later start can switch between ringtone and raw
        // playback.
        isSystem = intent.getBooleanExtra("isSystem",false);
        isLooping = intent.getBooleanExtra("isLooping",false);
        // A new start replaces what is playing: the previous player is released first.
        if (mediaPlayer != null){
            mediaPlayer.release();
            isPaused = false;
        }
        if (isSystem){

            try {
                systemUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                mediaPlayer = new MediaPlayer();
                // setDataSource only loads the source; prepare() is called later in handleControl
                // before start().
                mediaPlayer.setDataSource(this,systemUri);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            } catch (IOException e) {
                e.printStackTrace();
                stopSelf();
                return START_STICKY_COMPATIBILITY;
            }

        } else {
            rawName = intent.getStringExtra("rawName");
            // Resolves the track's resource id from its name; handleControl builds the actual
            // player from this id.
            musicResId = ResUtils.getRawResId(this, rawName);
            musicNames = ((List<String>) intent.getSerializableExtra("musicNames"));
            mediaPlayer = MediaPlayer.create(this, musicResId);
        }

        // A direct call rather than a posted event, so playback begins before onStartCommand
        // returns.
        handleControl(new AudioEventMode("1"));
        return START_STICKY_COMPATIBILITY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null){
            mediaPlayer.release();
        }
        mediaPlayer = null;
        audioManager.abandonAudioFocus(this);
        audioManager = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * 处理音频控制事件,暂停,播放,,,,
     * @param audioEventMode
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleControl(AudioEventMode audioEventMode){
        if (audioEventMode == null){
            return;
        }
        final String operator = audioEventMode.getOperator();

        // Playback only starts when focus is granted; if the request is refused, nothing happens.
        if ("1".equals(operator)){ //播放

            //Request audio focus for playback
            int result = audioManager.requestAudioFocus(this,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);

            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED){

                // Resumes the existing player at its paused position instead of rebuilding it.
                if (isPaused){
                    mediaPlayer.start();
                    isPaused = false;
                } else {

                    // A second play command while audio is already playing does nothing.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()){
                        return;
                    }

                    if (!isSystem){
                        // A fresh player is built for each raw track, so a changed musicResId
                        // takes effect; the previous player is released here.
                        if (mediaPlayer != null){
                            mediaPlayer.release();
                        }
                        mediaPlayer = MediaPlayer.create(this, musicResId);
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    } else {

                        try {
                            mediaPlayer.prepare();
                        } catch (IOException e) {
                            e.printStackTrace();
                            stopSelf();
                            return;
                        }
                    }

                    // Raw tracks never loop on the player itself; onCompletion handles the next
                    // track for them.
                    if (isSystem){
                        mediaPlayer.setLooping(isLooping);
                    }

                    // Needed on every new player, because onCompletion drives the playlist and
                    // stops the service.
                    mediaPlayer.setOnCompletionListener(AudioPlayService.this);
                    mediaPlayer.start();
                }
            }
        } else if ("2".equals(operator)){//暂停

            if (mediaPlayer != null && mediaPlayer.isPlaying()){
                mediaPlayer.pause();
                isPaused = true;
            }
        } else if ("3".equals(operator)){//停止
            // stopSelf leads to onDestroy, which releases the player and gives up audio focus.
            if (mediaPlayer != null){
                mediaPlayer.stop();
                isPaused = false;
                stopSelf();
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Transient losses fall through and are ignored.
        if (AudioManager.AUDIOFOCUS_LOSS == focusChange){//失去音频焦点

            if (mediaPlayer != null && mediaPlayer.isPlaying()){
                mediaPlayer.pause();
                isPaused = true;
            }

        } else if (AudioManager.AUDIOFOCUS_GAIN == focusChange){//重新获得音频焦点

            // Resumes only if the pause came from a focus loss or a pause command.
            if (isPaused){
                if (mediaPlayer != null){
                    mediaPlayer.start();
                    isPaused = false;
                }
            }

        }
    }

    /**
     * 播放完成,列表循环播放
     * @param mediaPlayer
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // A ringtone that does not loop ends the service once it finishes.
        if (isSystem){

            if (!isLooping){
                stopSelf();
            }

        } else{

            if (isLooping){

                // Moves to the next name and wraps around. With ["a","b","c"] and rawName "c", the
                // index becomes 3, which is at least the size of 3, so it resets to 0 and "a"
                // plays next. A rawName not in the list gives indexOf -1, so the index is 0.
                int index = musicNames.indexOf(rawName) + 1;
                if (index >= musicNames.size()){
                    index = 0;
                    rawName = musicNames.get(index);
                }

                rawName = musicNames.get(index);
                musicResId = ResUtils.getRawResId(this, rawName);
                // handleControl receives this event; isPaused is false and the player has
                // finished, so it builds a new player for the new musicResId.
                EventBus.getDefault().post(new AudioEventMode("1"));
            } else {
                stopSelf();
            }
        }

    }
}
