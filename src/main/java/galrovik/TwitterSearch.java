package galrovik;

import winterwell.jtwitter.Twitter;

/**
 * Works on files under a store directory in stages: noun-phrase lookups into ols, stemming of
 * those results and of user messages, scoring users per phrase, then merging the per-phrase stats.
 * The word lists and their counts are static, so every instance and every stage shares them. Only
 * the first nXxxCnt entries of each array are live.
 */
public class TwitterSearch {
	
	private static String g_sStorePath	= "";	// the source directory
    private static String g_sRootPath 	= "";	// the root directory
	/**
	 * Kept sorted ascending by String.compareTo without duplicates, because BinarySearchS both
	 * finds entries and picks where new ones go.
	 */
	private static USER_RESULT_TYPE[] lstCorpus = new USER_RESULT_TYPE[DefineConstants.MAX_CORPUS_WORDS];
	private static int nCorpusCnt = 0;
	
	private static USER_RESULT_TYPE[] lstUniqueWords = new USER_RESULT_TYPE[DefineConstants.MAX_CORPUS_WORDS];
	private static int nUniqueWordsCnt = 0;
	
	private static USER_RESULT_TYPE[] lstNPStem = new USER_RESULT_TYPE[DefineConstants.MAX_CORPUS_WORDS];
	private static int nNPStemCnt = 0;
	

	/**
	 * Holds stemmed stop words, so any lookup here must pass a stemmed, lower-case word.
	 */
	private static USER_RESULT_TYPE[] lstStopWords = new USER_RESULT_TYPE[DefineConstants.MAX_STOP_WORDS];
	private static int nStopWordsCnt = 0;

	private static STATS_TYPE[] lstStats = new STATS_TYPE[DefineSearchConstants.MAX_RESULTS];
	private static int nStatsCnt = 0;

	private OutputLog ol				=	null;
	private Twitter twitter				=	null;
	private boolean g_bAbort			=	false;
	private SentenceSearch_Twitter g_sst	=	null;
	private AllUserTimeLineSearch_Twitter g_autls = null;
	private MyStatusOutput g_mso 		=	null;
	private int nIteration				=	0;
	
	/**
	 * 
	 * @param sRootPath root path
	 * @param sStorePath store path
	 * @param twitterIn has an instance of Twitter
	 * @param msoIn has methods showing text in GUI
	 */
	public TwitterSearch(String sRootPath, String sStorePath, Twitter twitterIn, MyStatusOutput msoIn)
	{
		// Initialization
	    g_sRootPath = sRootPath;
	    // These paths are static, so constructing a second instance changes them for the first as
	    // well.
	    g_sStorePath = sStorePath;
		ol = new OutputLog(g_sStorePath);
	    ol.setGUI(msoIn);
		twitter = twitterIn;
		g_mso = msoIn;
	}

	/**
	 * 
	 * @param sLine the message to search
	 * @param szStemLine stemmed message
	 */
	public static void StemWords(String sLine, RefObject<String> szStemLine)
	{
	  	// Get the words.
	  	szStemLine.argvalue = "";
	  	// Splits on spaces only. The stems are joined with single spaces, and the result is
	  	// lower-cased after stemming, so the stemmer sees the original case.
	  	StringTokenizer tok = new StringTokenizer(sLine, " ");	// , token delimiter
	  	String[] lstWords = tok.toArray();
	  	Stemmer stemmer = new Stemmer();

	  	// Stem the words
	  	for(int q = 0; q < lstWords.length; q++)
	  	{
	    	stemmer.add(lstWords[q]);
	    	stemmer.stem();

	    	String sStem = stemmer.toString();
	    	szStemLine.argvalue += sStem + " "; 
	  	}
	  	szStemLine.argvalue = szStemLine.argvalue.toLowerCase().trim();
	}

	/**
	 * 
	 * @param lstURT a message list
	 * @param nURTCnt number of messages
	 * @param sWord the word to search
	 * @param lngPos position
	 * @return whether the word is found
	 */
	public static int BinarySearchS(USER_RESULT_TYPE[] lstURT,  int nURTCnt, String sWord, RefObject<Integer> lngPos)
	{
		// Requires the first nURTCnt entries to be sorted ascending by compareTo, which is
		// case-sensitive. Returns 1 with lngPos at the match. Otherwise returns 0 with lngPos at
		// the insertion point that keeps the order: searching "bird" in {"apple", "cat", "dog"}
		// ends with lngPos 1. An empty list skips the loop and gives 0. Any exception, such as a
		// null entry, also gives 0, with lngPos left wherever the search had reached.
		try
		{
			// Initialization
			int lngFirst;
			int lngLast;
			int lngIndex;
			int bFound;

			lngFirst = 0;
			lngLast = nURTCnt - 1;
			lngIndex = 0;
			bFound = 0;
			lngPos.argvalue = 0;
			
			while((lngFirst <= lngLast) && (bFound == 0))
			{
				lngIndex = (lngFirst + lngLast) / 2;

				int nComparison = sWord.compareTo(lstURT[lngIndex].sCorpusWord);
	        
				if((nComparison == 0))
				{
					bFound = 1;
					lngPos.argvalue = lngIndex;
					return(bFound);
				}
				else
				{
					if(nComparison < 0)
					{
						lngLast = lngIndex - 1;
						lngPos.argvalue = lngLast + 1;
					}
					else
					{
						lngFirst = lngIndex + 1;
						lngPos.argvalue = lngFirst;
					}
				}
			}
			return(bFound);
		}
		catch(Exception e)
		{
			return(0);
	    }
	}

	/**
	 * 
	 * @param szDir
	 * @return whether the words are loaded 
	 */
	public static int LoadStopWords(String szDir)
	{
		// Initialization
		String sLine = "";		// read in
		// A failed open returns 0 after the count was already reset, leaving no stop words loaded.
		// Callers stop their stage on 0.
		String szNPCorpus = "";	// corpus

		// Clear the stop word list.
		nStopWordsCnt = 0;

		// Open the stop word corpus. 
		szNPCorpus = String.format("%s/StopWords.txt", szDir);
	    MyFileIO mio = new MyFileIO();

	    boolean bOpenOK = mio.MyBufferedReader(szNPCorpus);
		int nLastError = mio.GetLastError();

		if((!bOpenOK) || (nLastError != 0))
		{
			return(0);
		}

		// Fill the list with all the words; stemmed.
		while((sLine=mio.GetLine())!=null)
		{
		  	AddToStopWordList(sLine);
		}

		// Close the file.
		mio.Close();
		return(1);
	}

