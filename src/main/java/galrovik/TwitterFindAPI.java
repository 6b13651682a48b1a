/*
 * Collects Twitter users and tweets for a query, or a user's timeline, writes them as text lines
 * to a results file, and tallies user ids across saved result files. The paged loops fetch pages 1
 * to 99 and stop when a page adds nothing, the cap is reached or a call fails; the two search
 * loops check the rate limit before every page. User search and the authorized rate limit go
 * through the jtwitter client, while tweet search and the unauthorized rate limit download raw
 * HTTP into temporary files and cut fields out with ExtractData. Timeline pages run on a worker
 * thread that shares one static ULTHREAD_TYPE record. The results table and paths are static, so
 * all instances share them.
 */
package galrovik;

import java.net.URLEncoder;
import java.util.List;

import winterwell.jtwitter.Twitter;
import winterwell.jtwitter.TwitterException;

public class TwitterFindAPI {
	/**
	 * When true, rate-limit parsing and the tweet-search loop stop at their next check; this class
	 * only reads it.
	 */
	private static boolean g_bStopDownload = false;
	/**
	 * Fixed-size table filled by AddResult; slot objects survive between evaluations because only
	 * nResultsCnt is reset.
	 */
	private static SEARCH_RESULT_TYPE[] lstResults = new SEARCH_RESULT_TYPE[DefineSearchConstants.MAX_RESULTS];
	private static int nResultsCnt = 0;
	/**
	 * Single record handed to every timeline worker: inputs are written before the thread starts
	 * and outputs are read after the wait, so timeline calls must not overlap.
	 */
	private static ULTHREAD_TYPE ul = new ULTHREAD_TYPE();
	 
	/**
	 * Static, so each constructor call replaces the paths for every existing instance.
	 */
	private static String g_sRootPath = "";
	private static String g_sStorePath = "";

	private static int g_nOutCnt = 0;
	private static int g_nHeaderCnt = 0;
	
	private OutputLog ol = null;
	private Twitter twitter = null;
	
	/**
	 * The log writes under the store path and reports to the given status output.
	 */
	public TwitterFindAPI(String sRootPath, String sStorePath, 
			Twitter twitterIn, MyStatusOutput mso) {	
		g_sRootPath = sRootPath;		
		g_sStorePath = sStorePath;
		ol = new OutputLog(g_sStorePath);
		ol.setGUI(mso);
		twitter = twitterIn;
	}

	private int GetTwitterAuthResult(String sQueryURL, RefObject<String> refobjData) {
		return 0;
	}

	/**
	 * Appends one page of user hits as "id, screenName" lines; roUserCnt runs across pages and is
	 * incremented before the cap test, so with cap 20 and count 18 a page of five writes users 19
	 * and 20, then the third lifts the count to 21 and stops. Returns 1 if the file cannot be
	 * opened, -1 on HTTP 401, else 0; other TwitterException types propagate.
	 */
	private int GetTwitterAuthResultUserSearch(
			String sQuery,
			String  sResultsFile, 
			int nPage,
			int nMaxUserCnt, 
			RefObject<Integer> roUserCnt) {
		MyFileIO mioAppend = new MyFileIO();
		
		try {
			if(!mioAppend.MyBufferedWriterAppend(sResultsFile)) {
				return 1;
			}
			
			// The page is set on the shared client before the search so that call returns page
			// nPage.
			twitter.setPageNumber(nPage);
			
			List<Twitter.User> users = twitter.searchUsers(sQuery);
			for (int i=0; i<users.size(); i++) {
				Twitter.User user = users.get(i);
				
				roUserCnt.argvalue++;
				
				if(roUserCnt.argvalue > nMaxUserCnt) {
					break;
				}
							
				String sOut = String.format("%s, %s", user.id, user.screenName);
				System.out.println(sOut);
				
				mioAppend.PutLine(sOut);
			}
			
			mioAppend.Close();
		} catch(TwitterException.E401 ex){
			System.out.println("not authorized.");
			
			mioAppend.Close();
			
			return -1;
		}
		
		return 0;
	}
	
