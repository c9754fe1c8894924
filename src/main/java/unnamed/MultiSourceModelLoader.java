/*
 * Builds the load data for one model, choosing the cache key and fetcher by kind: 0 treats the
 * model as a byte array, 1 as a data:image string, and any other value as a File. The source
 * object is cast to the helper that kind needs, so kind and source must be given as a matching
 * pair.
 */
package unnamed;

import java.io.File;

public final class MultiSourceModelLoader implements DataLoader {
    public final Object source;
    public final int kind;

    public MultiSourceModelLoader(final Object current, int kind) {
        this.kind = kind;
        this.source = current;
    }

    @Override
    public final boolean handles(final Object o) {
        // Kind 1 is the only kind that inspects the value. The other kinds always answer true, and
        // a model of the wrong type throws ClassCastException instead of returning false.
        switch (kind) {
            case 0: {
                final byte[] array = (byte[]) o;
                return true;
            }
            case 1:
                return o.toString().startsWith("data:image");
            default: {
                final File file = (File) o;
                return true;
            }
        }
    }

    @Override
    public final LoadResult buildLoadData(final Object o, int n, int n2, final LoadOptions options) {
        switch (kind) {
            case 0: {
                final byte[] array = (byte[]) o;
                return new LoadResult(new CacheKey(array), new ByteArrayFetcher(1, array, (ByteConverter) source));
            }
            case 1: {
                // The string form and MultiFetcher mode 0 go with a DataUriDecoder source. The
                // File branch uses mode 1 with a FileOpener.
                return new LoadResult(new CacheKey(o), new MultiFetcher(o.toString(), (DataUriDecoder) source, 0));
            }
            default: {
                final File file = (File) o;
                return new LoadResult(new CacheKey(file), new MultiFetcher(file, (FileOpener) source, 1));
            }
        }
    }
}
