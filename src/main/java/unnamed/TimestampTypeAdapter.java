/*
 * Adapts a Date adapter to java.sql.Timestamp. Reading converts the parsed Date into a Timestamp
 * with the same milliseconds, and null stays null. Writing hands the Timestamp, which is itself a
 * Date, to the delegate.
 */
package unnamed;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

public final class TimestampTypeAdapter extends TypeAdapter {
    public static final TimestampTypeAdapterFactory FACTORY = new TimestampTypeAdapterFactory();
    public final TypeAdapter delegate;

    public TimestampTypeAdapter(TypeAdapter typeAdapter) {
        this.delegate = typeAdapter;
    }

    @Override
    public final Object read(JsonReader jsonReader) throws IOException {
        Date date = (Date) this.delegate.read(jsonReader);
        if (date != null) {
            return new Timestamp(date.getTime());
        }
        return null;
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object obj) throws IOException {
        this.delegate.write(jsonWriter, (Timestamp) obj);
    }
}
