/*
 * Adds view-level operations to AdComponent: attaching an overlay, binding a view, and requesting,
 * rendering and handling results. Each returns a plain Object.
 */
package unnamed;

import android.view.View;

public interface ViewAdComponent extends AdComponent {
    Object attachOverlay(View view, Continuation2 continuation);

    Object bindView(View view, dramerex.tx0 options, ui3 block);

    Object handleResult(dramerex.bz0 result);

    Object renderAd(dramerex.c04 request);

    Object requestAd(dramerex.c04 request);
}
