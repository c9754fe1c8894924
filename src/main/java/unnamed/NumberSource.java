/*
 * Supplies an int on demand through its single method.
 */
package unnamed;

public interface NumberSource {
    int getNumber();
}