	/**
	 * 
	 * @param sDir
	 * @return always 1
	 */
	public static int RemoveDuplicatesOLSStem(String sDir)
	{
		// Initialization
		int s = 0;
		// For each ols/stem file, rebuilds lstCorpus from that file alone and rewrites the file in
		// place. The result is sorted, without duplicates, stop words, short terms or absorbed
		// single words. nCorpusCnt is reset per file, so any corpus loaded before is lost. Once
		// the list is full, further lines are left out of the rewritten file.
		String sOLSStemDir = "";	// One look up stem directory
		
	    MyFileIO mio = new MyFileIO();	// Create a file IO object
	    String[] fileList = null;

		// Create the source file name.
		sOLSStemDir = String.format("%s/ols/stem", sDir);

		RefObject<String[]> refobjFileList = new RefObject<String[]>(fileList);
		mio.GetFilesInDir(".dat", sOLSStemDir, refobjFileList);
		fileList = refobjFileList.argvalue;

		if(fileList != null)
		{
			// For all files
			for(s = 0; s < fileList.length; s++)
			{	
				String sFileName = "";

				// Initialization
				sFileName = String.format("%s/%s", sOLSStemDir, fileList[s]);

				// clear the duplicate list.
				nCorpusCnt = 0;
				
				//Populate lstCorpus
				MyFileIO mioCorpus = new MyFileIO();        
				
				if(mioCorpus.MyBufferedReader(sFileName))
				{
					String sLine;
					while((sLine = mioCorpus.GetLine())!=null)
		      		{				
						sLine = sLine.trim();
						int lngIndex = 0;
						RefObject<Integer> refobjLngIndex = new RefObject<Integer>(lngIndex);
						if(BinarySearchS(lstCorpus, nCorpusCnt, sLine, refobjLngIndex) == 0)
			      		{
							AddToCorpusWordList(sLine, 0); 
				       }
		     		}
				}
					
				mioCorpus.Close();
				
				// Drop single words that are part of a longer phrase
				for(int i = 0; i < nCorpusCnt; i++)
				{
					int nWords = CountWords(lstCorpus[i].sCorpusWord);

					if(nWords == 1)
					{
						String sTarget1 = "";
						String sTarget2 = "";
						String sTarget3 = "";

						// A single word is blanked when another entry contains it after or before
						// a space. The match is on substrings, so "cat" is also dropped when "big
						// catalog" is present. Blanked entries keep their slot and are skipped on
						// write.
						sTarget1 = String.format(" %s", lstCorpus[i].sCorpusWord);
						sTarget2 = String.format(" %s ", lstCorpus[i].sCorpusWord);
						sTarget3 = String.format("%s ", lstCorpus[i].sCorpusWord);
	
						for(int j = 0; j < nCorpusCnt; j++)
						{
							if(i == j)
								continue;

							if((lstCorpus[j].sCorpusWord.contains(sTarget1)) || (lstCorpus[j].sCorpusWord.contains(sTarget2)) || (lstCorpus[j].sCorpusWord.contains(sTarget3)))
							{
								lstCorpus[i].sCorpusWord = "";
								break;
							}
						}
					}
				}

				MyFileIO mioOLSCorpus = new MyFileIO();

		    	if(mioOLSCorpus.MyBufferedWriter(sFileName))
		    	{	
		    		for(int i = 0; i < nCorpusCnt; i++)
		    		{
		    			if(lstCorpus[i].sCorpusWord.length() > 0)
		    			{
		    				mioOLSCorpus.PutLine(lstCorpus[i].sCorpusWord);
		    			}
		    		}
		    		mioOLSCorpus.Close();
				 }
				
			}
		}
		
		return(1);	
	}

	/**
	 * 
	 * @param sPhrase
	 * @return the number of words in the phrase
	 */
	public static int CountWords(String sPhrase)
	{
		// How many words?
		StringTokenizer tok = new StringTokenizer(sPhrase, " ");	
		String[] lstWords = tok.toArray();
		return lstWords.length;
	}

	/**
	 * 
	 * @param sFile
	 * @return whether the file exists
	 */
	public static boolean FileExistsEx(String sFile)
	{
		return(MyFileIO.MyFileExists(sFile));
	}

	/**
	 * 
	 * @param sFile
	 * @return the file size
	 */
	public static long MyGetFileSize(String sFile)
	{
		return(MyFileIO.MyFileSize(sFile));
	}

	/**
	 * 
	 * @param refobjDelimiters
	 */
	public static void CreateDelimiters(RefObject<String> refobjDelimiters)
	{
	  // Initialization
	  int nLastValidChar = 32;
	  // Appends to the value passed in, so callers start from an empty string. Codes 1 to 32 cover
	  // control characters and the space. Digits are delimiters too, so numbers never become
	  // words.
	  int i = 0;

		for(i = 1; i < (nLastValidChar + 1); i++)
		{
			refobjDelimiters.argvalue += (char)i;
		}

		refobjDelimiters.argvalue += "!§$%&/()=?`{[]\\´@*+~'#><|;,:._-\"0123456789";
	}

	/**
	 * 
	 * @param sData
	 * @param sStemData
	 * @return 1 on success, 0 on error
	 */
	public static int MyDataStemmer(String sData, RefObject<String> sStemData)
	{
       // Initialization
	   String sWordStem = "";

	   // Lower-cases before tokenising so stems match the lower-case stop list. Any exception
	   // returns 0 with sStemData holding whatever was built so far. Callers ignore the result and
	   // use that text.
	   String sDelimiters = "";

	   try
	   {
   		   sData = sData.toLowerCase();
	       sStemData.argvalue = "";

	       // Separators
	       RefObject<String> refobjDelimiters = new RefObject<String>(sDelimiters);
	       CreateDelimiters(refobjDelimiters);
	       sDelimiters = refobjDelimiters.argvalue;

	       Stemmer stemmer = new Stemmer();

		   StringTokenizer tok = new StringTokenizer(sData, sDelimiters);	// , token delimiter
		   String[] lstWords = tok.toArray();
	
	       for(int i = 0; i < lstWords.length; i++)
		   {
	    		boolean bAdd = false;
	    		sWordStem = stemmer.stemWord(lstWords[i]);

	           // Add good words to list
	    		int lngIndex = 0;
	    		RefObject<Integer> refobjLngIndex = new RefObject<Integer>(lngIndex);
	       		// Stems shorter than two characters are dropped along with stop words.
	       		if((BinarySearchS(lstStopWords, nStopWordsCnt, sWordStem, refobjLngIndex) == 0) && (sWordStem.length() >= 2))
	       		{
				 	sStemData.argvalue += sWordStem;
				 	bAdd = true;
	       		}

				// A space follows each kept word, except after the last token.
				if(bAdd && (i < (lstWords.length - 1)))
				{
					sStemData.argvalue += " ";
				}
		   }
		 return(1);
	   }
       catch(Exception e)
	   {
		 return(0);
	   }
	}

