package unnamed;

import java.nio.charset.Charset;

/**
 * Holds the UTF-8 charset.
 */
public abstract class Charsets
{
    /**
     * Resolved once when the class loads. Java always supports UTF-8.
     */
    public static final Charset UTF8 = Charset.forName("UTF-8");
}
