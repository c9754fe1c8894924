/*
 * Holder for two strings set once in the constructor; neither is checked for null.
 */
package unnamed;

public final class StringPair
{
    public StringPair(String first, String second)
    {
        this.first = first;
        this.second = second;
    }

    public final String first;
    public final String second;
}
