/*
 * Supplies an in-memory byte array as a random-access stream; each openStream replaces the stored
 * stream, so close reaches only the latest.
 */
package com.dravomex.dynamicpdf.merger;

class ByteArraySource extends ObjectResolver
{
	private ByteStream stream;
	private byte[] data;

	ByteArraySource(byte[] byteArray)
	{
		this.data = byteArray;
	}

	@Override
	public void close()
	{
		if(stream != null)
		{
			stream.close();
		}
	}

	@Override
	public ByteStream openStream()
	{
		stream = new ByteArrayRandomAccess(data);
		return(stream);
	}
}
