/*
 * An exception carrying a message; the message is checked to be non-null after it is passed to the
 * superclass.
 */
package unnamed;

public final class MessageException3 extends BaseMessageException {
    public MessageException3(String message) {
        super(message);
        KotlinIntrinsics.checkNotNullParameter(message, "message");
    }
}
