/*
 * Writes any value by only calling i on the writer, and reads by calling C on the reader and
 * always returning null.
 */
package unnamed;

import java.io.IOException;

public final class AnonymousClassAdapter extends gp3 {
    @Override
    public final void c(bu1 writer, Object object) throws IOException {
        writer.i();
    }

    @Override
    public final Object b(nt1 jsonReader) throws f42 {
        jsonReader.C();
        return null;
    }

    @Override
    public final String toString() {
        return "AnonymousOrNonStaticLocalClassAdapter";
    }
}