	/**
	 * The client supplies only remaining hits, so the hourly limit and reset time are reported as
	 * -1.
	 */
	private int GetTwitterAuthResultRateLimit(
			RefObject<Integer> objrefHourlyLimit, 
			RefObject<Integer> objrefResetTimeSec,
			RefObject<Integer> objrefRemainingHits) {
		objrefHourlyLimit.argvalue = -1;
		objrefResetTimeSec.argvalue = -1; 
		
		objrefRemainingHits.argvalue = twitter.getRateLimitStatus();
		
		return 0;
	}

	/**
	 * URLEncoder turns spaces into '+', so "a b" becomes "a+b"; if encoding throws, the raw text
	 * is used unchanged.
	 */
	private void MyURLEncode(String sURL, RefObject<String> sEncURL) {
		try {
			sEncURL.argvalue = URLEncoder.encode(sURL, "utf-8");
		} catch(Exception e) {
			sEncURL.argvalue = sURL;
		}
	}
	
	/**
	 * Temporary download files exist only on the unauthorized path, so only that path deletes
	 * them.
	 */
	private void Cleanup(
			boolean bAuthorized,
			String sOutFile, 
			String sHeaderFile) {
		if(!bAuthorized) {
			MyFileIO mio = new MyFileIO();
			
			mio.MyDeleteFile(sOutFile);
			mio.MyDeleteFile(sHeaderFile);
		}
	}
	
	/**
	 * Zeroes every output, then either asks the client (authorized) or downloads the rate-limit
	 * XML and extracts remaining hits, reset time, hourly limit and reset seconds in that order. A
	 * failed extraction returns at once, so the fields before it keep their values and the later
	 * ones stay at their defaults. Returns -3 when the download cannot be read or the stop flag is
	 * set; Integer.parseInt throws NumberFormatException on non-numeric tag text.
	 */
	public int GetRateLimit_Twitter(
			boolean bAuthorized,
			RefObject<Integer> nHourlyLimit,
			RefObject<Integer> nResetTimeSec, 
			RefObject<String> sResetTimeOut, 
			RefObject<Integer> nRemainingHits, 
			RefObject<Integer> nVGError, 
			RefObject<Integer> nWinError) {
		String sOutFile = "";
		String sHeaderFile = "";
		String sTwitterRateLimitURL = "";
		int nError = 0;		
		String sHourlyLimit = "", sResetTimeSec = "", sResetTime="";
		String sRemainingHits = "";
		ExtractData ed = new ExtractData(g_sRootPath);
		
		nHourlyLimit.argvalue = 0;
		nResetTimeSec.argvalue = 0;
		sResetTimeOut.argvalue = "";
		nRemainingHits.argvalue = 0;
	 
		nVGError.argvalue = 0;
		nWinError.argvalue = 0;

		sTwitterRateLimitURL = String.format(
				"http://api.twitter.com/1/account/rate_limit_status.xml");
		String sData = "";
		RefObject<String> refobjData = new RefObject<String>(sData);
		
		// Returns before any temporary files are named, so no cleanup is needed.
		if(bAuthorized) {
			nVGError.argvalue = GetTwitterAuthResultRateLimit(
						nHourlyLimit, nResetTimeSec, nRemainingHits);
			return nVGError.argvalue;
		}

		RefObject<String> refobjOutFile = new RefObject<String>(sOutFile);
		RefObject<String> refobjHeaderFile = new RefObject<String>(sHeaderFile);
		
		ed.GetHTTPSaveFiles(refobjOutFile, refobjHeaderFile);
		sOutFile = refobjOutFile.argvalue;
		sHeaderFile = refobjHeaderFile.argvalue;

		HttpGet hget = new HttpGet();
		// The download status goes to nVGError, but success is decided by whether the file can be
		// read.
		nVGError.argvalue = hget.FileGet(sTwitterRateLimitURL, sOutFile, sHeaderFile);		
		
		if(!MyReadFile(sOutFile, refobjData) || g_bStopDownload) {
			nError = -3;
			Cleanup(bAuthorized, sOutFile, sHeaderFile);
			return nError;
		}
		
		
		RefObject<String> objrefRemainingHits = new RefObject<String>(sRemainingHits);
		RefObject<String> objrefResetTime = new RefObject<String>(sResetTime);
		RefObject<String> objrefHourlyLimit = new RefObject<String>(sHourlyLimit);
		RefObject<String> objrefResetTimeSec = new RefObject<String>(sResetTimeSec);


		if(!ed.ExtractData(refobjData, "<remaining-hits type=\"integer\">",
				"</remaining-hits>", objrefRemainingHits) || g_bStopDownload) {
			Cleanup(bAuthorized, sOutFile, sHeaderFile);
			return nError;
		}
		sRemainingHits = objrefRemainingHits.argvalue;
		nRemainingHits.argvalue = Integer.parseInt(sRemainingHits);
		
		if(!ed.ExtractData(refobjData, "<reset-time type=\"datetime\">",
				"</reset-time>", objrefResetTime) || g_bStopDownload){
			Cleanup(bAuthorized, sOutFile, sHeaderFile);
			return nError;
		}
		sResetTime = objrefResetTime.argvalue;
		sResetTimeOut.argvalue = sResetTime;

		if(!ed.ExtractData(refobjData, "<hourly-limit type=\"integer\">",
				"</hourly-limit>", objrefHourlyLimit) || g_bStopDownload) {
			Cleanup(bAuthorized, sOutFile, sHeaderFile);
			return nError;
		}
		sHourlyLimit = objrefHourlyLimit.argvalue;
		nHourlyLimit.argvalue = Integer.parseInt(sHourlyLimit);

		if(!ed.ExtractData(refobjData, "<reset-time-in-seconds type=\"integer\">", 
				"</reset-time-in-seconds>", objrefResetTimeSec) || g_bStopDownload) {
			Cleanup(bAuthorized, sOutFile, sHeaderFile);
			return nError;
		}
		sResetTimeSec = objrefResetTimeSec.argvalue;
		nResetTimeSec.argvalue = Integer.parseInt(sResetTimeSec);

		Cleanup(bAuthorized, sOutFile, sHeaderFile);
		return nError;
	}
		
