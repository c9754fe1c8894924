/*
 * Exception that carries only a message, passed straight to dramerex.r9.
 */
package unnamed;

public final class MessageException5 extends dramerex.r9 {

    public MessageException5(String str) {
        super(str);
    }
}
