/*
 * Bundles five coroutine bodies in one class, selected by label. Label 0 compares two IntHolder2
 * values. Label 1 runs an Action on a TimestampSink. Label 3 reports whether requested keys are
 * missing from a snapshot. The default label attaches a banner ad's view to a BannerContainer.
 * create builds a fresh instance with the same label and argument, and for labels 0 to 3 stores
 * the receiver in container. invoke calls create, then invokeSuspend with UnitValue.INSTANCE. No
 * body suspends.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class BannerAttachCoroutine extends SuspendLambda implements Function2 {
    /**
     * Fixed per instance; the public constructor sets 4, which routes every call to the banner
     * body in the default branches.
     */
    public final int label;
    public Object container;
    public final Object argument;

    public BannerAttachCoroutine(BannerContainer bannerContainer, BannerAd bannerAd, Continuation2 continuation) {
        super(2, continuation);
        this.label = 4;
        this.container = bannerContainer;
        this.argument = bannerAd;
    }

    @Override
    public final Continuation2 create(Object obj, Continuation2 continuation) {
        // For labels 0 to 3 the new coroutine gets obj as its receiver; the default branch copies
        // this instance's container and argument instead, ignoring obj.
        switch (this.label) {
            case 0:
                BannerAttachCoroutine compareCoroutine = new BannerAttachCoroutine((IntHolder2) this.argument, continuation, 0);
                compareCoroutine.container = obj;
                return compareCoroutine;
            case 1:
                BannerAttachCoroutine actionCoroutine = new BannerAttachCoroutine((Action) this.argument, continuation, 1);
                actionCoroutine.container = obj;
                return actionCoroutine;
            case 2:
                BannerAttachCoroutine bannerAttachCoroutine = new BannerAttachCoroutine((ProviderHolder) this.argument, continuation, 2);
                bannerAttachCoroutine.container = obj;
                return bannerAttachCoroutine;
            case 3:
                BannerAttachCoroutine bannerAttachCoroutine2 = new BannerAttachCoroutine((Set) this.argument, continuation, 3);
                bannerAttachCoroutine2.container = obj;
                return bannerAttachCoroutine2;
            default:
                return new BannerAttachCoroutine((BannerContainer) this.container, (BannerAd) this.argument, continuation);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Only labels 0 and 3 return the Boolean computed by invokeSuspend; the other labels
        // return UnitValue.INSTANCE whatever the body produced.
        switch (this.label) {
            case 0:
                return ((BannerAttachCoroutine) create((IntHolder2) obj, (Continuation2) obj2)).invokeSuspend(UnitValue.INSTANCE);
            case 1:
                BannerAttachCoroutine actionCoroutine = (BannerAttachCoroutine) create((TimestampSink) obj, (Continuation2) obj2);
                UnitValue unitValue2 = UnitValue.INSTANCE;
                actionCoroutine.invokeSuspend(unitValue2);
                return unitValue2;
            case 2:
                BannerAttachCoroutine bannerAttachCoroutine2 = (BannerAttachCoroutine) create((LaunchScope) obj, (Continuation2) obj2);
                UnitValue unitValue3 = UnitValue.INSTANCE;
                bannerAttachCoroutine2.invokeSuspend(unitValue3);
                return unitValue3;
            case 3:
                return ((BannerAttachCoroutine) create((TimestampSink) obj, (Continuation2) obj2)).invokeSuspend(UnitValue.INSTANCE);
            default:
                BannerAttachCoroutine bannerAttachCoroutine4 = (BannerAttachCoroutine) create((LaunchScope) obj, (Continuation2) obj2);
                UnitValue unitValue5 = UnitValue.INSTANCE;
                bannerAttachCoroutine4.invokeSuspend(unitValue5);
                return unitValue5;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int currentLabel = this.label;
        UnitValue unitValue = UnitValue.INSTANCE;
        boolean z = true;
        Object obj2 = this.argument;
        switch (currentLabel) {
            case 0:
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                UtilsEnv.throwOnFailure(obj);
                IntHolder2 intHolder2 = (IntHolder2) this.container;
                // True only when the receiver is a TypedValue2 whose value does not exceed the
                // argument's: receiver 3 against 5 gives true, 7 against 5 gives false, and a
                // plain IntHolder2 gives false.
                if (!(intHolder2 instanceof TypedValue2) || intHolder2.value > ((IntHolder2) obj2).value) {
                    z = false;
                }
                return Boolean.valueOf(z);
            case 1:
                CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
                UtilsEnv.throwOnFailure(obj);
                TimestampSink timestampSink = (TimestampSink) this.container;
                ((Action) obj2).invoke(timestampSink);
                return unitValue;
            case 2:
                CoroutineSingletons coroutineSingletons3 = CoroutineSingletons.COROUTINE_SUSPENDED;
                UtilsEnv.throwOnFailure(obj);
                LaunchScope launchScope = (LaunchScope) this.container;
                throw null;
            case 3:
                CoroutineSingletons coroutineSingletons4 = CoroutineSingletons.COROUTINE_SUSPENDED;
                UtilsEnv.throwOnFailure(obj);
                TimestampSink timestampSink2 = (TimestampSink) this.container;
                // The stored keys are copied out of the snapshot's KeyEntry objects so requested
                // names can be matched by string.
                Iterable iterable = (Iterable) timestampSink2.snapshot().keySet();
                ArrayList arrayList = new ArrayList(CollectionUtils.collectionSizeOrDefault(iterable, 10));
                Iterator it = iterable.iterator();
                while (it.hasNext()) {
                    arrayList.add(((KeyEntry) it.next()).key);
                }
                Set set = (Set) obj2;
                // This is a reference comparison: only the MIGRATE_ALL instance itself skips the
                // check and yields true, an equal but separate set does not.
                if (set != MigrationKeys.MIGRATE_ALL) {
                    Iterable iterable2 = (Iterable) set;
                    // True as soon as one requested key is missing from the stored keys
                    if (!((iterable2 instanceof Collection) && ((Collection) iterable2).isEmpty())) {
                        // With stored keys {a, b}, requesting {a, c} returns true at c; requesting
                        // {a} reaches the end and returns false.
                        Iterator it2 = iterable2.iterator();
                        while (it2.hasNext()) {
                            if (!arrayList.contains((String) it2.next())) {
                                return Boolean.valueOf(z);
                            }
                        }
                    }
                    // An empty requested set, or one whose keys are all present, yields false.
                    z = false;
                }
                return Boolean.valueOf(z);
            default:
                CoroutineSingletons coroutineSingletons5 = CoroutineSingletons.COROUTINE_SUSPENDED;
                UtilsEnv.throwOnFailure(obj);
                BannerContainer bannerContainer = (BannerContainer) this.container;
                BannerAd bannerAd = (BannerAd) obj2;
                Context context = bannerContainer.getContext();
                // Any non-Activity context becomes null, which later skips the lifecycle call.
                Activity activity = context instanceof Activity ? (Activity) context : null;
                // Old views are removed first so the container only ever holds the newly attached
                // banner.
                bannerContainer.removeAllViews();
                bannerContainer.ad = bannerAd;
                dramerex.k33 adHolder = (dramerex.k33) bannerAd;
                dramerex.ck1 state = (dramerex.ck1) adHolder.e.u.a("The backing field has not yet been initialized.");
                View bannerView = adHolder.c;
                // The banner state is taken before refresh so refresh works with the new ad.
                bannerContainer.banner = state.m();
                bannerContainer.refresh();
                // Only an Activity context is passed on, together with dramerex.r.CREATED.
                if (activity != null) {
                    dramerex.f0 lifecycleTracker = (dramerex.f0) ((dramerex.vf0) dramerex.zz0.a()).E.get();
                    dramerex.r createdState = dramerex.r.CREATED;
                    lifecycleTracker.a(activity, createdState);
                }
                // A View may have only one parent and addView throws IllegalStateException
                // otherwise, so the view is detached from any earlier parent before being added,
                // with a logged note naming its source.
                ViewParent parent = bannerView.getParent();
                if (parent instanceof ViewGroup) {
                    String source = ((dramerex.eq) bannerAd).a().getResponseInfo().b();
                    dramerex.f01.c("Banner view provided from " + source + " already has a parent view. Removing its old parent.", null);
                    ((ViewGroup) parent).removeView(bannerView);
                }
                bannerContainer.addView(bannerView);
                return unitValue;
        }
    }

    public BannerAttachCoroutine(Object obj, Continuation2 continuation, int label) {
        super(2, continuation);
        this.label = label;
        this.argument = obj;
    }
}