	/**
	 * Returns true only when the query returned 0 and more than three hits remain: four remaining
	 * gives true, three gives false. bAuthorize picks the client path or the HTTP/XML path; of the
	 * unpacked values only nRes and nRemainingHits are used.
	 */
	public boolean HandleRateLimit(
				boolean bAuthorize) {
		int nHourlyLimit = 0;
		int	nResetTimeSec = 0;
		String sResetTimeOut = "";
		int nRemainingHits = 0;	 
		int nVGError = 0;
		int nWinError = 0;
		
		RefObject<Integer> objrefHourlyLimit = new RefObject<Integer>(nHourlyLimit);
		RefObject<Integer> objrefResetTimeSec = new RefObject<Integer>(nResetTimeSec);
		RefObject<Integer> objrefRemainingHits = new RefObject<Integer>(nRemainingHits);
		RefObject<Integer> objrefVGError = new RefObject<Integer>(nVGError);
		RefObject<Integer> objrefWinError = new RefObject<Integer>(nWinError);
		RefObject<String> objrefResetTimeOut = new RefObject<String>(sResetTimeOut);
		
		int nRes = GetRateLimit_Twitter(bAuthorize, 
				objrefHourlyLimit, objrefResetTimeSec, objrefResetTimeOut, objrefRemainingHits, 
				objrefVGError, objrefWinError);
		nHourlyLimit = objrefHourlyLimit.argvalue;
		nResetTimeSec = objrefResetTimeSec.argvalue;
		nRemainingHits = objrefRemainingHits.argvalue;
		nVGError = objrefVGError.argvalue;
		nWinError = objrefWinError.argvalue;
		sResetTimeOut = objrefResetTimeOut.argvalue;

		if(nRes == 0 && nRemainingHits > 3) {
			return true;
		}
		
		return false;
	}
	