	/**
	 * 
	 * @param sRootDir
	 * @param sDir The directory storing the data
	 * @param nMaxMsg
	 * @return 0 when done or failed, -1 on exception
	 */
	public int StemTwitterUserMessages(String sRootDir, String sDir, int nMaxMsg)
	{
		try
		{
			String sStemDir = "";
			String sUsersDir = "";
			ExtractData ed = new ExtractData(g_sRootPath);

		   // Load the stop words
			if(LoadStopWords(sRootDir) == 0)
		 	{	        
				ol.OutputError("STUM failed", -1);
		 		return(0);  
		 	}        

		 	sUsersDir = String.format("%s/users", sDir);
		 	sStemDir = String.format("%s/stem", sUsersDir);
		 
		 	MyFileIO mioFilter = new MyFileIO();	// Create a file IO object	
		 	String[] fileList = null;               	                            

			// Load all the file names with the extension .dat                         
			RefObject<String[]> refobjFileList = new RefObject<String[]>(fileList);	         
			mioFilter.GetFilesInDir(".dat", sUsersDir, refobjFileList);
			fileList = refobjFileList.argvalue;

			// Create the directory if is does not exist.                               
			mioFilter.MyCreateDirectory(sStemDir);

			if(fileList != null)
			{
				// For all files                                                            
				for(int i = 0; i < fileList.length; i++)                                      
				{                                                                                                                            
					String sFileName = "";
					String sStemFileName = "";
					String sLine = "";

					// Create the source file name.                                            
					sFileName = String.format("%s/%s", sUsersDir, fileList[i]);
					sStemFileName = String.format("%s/%s", sStemDir, fileList[i]);

					String sStatus = "";
					sStatus = String.format("STEM : %s", fileList[i]);
					ol.OutputStatus(sStatus);
					System.out.printf("Stem : %s\n", fileList[i]);

					// Create the read file object
					MyFileIO mioIn = new MyFileIO();

					if(mioIn.MyBufferedReader(sFileName))
					{
						// Create the write file object
						MyFileIO mioOut = new MyFileIO();

						// See if you can create the file.
						if((mioOut.MyBufferedWriter(sStemFileName)) == false)
						{
						    mioIn.Close();
						    ol.OutputError("STUM - no file", -2);
							return(0);
						}

						int nUserMsgCnt = 0;
						String szMsgDT = "";						
						// The first line of a user file is an id line, not a message.
						mioIn.GetLine();	// skip the id line

						int nLineCnt = 0;
						while((sLine=mioIn.GetLine())!=null)
						{             
							if(sLine.length() == 0)
								continue;

							nLineCnt++;

						  	String sStemData = "";	// place holder for the line

						  	String sId = "";		// Id
						  	String sDate = "";		// date
						  	String sData = "";		// data

						  	// Separate the data from the comma delimited record
						  	StringTokenizer tok = new StringTokenizer(sLine, ",");	// , token delimiter
						  	// Records are "id,date,text" and the text may hold commas, so fields
						  	// from index 2 on are rejoined. The trailing comma this adds is a
						  	// delimiter in MyDataStemmer. A record with fewer than two fields
						  	// throws, and the catch returns -1 for the whole run.
						  	String[] lstParam = tok.toArray();
						  	sId = lstParam[0];
						  	sDate = lstParam[1];
						  	for(int k = 2; k < lstParam.length; k++)
						  	{
						  		sData += lstParam[k] + ",";
						  	}

						  	nUserMsgCnt++;
						  	// The date of the first non-empty record is taken as the file's
						  	// message time.
						  	if(nUserMsgCnt == 1)
							{
								szMsgDT = sDate;
							}

				            // Stem the message data.                                       
						  	RefObject<String> refobjStemData = new RefObject<String>(sStemData);
				       	  	MyDataStemmer(sData, refobjStemData);
				       	  	sStemData = refobjStemData.argvalue;

							if(sStemData.length() > 0)
							{
					    		mioOut.PutLine(sStemData);
							}

		    			} // end while

					    mioIn.Close();
					    mioOut.Close();	

						// Get the length of the stem file
						long dwFileLen = MyGetFileSize(sStemFileName);

						boolean bAcceptableMsgTime = ed.IsAcceptableMsgTime(szMsgDT, DefineConstants.MSG_MAX_DAYS_OLD);
						if(!bAcceptableMsgTime)
						{
							System.out.println("");
						}
						// The stem file is kept only if it has content, at least 20 records were
						// read, and the first record's date passes IsAcceptableMsgTime with
						// MSG_MAX_DAYS_OLD. Blank lines do not count toward the 20, but records
						// that stem to nothing do.
						if( (dwFileLen == 0) || (nUserMsgCnt < 20) || (bAcceptableMsgTime == false))
						{
							MyFileIO.MyDeleteFile(sStemFileName);
						}
					} // mioIn.MyBufferedReader(sFileName))
				} // end for                                                                
			}

			ol.OutputInfo("STUM complete");
			return(0); 
		}
		catch(Exception e)
     	{
			return(-1);
		}
	}

	/**
	 * 
	 * @param sRootDir
	 * @param sDir
	 * @param nMaxMsg
	 * @return 0 when done or failed, -1 on exception
	 */
	public int PrepareOLS(String sRootDir, String sDir, int nMaxMsg)
	{
		try
		{
			String sOLSDir = "";
			String sOLSStemDir = "";
			String sMsg = "";

      // Initialize.
	       if(LoadStopWords(sRootDir) == 0)
	 	   {
			   	ol.OutputError("POLS - no stop words", -1);
		 		return(0);
		   }

		 String sFileName = "";
		 String sStemFileName = "";

		 // Format the directories
		 sOLSDir = String.format("%s/ols", sDir);
		 sOLSStemDir = String.format("%s/stem", sOLSDir);
		 
		 MyFileIO mioFilter = new MyFileIO();	// Create a file IO object
		 String[] fileList = null;            

		 // Load all the file names with the extension .dat
		 RefObject<String[]> refobjFileList = new RefObject<String[]>(fileList);
		 mioFilter.GetFilesInDir(".dat", sOLSDir, refobjFileList);
		 fileList = refobjFileList.argvalue;

		 // Create the directory if is does not exist.
		 mioFilter.MyCreateDirectory(sOLSStemDir);

		 if(fileList != null)
		 {
		  for(int i = 0; i < fileList.length; i++)
		  {
			// Create the source file name.
			sFileName = String.format("%s/%s", sOLSDir, fileList[i]);
			sStemFileName = String.format("%s/%s", sOLSStemDir, fileList[i]);

			sMsg = String.format("Stem : %s\n", fileList[i]);
			ol.OutputInfo(sMsg);

	      	// Create the read file object
	     	MyFileIO mioIn = new MyFileIO();

		    if(mioIn.MyBufferedReader(sFileName))
		    {
		      // Create the write file object
			  MyFileIO mioOut = new MyFileIO();

			  // See if you can create the file.
			  if((mioOut.MyBufferedWriter(sStemFileName)) == false)
			  {
			    mioIn.Close();
			    ol.OutputError("POLS - no file", -2);
		  		return(0);
		      }

		      int nLineCnt = 0;
		      // The first line of each lookup file is skipped, not stemmed.
		      String sLine = mioIn.GetLine();	// skip the first line
		      
		      while((sLine=mioIn.GetLine())!=null)
		      {                
		        nLineCnt++;
		        String sStemData = ""; //place holder for the line

		        if(nLineCnt > nMaxMsg)
		        {
		        	break;
		        }	        

		        // Stem the line.
		        RefObject<String> refobjStemData = new RefObject<String>(sStemData);
		        MyDataStemmer(sLine, refobjStemData);
		        sStemData = refobjStemData.argvalue;

		        if(sStemData.length() > 0)
		        {
		        	mioOut.PutLine(sStemData);
		        }
		      } // end while

		      mioIn.Close();
		      mioOut.Close();

			  // Get the length of the stem file
			  long dwFileLen = MyGetFileSize(sStemFileName);

			  if(dwFileLen == 0)
			  {
			  	MyFileIO.MyDeleteFile(sStemFileName);
			  }
		    } // end if((mioIn.MyBufferedReader(sFileName))
		  }
		 }

		 RemoveDuplicatesOLSStem(sDir);

		 ol.OutputInfo("POLS complete");
		 return(0);
   }
   catch(Exception e)
   {
	   	 return(-1);
   }
  }

	/**
	 * 
	 * @param sDir the data directory
	 * @return 1 on success, 0 on failure
	 */
	public int StartOLSSearch(String sDir)
	{
		// Runs one lookup per line of np.txt and saves each to ols/<line>.dat. A line is searched
		// only when its result file is absent, so a rerun resumes where the last one stopped.
		try
		{
			// Initialization
			String sOLSDir = "";
			String sNPCorpus = "";	// file name
			OneLookSearchAPI ols = new OneLookSearchAPI(g_sRootPath);

			ol.OutputInfo("Start OLS");

			// Create the one look-up directory from the input directory
			sOLSDir = String.format("%s/ols", sDir);

			// Create the one look-up directory.                                          
			MyFileIO mioIn = new MyFileIO();
			mioIn.MyCreateDirectory(sOLSDir);

			// Open the noun phrase file
			sNPCorpus = String.format("%s/np.txt", sDir);

			if((mioIn.MyBufferedReader(sNPCorpus)) == false)
			{
				ol.OutputError("OLS Failed", -1);
				return(0);
			}           

			// Read the file line by line                                                 
			String sQuery = "";
			while((sQuery=mioIn.GetLine())!=null)
			{              
				// The file name                                                      
				String sResultsFile = ""; // reset
				int nTotalMsgCnt = 0;     // reset
				String sMsg = "";         // reset

				// Lines of length 0 or 1 are skipped.
				if(sQuery.length() > 1)
				{
					sResultsFile = String.format("%s/%s.dat", sOLSDir, sQuery);

					// Format message line                                             
					sMsg = String.format("OLS : %s\n", sQuery);
					ol.OutputInfo(sMsg);

					// If this data is new.
					if(MyFileIO.MyFileExists(sResultsFile) == false)
					{
						// Get the data                                              
						RefObject<Integer> refobjNTotalMsgCnt = new RefObject<Integer>(nTotalMsgCnt);
						ols.Search_OLS(sQuery, sResultsFile, 200, refobjNTotalMsgCnt);
						nTotalMsgCnt = refobjNTotalMsgCnt.argvalue;
						// Consecutive lookups are spaced two seconds apart. Lines whose file
						// already exists incur no wait.
						Sleep(2000);
					}
		      	}               
			}
			mioIn.Close();

			ol.OutputInfo("OLS Complete");
			return(1);
		}
		catch(Exception e)
		{
			return(0);
		}
	}

