/*
 * Holds one shared path provider, created when the class loads.
 */
package unnamed;

import com.google.android.material.shape.ShapeAppearancePathProvider;

public abstract class DefaultHolder {
    public static final ShapeAppearancePathProvider instance = new ShapeAppearancePathProvider();
}
