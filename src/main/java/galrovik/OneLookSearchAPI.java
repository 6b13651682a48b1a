/*
 * Looks up words related to a clue: it downloads the OneLook XML answer to numbered temporary
 * files, writes the query and then up to nMax trimmed OLResWord values to the results file, and
 * counts them in nTotal. The finally block deletes the temporary files on every path, errors
 * included.
 */
package galrovik;

import java.net.URLEncoder;

public class OneLookSearchAPI
{
	private String g_sRootPath = "";

	public OneLookSearchAPI(String sRootPath)
	{
		g_sRootPath = sRootPath;
	}

	/**
	 * 
	 * @param sQuery the clue
	 * @param sResultsFile the query, then one related word or phrase a line
	 * @param nMax
	 * @param nTotal the number of related words found
	 * @return 0 when done, else the error
	 */
	public int Search_OLS(String sQuery, String sResultsFile, int nMax, RefObject<Integer> nTotal)
	{
		String sOutFile = "";
		String sHeaderFile = "";
		ExtractData ed = new ExtractData(g_sRootPath);
		nTotal.argvalue = 0;

		RefObject<String> refobjOutFile = new RefObject<String>(sOutFile);
		RefObject<String> refobjHeaderFile = new RefObject<String>(sHeaderFile);
		ed.GetHTTPSaveFiles(refobjOutFile, refobjHeaderFile);
		sOutFile = refobjOutFile.argvalue;
		sHeaderFile = refobjHeaderFile.argvalue;

		try
		{
			// URLEncoder turns spaces into +, so "big cat" is sent as big+cat.
			String sURL = String.format("http://www.onelook.com/?w=*&clue=%s&xml=1", URLEncoder.encode(sQuery, "utf-8"));
			HttpGet hget = new HttpGet();
			int nError = hget.FileGet(sURL, sOutFile, sHeaderFile);
			String sData = "";
			RefObject<String> refobjData = new RefObject<String>(sData);
			MyFileIO mio = new MyFileIO();
			if(nError != 0 || !mio.MyReadFile(sOutFile, refobjData))
			{
				// Codes are FileGet's (HTTP status, or -1 for no answer), -2 for an unreadable
				// body, -3 when the results file won't open, and -1 for any exception.
				return nError != 0 ? nError : -2;
			}

			if(!mio.MyBufferedWriter(sResultsFile))
			{
				return -3;
			}
			mio.PutLine(sQuery);
			String sWord = "";
			RefObject<String> refobjWord = new RefObject<String>(sWord);
			// With nMax 0 only the query line is written.
			while(nTotal.argvalue < nMax && ed.ExtractData(refobjData, "<OLResWord>", "</OLResWord>", refobjWord))
			{
				mio.PutLine(refobjWord.argvalue.trim());
				nTotal.argvalue++;
			}
			mio.Close();
			return 0;
		}
		catch(Exception e)
		{
			return -1;
		}
		finally
		{
			ed.Cleanup(false, sOutFile, sHeaderFile);
		}
	}
}
