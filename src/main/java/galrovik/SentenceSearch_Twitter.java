/*
 * Thread that, for each n from 0 below the file count, reads s_n.dat, joins its non-empty lines
 * with OR into one query and runs two TwitterFindAPI searches on it, writing r_n_e.dat and
 * t_n.dat. Unreadable or empty input files are skipped, and any exception is dropped so the loop
 * goes on to the next file.
 */
package galrovik;

import winterwell.jtwitter.Twitter;

class SentenceSearch_Twitter extends Thread
{
	private String g_sRootPath = "";
	private int g_nSFileCnt = 0;
	private Twitter twitter = null;
	private MyStatusOutput g_mso = null;
	private boolean g_bAbort = false;

	public SentenceSearch_Twitter(String sRootPath, int nSFileCnt, String name, Twitter twitterIn, MyStatusOutput mso)
	{
		super(name);
		g_sRootPath = sRootPath;
		g_nSFileCnt = nSFileCnt;
		twitter = twitterIn;
		g_mso = mso;
	}

	public void run()
	{
		TwitterFindAPI twitterFind = new TwitterFindAPI(g_sRootPath, g_sRootPath, twitter, g_mso);

		for(int n = 0; n < g_nSFileCnt && !g_bAbort; n++)
		{
			try
			{
				// The query: the sentence's phrases joined by OR
				String sQuery = "";
				String sLine = "";
				MyFileIO mioIn = new MyFileIO();
				if(!mioIn.MyBufferedReader(String.format("%s/s_%d.dat", g_sRootPath, n)))
				{
					continue;
				}
				while((sLine = mioIn.GetLine()) != null)
				{
					if(sLine.length() > 0)
					{
						// Lines "red car", "" and "blue car" give "red car OR blue car".
						sQuery += (sQuery.length() > 0 ? " OR " : "") + sLine;
					}
				}
				mioIn.Close();
				if(sQuery.length() == 0)
				{
					continue;
				}

				int nCnt = 0;
				RefObject<Integer> roCnt = new RefObject<Integer>(nCnt);
				twitterFind.GetSearchEx_Twitter(sQuery, String.format("%s/r_%d_e.dat", g_sRootPath, n), DefineSearchConstants.MAX_RESULTS, roCnt);
				// The abort flag is checked before each file and between the two searches, so a
				// search already running is allowed to finish.
				if(!g_bAbort)
				{
					twitterFind.GetUserTweetSearch_Twitter(sQuery, String.format("%s/t_%d.dat", g_sRootPath, n), DefineSearchConstants.MAX_RESULTS, roCnt);
				}
			}
			catch(Exception e)
			{
			}
		}
	}

	public void abort()
	{
		g_bAbort = true;
	}
}
