package galrovik;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class ExtractData
{
	private static AtomicInteger g_nFileCnt = new AtomicInteger(0);
	private String g_sRootPath = "";

	public ExtractData(String sRootPath)
	{
		g_sRootPath = sRootPath;
	}

	/**
	 * 
	 * @param sOutFile a new file for the answer's body
	 * @param sHeaderFile a new file for its header
	 */
	public void GetHTTPSaveFiles(RefObject<String> sOutFile, RefObject<String> sHeaderFile)
	{
		int nCnt = g_nFileCnt.incrementAndGet();
		sOutFile.argvalue = String.format("%s/http_%d.out", g_sRootPath, nCnt);
		sHeaderFile.argvalue = String.format("%s/http_%d.hdr", g_sRootPath, nCnt);
	}

	/**
	 * 
	 * @param sData the text; all up to the end marker is dropped from it
	 * @param sStart
	 * @param sEnd
	 * @param sOut the text between sStart and the next sEnd
	 * @return false when not found
	 */
	public boolean ExtractData(RefObject<String> sData, String sStart, String sEnd, RefObject<String> sOut)
	{
		int nStart = sData.argvalue.indexOf(sStart);
		if(nStart < 0)
		{
			return false;
		}
		nStart += sStart.length();
		int nEnd = sData.argvalue.indexOf(sEnd, nStart);
		if(nEnd < 0)
		{
			return false;
		}
		sOut.argvalue = sData.argvalue.substring(nStart, nEnd);
		sData.argvalue = sData.argvalue.substring(nEnd);
		return true;
	}

	public void Cleanup(boolean bAuthorized, String sOutFile, String sHeaderFile)
	{
		if(!bAuthorized)
		{
			MyFileIO.MyDeleteFile(sOutFile);
			MyFileIO.MyDeleteFile(sHeaderFile);
		}
	}

	/**
	 * 
	 * @param sDate as EEE MMM dd HH:mm:ss Z yyyy
	 * @param nDays
	 * @return whether the date is at most nDays old
	 */
	public boolean IsAcceptableMsgTime(String sDate, int nDays)
	{
		try
		{
			Date dtMsg = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).parse(sDate.trim());
			return System.currentTimeMillis() - dtMsg.getTime() <= nDays * 24L * 3600000L;
		}
		catch(Exception e)
		{
			return false;
		}
	}
}
