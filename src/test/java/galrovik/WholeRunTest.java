/*
 * Runs StartTwitterFind from start to end on its own thread against the local server, with two
 * sentences prepared from np.txt. The status output only counts updateResults calls. The test
 * polls stats/stats.txt until one of the expected users appears, then aborts the run, waits for it
 * and checks the result, the update count and which users were ranked.
 */
package galrovik;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import winterwell.jtwitter.Twitter;

/** One whole run against the stand-in: it takes the real time the loop sleeps (about two minutes). */
public class WholeRunTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public StandInProxy standIn = new StandInProxy();

	@Test(timeout = 600000)
	public void StartTwitterFindRanksTheDataEngineers() throws Exception
	{
		File dir = tmp.getRoot();
		String sDir = dir.getPath();
		TestFiles.Write(dir, "StopWords.txt", TestFiles.STOP_WORDS);
		TestFiles.Write(dir, "np.txt", "data pipelines", "Spark", "", "machine learning", "");
		RefObject<Integer> roSFileCnt = new RefObject<Integer>(0);
		// This writes s_0.dat and s_1.dat and sets the sentence count that the run uses.
		TwitterSearch.CreateSentenceFiles(sDir, sDir + "/np.txt", roSFileCnt);

		AtomicInteger nUpdates = new AtomicInteger();
		TwitterSearch ts = new TwitterSearch(sDir, sDir, new Twitter("me", "secret"), new MyStatusOutput()
		{
			public void showInfo(String sText) {}
			public void showStatus(String sText) {}
			public void updateResults() { nUpdates.incrementAndGet(); }
		});
		int[] nRes = { -1 };
		// The one-element array lets the lambda store the run's result for the test thread.
		Thread thRun = new Thread(() -> nRes[0] = ts.StartTwitterFind(false, roSFileCnt.argvalue));
		thRun.start();

		File stats = new File(dir, "stats/stats.txt");
		while(!stats.exists() || !Files.readString(stats.toPath()).matches("(?s).*(sparkdana|pipelinepete|mlmaria|etlerik).*"))
		{
			// If the run ends before any expected user is ranked, the test fails at once rather
			// than waiting for the timeout.
			assertTrue(thRun.isAlive());
			Thread.sleep(1000);
		}
		ts.abort();
		thRun.join();

		// An aborted run still returns 1.
		assertEquals(1, nRes[0]);
		assertTrue(nUpdates.get() >= 2);
		// the cook was found by her bio, fetched and stemmed, but does not write about the phrases
		assertTrue(new File(dir, "users/stem/chefcarla.dat").exists());
		assertFalse(Files.readString(stats.toPath()).contains("chefcarla"));
	}
}
