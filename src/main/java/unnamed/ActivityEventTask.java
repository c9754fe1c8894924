/*
 * Runs one activity lifecycle event on the tracker, stamped with the timestamp given at
 * construction: eventType 0 is handled as a resume and every other value as a pause. A pause logs
 * the time, posts a PauseTimeoutTask on the owner tracker's handler to run after 2000 ms, and
 * keeps that task in TaskOwner.pendingTask. A resume logs the time and may restart the ResumeState
 * timestamps. It then removes that pending task, clears the session background flag and the
 * tracker's active flag, and may begin a new session. Both paths first call ensureInitialized and
 * assertOnMainThread on the tracker, so run is expected on the main thread.
 */
package unnamed;

import android.os.SystemClock;

import java.util.Objects;

public final class ActivityEventTask implements Runnable
{
    /**
     * Picks the branch in run: only 0 takes the resume path, and any other value, negative ones
     * included, takes the pause path.
     */
    public final int eventType;
    /**
     * The event's own time. It is logged on both paths, stored as lastResumeTime and lastSeenTime
     * on resume, and handed to the PauseTimeoutTask on pause together with the wall-clock time
     * read in run.
     */
    public final long timestamp;
    public final ActivityTracker tracker;

    public ActivityEventTask(final ActivityTracker tracker, final long timestamp, final int eventType) {
        this.eventType = eventType;
        this.timestamp = timestamp;
        // A null tracker fails here with NullPointerException, so run never has to handle one.
        Objects.requireNonNull(tracker);
        this.tracker = tracker;
    }

    @Override
    public final void run() {
        switch (eventType) {
            // activity paused
            default: {
                final ActivityTracker tracker = this.tracker;
                tracker.ensureInitialized();
                tracker.assertOnMainThread();
                final AppMeasurementImpl measurementImpl = (AppMeasurementImpl)tracker.measurement;
                final LogRegistry logRegistry = measurementImpl.logRegistry;
                AppMeasurementImpl.checkInitialized(logRegistry);
                final EventLogger eventLogger = logRegistry.eventLogger;
                final long timestamp = this.timestamp;
                eventLogger.log(timestamp, "Activity paused, time");
                final TaskOwner taskOwner = tracker.taskOwner;
                final ActivityTracker ownerTracker = (ActivityTracker)taskOwner.tracker;
                ((AppMeasurementImpl)ownerTracker.measurement).clock.getClass();
                // Wall-clock time when the pause is handled, which can differ from the event
                // timestamp if this task waited in a queue.
                final long currentTimeMillis = System.currentTimeMillis();
                final PauseTimeoutTask pauseTask = new PauseTimeoutTask(taskOwner, currentTimeMillis, timestamp);
                // The task is stored before it is posted so that a resume arriving within the 2000
                // ms delay can find it through pendingTask and remove it.
                taskOwner.pendingTask = pauseTask;
                ownerTracker.handler.postDelayed(pauseTask, 2000L);
                // With collection enabled, a pause also cancels the ResumeState timer, which is
                // the same timer the resume path cancels before resetting its timestamps.
                if (measurementImpl.config.isCollectionEnabled()) {
                    ((TaskTimer)tracker.eventLogger.timer).cancel();
                }
                return;
            }
            // activity resumed
            case 0: {
                final ActivityTracker tracker2 = this.tracker;
                final ResumeState eventLogger2 = tracker2.eventLogger;
                tracker2.ensureInitialized();
                tracker2.assertOnMainThread();
                final AppMeasurementImpl measurementImpl = (AppMeasurementImpl)tracker2.measurement;
                final LogRegistry logRegistry2 = measurementImpl.logRegistry;
                AppMeasurementImpl.checkInitialized(logRegistry2);
                final EventLogger eventLogger3 = logRegistry2.eventLogger;
                final long timestamp2 = this.timestamp;
                eventLogger3.log(timestamp2, "Activity resumed, time");
                final AppConfig config = measurementImpl.config;
                // Decides whether to restart the ResumeState timing. With RESET_ON_RESUME on, it
                // restarts when collection is enabled or the tracker is active. With it off, it
                // restarts when collection is enabled or the session background flag is set. In
                // every other case the reset is skipped and control goes straight to the
                // pause-timeout cleanup.
                Label_0384: {
                    if (config.getBoolean(null, FlagRegistry.RESET_ON_RESUME)) {
                        if (config.isCollectionEnabled() || tracker2.active) {
                            ((ActivityTracker)eventLogger2.tracker).ensureInitialized();
                            ((TaskTimer)eventLogger2.timer).cancel();
                            eventLogger2.lastResumeTime = timestamp2;
                            eventLogger2.lastSeenTime = timestamp2;
                        }
                    }
                    else {
                        if (!config.isCollectionEnabled()) {
                            final SessionStore session = measurementImpl.session;
                            AppMeasurementImpl.checkNotNull(session);
                            if (!session.backgroundFlag.isSet()) {
                                break Label_0384;
                            }
                        }
                        ((ActivityTracker)eventLogger2.tracker).ensureInitialized();
                        ((TaskTimer)eventLogger2.timer).cancel();
                        eventLogger2.lastResumeTime = timestamp2;
                        eventLogger2.lastSeenTime = timestamp2;
                    }
                }
                // drop a pending pause timeout
                final TaskOwner taskOwner = tracker2.taskOwner;
                final ActivityTracker ownerTracker = (ActivityTracker)taskOwner.tracker;
                ownerTracker.ensureInitialized();
                final PauseTimeoutTask pendingTask = (PauseTimeoutTask)taskOwner.pendingTask;
                // pendingTask is null until a pause has stored one. removeCallbacks drops a
                // timeout that is still waiting, so a resume within two seconds of a pause keeps
                // that timeout from running.
                if (pendingTask != null) {
                    ownerTracker.handler.removeCallbacks(pendingTask);
                }
                final SessionStore ownerSession = ((AppMeasurementImpl)ownerTracker.measurement).session;
                AppMeasurementImpl.checkNotNull(ownerSession);
                // This runs after the restart decision above, which reads backgroundFlag and
                // active, so that decision sees their values from before this resume.
                ownerSession.backgroundFlag.set(false);
                ownerTracker.ensureInitialized();
                ownerTracker.active = false;
                final SessionCallbackAdapter sessionCallback = tracker2.sessionCallback;
                final ActivityTracker activityTracker = (ActivityTracker)sessionCallback.wrapped;
                activityTracker.ensureInitialized();
                final AppMeasurementImpl measurementImpl2 = (AppMeasurementImpl)activityTracker.measurement;
                // A new session begins only when the measurement reports enabled; otherwise the
                // resume ends after the cleanup.
                final boolean enabled = measurementImpl2.isEnabled();
                final DefaultClock clock = measurementImpl2.clock;
                if (enabled) {
                    clock.getClass();
                    final long currentTimeMillis = System.currentTimeMillis();
                    long elapsedRealtime;
                    // When SESSION_ELAPSED_REALTIME is off, beginNewSession receives 0 in place of
                    // the elapsed-realtime value.
                    if (measurementImpl2.config.getBoolean(null, FlagRegistry.SESSION_ELAPSED_REALTIME)) {
                        clock.getClass();
                        elapsedRealtime = SystemClock.elapsedRealtime();
                    }
                    else {
                        elapsedRealtime = 0L;
                    }
                    sessionCallback.beginNewSession(currentTimeMillis, elapsedRealtime);
                }
                return;
            }
        }
    }
}
