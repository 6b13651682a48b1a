/*
 * Tests the steps of TwitterSearch that work only on files. setUp writes the stop words and passes
 * no Twitter client or status output, so these steps must not need either of them. Each test
 * builds its inputs in a temporary folder and checks the files written under it.
 */
package galrovik;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TwitterSearchTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File dir;
	private String sDir;
	private TwitterSearch ts;

	@Before
	public void setUp() throws Exception
	{
		dir = tmp.getRoot();
		sDir = dir.getPath();
		TestFiles.Write(dir, "StopWords.txt", TestFiles.STOP_WORDS);
		ts = new TwitterSearch(sDir, sDir, null, null);
	}

	@Test
	public void CreateSentenceFilesSplitsAtBlankLines() throws Exception
	{
		TestFiles.Write(dir, "np.txt", "apache spark", "data pipelines", "", "machine learning");
		RefObject<Integer> roCnt = new RefObject<Integer>(0);
		// A blank line ends a sentence, and a last sentence with no blank line after it still
		// counts, which gives 2.
		assertEquals(0, TwitterSearch.CreateSentenceFiles(sDir, sDir + "/np.txt", roCnt));
		assertEquals(2, (int)roCnt.argvalue);
		assertEquals(Arrays.asList("apache spark", "data pipelines"), TestFiles.Read(dir, "s_0.dat"));
		assertEquals(Arrays.asList("machine learning"), TestFiles.Read(dir, "s_1.dat"));

		// A missing input file gives -1.
		assertEquals(-1, TwitterSearch.CreateSentenceFiles(sDir, sDir + "/none.txt", roCnt));
	}

	/**
	 * Builds a user file: the name, then nCnt lines "i,date,text". Message i is nHoursOld+i hours
	 * old, so Messages("x", 2, 1, t) dates them 2 and 3 hours back.
	 */
	private static String[] Messages(String sUser, int nCnt, int nHoursOld, String sText)
	{
		String[] lstLines = new String[nCnt + 1];
		lstLines[0] = sUser;
		for(int i = 1; i <= nCnt; i++)
		{
			lstLines[i] = String.format("%d,%s,%s", i, TestFiles.Date(nHoursOld + i), sText);
		}
		return lstLines;
	}

	@Test
	public void StemTwitterUserMessagesKeepsActiveUsersOnly() throws Exception
	{
		// ann has 20 messages, 2 to 21 hours old, and is kept. few has one message too few. All of
		// old's messages are more than eight days old.
		TestFiles.Write(dir, "users/ann.dat", Messages("ann", 20, 1, "The pipelines of the data, running"));
		TestFiles.Write(dir, "users/few.dat", Messages("few", 19, 1, "pipelines"));
		TestFiles.Write(dir, "users/old.dat", Messages("old", 25, 8 * 24, "pipelines"));
		assertEquals(0, ts.StemTwitterUserMessages(sDir, sDir, 1000));

		List<String> lstStem = TestFiles.Read(dir, "users/stem/ann.dat");
		assertEquals(20, lstStem.size());
		// Stop words and punctuation go, and the rest are stemmed: "The pipelines of the data,
		// running" becomes "pipelin data run".
		assertEquals("pipelin data run", lstStem.get(0));
		assertFalse(new File(dir, "users/stem/few.dat").exists());
		assertFalse(new File(dir, "users/stem/old.dat").exists());
	}

	@Test
	public void PrepareOLSStemsAndDropsWordsInsidePhrases() throws Exception
	{
		// The first line is the phrase itself. "flow" is dropped because "data flow" holds it,
		// "the" is a stop word, and the rest are stemmed and sorted.
		TestFiles.Write(dir, "ols/data pipelines.dat", "data pipelines", "pipeline", "data flow", "flow", "the streaming");
		assertEquals(0, ts.PrepareOLS(sDir, sDir, 200));
		assertEquals(Arrays.asList("data flow", "pipelin", "stream"), TestFiles.Read(dir, "ols/stem/data pipelines.dat"));
	}

	@Test
	public void EvalRanksUsersWhoWriteAboutThePhrase() throws Exception
	{
		TestFiles.Write(dir, "np.txt", "data pipelines", "");
		// bob writes the phrase and several related stems. ann writes the phrase and one stem,
		// with unrelated lines around them. cook has only the stem "spark".
		TestFiles.Write(dir, "ols/stem/data pipelines.dat", "etl job", "stream process", "spark");
		TestFiles.Write(dir, "users/stem/ann.dat", "data pipelin spark", "lunch", "lunch", "lunch");
		TestFiles.Write(dir, "users/stem/bob.dat", "data pipelin", "etl job spark", "stream process");
		TestFiles.Write(dir, "users/stem/cook.dat", "bake bread", "spark flavour", "soup");
		assertEquals(1, ts.StartEvalTwitterUserMessages(sDir, sDir));

		List<String> lstStats = TestFiles.Read(dir, "stats/data pipelines.dat");
		assertEquals(2, lstStats.size());
		// Lines are in rank order, bob first.
		assertTrue(lstStats.get(0).contains("bob.dat"));
		assertTrue(lstStats.get(1).contains("ann.dat"));
		String sStats = String.join("\n", TestFiles.Read(dir, "stats/stats.txt"));
		assertTrue(sStats.contains("ann") && sStats.contains("bob"));
		assertFalse(sStats.contains("cook"));

		// a run leaves no file open
		int nOpen = new File("/proc/self/fd").list().length;
		assertEquals(1, ts.StartEvalTwitterUserMessages(sDir, sDir));
		assertTrue(new File("/proc/self/fd").list().length <= nOpen);

		new File(dir, "StopWords.txt").delete();
		// Without StopWords.txt the evaluation gives 0.
		assertEquals(0, ts.StartEvalTwitterUserMessages(sDir, sDir));
	}
}