	/**
	 * 
	 * @param sWord
	 * @param bSearchWord
	 * @return 0 if the list is full, otherwise 1
	 */
	public static int AddToCorpusWordList(String sWord, int bSearchWord)
	{
		// Returns 1 when the word is added, and also when it is rejected as a stop word, as too
		// short or as a duplicate. Returns 0 only when the list is full.
		int lngIndex = 0;
		int i;
		RefObject<Integer> refobjLngIndex = new RefObject<Integer>(lngIndex);

	    // Add good words to list
 	    if((BinarySearchS(lstStopWords, nStopWordsCnt, sWord, refobjLngIndex) == 0) && (sWord.length() >= DefineConstants.MIN_WORD_SIZE))
 	    {
			// See if the item is in the corpus
     	    if(BinarySearchS(lstCorpus, nCorpusCnt, sWord, refobjLngIndex) == 0)
     	    {
		    	// The same RefObject served the stop-word search, so this corpus search must be
		    	// the last one before the insertion point is read. The capacity check comes before
		    	// the shift because the shift writes to slot nCorpusCnt.
		    	if(nCorpusCnt >= DefineConstants.MAX_CORPUS_WORDS)
				{
					return(0);
				}

    	    	// Insert the item into the sorted list
				lngIndex = refobjLngIndex.argvalue;
	  
        		// Shifts from the end downward so no entry is overwritten before it is moved.
        		// Inserting at 1 into {a, c, d} moves d to 3, then c to 2.
        		for(i = (nCorpusCnt - 1); i >= lngIndex; i--)
				{
		 			lstCorpus[i + 1] = lstCorpus[i];
				}

        		lstCorpus[lngIndex] = new USER_RESULT_TYPE();

		    	lstCorpus[lngIndex].sCorpusWord = sWord;
		    	lstCorpus[lngIndex].nHits = 0;
		    	lstCorpus[lngIndex].bSearchWord = bSearchWord;

		    	++nCorpusCnt;
     	    }
 	    }
		return(1);
	}

	/**
	 * 
	 * @param sWord
	 * @return 0 if the list is full, otherwise 1
	 */
	public static int AddToUniqueWordsList(String sWord)
	{
		// The minimum length here is 2, not MIN_WORD_SIZE; the return rule matches
		// AddToCorpusWordList.
		int lngIndex = 0;
		int i;
		RefObject<Integer> refobjLngIndex = new RefObject<Integer>(lngIndex);

	    // Add good words to list
 	    if((BinarySearchS(lstStopWords, nStopWordsCnt, sWord, refobjLngIndex) == 0) && (sWord.length() >= 2))
 	    {
		 // See if the item is in the list
     	    if(BinarySearchS(lstUniqueWords, nUniqueWordsCnt, sWord, refobjLngIndex) == 0)
     	    {
		    	if(nUniqueWordsCnt >= DefineConstants.MAX_CORPUS_WORDS)
				{
					return(0);
				}

	       		// Insert the item into the sorted list
				lngIndex = refobjLngIndex.argvalue;
	  
        		for(i = (nUniqueWordsCnt - 1); i >= lngIndex; i--)
				{
		 			lstUniqueWords[i + 1] = lstUniqueWords[i];
				}

        		lstUniqueWords[lngIndex] = new USER_RESULT_TYPE();

		    	lstUniqueWords[lngIndex].sCorpusWord = sWord;

		    	++nUniqueWordsCnt;
     	    }
 	    }
		return(1);
	}

	/**
	 * 
	 * @param sWord
	 * @return 0 if the list is full, otherwise 1
	 */
	public static int AddToNPStemWordsList(String sWord)
	{
		int lngIndex = 0;
	    int i;
	    RefObject<Integer> refobjLngIndex = new RefObject<Integer>(lngIndex);

	    // Add good words to list
		if((BinarySearchS(lstStopWords, nStopWordsCnt, sWord, refobjLngIndex) == 0) && (sWord.length() >= DefineConstants.MIN_WORD_SIZE))
 	    {
			// See if the item is in the list
			if(BinarySearchS(lstNPStem, nNPStemCnt, sWord, refobjLngIndex) == 0)
     	    {
		    	if(nNPStemCnt >= DefineConstants.MAX_CORPUS_WORDS)
				{
					return(0);
				}

    	    	// Insert the item into the sorted list
				lngIndex = refobjLngIndex.argvalue;
	  
        		for(i = (nNPStemCnt - 1); i >= lngIndex; i--)
				{
		 			lstNPStem[i + 1]  = lstNPStem[i];
				}

        		lstNPStem[lngIndex] = new USER_RESULT_TYPE();

		    	lstNPStem[lngIndex].sCorpusWord = sWord;

		    	++nNPStemCnt;
     	    }
 	    }
		return(1);
	}

	/**
	 * 
	 * @param sWord
	 * @return 0 if the list is full, otherwise 1
	 */
	public static int AddToStopWordList(String sWord)
	{
		// Words are trimmed and stemmed before storing, so the list holds stems. A word whose stem
		// is already present is ignored and 1 is returned.
		int lngIndex = 0;
	    int i;

	    Stemmer stemmer = new Stemmer();
	    RefObject<Integer> refobjLngIndex = new RefObject<Integer>(lngIndex);

		sWord = sWord.trim();
		stemmer.add(sWord);
	    stemmer.stem();
	    sWord = stemmer.toString(); 

     if(BinarySearchS(lstStopWords, nStopWordsCnt, sWord, refobjLngIndex) != 0)
     {
		return(1);
     }

     lngIndex = refobjLngIndex.argvalue;
  
     if(nStopWordsCnt >= DefineConstants.MAX_STOP_WORDS)
	 {
		return(0);
	 }

     for(i = (nStopWordsCnt - 1); i >= lngIndex; i--)
	 {
		lstStopWords[i + 1] = lstStopWords[i];
	 }

    lstStopWords[lngIndex] = new USER_RESULT_TYPE();

	lstStopWords[lngIndex].sCorpusWord = sWord;
	++nStopWordsCnt;
	return(1);
   }

	/**
	 * 
	 * @param sDir
	 * @param sPhrase
	 * @return whether the npstem words are loaded
	 */
	public static int LoadNPCorpusAndStem(String sDir, String sPhrase)
	{
	  	// Loads every other noun phrase of np.txt into lstNPStem, stemmed and lower-cased. The
	  	// phrase under evaluation is skipped by exact match on the unstemmed line. Whole phrases
	  	// are checked against the stop list and MIN_WORD_SIZE.
	  	String sLine = "";		// read line             
	  	String sNPCorpus = "";	// the file

	  	// Clear the word list.
	  	nNPStemCnt = 0;

	  	// Open the noun phrase file.
	  	sNPCorpus = String.format("%s/np.txt", sDir);

	   	// Read in the noun phrase file.
	   	MyFileIO mio = new MyFileIO();

	   	if((mio.MyBufferedReader(sNPCorpus)) == false)
	 	{
	     	return(0);
	 	}

		// Get all the lines of words
		while((sLine=mio.GetLine())!=null)
		{
			if(sLine.equals(sPhrase))
		    {
		    	continue;
		    }

		    if(sLine.length() == 0)
			{
				continue;
			}

		    // Stem the line
		    String sData = "";	// stem
		  	RefObject<String> refobjData = new RefObject<String>(sData);
		   	StemWords(sLine, refobjData);             
		   	sData = refobjData.argvalue;

		   	sData = sData.toLowerCase();
		   	AddToNPStemWordsList(sData);
		 }
		 mio.Close();

		 return(1);
	}

