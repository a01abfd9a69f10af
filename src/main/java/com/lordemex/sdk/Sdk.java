/*
 * Loads the native library named verasdk at most once, using a lock on the class and a static flag
 * so that concurrent initialize calls do not load it twice. loadLibrary first tries the system
 * library path. If that fails, it copies the platform-mapped library file from the classpath
 * (under an os.name folder on SunOS) into a temp file and loads that file by its absolute path.
 */
package com.lordemex.sdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Sdk
{
	protected static boolean isInitialized = false;

	public static void initialize() throws IOException
	{
		synchronized (Sdk.class)
		{
			if(isInitialized)
				return;

			loadLibrary("verasdk");

			isInitialized = true;
		}
	}

	protected static void loadLibrary(String baseName) throws IOException
	{
		try
		{
			System.loadLibrary(baseName);
		}
		catch(UnsatisfiedLinkError ex)
		{
			String fileName = System.mapLibraryName(baseName);

			String osName = System.getProperty("os.name");

			String fullLibPath = fileName;
			
			if (osName.equals("SunOS")) {
				fullLibPath = osName + "/" + fileName;
			}

			InputStream stream = Sdk.class.getClassLoader().getResourceAsStream(fullLibPath);

			if (stream == null) {
				throw new RuntimeException("Could not load library " + fullLibPath);
			}

			int extIdx = fileName.lastIndexOf('.');

			// The mapped name is split at its last dot so the temp file keeps the library
			// extension. For example, libverasdk.so gives the prefix libverasdk and the suffix
			// .so.
			File tempFile = File.createTempFile(fileName.substring(0, extIdx), fileName.substring(extIdx));

			tempFile.deleteOnExit();

			try
			{
				byte[] buf = new byte[4096];

				OutputStream output = new FileOutputStream(tempFile);

				try
				{
					int rlen;

					while((rlen = stream.read(buf)) >= 0)
					{
						output.write(buf, 0, rlen);
					}
				}
				finally
				{
					output.close();
				}
			}
			finally
			{
				stream.close();
			}

			System.load(tempFile.getAbsolutePath());
		}
	}
}
