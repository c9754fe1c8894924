/*
 * Holds one SharedInstance, created when the class loads.
 */
package unnamed;

public abstract class Singletons {
    public static final SharedInstance SHARED = new SharedInstance();
}
