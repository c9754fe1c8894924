/*
 * Contract for a dialog that can be shown, dismissed, checked for visibility and asked for its
 * view.
 */
package unnamed;

public interface DialogController {

    boolean isShowing();

    void dismiss();

    RecyclerScrollView getView();

    void show();

}
