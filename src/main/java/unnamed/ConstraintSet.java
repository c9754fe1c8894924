/*
 * Holds constraint settings as four groups of plain fields, each given defaults in the
 * constructor, plus a map and a revision number. applyTo writes the layoutParams group onto a
 * ConstraintTarget one field at a time and then calls target.a(). clone builds a new set from
 * those defaults and copies this set's values into it, but only partly: constraints stays empty
 * and some layoutState fields keep their defaults.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashMap;

public final class ConstraintSet {
    public final LayoutState layoutState;
    public final LayoutParams layoutParams;
    public final TransformState transformState;
    public final ViewAttributes transform;
    /**
     * A raw map, created empty in the constructor; clone does not copy its entries, so a clone's
     * map starts empty.
     */
    public HashMap constraints;
    /**
     * Copied as-is by clone; nothing in this class changes it.
     */
    public int revision;

    public ConstraintSet() {
        // startValue begins at 1.0 and endValue at NaN; NaN compares false with every number, even
        // itself, so a check against it needs Float.isNaN.
        ViewAttributes viewAttributes = new ViewAttributes(0);
        viewAttributes.mode = 0;
        viewAttributes.duration = 0;
        viewAttributes.startValue = 1.0f;
        viewAttributes.endValue = Float.NaN;
        this.transform = viewAttributes;

        // Ints here start at -1 except b, which is 0; floats start at NaN.
        LayoutState layoutState = new LayoutState();
        layoutState.a = -1;
        layoutState.b = 0;
        layoutState.c = -1;
        layoutState.d = Float.NaN;
        layoutState.e = Float.NaN;
        layoutState.f = Float.NaN;
        layoutState.g = -1;
        layoutState.h = null;
        layoutState.i = -1;
        this.layoutState = layoutState;

        // Fields not assigned below, among them b and c (later copied to the target's width and
        // height), h0, i0 and j0, keep Java's default of zero, false or null.
        LayoutParams layoutParams = new LayoutParams();
        layoutParams.a = false;
        layoutParams.d = -1;
        layoutParams.e = -1;
        layoutParams.f = -1.0f;
        layoutParams.g = -1;
        layoutParams.h = -1;
        layoutParams.i = -1;
        layoutParams.j = -1;
        layoutParams.k = -1;
        layoutParams.l = -1;
        layoutParams.m = -1;
        layoutParams.n = -1;
        layoutParams.o = -1;
        layoutParams.p = -1;
        layoutParams.q = -1;
        layoutParams.r = -1;
        layoutParams.s = -1;
        layoutParams.t = -1;
        layoutParams.u = -1;
        layoutParams.v = 0.5f;
        layoutParams.w = 0.5f;
        layoutParams.x = null;
        layoutParams.y = -1;
        layoutParams.z = 0;
        layoutParams.A = 0.0f;
        layoutParams.B = -1;
        layoutParams.C = -1;
        layoutParams.D = -1;
        layoutParams.E = 0;
        layoutParams.F = 0;
        layoutParams.G = 0;
        layoutParams.H = 0;
        layoutParams.I = 0;
        layoutParams.J = 0;
        layoutParams.K = 0;
        // L through R share the Integer.MIN_VALUE default, unlike the -1 used by most other int
        // fields.
        layoutParams.L = Integer.MIN_VALUE;
        layoutParams.M = Integer.MIN_VALUE;
        layoutParams.N = Integer.MIN_VALUE;
        layoutParams.O = Integer.MIN_VALUE;
        layoutParams.P = Integer.MIN_VALUE;
        layoutParams.Q = Integer.MIN_VALUE;
        layoutParams.R = Integer.MIN_VALUE;
        layoutParams.S = -1.0f;
        layoutParams.T = -1.0f;
        layoutParams.U = 0;
        layoutParams.V = 0;
        layoutParams.W = 0;
        layoutParams.X = 0;
        layoutParams.Y = -1;
        layoutParams.Z = -1;
        layoutParams.a0 = -1;
        layoutParams.b0 = -1;
        layoutParams.c0 = 1.0f;
        layoutParams.d0 = 1.0f;
        layoutParams.e0 = -1;
        layoutParams.f0 = 0;
        layoutParams.g0 = -1;
        layoutParams.k0 = false;
        layoutParams.l0 = false;
        layoutParams.m0 = true;
        layoutParams.n0 = 0;
        this.layoutParams = layoutParams;

        TransformState transformState = new TransformState();
        transformState.a = 0.0f;
        transformState.b = 0.0f;
        transformState.c = 0.0f;
        transformState.d = 1.0f;
        transformState.e = 1.0f;
        transformState.f = Float.NaN;
        transformState.g = Float.NaN;
        transformState.h = -1;
        transformState.i = 0.0f;
        transformState.j = 0.0f;
        transformState.k = 0.0f;
        transformState.l = false;
        transformState.m = 0.0f;
        this.transformState = transformState;

        this.constraints = new HashMap<>();
    }

    /**
     * Copies only layoutParams onto the target; layoutState, transform and transformState are left
     * alone, and a, K, L, N, R, e0, f0, g0, h0, i0 and m0 are not copied.
     */
    public final void applyTo(ConstraintTarget target) {
        LayoutParams lp = this.layoutParams;
        target.d = lp.g;
        target.e = lp.h;
        target.f = lp.i;
        target.g = lp.j;
        target.h = lp.k;
        target.i = lp.l;
        target.j = lp.m;
        target.k = lp.n;
        target.l = lp.o;
        target.m = lp.p;
        target.n = lp.q;
        target.r = lp.r;
        target.s = lp.s;
        target.t = lp.t;
        target.u = lp.u;
        target.leftMargin = lp.E;
        target.rightMargin = lp.F;
        target.topMargin = lp.G;
        target.bottomMargin = lp.H;
        target.z = lp.Q;
        target.A = lp.P;
        target.w = lp.M;
        target.y = lp.O;
        target.D = lp.v;
        target.E = lp.w;
        target.o = lp.y;
        target.p = lp.z;
        target.q = lp.A;
        target.F = lp.x;
        target.S = lp.B;
        target.T = lp.C;
        target.H = lp.S;
        target.G = lp.T;
        target.J = lp.V;
        target.I = lp.U;
        target.V = lp.k0;
        target.W = lp.l0;
        target.K = lp.W;
        target.L = lp.X;
        target.O = lp.Y;
        target.P = lp.Z;
        target.M = lp.a0;
        target.N = lp.b0;
        target.Q = lp.c0;
        target.R = lp.d0;
        target.U = lp.D;
        target.c = lp.f;
        target.a = lp.d;
        target.b = lp.e;
        target.width = lp.b;
        target.height = lp.c;
        String str = lp.j0;
        // A null j0 leaves the target's X untouched, whereas every other field here is
        // overwritten.
        if (str != null) {
            target.X = str;
        }
        target.Y = lp.n0;

        target.setMarginStart(lp.J);
        target.setMarginEnd(lp.I);

        // Runs last, once every field above is in place.
        target.a();
    }

    @Override
    public final Object clone() {
        // The copy starts from constructor defaults, so any field skipped below keeps its default
        // rather than this set's value.
        ConstraintSet dest = new ConstraintSet();

        // copy layoutParams
        LayoutParams dp = dest.layoutParams;
        // These getClass calls only throw NullPointerException on a null reference; their results
        // are unused.
        dp.getClass();
        LayoutParams sp = this.layoutParams;
        dp.a = sp.a;
        dp.b = sp.b;
        dp.c = sp.c;
        dp.d = sp.d;
        dp.e = sp.e;
        dp.f = sp.f;
        dp.g = sp.g;
        dp.h = sp.h;
        dp.i = sp.i;
        dp.j = sp.j;
        dp.k = sp.k;
        dp.l = sp.l;
        dp.m = sp.m;
        dp.n = sp.n;
        dp.o = sp.o;
        dp.p = sp.p;
        dp.q = sp.q;
        dp.r = sp.r;
        dp.s = sp.s;
        dp.t = sp.t;
        dp.u = sp.u;
        dp.v = sp.v;
        dp.w = sp.w;
        dp.x = sp.x;
        dp.y = sp.y;
        dp.z = sp.z;
        dp.A = sp.A;
        dp.B = sp.B;
        dp.C = sp.C;
        dp.D = sp.D;
        dp.E = sp.E;
        dp.F = sp.F;
        dp.G = sp.G;
        dp.H = sp.H;
        dp.I = sp.I;
        dp.J = sp.J;
        dp.K = sp.K;
        dp.L = sp.L;
        dp.M = sp.M;
        dp.N = sp.N;
        dp.O = sp.O;
        dp.P = sp.P;
        dp.Q = sp.Q;
        dp.R = sp.R;
        dp.S = sp.S;
        dp.T = sp.T;
        dp.U = sp.U;
        dp.V = sp.V;
        dp.W = sp.W;
        dp.X = sp.X;
        dp.Y = sp.Y;
        dp.Z = sp.Z;
        dp.a0 = sp.a0;
        dp.b0 = sp.b0;
        dp.c0 = sp.c0;
        dp.d0 = sp.d0;
        dp.e0 = sp.e0;
        dp.f0 = sp.f0;
        dp.g0 = sp.g0;
        dp.j0 = sp.j0;
        int[] iArr = sp.h0;
        if (iArr != null) {
            // h0 gets its own copy, so changing one set's array leaves the other unchanged; a null
            // array stays null.
            dp.h0 = Arrays.copyOf(iArr, iArr.length);
        } else {
            dp.h0 = null;
        }
        // i0, x and j0 are assigned directly, so any object they refer to is shared between the
        // two sets.
        dp.i0 = sp.i0;
        dp.k0 = sp.k0;
        dp.l0 = sp.l0;
        dp.m0 = sp.m0;
        dp.n0 = sp.n0;

        // copy layoutState
        LayoutState destState = dest.layoutState;
        destState.getClass();
        LayoutState srcState = this.layoutState;
        srcState.getClass();
        // Only a, c, d and e are copied; b, f, g, h and i keep the clone's constructor defaults.
        destState.a = srcState.a;
        destState.c = srcState.c;
        destState.e = srcState.e;
        destState.d = srcState.d;

        // copy transform
        ViewAttributes src2 = this.transform;
        int tmpMode = src2.mode;
        ViewAttributes dst2 = dest.transform;
        dst2.mode = tmpMode;
        dst2.startValue = src2.startValue;
        dst2.endValue = src2.endValue;
        dst2.duration = src2.duration;

        // copy transformState
        TransformState destTs = dest.transformState;
        destTs.getClass();
        TransformState srcTs = this.transformState;
        srcTs.getClass();
        destTs.a = srcTs.a;
        destTs.b = srcTs.b;
        destTs.c = srcTs.c;
        destTs.d = srcTs.d;
        destTs.e = srcTs.e;
        destTs.f = srcTs.f;
        destTs.g = srcTs.g;
        destTs.h = srcTs.h;
        destTs.i = srcTs.i;
        destTs.j = srcTs.j;
        destTs.k = srcTs.k;
        destTs.l = srcTs.l;
        destTs.m = srcTs.m;

        dest.revision = this.revision;

        return dest;
    }
}
