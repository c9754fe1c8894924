/*
 * Reads and writes nullable integers as number tokens. A null token reads back as null, and a null
 * value writes a null token.
 */
package unnamed;

import java.io.IOException;

public class IntegerAdapter
extends ValueAdapter {
    @Override
    public final Object read(TokenReader jsonReader) {
        // token 9 is a null value
        if (jsonReader.peek() == 9) {
            jsonReader.nextNull();
            return null;
        }
        try {
            return jsonReader.nextInt();
        }
        catch (NumberFormatException numberFormatException) {
            // A token that cannot be parsed as an int surfaces as MalformedValueException.
            throw new MalformedValueException(numberFormatException);
        }
    }

    @Override
    public final void write(TokenWriter jsonWriter, Object value) throws IOException {
        Number number = (Number) value;
        if (number == null) {
            jsonWriter.writeNull();
            return;
        }
        // Any Number is narrowed with intValue, so 3.7 writes 3 and a long outside the int range
        // wraps around.
        jsonWriter.writeNumber(number.intValue());
    }
}
