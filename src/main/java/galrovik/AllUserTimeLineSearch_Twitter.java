/*
 * A background thread that, on each pass, reads screen names from the r_ and t_ .dat list files in
 * the root directory and downloads each user's timeline into users/<name>.dat, unless a usable
 * result file is already there. run repeats the passes. AllUserTimeLineSearch reads one kind of
 * list and calls UserTimeLineSearch for each name. That method either skips the user or hands the
 * fetch to TwitterFindAPI. abort is seen only between passes, so the current pass and its pause
 * finish first.
 */
package galrovik;

class AllUserTimeLineSearch_Twitter extends Thread
{
	private String g_sRootPath = "";
	private int g_nError = 0;
	private OutputLog ol = null;
	private winterwell.jtwitter.Twitter twitter = null;
	/**
	 * Set by abort and read only at the top of the run loop.
	 */
	private boolean g_bAbort = false;
	private MyStatusOutput g_mso=null;
		
	public AllUserTimeLineSearch_Twitter(String sRootPath,int nSFCnt,String name,winterwell.jtwitter.Twitter twitterIn,MyStatusOutput mso)
	{
		super(name);
		g_sRootPath=sRootPath;
		ol=new OutputLog(sRootPath);
		ol.setGUI(mso);
		twitter=twitterIn;
		g_mso=mso;
	}
	public void run()
	{
		try
		{
		    while(!g_bAbort)
		    {
		    	g_nError=0;
		    	
		    	// r_ files
		    	AllUserTimeLineSearch(0,g_sRootPath);
		    	
		    	// t_ files
		    	AllUserTimeLineSearch(1,g_sRootPath);

		    	// Sleep swallows an interrupt, so an interrupt only shortens this pause and the
		    	// loop goes on.
		    	Sleep(10000);
		    	g_nError=0;
		    }
		}
	    catch(Exception e)
	    {
	    	// -100 marks that the loop ended on an exception rather than through abort.
	    	g_nError=-100;
	    }	    
	}
	
	private void AllUserTimeLineSearch(int nMode,String sDir)
	{
		// Any exception ends this mode's pass silently, skipping the remaining files and lines.
		try
		{	
			String sFront="";
			String sBack=".dat";
			if (nMode==0)
				sFront="r_"; 
			else
				sFront="t_";
			String sMsg;
			sMsg=String.format("UTL %s_%s\n", sFront,sBack);
			ol.OutputInfo(sMsg);
			
			MyFileIO mioFilter=new MyFileIO();
    		String [] fileList = null;
    		// GetFilesInDir hands its list back through the RefObject; a null list means nothing
    		// is read this pass.
    		RefObject<String[]> refobjFileList = new RefObject<String[]>(fileList);
			mioFilter.GetFilesInDir(sFront,sBack,sDir,refobjFileList);
    		fileList=refobjFileList.argvalue;

			if (fileList!=null)
			{
	    	    for (int i = 0; i < fileList.length; i++)
	    	    {
	    	    	String sFileName="";
	    	    	String sLine="";
	    	    	MyFileIO mioIn=new MyFileIO();
    	    		sFileName=String.format("%s/%s",sDir,fileList[i]);
    	    		if (mioIn.MyBufferedReader(sFileName))
    	    		{
    	    			// skip the first line
    	    			sLine=mioIn.GetLine();
    	    			
       	    	    	while (true)
    	    	    	{
       	    	    		sLine=mioIn.GetLine();
    	    	    		if (sLine==null)
    	    	    		{
    	    	    			mioIn.Close();
    	    	    			break;
    	    	    		}
    	    	    		
    	    	    		String sSN="";    	    	    		
    	    	    		if (nMode==0)
    	    	    		{
    	        	        	// r_ lines hold an id and then a screen name, split on commas and
    	        	        	// spaces, so "123, alice" yields alice.
    	        	        	StringTokenizer tok=new StringTokenizer(sLine,", ");
    	        	        	String [] lstWords = tok.toArray();
    	        	        	if (lstWords.length<2) continue;	// no screen name on this line
    	        	        	String sId=lstWords[0];
    	        	        	sSN=lstWords[1];
    	    	    		}
    	    	    		else
    	    	    		{
    	        	        	// t_ lines carry the screen name as their first token.
    	        	        	StringTokenizer tok=new StringTokenizer(sLine,", ");
    	        	        	String [] lstWords = tok.toArray();
    	        	        	if (lstWords.length<1) continue;	// an empty line
    	        	        	sSN=lstWords[0];	    	    			
    	    	    		}
    	    	    		
    	    	    		if (sSN.length()>0)
    	    	    		{
    	    	    			UserTimeLineSearch(sDir,sSN);
    	    	    		}
	    	    	    }
    	    		}
	    	    }	    	    
			}
		}
	    catch(Exception e)
	    {
	    }
	}
	
	/**
	 * Returns 1, 2 or 3 when an existing result file lets the fetch be skipped: it is larger than
	 * 32 bytes, marked not authorised, or marked empty. Otherwise it returns the fetch status,
	 * where nonzero is logged as an error, and -1 if anything throws. For example, a 20-byte file
	 * with neither mark is fetched again.
	 */
	private int UserTimeLineSearch(String sDir,String sSN)
	{
		try
		{
			String sResultsFile="";
			String sUsersDir="";
			long dwFileSize=0;
			String sMsg="";
			MyFileIO mio=new MyFileIO();
			int nMsgCnt=0;
			RefObject<Integer> roMsgCnt = new RefObject<Integer>(nMsgCnt);
			
		    // A new finder is built for each user, sharing the thread's Twitter client and status
		    // output.
		    TwitterFindAPI twitterFind = new TwitterFindAPI(g_sRootPath,g_sRootPath,twitter,g_mso);
		    
			sUsersDir=String.format("%s/users", sDir); 
			mio.MyCreateDirectory(sUsersDir);
			sResultsFile=String.format("%s/%s.dat", sUsersDir,sSN);
			if (MyFileIO.MyFileExists(sResultsFile))
			{
				dwFileSize=MyFileIO.MyFileSize(sResultsFile);
				if (dwFileSize>32)
				{
					sMsg=String.format("UTLS %s, FS=%d\n", sSN,dwFileSize);
	    			ol.OutputInfo(sMsg);
					return 1;
				}
				if (MyFileIO.IsNotAuthorized(sResultsFile))
				{
					sMsg=String.format("UTLS %s, <na>\n", sSN);
	    			ol.OutputInfo(sMsg);
					return 2;
				}
				if (MyFileIO.IsEmpty(sResultsFile))
				{
					sMsg=String.format("UTLS %s, <empty>\n", sSN);
	    			ol.OutputInfo(sMsg);
					return 3;
				}
			}
			sMsg=String.format("UTLS %s\n", sSN);
			ol.OutputInfo(sMsg);
			int nRes=twitterFind.GetUserTimeline_Twitter(sSN,sResultsFile,DefineConstants.MAX_MESSAGES_PER_USER,roMsgCnt);


			if(nRes!=0) 
			{
				sMsg=String.format("Error UTLS %s\n", sSN);
				ol.OutputError(sMsg, nRes);
			}
					
			return nRes;
		}
	    catch(Exception e)
	    {
	    	return -1;
	    }
	}
	
	private void Sleep(int nMS)
	{
	    try
	    {
	    	Thread.sleep(nMS);
	    }
	    catch(InterruptedException ie)
	    {
		}
	}
	
	public void abort()
	{
		g_bAbort=true;
	}
}
