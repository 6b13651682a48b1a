/*
 * Worker thread that fetches one page of a user's timeline as XML and appends each status as an
 * id,date,text line to ul.sResultsFile, reporting back through the shared ULTHREAD_TYPE record. It
 * picks one of two URL forms by nChoice, downloads into numbered temporary files named by
 * ExtractData, and deletes them on every normal exit. nRes ends as the HTTP or read error, or 0 on
 * success; nMsgCnt is never reset here, so nMaxMsgCnt caps the count across pages.
 */
package galrovik;

class GetUserTimelinePage_Twitter extends Thread
{
	private String g_sRootPath = "";
	private ULTHREAD_TYPE ul = null;

	public GetUserTimelinePage_Twitter(String sRootPath, ULTHREAD_TYPE ulIn, String name)
	{
		super(name);
		g_sRootPath = sRootPath;
		ul = ulIn;
	}

	public void run()
	{
		String sOutFile = "";
		String sHeaderFile = "";
		String sURL = "";
		ExtractData ed = new ExtractData(g_sRootPath);

		// -1 remains only if run throws before reaching one of the exits below.
		ul.nRes = -1;
		if(ul.nChoice == 0)
			sURL = String.format("http://api.twitter.com/1/statuses/user_timeline.xml?screen_name=%s&page=%d", ul.sTwitterName, ul.nPage);
		else
			sURL = String.format("http://twitter.com/statuses/user_timeline/%s.xml?page=%d", ul.sTwitterName, ul.nPage);

		RefObject<String> refobjOutFile = new RefObject<String>(sOutFile);
		RefObject<String> refobjHeaderFile = new RefObject<String>(sHeaderFile);
		ed.GetHTTPSaveFiles(refobjOutFile, refobjHeaderFile);
		sOutFile = refobjOutFile.argvalue;
		sHeaderFile = refobjHeaderFile.argvalue;

		HttpGet hget = new HttpGet();
		ul.dwHTTPCode = hget.FileGet(sURL, sOutFile, sHeaderFile);
		String sData = "";
		RefObject<String> refobjData = new RefObject<String>(sData);
		MyFileIO mioOut = new MyFileIO();

		// Truncates the results file so its first line is the <na> marker that
		// MyFileIO.IsNotAuthorized checks; the test below still stores 401 in nRes and returns.
		if(ul.dwHTTPCode == 401)
		{
			if(mioOut.MyBufferedWriter(ul.sResultsFile))
			{
				mioOut.PutLine("<na>");
				mioOut.Close();
			}
		}
		// FileGet gives 0 only for HTTP 200, so any other status, -1 for no answer, or an
		// unreadable body ends here; -2 marks the read failure.
		if(ul.dwHTTPCode != 0 || !mioOut.MyReadFile(sOutFile, refobjData))
		{
			ul.nRes = ul.dwHTTPCode != 0 ? ul.dwHTTPCode : -2;
			ed.Cleanup(false, sOutFile, sHeaderFile);
			return;
		}

		// One line a message: id,created_at,text
		String sDate = "", sId = "", sText = "";
		RefObject<String> refobjDate = new RefObject<String>(sDate);
		RefObject<String> refobjId = new RefObject<String>(sId);
		RefObject<String> refobjText = new RefObject<String>(sText);
		ul.bIsValidMsgTime = true;

		if(mioOut.MyBufferedWriterAppend(ul.sResultsFile))
		{
			// ExtractData cuts sData at each found end tag, so the three searches walk through the
			// statuses in order; a status lacking any of the tags ends the loop.
			while(ul.nMsgCnt < ul.nMaxMsgCnt && ed.ExtractData(refobjData, "<created_at>", "</created_at>", refobjDate)
				&& ed.ExtractData(refobjData, "<id>", "</id>", refobjId)
				&& ed.ExtractData(refobjData, "<text>", "</text>", refobjText))
			{
				// Line breaks become spaces so one status stays on one line; &amp; is decoded
				// last, so "&amp;lt;" gives "&lt;" rather than "<".
				sText = refobjText.argvalue.replace('\n', ' ').replace('\r', ' ');
				sText = sText.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
				mioOut.PutLine(String.format("%s,%s,%s", refobjId.argvalue, refobjDate.argvalue, sText));
				ul.nMsgCnt++;
				// Overwritten for every status, so only the age of the last one written counts.
				ul.bIsValidMsgTime = ed.IsAcceptableMsgTime(refobjDate.argvalue, DefineConstants.MSG_MAX_DAYS_OLD);
			}
			mioOut.Close();
		}

		ed.Cleanup(false, sOutFile, sHeaderFile);
		ul.nRes = 0;
	}
}
