// Stand-in for the Play licensing library's Base64 decoder exception (not served here).
package unnamed;

public class DecodingException extends Exception {
    public DecodingException(String message) {
        super(message);
    }
}
