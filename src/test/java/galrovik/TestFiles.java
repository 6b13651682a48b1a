/*
 * Helpers the tests share: a stop-word list, writing and reading UTF-8 line files under a folder,
 * and dates in the timeline format.
 */
package galrovik;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Small files for the tests. */
final class TestFiles
{
	static final String[] STOP_WORDS = { "the", "a", "and", "of", "to", "is", "in", "for", "with", "my", "i", "we", "on", "at" };

	static File Write(File dir, String sName, String... lstLines) throws Exception
	{
		File file = new File(dir, sName);
		// Creating the parent lets names with a subfolder, such as "users/ann.dat", be written
		// directly.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), Arrays.asList(lstLines), StandardCharsets.UTF_8);
		return file;
	}

	static List<String> Read(File dir, String sName) throws Exception
	{
		return Files.readAllLines(new File(dir, sName).toPath(), StandardCharsets.UTF_8);
	}

	/** @return a date as the timelines give it, nHours ago */
	static String Date(int nHours)
	{
		// The long constant keeps the product from overflowing int. The pattern is the one
		// ExtractData.IsAcceptableMsgTime parses, so Date(24) gives a message one day old.
		return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date(System.currentTimeMillis() - nHours * 3600000L));
	}
}