	public boolean MyReadFile(String sFileName, 
			RefObject<String> sData) {
		MyFileIO mio = new MyFileIO();
		
		return mio.MyReadFile(sFileName, sData);
	}
	
	/**
	 * Looks up the id by linear scan, ignoring case, so "A1" and "a1" form one entry with two
	 * hits. A repeat id raises nHits and returns 1; a new id is stored with one hit and returns 1,
	 * or returns 0 when the table is already full.
	 */
	public int AddResult(String sId, String sScreenName){
		for(int i=0; i<nResultsCnt; i++) {
			if(lstResults[i].sId.equalsIgnoreCase(sId)) {
				lstResults[i].nHits++;
				return 1;
			}
		}
	
		if(nResultsCnt >= DefineSearchConstants.MAX_RESULTS) {
			return 0;
		}
		
		// A slot is created only the first time; later evaluations overwrite its fields.
		if(lstResults[nResultsCnt] == null) {
			lstResults[nResultsCnt] = new SEARCH_RESULT_TYPE();
		}
		lstResults[nResultsCnt].sId = sId;
		lstResults[nResultsCnt].sScreenName = sScreenName;
		lstResults[nResultsCnt++].nHits = 1;
				
		return 1;
	}
	
	/**
	 * Resets the table, then reads every file that GetFilesInDir selects in sDir using the "r_"
	 * and "_e.dat" filters. The first line of each file is skipped, and each further line feeds
	 * its first two tokens to AddResult as id and screen name. Always returns 0.
	 */
	public int EvalTwitterSearchResults(
			String sDir) {
		nResultsCnt = 0;
		
		String[] fileList = null;
		MyFileIO mioFilter = new MyFileIO();
		String sFront = "r_", sBack = "_e.dat";
		RefObject<String[]> refobjFileList = new RefObject<String[]>(fileList);
		
		mioFilter.GetFilesInDir(sFront, sBack, sDir, refobjFileList);
		fileList = refobjFileList.argvalue;
		
		if(fileList != null){	
			// Count hits per user id over all result files.
			for(int i=0; i<fileList.length; i++){ 
				String sFileName = "";
				String sLine = "";
				MyFileIO mioIn = new MyFileIO();

				sFileName = String.format("%s/%s", sDir, fileList[i]);
				if(mioIn.MyBufferedReader(sFileName)) {
					sLine = mioIn.GetLine(); // skip header line
					
					while(true) {
						sLine = mioIn.GetLine();
						if(sLine == null) {
							break;
						}
						
						if(sLine.length() >0) {
							// The last character of each non-empty line is removed before
							// tokenizing.
							sLine = sLine.substring(0, sLine.length()-1);
						}
						StringTokenizer tok = new StringTokenizer(sLine, ", ");
				        String[] lstWords = tok.toArray();
				        
				        String sId = lstWords[0]; // id
				        // A line with fewer than two tokens throws ArrayIndexOutOfBoundsException,
				        // which ends the whole evaluation.
				        String sSN = lstWords[1]; // screen_name
				        
				        AddResult(sId, sSN);
					}

					mioIn.Close();
				}		
			}
		}
		
		return 0;
	}
	
