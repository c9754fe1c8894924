/*
 * Schedules DeferredTask(0) on the main looper half a second after the observed lifecycle resumes,
 * then unregisters itself.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.emoji2.text.EmojiCompatInitializer;

// Posts a delayed task on the first resume and then stops observing.
public final class EmojiInitObserver implements ResumeObserver {
   /**
    * The initializer argument is not kept.
    */
   public EmojiInitObserver(EmojiCompatInitializer initializer, ObservedLifecycle lifecycle) {
		this.lifecycle = lifecycle;
	}

   @Override
   public final void onResume(LifecycleHolder owner) {
      Handler handler;
      // API 28 and later get an asynchronous handler from HandlerFactory.createAsync.
      if (Build.VERSION.SDK_INT >= 28) {
         handler = HandlerFactory.createAsync(Looper.getMainLooper());
      } else {
         handler = new Handler(Looper.getMainLooper());
      }

      handler.postDelayed(new DeferredTask(0), 500L);
      // Removing itself stops later resumes from posting again.
      this.lifecycle.removeObserver(this);
   }

   public final ObservedLifecycle lifecycle;
}
