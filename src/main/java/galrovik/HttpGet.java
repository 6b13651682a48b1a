/*
 * Downloads a URL with 30-second connect and read timeouts, writing the status line and headers to
 * one file and the body to another; 200 is folded into 0 so callers test for nonzero.
 */
package galrovik;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;

public class HttpGet
{
	/**
	 * 
	 * @param sURL
	 * @param sOutFile the body
	 * @param sHeaderFile the status line and the headers
	 * @return 0 on HTTP 200, else the HTTP code, -1 when no answer
	 */
	public int FileGet(String sURL, String sOutFile, String sHeaderFile)
	{
		try
		{
			HttpURLConnection con = (HttpURLConnection)new URL(sURL).openConnection();
			con.setConnectTimeout(30000);
			con.setReadTimeout(30000);
			int nCode = con.getResponseCode();

			MyFileIO mioHeader = new MyFileIO();
			if(mioHeader.MyBufferedWriter(sHeaderFile))
			{
				for(Map.Entry<String, List<String>> header : con.getHeaderFields().entrySet())
				{
					for(String sValue : header.getValue())
					{
						// The status line comes back under a null key, so it is written without a
						// name.
						mioHeader.PutLine(header.getKey() == null ? sValue : header.getKey() + ": " + sValue);
					}
				}
				mioHeader.Close();
			}

			// For 4xx and 5xx answers the body is in the error stream, which may be null; an empty
			// body file is written then.
			InputStream in = nCode < 400 ? con.getInputStream() : con.getErrorStream();
			if(in == null)
			{
				Files.write(Paths.get(sOutFile), new byte[0]);
			}
			else
			{
				Files.copy(in, Paths.get(sOutFile), StandardCopyOption.REPLACE_EXISTING);
				in.close();
			}
			return nCode == 200 ? 0 : nCode;
		}
		catch(Exception e)
		{
			// Also reached when writing the body fails after the status was read.
			return -1;
		}
	}
}
