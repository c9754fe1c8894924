/*
 * An InputStream whose subclasses must also take Frame objects through consume.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

abstract public class FrameInputStream extends InputStream
{
	abstract public void consume(Frame frame) throws IOException;
}
