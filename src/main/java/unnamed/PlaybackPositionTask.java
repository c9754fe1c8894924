/*
 * Samples the current position of the host's player, stores it through NativeVideoAccess and
 * triggers a progress update. Then, if the host has a handler, it posts message 100 to it with no
 * delay.
 */
package unnamed;

public final class PlaybackPositionTask implements Runnable {
    public final com.bytedance.sdk.openadsdk.core.kus.uq.rz host;
    /**
     * When cancelled is true the stored position is left alone, but the progress update and the
     * message still happen.
     */
    public boolean cancelled;
    public long lastPositionMs;

    public PlaybackPositionTask(com.bytedance.sdk.openadsdk.core.kus.uq.rz renderer) {
        this.host = renderer;
    }

    @Override
    public void run() {
        com.bytedance.sdk.openadsdk.core.kus.uq.rz renderer = this.host;
        if (NativeVideoAccess.getPlayer(renderer) != null) {
            try {
                if (!this.cancelled) {
                    long position;
                    VideoPlayer player = (VideoPlayer) NativeVideoAccess.getPlayer(renderer);
                    try {
                        position = player.mediaPlayer.getCurrentPosition();
                    } catch (Throwable e) {
                        com.bytedance.sdk.openadsdk.fpz.rz.kgy(e, "", "", "", 244);
                        // A failed read counts as 0, which the max below turns into
                        // lastPositionMs.
                        position = 0;
                    }
                    // Taking the larger value keeps the stored position from falling below
                    // lastPositionMs; e.g. with last 5000 and a reading of 0 after a failure, 5000
                    // is stored.
                    NativeVideoAccess.setPosition(renderer, Math.max(this.lastPositionMs, position));
                }
                NativeVideoAccess.updateProgress(renderer);
            } catch (Throwable e) {
                com.bytedance.sdk.openadsdk.fpz.rz.kgy(e, "", "", "", 1524);
                e.toString();
            }
        }
        // The message is sent whenever a handler exists, even if there was no player.
        if (NativeVideoAccess.getHandler(renderer) != null) {
            // ProgressTask
            NativeVideoAccess.getHandler(renderer).sendEmptyMessageDelayed(100, 0);
        }
    }
}
