/*
 * JSON codec for two java.time types, selected by kind. Kind 0 maps LocalDateTime to an object
 * with "date" and "time" members; any other kind maps OffsetTime to an object with "time" and
 * "offset". Each member is delegated to one of the two wrapped codecs, and their roles differ per
 * kind: for kind 0 the first handles dates and the second times, otherwise the first handles times
 * and the second offsets. read accepts members in any order, skips unknown names and requires both
 * members; write emits both in a fixed order.
 */
package unnamed;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetTime;
import java.time.ZoneOffset;

public final class DateTimeAdapter extends JsonTypeCodec {

    /**
     * 0 selects LocalDateTime; every other value selects OffsetTime.
     */
    public final int kind;
    public final JsonTypeCodec firstAdapter;
    public final JsonTypeCodec secondAdapter;

    public DateTimeAdapter(JsonTypeCodec adapter1, JsonTypeCodec adapter2, int kind) {
        this.kind = kind;
        this.firstAdapter = adapter1;
        this.secondAdapter = adapter2;
    }

    @Override
    public final Object read(JsonTokenReader reader) throws IOException {
        int kind = this.kind;
        JsonTypeCodec second = secondAdapter;
        JsonTypeCodec first = firstAdapter;

        LocalDate date = null;
        LocalTime time = null;

        switch (kind) {
            case 0: {
                reader.beginObject();

                // 4 marks the end of the current object
                while (reader.peek() != 4) {
                    // Members may arrive in any order, and a repeated name overwrites the earlier
                    // value.
                    switch (reader.nextName()) {
                        case "date": {
                            date = (LocalDate) first.read(reader);
                            break;
                        }
                        case "time": {
                            time = (LocalTime) second.read(reader);
                            break;
                        }
                        default: {
                            reader.skipValue();
                        }
                    }
                }
                reader.endObject();

                // Both members are checked only after the object is closed. For example, {"date":
                // ...} with no time reaches checkNotNull with time still null.
                ReaderUtils.checkNotNull(date, "date", reader);
                ReaderUtils.checkNotNull(time, "time", reader);

                return LocalDateTime.of(date, time);
            }

            default: {

                ZoneOffset offset = null;
                reader.beginObject();
                while (reader.peek() != 4) {
                    // The same loop as above, but "time" now goes to the first codec and "offset"
                    // to the second.
                    switch (reader.nextName()) {
                        case "time": {
                            time = (LocalTime) first.read(reader);
                            break;
                        }
                        case "offset": {
                            offset = (ZoneOffset) second.read(reader);
                            break;
                        }
                        default: {
                            reader.skipValue();
                        }
                    }
                }
                reader.endObject();

                ReaderUtils.checkNotNull(time, "time", reader);
                ReaderUtils.checkNotNull(offset, "offset", reader);

                return OffsetTime.of(time, offset);
            }
        }
    }

    @Override
    public final void write(JsonTokenWriter writer, Object obj) throws IOException {
        switch (kind) {
            case 0: {
                // For kind 0 a non-LocalDateTime argument fails this cast with ClassCastException.
                LocalDateTime dateTime = (LocalDateTime) obj;
                writer.beginObject();
                writer.name("date");
                firstAdapter.write(writer, dateTime.toLocalDate());
                writer.name("time");

                secondAdapter.write(writer, dateTime.toLocalTime());
                writer.endObject();
                return;
            }

            default: {

                // Example: 10:15+02:00 writes time 10:15 through the first codec and offset +02:00
                // through the second.
                OffsetTime offsetTime = (OffsetTime) obj;
                writer.beginObject();
                writer.name("time");
                firstAdapter.write(writer, offsetTime.toLocalTime());
                writer.name("offset");

                secondAdapter.write(writer, offsetTime.getOffset());
                writer.endObject();
                return;
            }
        }
    }
}
