/*
 * Tests the steps that go online: the OLS search, the user and tweet searches, the timeline fetch,
 * the timeline thread and the rate-limit check. They run against the local HTTP server that the
 * StandInProxy rule starts, with the JVM's proxy pointed at it. Each test writes its files in a
 * temporary folder. roCnt is a counter that the API calls fill in.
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

import winterwell.jtwitter.Twitter;

/** The network steps, against the stand-in services. */
public class TwitterFindAPITest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public StandInProxy standIn = new StandInProxy();
	private File dir;
	private String sDir;
	private RefObject<Integer> roCnt = new RefObject<Integer>(0);

	@Before
	public void setUp()
	{
		dir = tmp.getRoot();
		sDir = dir.getPath();
	}

	private TwitterFindAPI Api(String sName)
	{
		// Both directories are the temporary folder and there is no status output. An empty name
		// sends no credentials.
		return new TwitterFindAPI(sDir, sDir, new Twitter(sName, "secret"), null);
	}

	@Test
	public void OLSSearchGivesRelatedWordsAndPrepareOLSStemsThem() throws Exception
	{
		TestFiles.Write(dir, "np.txt", "data pipelines", "");
		TestFiles.Write(dir, "StopWords.txt", TestFiles.STOP_WORDS);
		TwitterSearch ts = new TwitterSearch(sDir, sDir, null, null);
		// np.txt holds one phrase and its closing blank line.
		assertEquals(1, ts.StartOLSSearch(sDir));
		assertEquals(0, ts.PrepareOLS(sDir, sDir, 200));

		// The raw file starts with the phrase itself. The stemmed file leaves the phrase out, is
		// in alphabetical order and stems each word, so "batch jobs" becomes "batch job".
		assertEquals(Arrays.asList("data pipelines", "etl", "data flow", "airflow", "batch jobs", "workflow orchestration"),
			TestFiles.Read(dir, "ols/data pipelines.dat"));
		assertEquals(Arrays.asList("airflow", "batch job", "data flow", "etl", "workflow orchestr"),
			TestFiles.Read(dir, "ols/stem/data pipelines.dat"));
	}

	@Test
	public void UserSearchListsMatchingUsersAndNeedsCredentials() throws Exception
	{
		assertEquals(0, Api("me").GetSearchEx_Twitter("data pipelines OR Apache Spark", sDir + "/r_0_e.dat", 10000, roCnt));
		// The first line is the query, then one "id, name" line for each user found.
		assertEquals(Arrays.asList("data pipelines OR Apache Spark", "101, sparkdana", "102, pipelinepete", "106, lockedlisa"),
			TestFiles.Read(dir, "r_0_e.dat"));

		// With no credentials the call fails, and no result file is left behind.
		assertNotEquals(0, Api("").GetSearchEx_Twitter("data pipelines", sDir + "/r_1_e.dat", 10000, roCnt));
		assertFalse(new File(dir, "r_1_e.dat").exists());
	}

	@Test
	public void TweetSearchKeepsMatchingTweetsOnly() throws Exception
	{
		assertEquals(0, Api("me").GetUserTweetSearch_Twitter("Kafka OR lemon soup", sDir + "/t_0.dat", 10000, roCnt));
		List<String> lstLines = TestFiles.Read(dir, "t_0.dat");
		assertEquals("Kafka OR lemon soup", lstLines.get(0));
		// six Kafka tweets and two of the cook's, none of the protected user
		assertEquals(8, lstLines.size() - 1);
		assertTrue(lstLines.contains("chefcarla, Lentil soup with cumin and lemon"));
		for(String sLine : lstLines.subList(1, lstLines.size()))
		{
			// && binds tighter than ||, so a line needs either "Kafka" or both "lemon" and "soup".
			assertTrue(sLine, sLine.contains("Kafka") || sLine.contains("lemon") && sLine.contains("soup"));
		}
	}

	@Test
	public void TimelineReadsAllPagesAndMarksUnknownUsersEmpty() throws Exception
	{
		assertEquals(0, Api("me").GetUserTimeline_Twitter("sparkdana", sDir + "/sparkdana.dat", 100, roCnt));
		List<String> lstLines = TestFiles.Read(dir, "sparkdana.dat");
		// 22 messages, spread over several pages, are counted. The file holds the name line plus
		// one "id,date,text" line for each message.
		assertEquals(22, (int)roCnt.argvalue);
		assertEquals(23, lstLines.size());
		assertEquals("sparkdana", lstLines.get(0));
		assertTrue(lstLines.get(1).matches("1000,\\w{3} \\w{3} \\d\\d [\\d:]{8} \\+0000 \\d{4},Tuned our Apache Spark jobs today, the data pipelines run twice as fast"));

		// roCnt is shared between calls, so it is reset before the second one.
		roCnt.argvalue = 0;
		// An unknown user gives a nonzero result and leaves an empty file.
		assertNotEquals(0, Api("me").GetUserTimeline_Twitter("nobody", sDir + "/nobody.dat", 100, roCnt));
		assertTrue(MyFileIO.IsEmpty(sDir + "/nobody.dat"));
	}

	@Test
	public void TimelineThreadSkipsLinesWithoutAName() throws Exception
	{
		// The query line is followed by a line with no name, "7", which must be skipped, and then
		// one usable "id, name" line.
		TestFiles.Write(dir, "r_0_e.dat", "data pipelines", "7", "103, mlmaria");
		AllUserTimeLineSearch_Twitter autls = new AllUserTimeLineSearch_Twitter(sDir, 1, "autls", new Twitter("me", "secret"), null);
		autls.start();
		// the t_ files come after the r_ files
		while(!new File(dir, "log.txt").exists() || !String.join("\n", TestFiles.Read(dir, "log.txt")).contains("UTL t_"))
		{
			Thread.sleep(200);
		}
		// interrupt wakes the thread from any sleep, and join waits for it before the file is
		// checked.
		autls.abort();
		autls.interrupt();
		autls.join();
		assertEquals("mlmaria", TestFiles.Read(dir, "users/mlmaria.dat").get(0));
	}

	@Test
	public void RateLimitHoldsWhileCallsRemain() throws Exception
	{
		TwitterFindAPI api = Api("me");
		// With a fresh hourly allowance, both modes allow calls.
		assertTrue(api.HandleRateLimit(true));
		assertTrue(api.HandleRateLimit(false));

		// use up all but 3 of the 150 calls an hour
		for(int i = 0; i < 147; i++)
		{
			// Each fetch through the proxy uses up one of the server's hourly calls. The user is
			// unknown, so only the count matters.
			new HttpGet().FileGet("http://twitter.com/statuses/user_timeline/nobody.xml?page=1", sDir + "/out", sDir + "/hdr");
		}
		assertFalse(api.HandleRateLimit(true));
		assertFalse(api.HandleRateLimit(false));
	}
}
