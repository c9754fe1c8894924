/*
 * Fetches an fh value for the app's package name and version code, retrying with growing delays. A
 * stage-0 task only hands a stage-1 copy to the executor dependencies.c, and stage 1 does the
 * work. A usable value goes to result; when attempts run out, result gets null.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.concurrent.TimeUnit;

import dramerex.fh;
import dramerex.fz0;
import dramerex.iz0;

/** Task that retries after a finite amount of time, if necessary. */
public final class RetryTask implements Runnable {
  public final iz0 dependencies;
  public final SettableResult result;
  public final int attempt;
  public final long delayMs;
  public final int stage;

  public RetryTask(
      iz0 dependencies, SettableResult result, int attempt, long delayMs, int stage) {
    this.stage = stage;
    this.dependencies = dependencies;
    this.result = result;
    this.attempt = attempt;
    this.delayMs = delayMs;
  }

  @Override
  public final void run() {
    switch (stage) {
      case 0: {
        final iz0 dependencies = this.dependencies;
        dependencies.c.execute(
            new RetryTask(dependencies, this.result, this.attempt, this.delayMs, 1));
        return;
      }

      default: {
        final SettableResult result = this.result;
        final iz0 dependencies = this.dependencies;

        Context context = dependencies.a;
        try {
          PackageInfo packageInfo =
              context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
          String packageName = context.getPackageName();
          String versionCode = Integer.toString(packageInfo.versionCode);
          fz0 adSignalsHelper = new fz0(context, packageName, versionCode);
          fh adSignals = null;
          try {
            // Waits at most 5000 ms; a null poll or an interrupt is replaced by a fallback built
            // with status 32768.
            adSignals = (fh) adSignalsHelper.d.poll(5000, TimeUnit.MILLISECONDS);
          } catch (InterruptedException interrupted) {
            // handled below like a missing result
          }
          if (adSignals == null) {
            SignalsBuilder builder = fh.D();
            builder.setStatus(32768L);
            adSignals = (fh) builder.build();
          }
          // A value with B() true and x() equal to the fallback's status counts as no result and
          // falls through to a retry.
          if (!adSignals.B() || adSignals.x() != 32768L) {
            result.set(adSignals);
            return;
          }
        } catch (Throwable thrown) {
          // any failure leads to another attempt
        }

        int attempt = this.attempt;
        if (attempt < 3) {
          long delay;
          // Starting from attempt 1, attempt 2 follows after 100 ms and attempt 3 after 200 ms. If
          // attempt 3 also fails, result is set to null.
          if (attempt == 1) {
            delay = 100L;
          } else {
            delay = 2L * this.delayMs;
          }

          final RetryTask next =
              new RetryTask(dependencies, result, attempt + 1, delay, 0);
          // A non-positive delay runs the next task here, which at stage 0 only re-posts it to the
          // executor.
          if (delay > 0L) {
            dependencies.g.a(next, delay);
          } else {
            next.run();
          }
        } else {
          result.set(null);
        }
        return;
      }
    }
  }
}
