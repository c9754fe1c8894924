/*
 * Runnable for a sort sheet. Type 0 calls ConcurrencyUtils.loadRecentColors with 3 and the owner's
 * context, and any other type dismisses the owner's dialog.
 */
package unnamed;

public final class DismissRunnable implements Runnable
{
    public final SortSheetTarget owner;
    public final int type;

    public DismissRunnable(final SortSheetTarget owner, final int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.type) {
            default: {
                final SortSheetTarget owner = this.owner;
                owner.dialog.dismiss();
                return;
            }
            case 0: {
                final SortSheetTarget owner2 = this.owner;
                ConcurrencyUtils.loadRecentColors(3, owner2.context);
                return;
            }
        }
    }
}