	public static void ResetCorpusWordList()
	{
		// Only live entries are cleared; slots past nCorpusCnt are left as they are.
		for(int i = 0; i < nCorpusCnt; i++)
		{
			lstCorpus[i].nHits = 0;
		}
	}

	/**
	 * 
	 * @param nWords
	 * @return the number of corpus entries with nWords words
	 */
	public static int CountCorpusPhrases(int nWords)
	{
		int nCnt = 0;
		for(int i = 0; i < nCorpusCnt; i++)
		{
			int nWordsFound = CountWords(lstCorpus[i].sCorpusWord);
			if(nWordsFound == nWords)
			{
				++nCnt;
			}
		}
		return(nCnt);
	}

	/**
	 * 
	 * @param sDir
	 * @param sPhrase
	 * @return always 0
	 */
	public int EvalTwitterUserMessages(String sDir, String sPhrase)
	{
		// Initialization
		int nHitsFound = 0;		
		// Scores each user's stemmed messages against the current corpus. Per phrase it writes one
		// results file per user and one stats file. Always returns 0.
		String sResultsDir = "";
		String sStatsFile = "";
		String sStatsDir = "";
		String sUsersStemDir = "";
		MyFileIO mioStats = new MyFileIO();

		int nWords = CountWords(sPhrase);
		// Taken once from the corpus as loaded for this phrase; it is the denominator of the
		// phrase ratio.
		int n2WordPhraseCnt = CountCorpusPhrases(2);

		// Format the directories
		String sStatus = "";
		sStatus = String.format("EVAL : %s", sPhrase);
		ol.OutputStatus(sStatus);

		sUsersStemDir = String.format("%s/users/stem", sDir);

		String[] fileList = null;

		// Load all the file names with the extension .dat
		RefObject<String[]> refobjFileList = new RefObject<String[]>(fileList);
		mioStats.GetFilesInDir(".dat", sUsersStemDir, refobjFileList);
		fileList = refobjFileList.argvalue;

		// Create the directory if is does not exist.
		sResultsDir = String.format("%s/users/results/%s", sDir, sPhrase);
		mioStats.MyCreateDirectory(sResultsDir);

		// Create the directory if is does not exist.
		sStatsDir = String.format("%s/stats", sDir);
		mioStats.MyCreateDirectory(sStatsDir);

		// Create the stats file
		sStatsFile = String.format("%s/%s.dat", sStatsDir, sPhrase);

		// The stats file for a phrase is recreated on each call, so only the latest evaluation
		// remains.
		mioStats.MyBufferedWriter(sStatsFile);

		if(fileList != null)
		{
			//For all files
			for(int i = 0; i < fileList.length; i++)
			{
			  	String sFileName = "";
			  	String sResultsFileName = "";
			  	String sLine = "";
			  	String sOrgLine = "";

			  	// Create the source file name.
			  	sFileName = String.format("%s/%s", sUsersStemDir, fileList[i]);
			  	sResultsFileName = String.format("%s/%s", sResultsDir, fileList[i]);

			  	// Results are appended one message at a time, so the old file is removed first.
			  	MyFileIO.MyDeleteFile(sResultsFileName);

			  	// Create the read file object
			  	MyFileIO mioIn = new MyFileIO();

			  	if(mioIn.MyBufferedReader(sFileName))
			  	{
			  		int nTotalHits = 0;
					int n2TotalHits = 0;
					int nTotalWords = 0;
			    	int nMsg = 0;
			    	int nMsgHits = 0;
					int bHitInMsg = 0;
					// Reset per user file, not per message, so nUniqueWordsCnt counts the distinct
					// corpus terms found in the whole file.
					nUniqueWordsCnt = 0;    

					while((sLine = mioIn.GetLine()) != null)
					{
			        	sLine = sLine.toLowerCase();
					    sOrgLine = sLine;

					    // Increment the number of messages processed
					    nMsg++;

					    // Start the search
					    bHitInMsg = 0;

					    // Hit counts are cleared for each message, so the hits line written below
					    // lists this message only.
					    ResetCorpusWordList();

					    String sPrevWord = "";

					    int nHitsPerMsg = 0;
					    int n2HitsPerMsg = 0;
					    int nWordsPerMsg = 0;

					    // Get the words.
					    StringTokenizer tok = new StringTokenizer(sLine, " ");	// , token delimiter
					    String[] lstWords = tok.toArray();
    
					    // The words
					    for(int j = 0; j < lstWords.length; j++)
				       	{
					    	nWordsPerMsg++;
					    	nTotalWords++;

					    	int lngIndex = 0;
					    	RefObject<Integer> objRefLngIndex = new RefObject<Integer>(lngIndex);

				       		if(BinarySearchS(lstCorpus, nCorpusCnt, lstWords[j], objRefLngIndex) != 0)
				       		{
				         		lngIndex = objRefLngIndex.argvalue;

				         		AddToUniqueWordsList(lstWords[j]);	// Add the unique words to the list

				         		lstCorpus[lngIndex].nHits++;
				         		nHitsPerMsg++;
				         		nTotalHits++;

				           		bHitInMsg = 1;
				       		}

				       		// Besides single words, each adjacent pair is looked up as a two-word
				       		// term. A word can count once alone and again as part of a pair.
				       		if(sPrevWord.length() > 0)
				       		{
				       			String sCurPhrase = "";
				       			RefObject<Integer> objRefLngIndex2 = new RefObject<Integer>(lngIndex);

				       			sCurPhrase = String.format("%s %s", sPrevWord, lstWords[j]);

				       	    	if(BinarySearchS(lstCorpus, nCorpusCnt, sCurPhrase, objRefLngIndex2) != 0)
				       	    	{
				       	    		lngIndex = objRefLngIndex2.argvalue;

			   	    				AddToUniqueWordsList(sCurPhrase);	// Add the unique words to the list

									lstCorpus[lngIndex].nHits++;
									n2HitsPerMsg++;
									n2TotalHits++;
									bHitInMsg = 1;
				       	    	}
				       		}

				       		sPrevWord = lstWords[j];
						} // end for

			       	  	if(bHitInMsg != 0)
			       	  	{
				       	  	nMsgHits++;

				       	  	// Append to the results file
				       	  	MyFileIO mioOut = new MyFileIO();
				       	  	if(mioOut.MyBufferedWriterAppend(sResultsFileName))
				       	  	{
				       	  		String sHits = "";

				       	  		sHits = ""; 
				       	  		for(int j = 0; j < nCorpusCnt; j++)
				       	  		{
				       	  			if(lstCorpus[j].nHits != 0)
				       	  			{
				       	  				sHits += lstCorpus[j].sCorpusWord;
				       	  				sHits += " (";
				       	  				sHits += lstCorpus[j].nHits;
		
				       	  				sHits += ")";
				       	  			}
				       	  		}

				       	  		String sOut = "";
			                	sOut = String.format("%d. (%d, %d) %s", nMsgHits, nHitsPerMsg, nWordsPerMsg, sOrgLine);
			                	mioOut.PutLine(sOut);
			                	
			                	sOut = String.format("%s", sHits);
			                	mioOut.PutLine(sOut);

			                	mioOut.Close();
				       	  	}
			       	  	}
					} // end while
      		
					mioIn.Close();

					float fMsgHitRatio = 0;
					float f2PhraseRatio = 0;

					if(nMsg != 0)
					{
						fMsgHitRatio = ((float)nMsgHits / (float)nMsg);
					}
    
					if(n2WordPhraseCnt != 0)
					{
						f2PhraseRatio = ((float)n2TotalHits / (float)n2WordPhraseCnt);
					}

	       	  		float fUniqueWordRatio = 0;
	       	  		if(nMsg != 0)
	       	  		{
	       	  			fUniqueWordRatio = (float)nUniqueWordsCnt / (float)nMsg;
	       	  		}

					int nRankPercent;

					// Weighted mean of the three ratios, scaled to a percent and truncated. Ratios
					// 0.5, 0.2 and 1.0 give (2.5 + 3 + 30) / 50 * 100 = 71. The phrase and
					// unique-word ratios can exceed 1, so the rank can exceed 100.
					nRankPercent = (int)(((5*fMsgHitRatio + 15*f2PhraseRatio + 30*fUniqueWordRatio) / 50) * 100.0);

					// A user is written only if all three ratios exceed 0.02.
					if( (fMsgHitRatio > 0.02) && (f2PhraseRatio > 0.02) && (fUniqueWordRatio > 0.02) )  
					{
						// Write to the stats file
						String sOut = "";
						// SortStatsResults reads the rank as the text before the first '.', and
						// CombineStatsResults takes the rank and the user as the first two tokens.
						// Change this layout only together with both of them.
						sOut = String.format("%4d. %32s	:	%4d	%4d	%6.2f	%4d	%6.2f	%4d	%6.2f", nRankPercent, fileList[i], nMsg, nMsgHits, fMsgHitRatio, n2TotalHits, f2PhraseRatio, nUniqueWordsCnt, fUniqueWordRatio);
						mioStats.PutLine(sOut);

						++nHitsFound;						
					}
				}
			}
		}

		mioStats.Close();

		sStatus = String.format("EVAL : %s -> %d", sPhrase, nHitsFound);

		ol.OutputStatus(sStatus);
		return(0);
   }

