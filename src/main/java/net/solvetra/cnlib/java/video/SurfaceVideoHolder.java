/*
 * The constructor shows the cover and wires the button and surface callbacks, but no MediaPlayer
 * exists until the first click. A click builds the player and prepares it asynchronously;
 * onPrepared then starts playback. While playing, a self-reposting task on the main handler copies
 * duration and position into the button. The fields player and prepared hold the whole state:
 * failed() and release() both drop the player, so after failed() the next click builds a fresh
 * one. The surface callbacks attach the display when the surface appears and detach it when it
 * goes.
 */
package net.solvetra.cnlib.java.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;

import net.solvetra.cnlib.android.progress.RoundProgressPlayerButton;

import java.io.IOException;

/**
 * Plays one video (a local path or a URL) on a SurfaceView with a MediaPlayer. Until playback
 * starts the cover picture is shown over the surface. The round button starts, pauses and resumes
 * playback and shows its progress; the progress bar spins while the video is being prepared.
 * {@link #release()} frees the player; a new holder is needed to play again after it.
 */
public class SurfaceVideoHolder implements SurfaceHolder.Callback, View.OnClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Five progress updates a second while the video plays.
     */
    private static final int PROGRESS_INTERVAL_MS = 200;

    private final SurfaceView surfaceView;
    private final ProgressBar progressBar;
    private final RoundProgressPlayerButton playerButton;
    private final ImageView picView;
    private final String videoPath;

    /**
     * Tied to the main looper so progressUpdater can touch the button's views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    /**
     * True only from onPrepared until failed() or release(); getDuration, isPlaying and pause are
     * only called while it is true.
     */
    private boolean prepared;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (player != null && prepared) {
                playerButton.setMax(player.getDuration());
                playerButton.setProgress(player.getCurrentPosition());
                if (player.isPlaying()) {
                    // The task reposts itself only while playing, so a pause or the end of the
                    // video ends the loop; start() begins it again.
                    handler.postDelayed(this, PROGRESS_INTERVAL_MS);
                }
            }
        }
    };

    public SurfaceVideoHolder(Context context, SurfaceView surfaceView, ProgressBar progressBar,
                              RoundProgressPlayerButton playerButton, String videoPath, String picPath,
                              ImageView picView) {
        this.surfaceView = surfaceView;
        this.progressBar = progressBar;
        this.playerButton = playerButton;
        this.videoPath = videoPath;
        this.picView = picView;

        progressBar.setVisibility(View.GONE);
        picView.setVisibility(View.VISIBLE);
        Glide.with(context).load(picPath).into(picView);
        playerButton.setPlaying(false);
        playerButton.setProgress(0);
        playerButton.setOnClickListener(this);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void onClick(View v) {
        // A null player means the first click or a click after failed(). Clicks while preparing
        // (player set, prepared false) fall through and are ignored.
        if (player == null) {
            startPreparing();
        } else if (prepared) {
            if (player.isPlaying()) {
                player.pause();
                playerButton.setPlaying(false);
            } else {
                start();
            }
        }
    }

    private void startPreparing() {
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        SurfaceHolder holder = surfaceView.getHolder();
        // If the surface does not exist yet, surfaceCreated attaches it once it does.
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            player.setDisplay(holder);
        }
        try {
            player.setDataSource(videoPath);
        } catch (IOException | RuntimeException e) {
            failed();
            return;
        }
        playerButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        player.prepareAsync();
    }

    private void start() {
        picView.setVisibility(View.GONE);
        player.start();
        playerButton.setPlaying(true);
        // Clearing a pending run first keeps a single update loop even if start() runs while one
        // is already queued.
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        progressBar.setVisibility(View.GONE);
        playerButton.setVisibility(View.VISIBLE);
        start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(progressUpdater);
        playerButton.setPlaying(false);
        // Setting progress to the maximum shows the ring full; the player stays prepared, so the
        // next click calls start() and MediaPlayer replays from the beginning.
        playerButton.setProgress(playerButton.getMax());
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        failed();
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    /** The video cannot be played: back to the cover picture and the play button. */
    private void failed() {
        handler.removeCallbacks(progressUpdater);
        if (player != null) {
            // The released player is dropped so onClick will build a new one.
            player.release();
            player = null;
        }
        prepared = false;
        progressBar.setVisibility(View.GONE);
        picView.setVisibility(View.VISIBLE);
        playerButton.setVisibility(View.VISIBLE);
        playerButton.setPlaying(false);
        playerButton.setProgress(0);
    }

    /**
     * Stops playback and frees the player and the surface callback.
     */
    public void release() {
        handler.removeCallbacks(progressUpdater);
        // Unhooking the callback and the click listener stops surface events and clicks from
        // recreating or driving the player.
        surfaceView.getHolder().removeCallback(this);
        playerButton.setOnClickListener(null);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        playerButton.setPlaying(false);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            // The player is paused before its display goes away; surfaceCreated reattaches the
            // display, but playback resumes only on a click.
            if (prepared && player.isPlaying()) {
                player.pause();
                playerButton.setPlaying(false);
            }
            player.setDisplay(null);
        }
    }
}
