// Stand-in for the Play licensing library's Base64 utility (not served here). It decodes
// nothing: there is no licensing service to name, so every call fails with DecodingException.
package unnamed;

public class Base64Util {
    public static byte[] decode(String s) throws DecodingException {
        throw new DecodingException("no Base64 decoding in this stand-in");
    }
}
