/*
 * Forwards MediaPlayer events to the VideoPlayer held through a weak reference, calling the
 * matching listener field on that player with the player in place of the MediaPlayer. An event is
 * dropped when the player has been collected or the listener field is null. Each callback nests
 * two try/catch blocks that pass any Throwable to a reporting call with a distinct number per
 * site. Because of this no exception reaches MediaPlayer, and a failing listener makes the
 * callback return as if unhandled.
 */
package unnamed;

import android.media.MediaPlayer;

import java.lang.ref.WeakReference;

public final class VideoPlayerListener implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {

    // Held weakly so the MediaPlayer callbacks do not keep the player alive.
    public final WeakReference player;

    public VideoPlayerListener(VideoPlayer videoPlayer) {

        this.player = new WeakReference<>(videoPlayer);
    }

    /**
     * The buffered percent is passed on unchanged as the position value.
     */
    @Override
    public final void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {

        VideoPlayer videoPlayer;
        try {
            // Returns null once the player has been garbage collected, and the event is then
            // ignored.
            videoPlayer = (VideoPlayer) this.player.get();
            if (videoPlayer != null) {
                try {
                    PositionListener positionListener = videoPlayer.bufferingListener;
                    if (positionListener != null) {
                        positionListener.onPositionUpdated(videoPlayer, percent);
                    }
                } catch (Throwable th) {
                    // A failing listener is reported here; the outer catch only sees failures
                    // outside this block.
                    com.bytedance.sdk.openadsdk.fpz.rz.kgy(th, "", "", "", 97);
                }
            }

        } catch (Throwable th2) {
            com.bytedance.sdk.openadsdk.fpz.rz.kgy(th2, "", "", "", 433);
        }
    }

    /**
     * Notifies completionListener with the player; nothing is returned, so a failure only gets
     * reported.
     */
    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {

        VideoPlayer videoPlayer;
        CompletionListener completionListener;
        try {
            videoPlayer = (VideoPlayer) this.player.get();
            if (videoPlayer != null) {
                try {
                    completionListener = videoPlayer.completionListener;
                    if (completionListener != null) {
                        completionListener.onCompletion(videoPlayer);
                    }
                } catch (Throwable th) {
                    com.bytedance.sdk.openadsdk.fpz.rz.kgy(th, "", "", "", 88);
                }
            }

        } catch (Throwable th2) {
            com.bytedance.sdk.openadsdk.fpz.rz.kgy(th2, "", "", "", 445);
        }
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {

        VideoPlayer videoPlayer;
        ErrorListener errorListener;
        try {
            videoPlayer = (VideoPlayer) this.player.get();
            if (videoPlayer != null) {
                boolean handled = false;
                try {
                    errorListener = videoPlayer.errorListener;
                    if (errorListener != null && errorListener.onError(videoPlayer, what, extra)) {
                        handled = true;
                    }
                } catch (Throwable th) {
                    com.bytedance.sdk.openadsdk.fpz.rz.kgy(th, "", "", "", 126);
                }
                // handled stays false if the listener threw, so an exception counts as not
                // handled.
                if (handled) {
                    return true;
                }
            }
            // Reached when the player was collected, no listener is set, or the listener returned
            // false or threw.
            return false;
        } catch (Throwable th2) {
            com.bytedance.sdk.openadsdk.fpz.rz.kgy(th2, "", "", "", 395);
            return false;
        }
    }

    @Override
    public final boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {

        InfoListener infoListener;
        VideoPlayer videoPlayer;
        try {
            videoPlayer = (VideoPlayer) this.player.get();
            if (videoPlayer != null) {
                boolean handled = false;
                try {
                    infoListener = videoPlayer.infoListener;
                    if (infoListener != null && infoListener.onInfo(videoPlayer, what, extra)) {
                        handled = true;
                    }
                } catch (Throwable th) {
                    com.bytedance.sdk.openadsdk.fpz.rz.kgy(th, "", "", "", 135);
                }
                if (handled) {
                    return true;
                }
            }
            // Reached when the player was collected, no listener is set, or the listener returned
            // false or threw.
            return false;
        } catch (Throwable th2) {
            com.bytedance.sdk.openadsdk.fpz.rz.kgy(th2, "", "", "", 382);
            return false;
        }
    }

    /**
     * Passes the player to preparedListener's onResult once MediaPlayer reports it is ready.
     */
    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {

        VideoPlayer videoPlayer;
        ResultCallback2 resultCallback2;
        try {
            videoPlayer = (VideoPlayer) this.player.get();
            if (videoPlayer != null) {
                try {
                    resultCallback2 = videoPlayer.preparedListener;
                    if (resultCallback2 != null) {
                        resultCallback2.onResult(videoPlayer);
                    }
                } catch (Throwable th) {
                    com.bytedance.sdk.openadsdk.fpz.rz.kgy(th, "", "", "", 79);
                }
            }

        } catch (Throwable th2) {
            com.bytedance.sdk.openadsdk.fpz.rz.kgy(th2, "", "", "", 457);
        }
    }

    /**
     * Tells seekCompleteListener, with the player, that a seek has finished.
     */
    @Override
    public final void onSeekComplete(MediaPlayer mediaPlayer) {

        VideoPlayer videoPlayer;
        SeekCompleteListener seekCompleteListener;
        try {
            videoPlayer = (VideoPlayer) this.player.get();
            if (videoPlayer != null) {
                try {
                    seekCompleteListener = videoPlayer.seekCompleteListener;
                    if (seekCompleteListener != null) {
                        seekCompleteListener.onSeekComplete(videoPlayer);
                    }
                } catch (Throwable th) {
                    com.bytedance.sdk.openadsdk.fpz.rz.kgy(th, "", "", "", 106);
                }
            }

        } catch (Throwable th2) {
            com.bytedance.sdk.openadsdk.fpz.rz.kgy(th2, "", "", "", 421);
        }
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {

        VideoPlayer videoPlayer;
        VideoSizeListener videoSizeListener;
        try {
            videoPlayer = (VideoPlayer) this.player.get();
            if (videoPlayer != null) {
                try {
                    videoSizeListener = videoPlayer.videoSizeListener;
                    if (videoSizeListener != null) {
                        // Width and height are passed through, followed by two fixed 1 arguments.
                        videoSizeListener.onVideoSizeChanged(videoPlayer, width, height, 1, 1);
                    }
                } catch (Throwable th) {
                    com.bytedance.sdk.openadsdk.fpz.rz.kgy(th, "", "", "", 118);
                }
            }

        } catch (Throwable th2) {
            com.bytedance.sdk.openadsdk.fpz.rz.kgy(th2, "", "", "", 409);
        }
    }



}