   /**
	* 
	* @param sLine
	* @return whether the line is in the stemmed noun phrase list
	*/
   public static int InNPStem(String sLine)
   {
		// Linear scan ignoring case, so it matches entries that the case-sensitive BinarySearchS
		// would not.
		for(int i = 0; i < nNPStemCnt; i++)
		{
			if(lstNPStem[i].sCorpusWord.equalsIgnoreCase(sLine))
			{
				return(1);
			}
		}
		return(0);
	}

	/**
	 * 
	 * @param sDir
	 * @param sPhrase
	 * @return whether the file is loaded
	 */
	public static int LoadOLSStem(String sDir, String sPhrase)
	{
		// Initialization
		String sOLSCorpus = "";

   		// The noun-phrase list must be loaded before the loop, since InNPStem filters against it.
   		// A missing ols stem file returns 0 with that list loaded and nothing added to the corpus.
   		LoadNPCorpusAndStem(sDir, sPhrase);

		// Create the source file name.
		sOLSCorpus = String.format("%s/ols/stem/%s.dat", sDir, sPhrase);

		//Populate lstCorpus
		MyFileIO mioIn = new MyFileIO();
		
		if(mioIn.MyBufferedReader(sOLSCorpus) == false)
		{
		  return(0);
		}
		
		String sLine = "";

		while((sLine = mioIn.GetLine())!=null)
      	{				
			sLine = sLine.trim();

			// Related terms that are themselves other noun phrases are left out, so one phrase's
			// hits are not credited to another. The comparison ignores case.
			if(InNPStem(sLine) == 0)		// If not in np stem
			{
				AddToCorpusWordList(sLine, 0);
			}
 		}
		
		mioIn.Close();
		
		return(1);
	}

	/**
	 * 
	 * @param sDir
	 * @return always 1
	 */
	public static int LoadAllOLSStem(String sDir)
	{
		// Initialization
		String sOLSStemDir = "";

		// Create the source file name.
		sOLSStemDir = String.format("%s/ols/stem", sDir);

		// Accumulates onto the current corpus without resetting it. A term's first occurrence adds
		// it with nHits 0 and each later one adds 1, so a term on three lines across the files
		// ends with 2. Only terms seen more than once reach osl.txt. Lines rejected as stop words
		// or short terms are never counted.
		MyFileIO mioFilter = new MyFileIO(); // Create a file IO object
		String[] fileList = null;
		RefObject<String[]> refobjFileList = new RefObject<String[]>(fileList);

		mioFilter.GetFilesInDir(".dat", sOLSStemDir, refobjFileList);
		fileList = refobjFileList.argvalue;

		if(fileList != null)
		{
			// For all files
			for(int i = 0; i < fileList.length; i++)
			{
				String sFileName = "";

				// Create the source file name.
				sFileName = String.format("%s/%s", sOLSStemDir, fileList[i]);

				//Populate lstCorpus
				MyFileIO mioIn = new MyFileIO();
		
				if(mioIn.MyBufferedReader(sFileName))
		    	{
					String sLine = "";
					while ((sLine = mioIn.GetLine()) != null)
		      		{			
						sLine = sLine.trim();
	
						int lngIndex = 0;
						RefObject<Integer> objrefLngIndex = new RefObject<Integer>(lngIndex);
			
						if(BinarySearchS(lstCorpus, nCorpusCnt, sLine, objrefLngIndex) != 0)
	      				{
							lngIndex = objrefLngIndex.argvalue;
	
							++lstCorpus[lngIndex].nHits;
	      				}
	      				else
	      				{
	      					AddToCorpusWordList(sLine, 0);
	      				}
				 	}
	 			}
	 			mioIn.Close();
			}
		}
		
		String sOutFile = "";
		sOutFile = String.format("%s/osl.txt", sDir);
		
      	MyFileIO mioOut = new MyFileIO();
    
	  	// Open the output file
		if(mioOut.MyBufferedWriter(sOutFile)==true)
	  	{
	  		int nMaxCnt = 0;
	  		
	  		for(int i = 0; i < nCorpusCnt; i++)
	  		{
	  			String sOut = "";
	  			
	  			if(lstCorpus[i].nHits > 0)
	  			{
	  				sOut = String.format("%32s	%5d", lstCorpus[i].sCorpusWord, lstCorpus[i].nHits);
	  				mioOut.PutLine(sOut);
	  			}
	  			
	  			if(lstCorpus[i].nHits > nMaxCnt)
	  			{
	  				nMaxCnt = lstCorpus[i].nHits;
	  			}
	  			
	  		}
	  		mioOut.Close();
	  	}
		return(1);
	}

	public static void SortStatsByPercent()
	{
		// Insertion sort, descending by nPercent. The strict comparison keeps equal entries in the
		// order they were read.
		STATS_TYPE fX = new STATS_TYPE();

		for (int i = 1; i < nStatsCnt; i++)
		{
			fX = lstStats[i];
			int j = i - 1;
		   
			int bContinue = 1;
			
			while( (bContinue != 0) )
			{
				if(j >= 0)
				{	
		    		if( lstStats[j].nPercent < fX.nPercent  )
		    		{
		    			lstStats[ j+1 ] = lstStats[ j ];	
		    			j--;
		    		}
		    		else
		    		{
		    			bContinue = 0 ;
		    		}
				}
				else
				{
					bContinue = 0 ;
				}
		   	}
		   	lstStats[ j+1 ] = fX;
		}
	}
	
	public static void SortStatsByRank()
	{
		// Same sort as SortStatsByPercent, keyed on nCnt.
		STATS_TYPE fX = new STATS_TYPE();

		for (int i = 1; i < nStatsCnt; i++)
		{
			fX = lstStats[i];
			int j = i - 1;
		   
			int bContinue = 1;
			
			while( (bContinue != 0) )
			{
				if(j >= 0)
				{	
		    		if( lstStats[j].nCnt < fX.nCnt  )
		    		{
		    			lstStats[ j+1 ] = lstStats[ j ];	
		    			j--;
		    		}
		    		else
		    		{
		    			bContinue = 0 ;
		    		}
				}
				else
				{
					bContinue = 0 ;
				}
		   	}
		   	lstStats[ j+1 ] = fX;
		}
	}
	
