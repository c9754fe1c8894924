/*
 * JSON codec for java.net.URI. A null token or the string "null" reads as null, and any other
 * string goes through new URI, with syntax errors wrapped in UriParseException. write emits
 * toASCIIString, or a null value for a null URI.
 */
package unnamed;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class UriAdapter extends JsonTypeCodec {

    @Override
    public final Object read(JsonTokenReader reader) {
        // 9 marks a null token
        if (reader.peek() == 9) {
            reader.nextNull();
            return null;
        } else {
            try {
                String nextString = reader.nextString();
                // A string value of exactly "null" also reads as null, so a relative URI with that
                // text does not round-trip.
                if (nextString.equals("null")) return null;
                return new URI(nextString);

            } catch (URISyntaxException e) {
                throw new UriParseException(e);
            }
        }
    }

    @Override
    public final void write(JsonTokenWriter writer, Object obj) throws IOException {
        URI uri = (URI) obj;
        // toASCIIString percent-encodes non-ASCII characters; for example, "é" is written as
        // "%C3%A9".
        writer.value(uri == null ? null : uri.toASCIIString());
    }
}
