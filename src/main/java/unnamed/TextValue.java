/*
 * Carries one string, set once at construction and never changed.
 */
package unnamed;

public final class TextValue {
    public final String value;

    public TextValue(String s) {
        this.value = s;
    }
}
