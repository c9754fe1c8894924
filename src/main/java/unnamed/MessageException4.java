/*
 * Exception subtype that only passes its message string to MessageException2.
 */
package unnamed;

public final class MessageException4 extends MessageException2
{
    public MessageException4(final String s) {
        super(s);
    }
}
