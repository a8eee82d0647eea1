// Stand-in for the Titanium SDK, the host, which is not served. Bytes with a MIME type; script sees length, mimeType and text.
package org.appcelerator.titanium;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class TiBlob
{
	private final byte[] data;
	private final String mimeType;

	private TiBlob(byte[] data, String mimeType)
	{
		this.data = data;
		this.mimeType = mimeType;
	}

	public static TiBlob blobFromData(byte[] data)
	{
		return blobFromData(data, "application/octet-stream");
	}

	public static TiBlob blobFromData(byte[] data, String mimeType)
	{
		return new TiBlob(data, mimeType);
	}

	public int getLength()
	{
		return data.length;
	}

	public String getMimeType()
	{
		return mimeType;
	}

	public String getText()
	{
		return new String(data, StandardCharsets.UTF_8);
	}

	public InputStream getInputStream()
	{
		return new ByteArrayInputStream(data);
	}
}
