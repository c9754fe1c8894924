/*
 * Handles a dialog button press in one of two ways, fixed by the constructor used. Kind 0 starts
 * an asynchronous task that creates a calendar event through the presenter. Kind 1 opens the
 * system calendar editor prefilled with the event details. The Object fields are shared by both
 * kinds but hold different types in each, so onClick casts them according to kind.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.CalendarContract;

public final class DialogClickHandler implements DialogInterface.OnClickListener {

    /**
     * Picks the onClick branch: the presenter constructor sets 0 and the time-range constructor
     * sets 1.
     */
    public final int kind;
    /**
     * Holds the presenter for kind 0 and the nullable begin time for kind 1; secondaryArg and
     * callback are reused the same way.
     */
    public final Object primaryArg;
    public final String title;
    public final String location;
    public final String description;
    public final Object secondaryArg;
    public final Object callback;

    public DialogClickHandler(dramerex.CalendarEventPresenter presenter, String title, String location, String description, Activity activity, dramerex.AdEventCallback adEventCallback) {
        this.kind = 0;
        this.primaryArg = presenter;
        this.title = title;
        this.location = location;
        this.description = description;
        this.secondaryArg = activity;
        this.callback = adEventCallback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0: {
                dramerex.CalendarEventPresenter presenter = (dramerex.CalendarEventPresenter) this.primaryArg;
                // Runs in the presenter's scope, so the event is created asynchronously after this
                // dialog callback returns.
                IntentHelper.startCoroutineAsyncWithDefaults(presenter.scope, null, new dramerex.CreateCalendarEventTask(presenter, this.title, (dramerex.AdEventCallback) this.callback, this.location, this.description, (Activity) this.secondaryArg, null), 3);
                return;
            }
            default: {
                Long beginTime = (Long) this.primaryArg;
                Long endTime = (Long) this.secondaryArg;
                dramerex.CalendarIntentHandler intentHandler = (dramerex.CalendarIntentHandler) this.callback;
                // The extra keys are the CalendarContract names that the calendar editor reads.
                Intent intent = new Intent("android.intent.action.EDIT").setData(CalendarContract.Events.CONTENT_URI);
                intent.putExtra("title", this.title);
                intent.putExtra("eventLocation", this.location);
                intent.putExtra("description", this.description);
                // A null time is left out entirely rather than sent as 0.
                if (beginTime != null) {
                    intent.putExtra("beginTime", beginTime.longValue());
                }
                if (endTime != null) {
                    intent.putExtra("endTime", endTime.longValue());
                }
                // The calendar activity starts in a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentHandler.intentLauncher.launch(intent);
                return;
            }
        }
    }

    public DialogClickHandler(String title, String location, String description, Long beginTime, Long endTime, dramerex.CalendarIntentHandler intentHandler) {
        this.kind = 1;
        this.title = title;
        this.location = location;
        this.description = description;
        this.primaryArg = beginTime;
        this.secondaryArg = endTime;
        this.callback = intentHandler;
    }
}