	/**
	 * 
	 * @param sPhraseIn
	 */
	public static void StripExtension(RefObject<String> sPhraseIn)
	{
		// Cuts at the last '.': "foo.bar.dat" becomes "foo.bar". A name without a dot, or whose
		// only dot is at index 0, is left unchanged.
		String sPhrase = sPhraseIn.argvalue;
		
		for(int i = sPhrase.length()-1; i > 0; i-=1)
		{
			if(sPhrase.charAt(i) == '.')
			{
				sPhraseIn.argvalue = sPhrase.substring(0,i);
				return;
			}
		}
	}
	
	/**
	 * 
	 * @param sDir
	 */
	public void CombineStatsResults(String sDir)
	{
		try
		{
			String sStatsDir = "";
			String sStatsFile = "";

			ol.OutputInfo("CSR start");
			nStatsCnt = 0;

			sStatsDir = String.format("%s/stats", sDir);

			MyFileIO mioFilter = new MyFileIO();	// Create a file IO object
			String[] fileList = null;       

			RefObject<String[]> refobjFileList = new RefObject<String[]>(fileList);	         
			mioFilter.GetFilesInDir(".dat", sStatsDir, refobjFileList);
			fileList = refobjFileList.argvalue;
			sStatsFile = String.format("%s/stats.txt", sStatsDir);
		                                                                              
			if(fileList != null)
			{
				for(int i = 0; i < fileList.length; i++)
				{                    
					String sFileName = "";
					String sPhrase = fileList[i];
					RefObject<String> refobjPhrase = new RefObject<String>(sPhrase);
			    
					sFileName = String.format("%s/%s", sStatsDir, fileList[i]);
					
					StripExtension(refobjPhrase);
					sPhrase = refobjPhrase.argvalue;

					String sLine = "";

					// Create the read file object
					MyFileIO mioIn = new MyFileIO();

					if(mioIn.MyBufferedReader(sFileName))
					{
       					while( (sLine=mioIn.GetLine())!=null)
       					{              
       						if(nStatsCnt >= DefineSearchConstants.MAX_RESULTS)
							{
								break;
							}
	
       						StringTokenizer tok = new StringTokenizer(sLine, ". ");	
       						String[] lstWords = tok.toArray();
	
			      			String sRank = lstWords[0];
			      			String sUser = lstWords[1];
	
			      			if((sRank.length() > 0) && (sUser.length() > 0))	 
			      			{	      	
			      				int bFound = 0;	//not found
	
			      				for(int j = 0; j < nStatsCnt; ++j)
				       			{
			      					// Users are matched ignoring case.
			      					if(lstStats[j].sData.equalsIgnoreCase(sUser))
				         			{
			      						lstStats[j].nCnt++;
			      						lstStats[j].nPercent += Integer.parseInt(sRank);
						       
			      						// The check is on substrings, so a phrase contained in one
			      						// already listed is not appended.
			      						if(!lstStats[j].sPhrases.contains(sPhrase))
							       		{
			      							lstStats[j].sPhrases += ", ";
			      							lstStats[j].sPhrases += sPhrase;
									   	}
	
			      						bFound = 1;
			      						break;
				         			}
								}
	    
			      				if(bFound == 0)
			      				{
			       					lstStats[nStatsCnt] = new STATS_TYPE();
	    
			       					lstStats[nStatsCnt].nPercent = Integer.parseInt(sRank);
			       					lstStats[nStatsCnt].sData = sUser;
			       					lstStats[nStatsCnt].nCnt = 1;
			       					lstStats[nStatsCnt].sPhrases = sPhrase;
	    
			       					nStatsCnt++;
		       					}
			  				}
       					} // end while
	
       					mioIn.Close();
	
			       	} // end if
				}
      		}		        

			// Sort the users by count
			SortStatsByRank();

			MyFileIO mioOut = new MyFileIO();
			
			if(mioOut.MyBufferedWriter(sStatsFile))
			{	
				for(int i = 0; i < nStatsCnt; i++)
				{
					String sOut = "";
					String sUser = "";
					sUser = lstStats[i].sData;
					// Names shorter than 20 characters are padded to 20; longer ones are written
					// unchanged.
					for(int j = lstStats[i].sData.length(); j < 20; j++)
					{
						sUser = sUser + " ";
					}
	        		sOut = String.format("%4d	%s	%s", lstStats[i].nCnt, sUser, lstStats[i].sPhrases);
	        		mioOut.PutLine(sOut);
	   			}
	  			mioOut.Close();			
			}
			
			for(int i = 0; i < nStatsCnt; i++)
			{
				lstStats[i].sPhrases = "";
			}
			
			ol.OutputInfo("CSR complete");
		}
		catch(Exception e)
		{
		
		}
	}
	
	/**
	 * 
	 * @param sDir
	 */
	public static void SortStatsResults(String sDir)
	{
		String sStatsDir = "";

		sStatsDir = String.format("%s/stats", sDir);

		MyFileIO mioFilter = new MyFileIO();	// Create a file IO object
		String[] fileList = null;              
		
		RefObject<String[]> refobjFileList = new RefObject<String[]>(fileList);
		mioFilter.GetFilesInDir(".dat", sStatsDir, refobjFileList);
		fileList = refobjFileList.argvalue;

		if(fileList != null)
		{
			for(int i = 0; i < fileList.length; i++)
			{
				String sFileName = "";
			    sFileName = String.format("%s/%s", sStatsDir, fileList[i]);
				String sLine = "";

				// Open the file for reading
				MyFileIO mioIn = new MyFileIO();
				nStatsCnt = 0;

				if(mioIn.MyBufferedReader(sFileName))
				{
					// Read each line and its percentage.
					while((sLine = mioIn.GetLine())!=null)
    				{
						if(nStatsCnt >= DefineSearchConstants.MAX_RESULTS)
						{
							break;
						}

						lstStats[nStatsCnt] = new STATS_TYPE();
						lstStats[nStatsCnt].sData = sLine;	
	
						// Initialization
						StringTokenizer tok = new StringTokenizer(sLine, ".");	// , token delimiter
						String[] lstWords = tok.toArray();

						String sPercent = lstWords[0];
						// The rank is padded by %4d, hence the trim before parsing. A line that
						// does not start with a number throws out of this method.
						lstStats[nStatsCnt].nPercent = Integer.parseInt(sPercent.trim());
						nStatsCnt++;
    				}

					mioIn.Close();

					// Sort the lines by percentage
					SortStatsByPercent();

					MyFileIO mioOut = new MyFileIO();
					
					if(mioOut.MyBufferedWriter(sFileName))
					{					
						String sOut = "";
	
						for(int j = 0; j < nStatsCnt; j++)
						{
		        			sOut = String.format("%s", lstStats[j].sData);
		        			mioOut.PutLine(sOut);		// add the line feed
						}
		        		mioOut.Close();
					}
				}
			}
		}
	}

	/**
	 * 
	 * @param sRootDir
	 * @param sDir the data directory
	 * @return 1 on success, 0 on failure
	 */
	public int StartEvalTwitterUserMessages(String sRootDir, String sDir)
	{
		// Per noun phrase: reset the corpus, add the stemmed phrase, add its related terms, then
		// score users. After all phrases, the per-phrase stats files are sorted first and merged
		// second.
		try
		{
			String sNPCorpus = "";

			// Load the stop words
			if(LoadStopWords(sRootDir) == 0)
			{
			   ol.OutputError("SETUM - no stop words", -1);
			   return 0;
			}
			sNPCorpus = String.format("%s/np.txt", sDir);
			MyFileIO mioIn = new MyFileIO();

			// Open the noun phrase file	
			if((mioIn.MyBufferedReader(sNPCorpus)) == false)
			{
				  return(0);
			}              

			// Read in one line; a phrase.                                        
			String sLine = "";
			while((sLine=mioIn.GetLine())!=null)
			{              
				if(sLine.length() > 0)
				{
					String sPhrase = "";
					String sStemData = "";						
					RefObject<String> refobjStemData = new RefObject<String>(sStemData);						

					// The reset must come before adding the phrase; otherwise the corpus would
					// still hold the previous phrase's terms.
					nCorpusCnt = 0;
					sPhrase = sLine;
					StemWords(sLine, refobjStemData);
					sStemData = refobjStemData.argvalue;

					// The phrase itself is flagged with 1. It is dropped here if its stem is a
					// stop word or shorter than MIN_WORD_SIZE, and scoring then runs on the
					// related terms alone.
					AddToCorpusWordList(sStemData, 1);

					LoadOLSStem(sDir, sPhrase);
					EvalTwitterUserMessages(sDir, sPhrase);
				}
		  	}
			mioIn.Close();
			SortStatsResults(sDir);
			CombineStatsResults(sDir);

			ol.OutputInfo("SETUM complete");
			return(1);
		}
		catch(Exception e)
		{
			return(0);
		}
	}

