/*
 * A Gson TypeAdapterFactory that returns its stored adapter only for certain raw types. The type
 * field decides which rule applies: Number, Object, or Calendar types. For any other requested
 * type it returns null, which lets Gson try the next factory.
 */
package unnamed;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class TypeFilterFactory implements TypeAdapterFactory {
    public final Object adapter;
    public final int type;

    public TypeFilterFactory(Object obj, int i) {
        this.type = i;
        this.adapter = obj;
    }

    @Override
    public final TypeAdapter create(Gson gson, TypeToken typeToken) {
        switch (this.type) {
            case 0:
                // The raw types are compared with ==, so subclasses such as Integer do not match
                // here. Only Number itself does.
                if (typeToken.rawType == Number.class) {
                    return (NumberAdapter) this.adapter;
                }
                return null;
            case 1:
                if (typeToken.rawType == Object.class) {
                    // A new ObjectAdapter wrapping the stored serializer is created on every
                    // matching call.
                    return new ObjectAdapter(gson, (JsonSerializer) this.adapter);
                }
                return null;
            default:
                // Both Calendar and GregorianCalendar map to the same stored adapter.
                Class rawType = typeToken.rawType;
                if (rawType != Calendar.class && rawType != GregorianCalendar.class) {
                    return null;
                }
                return (CalendarAdapter) this.adapter;
        }
    }

    @Override
    public String toString() {
        // Only type 2 produces a descriptive string, for example
        // "Factory[type=java.util.Calendar+java.util.GregorianCalendar,adapter=...]". All other
        // types use Object's default toString.
        switch (this.type) {
            case 2:
                StringBuilder sb = new StringBuilder("Factory[type=");
                sb.append(Calendar.class.getName());
                sb.append("+");
                sb.append(GregorianCalendar.class.getName());
                sb.append(",adapter=");
                sb.append((CalendarAdapter) this.adapter);
                sb.append("]");
                return sb.toString();
            default:
                return super.toString();
        }
    }
}
