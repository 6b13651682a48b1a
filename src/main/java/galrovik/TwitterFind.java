/*
 * Command-line entry point for the whole search. main checks for four arguments, then has
 * PrepareSentences tag and chunk each line of the text file into np.txt and split that file into
 * numbered sentence files. It then builds a TwitterSearch with the given account and this object
 * as its status output, and runs StartTwitterFind. A daemon thread reading standard input can
 * abort that run. The status methods print to standard output, and updateResults prints
 * stats/stats.txt.
 */
package galrovik;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;

import winterwell.jtwitter.Twitter;

/**
 * The start: TwitterFind <dir> <text file> <twitter name> <password>
 * <dir> is a copy of data/; a line typed on standard input stops the search.
 */
public class TwitterFind implements MyStatusOutput
{
	private String g_sDir = "";

	public TwitterFind(String sDir)
	{
		g_sDir = sDir;
	}

	public static void main(String[] args)
	{
		if(args.length < 4)
		{
			System.out.println("usage: galrovik.TwitterFind <dir> <text file> <twitter name> <password>");
			System.exit(1);
		}

		TwitterFind tf = new TwitterFind(args[0]);
		// A count of -1 means np.txt or the sentence files could not be made.
		int nSFileCnt = tf.PrepareSentences(args[1]);
		if(nSFileCnt < 0)
		{
			System.out.printf("no sentences from %s\n", args[1]);
			System.exit(1);
		}

		// The same folder serves as both directories that TwitterSearch takes.
		TwitterSearch ts = new TwitterSearch(args[0], args[0], new Twitter(args[2], args[3]), tf);

		Thread thStop = new Thread(() -> {
			try
			{
				// readLine returns null at end of input, so a closed standard input never aborts
				// the search; only a typed line does.
				if(new BufferedReader(new InputStreamReader(System.in)).readLine() != null)
				{
					ts.abort();
				}
			}
			catch(Exception e)
			{
			}
		});
		// As a daemon, the thread blocked on readLine does not keep the JVM alive after the search
		// ends.
		thStop.setDaemon(true);
		thStop.start();

		ts.StartTwitterFind(false, nSFileCnt);
		System.exit(0);
	}

	/**
	 * Tags and chunks each non-empty line of the text file into <dir>/np.txt, then makes the sentence files.
	 * @param sTextFile
	 * @return the number of sentence files, -1 on failure
	 */
	public int PrepareSentences(String sTextFile)
	{
		String sNPFile = String.format("%s/np.txt", g_sDir);
		MyFileIO mioIn = new MyFileIO();
		MyFileIO mioOut = new MyFileIO();

		// If the reader fails, the writer is never opened. If the writer fails, only the reader
		// needs closing.
		if(!mioIn.MyBufferedReader(sTextFile) || !mioOut.MyBufferedWriter(sNPFile))
		{
			mioIn.Close();
			return -1;
		}

		BrillTagger bt = new BrillTagger();
		BaseNPChunker chunker = new BaseNPChunker(g_sDir + "/ChunkRules.txt", g_sDir + "/PosTagDict.txt");
		String sLine = "";
		while((sLine = mioIn.GetLine()) != null)
		{
			sLine = sLine.trim();
			if(sLine.length() == 0)
			{
				continue;
			}

			String sTagged = bt.BrillTagged(sLine, true, true, true, g_sDir + "/Lexicon.txt", g_sDir + "/LexicalRules.txt", g_sDir + "/ContextualRules.txt");

			Vector lstPhrases = new Vector();
			// An exception from the chunker is dropped, and whatever lstPhrases holds is still
			// written, so one bad sentence does not stop the run.
			try
			{
				chunker.Start(sTagged, lstPhrases);
			}
			catch(Exception e)
			{
			}
			for(int i = 0; i < lstPhrases.size(); i++)
			{
				// The chunker's last element is an empty string, as the tests show. It becomes the
				// blank line in np.txt that CreateSentenceFiles splits sentences at.
				mioOut.PutLine((String)lstPhrases.elementAt(i));
			}
		}
		mioIn.Close();
		mioOut.Close();

		RefObject<Integer> roSFileCnt = new RefObject<Integer>(0);
		// CreateSentenceFiles gives 0 on success and sets roSFileCnt. Any other result makes the
		// whole preparation fail.
		if(TwitterSearch.CreateSentenceFiles(g_sDir, sNPFile, roSFileCnt) != 0)
		{
			return -1;
		}
		return roSFileCnt.argvalue;
	}

	public void showInfo(String sText)
	{
		System.out.println(sText);
	}

	public void showStatus(String sText)
	{
		System.out.println(sText);
	}

	public void updateResults()
	{
		String sData = "";
		RefObject<String> refobjData = new RefObject<String>(sData);
		// If the file cannot be read, nothing is printed.
		if(new MyFileIO().MyReadFile(String.format("%s/stats/stats.txt", g_sDir), refobjData))
		{
			System.out.print(refobjData.argvalue);
		}
	}
}
