// Stand-in for the JcPlayer library, which no registry here serves: a view that holds a playlist,
// plays a track of it with android.media.MediaPlayer and shows the title of what plays.
package com.example.jean.jcplayer.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.jean.jcplayer.model.JcAudio;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class JcPlayerView extends LinearLayout {

    /**
     * Told when a track has started to play.
     */
    public interface OnPlayListener {
        void onPlaying(JcAudio audio);
    }

    private final TextView textViewTitle;
    private List<JcAudio> playlist = new ArrayList<>();
    private OnPlayListener listener;
    private MediaPlayer mediaPlayer;

    public JcPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textViewTitle = new TextView(context);
        addView(textViewTitle);
    }

    public void initPlaylist(List<JcAudio> playlist, OnPlayListener listener) {
        this.playlist = playlist;
        this.listener = listener;
    }

    public List<JcAudio> getMyPlaylist() {
        return playlist;
    }

    public void playAudio(final JcAudio audio) {
        kill();
        textViewTitle.setText(audio.getTitle());
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                player.start();
                if (listener != null) listener.onPlaying(audio);
            }
        });
        try {
            mediaPlayer.setDataSource(audio.getPath());
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            kill();
        }
    }

    /**
     * Stops and releases the player; the playlist stays.
     */
    public void kill() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
