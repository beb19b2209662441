/*
 * Stand-in for UniversalVideoView's UniversalMediaController (not on Maven Central): a bar over the
 * video with one button that plays or pauses it.
 */
package com.universalvideoview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Only a play/pause text button that stays shown, whereas UniversalVideoView's controller also has
 * a seek bar, times and a fullscreen button and hides itself.
 */
public class UniversalMediaController extends FrameLayout {

    public final TextView playButton;
    public UniversalVideoView videoView;

    public UniversalMediaController(Context context) {
        this(context, null);
    }

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        playButton = new TextView(context);
        playButton.setTextColor(Color.WHITE);
        playButton.setBackgroundColor(0x99000000);
        playButton.setPadding(24, 12, 24, 12);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView == null) return;
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }
        });
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START));
        update();
    }

    void setVideoView(UniversalVideoView videoView) {
        this.videoView = videoView;
        update();
    }

    /** Shows what a tap does next. */
    void update() {
        playButton.setText(videoView != null && videoView.isPlaying() ? "暂停" : "播放");
    }
}
