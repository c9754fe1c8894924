/*
 * Exception whose message is always passed to FontUtils.checkNotEmptyWithMessage after the
 * superclass constructor runs.
 */
package unnamed;

public final class MessageException extends Exception {

    public MessageException(String str) {
        super(str);
        FontUtils.checkNotEmptyWithMessage(str, "Provided message must not be empty.");
    }

    public MessageException(String str, Exception exc) {
        super(str, exc);
        FontUtils.checkNotEmptyWithMessage(str, "Provided message must not be empty.");
    }
}
