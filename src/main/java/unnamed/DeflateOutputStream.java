/*
 * Compresses everything written through a Deflater and forwards each compressed chunk to the
 * wrapped target through super.write. deflater and buffer are public fields that the constructor
 * leaves unset, so both must be assigned before any write. finish flushes the remaining output and
 * ends the deflater.
 */
package unnamed;

import java.io.IOException;
import java.util.zip.Deflater;

public final class DeflateOutputStream extends ForwardingOutputStream
{
	public Deflater deflater;
	public byte[] buffer;
	
	
	public DeflateOutputStream(final OutputTarget out)
	{
		super(out);
	}
	
	
	@Override
	public void write(final int b)
		throws IOException
	{
		write(new byte[]{(byte) b}, 0, 1);
	}
	
	
	@Override
	public void write(final byte[] b)
		throws IOException
	{
		write(b, 0, b.length);
	}
	
	
	@Override
	public void write(final byte[] b, final int off, final int len)
		throws IOException
	{
		deflater.setInput(b, off, len);
		
		// Loops until the deflater has taken all the given input, passing on only non-empty
		// chunks.
		while (!deflater.needsInput()) {
			final int l = deflater.deflate(buffer, 0, buffer.length);
			
			if (l > 0) {
				super.write(buffer, 0, l);
			}
		}
	}
	
	
	@Override
	public void finish()
		throws IOException
	{
		if (!deflater.finished()) {
			deflater.finish();
			
			while (!deflater.finished()) {
				final int l = deflater.deflate(buffer, 0, buffer.length);
				
				if (l > 0) {
					super.write(buffer, 0, l);
				}
			}
		}
		
		// end() runs even when the deflater had already finished, so nothing can be written after
		// finish.
		deflater.end();
		super.finish();
	}
}