	/**
	 * Fills the shared record, starts the worker, waits 3 s, then polls once a second; the loop
	 * breaks at nCnt 61, so the wait is at most about 64 s. Returns the worker's nRes, or -3000 if
	 * the thread was still running and had to be stopped.
	 */
	public int StartThreadGetUserTimelinePage_Twitter(
			int nChoice, 
			String sTwitterName, 
			String sResultsFile,
			int nIndex,
			int nMaxMsgCnt,
			RefObject<Integer> roMsgCnt,
			RefObject<Boolean> bIsValidMsgTime) {				 	
		ul.sTwitterName = sTwitterName;
		ul.sResultsFile = sResultsFile;
		ul.nMsgCnt = roMsgCnt.argvalue;
		ul.nPage = nIndex;
		ul.nMaxMsgCnt = nMaxMsgCnt;
		ul.nChoice = nChoice;
		// Reset so that a true left over from the previous page does not carry over.
		ul.bIsValidMsgTime = false;
		
		GetUserTimelinePage_Twitter gutp = new GetUserTimelinePage_Twitter(
				g_sRootPath, ul, "GetUserTimelinePage_Twitter");
		int nCnt = 0;
		
		gutp.start();
			
		Sleep(3000);
		while(gutp.isAlive()) {
			Sleep(1000);
			nCnt++;
			if(nCnt > 60) {
				break;
			}		
		}
		
		// Results are copied before the timeout check, so a stopped worker's partial count still
		// reaches the caller; the nIndex and nMaxMsgCnt assignments change only local copies.
		roMsgCnt.argvalue = ul.nMsgCnt;
		nIndex = ul.nPage;
		nMaxMsgCnt = ul.nMaxMsgCnt;
		bIsValidMsgTime.argvalue = ul.bIsValidMsgTime;
	
		if(gutp.isAlive()) {
			ol.OutputInfo("Force Abort");
			try{					
				// Any exception from stopping the thread is ignored, and the result becomes -3000.
				gutp.stop();
			} catch(Exception ie) {
			}
			
			ul.nRes = -3000;
		}		

		return ul.nRes;
	}
	
	/**
	 * An interrupt is swallowed and clears the thread's interrupt status, so waits always run
	 * their full length.
	 */
	private void Sleep(int nMS) {
		try{
			Thread.sleep(nMS);
		} catch(InterruptedException ie)  {			
		}
	}
	
	private int OneStartThreadGetUserTimelinePage_Twitter(
			int nChoice, 
			String sTwitterName, 
			String sResultsFile, 
			int nIndex,
			int nMaxMsgCnt, 
			RefObject<Integer> roMsgCnt, 
			RefObject<Boolean> refobjIsValidMsgTime) {
		return StartThreadGetUserTimelinePage_Twitter(
				nChoice, 
				sTwitterName, 
				sResultsFile, 
				nIndex,
				nMaxMsgCnt, 
				roMsgCnt, 
				refobjIsValidMsgTime);
	}
 
	/**
	 * Uses MyBufferedWriter, not the append writer used for result lines, to write sType as one
	 * line; it serves as the query or name header and as the "<empty>" marker.
	 */
	private void SaveFileStatus(String sResultsFile, String sType) {
		MyFileIO mioOut = new MyFileIO();
		if(mioOut.MyBufferedWriter(sResultsFile)) {						
			
			mioOut.PutLine(sType);
			mioOut.Close();
		}
	}
	
	/**
	 * Writes the name header, then reads pages 1 to 99, trying choice 0 and then choice 1 on each
	 * page until one returns 0. It stops when both choices fail, when the worker reports messages
	 * older than the valid time, when a page adds nothing or when the cap is reached, and pauses 3
	 * s between pages. roMsgCnt is not reset here, so the caller's starting value counts toward
	 * the cap. No rate-limit check is made, and any exception returns -1.
	 */
	public int GetUserTimeline_Twitter(
			String sTwitterName, 
			String sResultsFile, 
			int nMaxMsgCnt, 
			RefObject<Integer> roMsgCnt) { 
		try{
			int i=1, nRes = 0;
			String sMsg = "";
			MyFileIO mioOut = new MyFileIO();
 
			if(mioOut.MyBufferedWriter(sResultsFile)) {
				mioOut.PutLine(sTwitterName);
				mioOut.Close();
			}
			
			int nMsgBeforeCnt = 0;
			boolean bIsValidMsgTime = false;		
			RefObject<Boolean> refobjIsValidMsgTime = new RefObject<Boolean>(bIsValidMsgTime);
			
			for(i=1; i<100; i++) {
				nMsgBeforeCnt = roMsgCnt.argvalue;
			
				for(int nChoice=0; nChoice<2; nChoice++) {
					nRes = OneStartThreadGetUserTimelinePage_Twitter(
							nChoice, sTwitterName, sResultsFile, 
							 i, nMaxMsgCnt, 
							 roMsgCnt, refobjIsValidMsgTime);
					if(nRes == 0) {
						break;
					}
				}
					
				if(nRes != 0) {
					break;
				}
				
				if(!refobjIsValidMsgTime.argvalue) {
					ol.OutputInfo("ABORT - Messages to old");
					break;
				}
					
				sMsg = String.format("UTLS %s (%d Found)", sTwitterName, roMsgCnt.argvalue);

				ol.OutputInfo(sMsg);
				if(nRes != 0 || nMsgBeforeCnt == roMsgCnt.argvalue || 
						roMsgCnt.argvalue >= nMaxMsgCnt) {
					break;
				}
			
				Sleep(3000);
			}

			// Mark the results file as empty when no messages were found
			if(roMsgCnt.argvalue == 0) {
				// Rewrites the file as a single "<empty>" line in place of the header when no
				// messages were found.
				SaveFileStatus(sResultsFile, "<empty>");
			}
				
			return nRes;
		} catch(Exception e){
			return -1;
		}
	}
	
