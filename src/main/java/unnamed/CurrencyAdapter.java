/*
 * Converts java.util.Currency to and from its currency code string in JSON.
 */
package unnamed;

import java.io.IOException;
import java.util.Currency;

public class CurrencyAdapter extends ValueTypeAdapter {
    @Override
    public final Object read(JsonValueReader jsonReader) {
        String text = jsonReader.nextString();
        try {
            // An unknown code such as 'ABCD' makes getInstance throw IllegalArgumentException,
            // which is rethrown as JsonParseFailure with the text and the JSON path.
            return Currency.getInstance(text);
        } catch (IllegalArgumentException e) {
            StringBuilder message = FieldMath.builderOf("Failed parsing '", text, "' as Currency; at path ");
            message.append(jsonReader.getPath(true));
            throw new JsonParseFailure(message.toString(), e);
        }
    }

    @Override
    public final void write(JsonValueWriter jsonWriter, Object obj) throws IOException {
        // Writes only the code, which read turns back into the same Currency.
        jsonWriter.value(((Currency) obj).getCurrencyCode());
    }
}
