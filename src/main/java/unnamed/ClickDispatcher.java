/*
 * Serves as one shared click listener whose action is chosen by an integer case fixed at
 * construction. onClick switches on that case, casts the stored target to the type the case
 * expects and runs exactly one branch. Most branches forward to a method on the target or on an
 * object it holds. Others send handler messages, start a collage save on a worker thread, show
 * dialogs, gate work behind a storage-permission check, or open store and web pages. Any case
 * outside 0 to 21 falls to the default branch, which expects an ay3 target, and a target of the
 * wrong type fails with ClassCastException on click, not at construction.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.obletix.MemeGenerator.R;
import com.obletix.collage.ui.CollageActivity;
import com.obletix.draw.ui.DrawActivity;
import com.obletix.fonts.ui.FontEditorActivityV2;
import com.obletix.memegen6source.MainActivity;
import com.obletix.memegen6source.TestActivity;
import com.obletix.pixabay.ui.PixabaySearchActivity;
import com.obletix.stickerV3.ui.StickerActivity03;
import com.obletix.tenor.TenorSuggestionActivity;
import com.obletix.view.ColorRoundedRectView;

import java.util.Objects;

public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Selects the branch in onClick; 22, and any value above 21 or below 0, reaches the default
     * branch.
     */
    public final int caseIndex;
    /**
     * Object the chosen branch acts on; its required type differs per case, so it is stored
     * untyped.
     */
    public final Object target;

    /**
     * Fixes the case to 22, which no explicit case handles, so clicks reach the default branch and
     * call d() on owner; a null owner is rejected here rather than at click time.
     */
    public ClickDispatcher(ay3 owner) {
        this.caseIndex = 22;
        Objects.requireNonNull(owner);
        this.target = owner;
    }

    /**
     * Pairs any target with any case without checking; a mismatched pair fails with
     * ClassCastException only when the view is clicked.
     */
    public ClickDispatcher(Object target, int caseIndex) {
        this.caseIndex = caseIndex;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.caseIndex) {
            case 0:
                ((g4) this.target).b();
                return;
            // Each of the controller's views j, m and p is paired with a stored template message
            // l, o and r; the clicked view picks its template, if set, and a copy is sent. Whether
            // or not a template matched, message 1 carrying controller.b is then sent to handler
            // G.
            case 1: {
                aa controller = (aa) this.target;
                Message message = null;
                Message source;
                if (view == controller.j && (source = controller.l) != null) {
                    // Sending a copy leaves the stored template intact, since a sent message is
                    // recycled after delivery and cannot be sent twice.
                    message = Message.obtain(source);
                } else {
                    if (view == controller.m && (source = controller.o) != null) {
                        message = Message.obtain(source);
                    } else if (view == controller.p && (source = controller.r) != null) {
                        message = Message.obtain(source);
                    }
                }
                if (message != null) {
                    message.sendToTarget();
                }
                // Sent on every click of this case, after any template copy.
                Message handlerMessage = controller.G.obtainMessage(1, controller.b);
                handlerMessage.sendToTarget();
                return;
            }
            case 2:
                ((MainActivity) ((bz) this.target).V).T();
                return;
            case 3: {
                CollageActivity collageActivity = (CollageActivity) this.target;
                int i = CollageActivity.X;
                // S(true) runs before any check, so it takes effect even when L is null or the
                // collage has no images.
                collageActivity.S(true);
                if (collageActivity.L != null) {
                    // With no images nothing is saved: a dialog with the atLeastOneImage text and
                    // an Ok button is shown and the branch ends.
                    if (collageActivity.L.getImagesCount() <= 0) {
                        ba builder = new ba(collageActivity.G);
                        builder.m(R.string.Ok, new yt(4));
                        ((x9) builder.c).f = collageActivity.getString(R.string.atLeastOneImage);
                        builder.d().show();
                        return;
                    }
                    // When lo1.e(G) holds and the layout's flag i is set, d64.q is called instead
                    // of saving; otherwise, with L present, U() runs and an n30 task of kind 5
                    // starts on a new thread so onClick returns at once.
                    if (lo1.e(collageActivity.G)) {
                        if (collageActivity.L.getCollageLayout().i) {
                            d64.q(collageActivity.G, null, false);
                            return;
                        } else if (collageActivity.L != null) {
                            collageActivity.U();
                            new Thread(new n30(collageActivity, 5)).start();
                            return;
                        } else {
                            return;
                        }
                    }
                    // Reached when lo1.e(G) is false; the same U() call and worker-thread start as
                    // the unflagged branch above.
                    if (collageActivity.L != null) {
                        collageActivity.U();
                        new Thread(new n30(collageActivity, 5)).start();
                        return;
                    }
                    return;
                }
                return;
            }
            case 4:
                ((MainActivity) ((vg0) this.target).V).T();
                return;
            case 5: {
                DrawActivity drawActivity = (DrawActivity) this.target;
                t40.f(drawActivity.G, drawActivity.U, p62.f(1), null, false, new kq0(drawActivity), new lq0(drawActivity));
                return;
            }
            case 6: {
                FontEditorActivityV2 fontEditorActivityV2 = (FontEditorActivityV2) this.target;
                // From API level 31 (S), V() runs with no check; on older releases it runs only
                // when z12.E(G) passes, otherwise z12.U is called with the storagePermissionFonts
                // text.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    int i = FontEditorActivityV2.V;
                    fontEditorActivityV2.V();
                    return;
                } else if (z12.E(fontEditorActivityV2.G)) {
                    fontEditorActivityV2.V();
                    return;
                } else {
                    z12.U(fontEditorActivityV2.G, fontEditorActivityV2.getString(R.string.storagePermissionFonts), false);
                    return;
                }
            }
            case 7: {
                w52 picker = (w52) this.target;
                // Toggles between the two modes: 2 switches to 1 and announces day selection
                // through c0, 1 switches to 2 and announces year selection through b0, and any
                // other value does nothing.
                int mode = picker.Z;
                if (mode == 2) {
                    picker.Y(1);
                    picker.c0.announceForAccessibility(picker.x(R.string.mtrl_picker_toggled_to_day_selection));
                    return;
                } else {
                    if (mode == 1) {
                        picker.Y(2);
                        picker.b0.announceForAccessibility(picker.x(R.string.mtrl_picker_toggled_to_year_selection));
                        return;
                    }
                    return;
                }
            }
            case 8:
                ((i82) this.target).b();
                return;
            case 9:
                ((lj2) this.target).r.showPrivacyActivity();
                return;
            case 10: {
                PixabaySearchActivity pixabaySearchActivity = (PixabaySearchActivity) this.target;
                // u71.r(G, L) runs before the dialog is built.
                u71.r(pixabaySearchActivity.G, pixabaySearchActivity.L);
                pa2 chooser = pixabaySearchActivity.T;
                // Builds a choice dialog from the chooser's item array d with item a pre-checked
                // and a kind 0 g64 as listener, filling the x9 parameters directly before showing
                // it.
                ba builder = new ba((PixabaySearchActivity) chooser.c);
                String[] items = (String[]) chooser.d;
                int checkedItem = chooser.a;
                g64 listener = new g64(chooser, 0);
                x9 params = (x9) builder.c;
                params.m = items;
                params.o = listener;
                params.r = checkedItem;
                params.q = true;
                builder.d().show();
                return;
            }
            case 11:
                ((MainActivity) ((w33) this.target).V).T();
                return;
            case 12:
                ((MainActivity) ((c43) this.target).V).T();
                return;
            case 13: {
                // Opens the store app page, falling back to the web page when no store app can handle it.
                Activity activity = (Activity) this.target;
                try {
                    og3.O(activity);
                    og3.G(activity).getClass();
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("market://details?id=com.example.MemeGenerator"));
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    lo1.G(activity, "https://play.google.com/store/apps/details?id=com.example.MemeGenerator");
                }
                // Runs after either path, so the activity closes whether the store intent started
                // or the web fallback was used; any other exception skips it.
                activity.finish();
                return;
            }
            case 14:
                ((StickerActivity03) ((uf3) this.target).V).d0();
                return;
            case 15:
                ((StickerActivity03) ((eg3) this.target).W).d0();
                return;
            case 16:
                po.c(((lk3) this.target).V, p62.f(2));
                return;
            case 17:
                ((TenorSuggestionActivity) this.target).onBackPressed();
                return;
            case 18: {
                // Cycles to the next inner color.
                ColorRoundedRectView colorView = ((TestActivity) this.target).z;
                // Advances and wraps the index: with three colors, c = 2 becomes 3 and then 3 % 3
                // = 0, back to the first color; b must not be empty or the modulo throws.
                int next = colorView.c + 1;
                colorView.c = next;
                colorView.c = next % colorView.b.length;
                colorView.setInnerColor(colorView.b[colorView.c]);
                return;
            }
            case 19: {
                cn3 presenter = ((Toolbar) this.target).L;
                z82 menuItem = null;
                // Collapses the toolbar's expanded action view only when presenter L exists and
                // holds an item b; otherwise the click does nothing.
                if (presenter != null) {
                    menuItem = presenter.b;
                }
                if (menuItem != null) {
                    menuItem.collapseActionView();
                    return;
                }
                return;
            }
            case 20: {
                y81 activity = ((mw3) this.target).V;
                // Both packages are probed; if either is installed, o55.u is called with it,
                // preferring the second name when both are present, and no page is opened.
                boolean freeInstalled = doesPackageExist(activity, "com.example.videogifmemefreegplay");
                boolean paidInstalled = doesPackageExist(activity, "com.example.videogifmemepaidgplay");
                if (paidInstalled || freeInstalled) {
                    String packageName = paidInstalled ? "com.example.videogifmemepaidgplay" : "com.example.videogifmemefreegplay";
                    o55.u(activity, packageName);
                    return;
                }
                // When og3.G(activity) holds, entry 3 of lo1.d is opened directly, and a missing
                // handler shows a long centered noGooglePlay toast instead of a fallback page.
                if (og3.G(activity)) {
                    String url = lo1.d[3];
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    try {
                        activity.startActivity(intent);
                        return;
                    } catch (ActivityNotFoundException e) {
                        Toast toast = Toast.makeText(activity, activity.getString(R.string.noGooglePlay), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        return;
                    }
                }
                // Otherwise entry 3 of lo1.c is tried, and if no activity handles it, entry 3 of
                // lo1.e is passed to lo1.G.
                try {
                    String url = lo1.c[3];
                    og3.O(activity);
                    og3.G(activity).getClass();
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    activity.startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    lo1.G(activity, lo1.e[3]);
                    return;
                }
            }
            case 21:
                ((e64) this.target).h();
                return;
            // Also reached through the single-argument constructor's case 22; calls d() on the ay3
            // target.
            default:
                ((ay3) this.target).d();
                return;
        }
    }

    /**
     * Returns true when the package manager knows the package; getPackageInfo signals an unknown
     * name by throwing NameNotFoundException, which becomes false. Only presence matters; the
     * returned info is discarded.
     */
    private boolean doesPackageExist(y81 context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
