/*
 * Acts as a one-argument function whose behaviour is picked by a case index fixed at construction;
 * invoke casts the stored target and the argument to the types that case expects. Side-effect
 * cases return gs3.a, the preference-pruning case returns null, and the others return what they
 * compute. The two specialised constructors fix cases 5 and 9 and drop one of their arguments.
 * Cases 6, 11 and 14 fill serial-descriptor builders, 10 and 12 format a descriptor element, and
 * the default renders a type projection as text.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.lang.ref.Reference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class SwitchFunction implements ja1 {
    public final int caseIndex;
    public final Object target;

    public SwitchFunction(Object obj, int i) {
        this.caseIndex = i;
        this.target = obj;
    }

    /**
     * Ignores kd2 and fixes case 5, whose invoke calls f(null) on the owner.
     */
    public SwitchFunction(ld2 owner, kd2 ignored) {
        this.caseIndex = 5;
        this.target = owner;
    }

    /**
     * Ignores ni2 and fixes case 9, so the target is the Context.
     */
    public SwitchFunction(ni2 ignored, Context context) {
        this.caseIndex = 9;
        this.target = context;
    }

    @Override
    public final Object invoke(Object it) {
        switch (this.caseIndex) {
            case 0:
                // Prints the element, except that the collection itself is shown as literal text,
                // so a collection holding itself does not recurse when rendered.
                return it == (o) this.target ? "(this Collection)" : String.valueOf(it);
            case 1: {
                lt1 owner = (lt1) this.target;
                es1 node = (es1) it;
                lo1.j(node, "node");
                owner.N(node, (String) g40.U(owner.a));
                return gs3.a;
            }
            case 2: {
                w73 owner = (w73) this.target;
                tc0 ex = (tc0) it;
                lo1.j(ex, "ex");
                // A corrupt stored value is logged as a warning and replaced with a new v73 built
                // from owner.a.a(null) rather than rethrown.
                Log.w("FirebaseSessions", "CorruptionException in session data DataStore", ex);
                return new v73(owner.a.a(null), null, null);
            }
            case 3: {
                // Keeps only the set entries that contain the current day and stores how many are left.
                ei1 storage = (ei1) this.target;
                dd2 preferences = (dd2) it;
                // The count key's value is a Long, not a Set, so the loop below leaves it alone
                // and it is updated only after the loop.
                fm2 countKey = ei1.c;
                long count = 0;
                for (Map.Entry entry : (Set<Map.Entry>) preferences.a().entrySet()) {
                    if (entry.getValue() instanceof Set) {
                        fm2 key = (fm2) entry.getKey();
                        Set dates = (Set) entry.getValue();
                        String today = storage.b(System.currentTimeMillis());
                        // An entry containing today is replaced by a one-element unmodifiable set
                        // holding only today; any other set-valued entry is removed. For A = {d1,
                        // today} and B = {d1}, A becomes {today}, B is deleted and count is 1.
                        if (dates.contains(today)) {
                            Object[] elements = {today};
                            HashSet set = new HashSet<>(1);
                            Object element = elements[0];
                            Objects.requireNonNull(element);
                            if (!set.add(element)) {
                                throw new IllegalArgumentException("duplicate element: " + element);
                            }
                            preferences.d(key, Collections.unmodifiableSet(set));
                            count++;
                        } else {
                            preferences.c(key);
                        }
                    }
                }
                // When no entry survives, the count key is removed instead of storing zero.
                if (count == 0) {
                    preferences.c(countKey);
                    return null;
                }
                preferences.d(countKey, Long.valueOf(count));
                return null;
            }
            case 4:
                return ((i52) this.target).b((Integer) it);
            case 5:
                ((ld2) this.target).f(null);
                return gs3.a;
            case 6: {
                mg2 owner = (mg2) this.target;
                w10 builder = (w10) it;
                lo1.j(builder, "$this$buildSerialDescriptor");
                owner.getClass();
                builder.b = cw0.a;
                return gs3.a;
            }
            case 7:
                // True when the referent has been cleared or is the very target object, compared
                // by identity; case 8 applies the same test to an oh target.
                return Boolean.valueOf(((Reference) it).get() == null || ((Reference) it).get() == ((xa1) this.target));
            case 8:
                return Boolean.valueOf(((Reference) it).get() == null || ((Reference) it).get() == ((oh) this.target));
            case 9: {
                Context context = (Context) this.target;
                String str = (String) it;
                // A blank value is passed on as missing.
                if (str == null || str.trim().equals("")) {
                    // Because of trim(), whitespace-only text such as "  " also takes this path.
                    return ni2.c(context, null);
                }
                return ni2.c(context, str);
            }
            case 10: {
                hl2 descriptor = (hl2) this.target;
                int index = (Integer) it;
                // Formats element index as its name from e followed by the text from i(index).a();
                // an index outside e throws ArrayIndexOutOfBoundsException.
                return descriptor.e[index] + ": " + descriptor.i(index).a();
            }
            case 11: {
                ml2 owner = (ml2) this.target;
                w10 builder = (w10) it;
                lo1.j(builder, "$this$buildSerialDescriptor");
                // Adds elements in order: type, then value, whose descriptor is named
                // kotlinx.serialization.Polymorphic<...> around owner.a.f().
                w10.a(builder, "type", ih3.b);
                w10.a(builder, "value", hf1.h("kotlinx.serialization.Polymorphic<" + ((v10) owner.a).f() + ">", a73.j, new w63[0]));
                builder.b = cw0.a;
                return gs3.a;
            }
            case 12: {
                y63 descriptor = (y63) this.target;
                int index = (Integer) it;
                // Same format as case 10, but names come from f and element descriptors from g.
                return descriptor.f[index] + ": " + descriptor.g[index].a();
            }
            case 13: {
                st2 holder = (st2) this.target;
                es1 element = (es1) it;
                lo1.j(element, "it");
                holder.a = element;
                return gs3.a;
            }
            case 14: {
                yo3 owner = (yo3) this.target;
                w10 builder = (w10) it;
                lo1.j(builder, "$this$buildClassSerialDescriptor");
                // Adds elements first, second and third, in that order, from the descriptors of a,
                // b and c.
                w10.a(builder, "first", owner.a.getDescriptor());
                w10.a(builder, "second", owner.b.getDescriptor());
                w10.a(builder, "third", owner.c.getDescriptor());
                return gs3.a;
            }
            default: {
                pq3 owner = (pq3) this.target;
                ru1 projection = (ru1) it;
                lo1.j(projection, "it");
                owner.getClass();
                // A null variance marks a star projection and renders as *.
                if (projection.a == null) {
                    return "*";
                }
                pu1 type = projection.b;
                // A pq3 type renders through d(true); any other type, or a null name, falls back
                // to String.valueOf.
                pq3 typeReference = type instanceof pq3 ? (pq3) type : null;
                String name = typeReference != null ? typeReference.d(true) : null;
                if (name == null) {
                    name = String.valueOf(type);
                }
                tu1 variance = projection.a;
                int[] mapping = oq3.$SwitchMap$unnamed$tu1;
                // The variance's mapped slot picks the prefix: 1 none, 2 "in ", 3 "out ". A
                // variance mapped to 3 with name T gives "out T", and an unmapped slot throws p60.
                switch (mapping[variance.ordinal()]) {
                    case 1:
                        return name;
                    case 2:
                        return "in ".concat(name);
                    case 3:
                        return "out ".concat(name);
                    default:
                        throw new p60(0, 0);
                }
            }
        }
    }
}
