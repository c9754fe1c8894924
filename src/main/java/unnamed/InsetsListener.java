/*
 * Callback taking a BitmapSource and CompressOptions and returning a BitmapSource.
 */
package unnamed;

public interface InsetsListener {
    BitmapSource onApplyInsets(BitmapSource v, CompressOptions insets);
}