	public int GetSearchPageEx_Twitter(
			String sQuery,
			String  sResultsFile, 
			int nPage,
			int nMaxUserCnt, 
			RefObject<Integer> roUserCnt) {
		
		return GetTwitterAuthResultUserSearch(sQuery, sResultsFile, nPage, nMaxUserCnt, roUserCnt);
	}
	
	
	/**
	 * Zeroes the count, writes the query header, then checks the client rate limit before each
	 * page; a failed check deletes the file and returns -101. After a page error the file is
	 * deleted, but the loop still decides by counts: a 401 on page 1 leaves the count at 0, so the
	 * loop stops and returns -1.
	 */
	public int GetSearchEx_Twitter(
			String sQuery,
			String  sResultsFile, 
			int nMaxUserCnt, 
			RefObject<Integer> roUserCnt) {
	
		int nRes = 0;
		int nLastUserCnt = 0;
		MyFileIO mio = new MyFileIO();
		
		roUserCnt.argvalue = 0;
		
		SaveFileStatus(sResultsFile, sQuery);
		
		for(int i=1; i<100; i++) {
			if(!HandleRateLimit(true)){
				ol.OutputInfo("handle rate error");
				mio.MyDeleteFile(sResultsFile);
				return -101;
			}
			
			nLastUserCnt = roUserCnt.argvalue;
			
			nRes = GetSearchPageEx_Twitter(sQuery, sResultsFile,
							i, nMaxUserCnt, roUserCnt);
			if(nRes != 0) {
				mio.MyDeleteFile(sResultsFile);
			}
			
			String sMsg = String.format("TUS %s (%d Found)", sQuery, roUserCnt.argvalue);
			ol.OutputInfo(sMsg);
			
			if(nLastUserCnt == roUserCnt.argvalue || roUserCnt.argvalue >= nMaxUserCnt) {
				break;
			}
			
			Sleep(3000);
		}
		
		return nRes;
	}
	