	/**
	 * 
	 * @param sDir
	 * @param sTemplate
	 */
	public static void DeleteAllFiles(String sDir, String sTemplate)
	{
		// The name from getFileName is split at '*' into a prefix and a suffix, so "s_*.dat"
		// selects files starting with "s_" and ending with ".dat". The template is expected to
		// hold one '*'.
		MyFileIO mioFilter = new MyFileIO();	// Create a file IO object
		String sFileName = mioFilter.getFileName(sTemplate);
		
		StringTokenizer tok = new StringTokenizer(sFileName, "*");
		String[] lstParam = tok.toArray();
		               
		String[] fileList = null;               
		
		RefObject<String[]> refobjFileList = new RefObject<String[]>(fileList);
		mioFilter.GetFilesInDir(lstParam[0], lstParam[1], sDir, refobjFileList);
		fileList = refobjFileList.argvalue;

		if(fileList != null)
		{
			for(int i = 0; i < fileList.length; i++)
			{
				sFileName = String.format("%s/%s", sDir, fileList[i]);
				MyFileIO.MyDeleteFile(sFileName);
			}
		}
	}

	/**
	 * 
	 * @param sDir
	 * @param sNPFile the noun phrase file
	 * @param roSFileCnt the number of s files
	 * @return 0 on success, -1 or -2 on failure
	 */
	public static int CreateSentenceFiles(String sDir, String sNPFile, RefObject<Integer> roSFileCnt)
	{
		// Splits the noun-phrase file into s_0.dat, s_1.dat, ... at each blank line. Old s_* files
		// are removed first so none left from a longer earlier run remain. The counter is
		// post-incremented, so it ends as the number of files opened. Lines "a", "b", "", "c" give
		// s_0 with a and b, s_1 with c, and a count of 2. Consecutive blank lines produce empty
		// files that are still counted.
		roSFileCnt.argvalue = 0;

		String sTemplate = "";
		sTemplate = String.format("%s/s_*.dat", sDir);

		DeleteAllFiles(sDir, sTemplate);

		MyFileIO mioIn = new MyFileIO();

		// Open the input and output files.
		if((mioIn.MyBufferedReader(sNPFile)) == false)
		{
			return(-1);
		}

		String sPhrase = "";
		String sSentenceFile = "";
		sSentenceFile = String.format("%s/s_%d.dat", sDir, roSFileCnt.argvalue++);

		MyFileIO mioOut = new MyFileIO();

		// Create the file
		if((mioOut.MyBufferedWriter(sSentenceFile)) == false)
		{
			mioIn.Close();
			return(-2);
		}
            
		while((sPhrase=mioIn.GetLine())!=null)
		{
			if(sPhrase.length() == 0)
			{
				mioOut.Close();
				// Create the file
				sSentenceFile = String.format("%s/s_%d.dat", sDir, roSFileCnt.argvalue++);
				if((mioOut.MyBufferedWriter(sSentenceFile)) == false)
				{
					mioIn.Close();
					return(-2);
				}
				continue;
			}	
			mioOut.PutLine(sPhrase);	// write one line
		}
		
		mioIn.Close();
		mioOut.Close();

		return(0);
	}
	
	/**
	 * 
	 * @param nMS
	 */
	private void Sleep(int nMS)
	{
		// An interrupt is swallowed, so the wait may end early.
		try
		{
			Thread.sleep(nMS);
		}
		catch (InterruptedException ie) {}
	}
	
	private void DeleteAllEmptyFiles()
	{
		// Removes empty .dat files under the root path's users directory.
		int i = 0;
		String[] fileList = null; 
		
		try
		{
		
			String sDir = String.format("%s/users", g_sRootPath);
		
			MyFileIO mioFilter = new MyFileIO();	// Create a file IO object
			// Load all the file names with the extension .dat                         
			RefObject<String[]> refobjFileList = new RefObject<String[]>(fileList);	         
			mioFilter.GetFilesInDir(".dat", sDir, refobjFileList);
			fileList = refobjFileList.argvalue;

			if(fileList != null)
			{
				for(i = 0; i < fileList.length; i++)
				{ 
					String sFileName = String.format("%s/%s", sDir, fileList[i]);
					if(MyFileIO.IsEmpty(sFileName))
					{
						MyFileIO.MyDeleteFile(sFileName);
					}
				}
			}
		}
		catch(Exception e)
		{
			System.out.println("exception");
		}
	}
	
	public void EndTwitterFind()
	{
		// Each pass restems all user files and rescores every phrase from scratch.
		try
		{
			// Empty-file cleanup runs on the first call and then on every 31st call. nIteration
			// runs from 1 to 31, and the call that finds 31 resets it to 0.
			if(nIteration > 30)
			{
				nIteration = 0;
			}
			
			if(nIteration == 0)
			{
				DeleteAllEmptyFiles();
			}
			
			nIteration++;
			StemTwitterUserMessages(g_sRootPath, g_sStorePath, 1000);
			
			StartEvalTwitterUserMessages(g_sRootPath, g_sStorePath);
			CombineStatsResults(g_sStorePath);
			g_mso.updateResults();
			ol.OutputInfo("Completed");		
		}
		catch(Exception e)
		{
			ol.OutputInfo("Summary error.");
		}
	}
	
	public void abort()
	{
		// Needs StartTwitterFind to have created both searches; before that both fields are null.
		// The loop sees the flag only between its 60-second sleeps.
		g_bAbort = true;
		
		g_sst.abort();
		g_autls.abort();
	}
		
	/**
	 *  
	 * @param bReset
	 * @param nSFileCnt
	 * @return 1 on success, 0 on exception
	 */
	public int StartTwitterFind(boolean bReset, int nSFileCnt)
	{
		// Lookups and their stemming finish before the searches start, since scoring reads
		// ols/stem. EndTwitterFind runs every minute while either search thread is alive. It runs
		// once more afterwards, even after an abort, so the final data is scored.
		try
		{
			System.out.print("Start Processing...\n");

			StartOLSSearch(g_sStorePath);
			PrepareOLS(g_sRootPath, g_sStorePath, 200);

			g_sst = new SentenceSearch_Twitter(g_sRootPath, nSFileCnt, "SentenceSearch_Twitter", twitter, g_mso);
			g_autls = new AllUserTimeLineSearch_Twitter(g_sRootPath, nSFileCnt, "AllUserTimeLineSearch_Twitter", twitter, g_mso);

			g_sst.start();
			g_autls.start();

			while( (g_sst.isAlive()) || (g_autls.isAlive()) )
			{
				if(g_bAbort)
				{
					break;
				}

				EndTwitterFind();
				Sleep(60000);
			}
			
			EndTwitterFind();
			return(1);
		}
		catch(Exception e)
		{
			return(0);
		}
	}

	/**
	 * 
	 * @param sPath
	 */
    public static void StripEXEFromPath(String sPath)		
    {
    	for(int i = sPath.length() - 1; i > 0; i--)
    	{
    		if(sPath.charAt(i) == '/')
    		{
    			sPath = sPath.substring(0, i - 1);
    			break;
    		}
    	}
    }				
}
