/*
 * Keeps FeedbackForm.textLength in step with the trimmed text and refreshes the dialog only when
 * the text crosses between empty and non-empty. For example, going from 0 to 3 characters
 * refreshes, but going from 3 to 5 does not.
 */
package unnamed;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;

public final class TextLengthWatcher implements TextWatcher {
   public final FeedbackForm watched;
   public final AlertDialog dialog;

   public TextLengthWatcher(FeedbackForm watched, AlertDialog dialog) {
      this.watched = watched;
      this.dialog = dialog;
   }

   @Override
   public final void afterTextChanged(Editable text) {
      // Trimming makes whitespace-only input count as empty.
      int length = text.toString().trim().length();
      // true when the text switches between empty and non-empty
      boolean changed = length > 0 && this.watched.textLength == 0 || length == 0 && this.watched.textLength > 0;
      // The new length is stored before refreshDialog runs, so the refresh sees it.
      this.watched.textLength = length;
      if (changed) {
         this.watched.refreshDialog(this.dialog);
      }

   }

   @Override
   public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence text, int start, int before, int count) {
   }
}