	/**
	 * Builds a search URL from the already-encoded query with English results,
	 * MAX_RESULTS_PER_PAGE items and the page number, downloads it, and pulls "from_user" and
	 * "text" values by string markers rather than a JSON parser. A download error returns its
	 * code, and an unreadable file returns -2. The count is raised before the cap test, so with
	 * cap 10 the tenth tweet is counted but not written.
	 */
	public int GetUserTweetSearchPage_Twitter(
			String  sQuery,
			String  sResultsFile, 
			int nPage,
			int nMaxMsgCnt, 
			RefObject<Integer> roMsgCnt) {
		String sOutFile = "";
		String sHeaderFile = "";
		String sTwitterUserTimelineURL = "";
		int nError = 0;
		String sFromUser = "", sText = "";
		ExtractData ed = new ExtractData(g_sRootPath);
		
		sTwitterUserTimelineURL = String.format(
				"http://search.twitter.com/search.json?q=%s&lang=en&rpp=%d&page=%d",
				sQuery, DefineSearchConstants.MAX_RESULTS_PER_PAGE, nPage);

		RefObject<String> refobjOutFile = new RefObject<String>(sOutFile);
		RefObject<String> refobjHeaderFile = new RefObject<String>(sHeaderFile);
		
		ed.GetHTTPSaveFiles(refobjOutFile, refobjHeaderFile);
		sOutFile = refobjOutFile.argvalue;
		sHeaderFile = refobjHeaderFile.argvalue;
		
		HttpGet hget = new HttpGet();
		nError = hget.FileGet(sTwitterUserTimelineURL, sOutFile, sHeaderFile);		
		if(nError != 0) {
			ed.Cleanup(false, sOutFile, sHeaderFile);
			return nError;
		}
	
		String sData = "";
		RefObject<String> refobjData = new RefObject<String>(sData);
		
		if(!MyReadFile(sOutFile, refobjData)) {
			nError = -2;
			Cleanup(false, sOutFile, sHeaderFile);
			return nError;
		}

		RefObject<String> refobjFromUser = new RefObject<String>(sFromUser);
		RefObject<String> refobjText = new RefObject<String>(sText);
		
		// Each from_user is paired with the next text match; a missing text ends the page.
		while(ed.ExtractData(refobjData, "\"from_user\":\"", "\",", refobjFromUser) && !g_bStopDownload) {
			sFromUser = refobjFromUser.argvalue;
			if(!ed.ExtractData(refobjData, ",\"text\":\"", "\",", refobjText) || g_bStopDownload) {
				break;
			}
			
			sText = refobjText.argvalue;
			roMsgCnt.argvalue++;
			if(roMsgCnt.argvalue >= nMaxMsgCnt)
				break;
			
			System.out.printf("%d. %s, %s\n", roMsgCnt.argvalue, sFromUser, sText);
			MyFileIO mioOut = new MyFileIO();
			if(mioOut.MyBufferedWriterAppend(sResultsFile)) {
				String sOut = "";
		
				// Newlines become spaces so that each tweet stays on one output line.
				sText = sText.replace('\n', ' ');
				sText = sText.trim();
				
				sOut = String.format("%s, %s", sFromUser, sText);
				mioOut.PutLine(sOut);
				mioOut.Close();
			} 
		}
		
		ed.Cleanup(false, sOutFile, sHeaderFile);				
		return nError;
	}
	
	/**
	 * Zeroes the count, writes the raw query as the header, URL-encodes it, then reads pages with
	 * the unauthorized rate check and no pause between pages. Because the page method stops at the
	 * cap while this loop needs the count to exceed it, cap 10 filled on page 1 leads to a page 2
	 * request whose first tweet lifts the count to 11 without being written.
	 */
	public int GetUserTweetSearch_Twitter(
			String sQueryIn, 
			String sResultsFile, 
			int nMaxMsgCnt, 
			RefObject<Integer> roMsgCnt) {  
		int nMsgCntBefore = 0;
		int nRes = 0;
		String sQuery = "";
		MyFileIO mio = new MyFileIO();
		
		roMsgCnt.argvalue = 0;
		
		SaveFileStatus(sResultsFile, sQueryIn);
		
		RefObject<String> refobjQuery = new RefObject<String>(sQuery);
		MyURLEncode(sQueryIn, refobjQuery);
		sQuery = refobjQuery.argvalue;

		for(int i=1; i<100; i++) {
			if(!HandleRateLimit(false)){
				ol.OutputInfo("handle rate error");
				mio.MyDeleteFile(sResultsFile);
				return -101;
			}

			nMsgCntBefore = roMsgCnt.argvalue;
			
			nRes = GetUserTweetSearchPage_Twitter(sQuery, sResultsFile, 
								i, nMaxMsgCnt, 
								roMsgCnt);
			String sMsg = String.format("TTS %s (%d Found)", sQuery, roMsgCnt.argvalue);
			ol.OutputInfo(sMsg);
 
			if(nRes != 0) {
				mio.MyDeleteFile(sResultsFile);
			}
			
			if(nRes != 0 || roMsgCnt.argvalue == nMsgCntBefore || 
					roMsgCnt.argvalue >nMaxMsgCnt) {
				break;
			}
		}
		
		return nRes;
	}
}
