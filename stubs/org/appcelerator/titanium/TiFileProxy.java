// Stand-in for the Titanium SDK, the host, which is not served. A file that script names with Ti.Filesystem.getFile.
package org.appcelerator.titanium;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;

public class TiFileProxy
{
	private final File file;

	public TiFileProxy(String path)
	{
		file = new File(path);
	}

	public TiBlob read() throws IOException
	{
		String mimeType = URLConnection.guessContentTypeFromName(file.getName());
		return TiBlob.blobFromData(Files.readAllBytes(file.toPath()), mimeType != null ? mimeType : "application/octet-stream");
	}
}
