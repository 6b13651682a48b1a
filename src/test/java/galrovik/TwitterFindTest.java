package galrovik;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The tagger, the chunker and the start's preparation, with the data/ files as they ship. */
public class TwitterFindTest
{
	/**
	 * Tokens are word/TAG pairs joined by two spaces, and the final period is a token of its own.
	 */
	private static final String TAGGED = "We/PRP  want/VBP  to/TO  build/VB  the/DT  clean/JJ  data/NN  pipelines/NNS  with/IN  Spark/NN  and/CC  Python/NN  quickly/RB  ./.";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void BrillTaggedUsesLexiconLexicalAndContextualRules()
	{
		// lexicon: We, to, the, clean; lexical: pipelines, quickly; contextual: want after PRP, build after TO
		assertEquals(TAGGED, new BrillTagger().BrillTagged("We want to build the clean data pipelines with Spark and Python quickly.",
			true, true, true, "data/Lexicon.txt", "data/LexicalRules.txt", "data/ContextualRules.txt"));
	}

	private String Tag(String sSentence, boolean bLexical, boolean bContextual) throws Exception
	{
		File dir = tmp.getRoot();
		TestFiles.Write(dir, "lex.txt", "We PRP", "the DT", "kind JJ", "do VB", "bus NN");
		// In a rule starting with "f", the word must already carry the named tag. The number is
		// the length of the prefix or suffix.
		TestFiles.Write(dir, "lexrules.txt", "un deletepref 2 JJ x", "NN re fdeletepref 2 VB x", "s hassuf 1 NNS x");
		TestFiles.Write(dir, "conrules.txt", "NN VB NEXT1OR2TAG DT");
		return new BrillTagger().BrillTagged(sSentence, bLexical, bContextual, true, dir + "/lex.txt", dir + "/lexrules.txt", dir + "/conrules.txt");
	}

	@Test
	public void LexicalRulesTagUnknownWordsByTheirStem() throws Exception
	{
		// unkind and redo without their prefixes are in the lexicon; bus is known, so the s rule leaves it
		assertEquals("We/PRP  redo/VB  unkind/JJ  bus/NN", Tag("We redo unkind bus", true, false));
	}

	@Test
	public void ContextualTaggingSeesTheStartAndTheWordsAfter() throws Exception
	{
		// the start is no noun, so a first adjective stays one
		assertEquals("kind/JJ  people/NN", Tag("kind people", false, false));
		// the tag one after the third word from the end
		assertEquals("We/PRP  fix/VB  the/DT  plan/NN", Tag("We fix the plan", false, true));
	}

	@Test
	public void ChunkerGivesTheSameOnEveryCallAndAddsTheLastPhrase() throws Exception
	{
		BaseNPChunker chunker = new BaseNPChunker("data/ChunkRules.txt", "data/PosTagDict.txt");
		Vector lstPhrases = new Vector();
		// Start replaces the list's contents instead of appending, so one Vector can be reused
		// across calls.
		for(int i = 0; i < 2; i++)
		{
			assertTrue(chunker.Start("Jobs/NNS are/VBP cheap/JJ small/JJ ./.", lstPhrases));
			assertEquals(Arrays.asList("Jobs", "cheap", ""), lstPhrases);
		}
		// A sentence without a final period still gets its last phrase and the closing empty
		// string.
		assertTrue(chunker.Start("We/PRP build/VB data/NN pipelines/NNS", lstPhrases));
		assertEquals(Arrays.asList("data pipelines", ""), lstPhrases);
	}

	@Test
	public void ChunkerGivesNounPhrasesAndSplitsAtCC() throws Exception
	{
		Vector lstPhrases = new Vector();
		assertTrue(new BaseNPChunker("data/ChunkRules.txt", "data/PosTagDict.txt").Start(TAGGED, lstPhrases));
		// CC splits "Spark and Python" into two phrases. We/PRP gives no phrase.
		assertEquals(Arrays.asList("clean data pipelines", "Spark", "Python", ""), lstPhrases);
	}

	@Test
	public void PrepareSentencesWritesNPFileAndSentenceFiles() throws Exception
	{
		File dir = tmp.getRoot();
		// Copying data/ puts the rule files under the temporary folder, so np.txt is written there
		// and not into data/.
		for(File file : new File("data").listFiles())
		{
			Files.copy(file.toPath(), new File(dir, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// The blank middle line is skipped, so two text lines give three sentence files.
		TestFiles.Write(dir, "text.txt", "We build data pipelines with Spark.", "", "You write machine learning models.");

		// np.txt ends each sentence with a blank line, so the last sentence file is empty
		assertEquals(3, new TwitterFind(dir.getPath()).PrepareSentences(dir.getPath() + "/text.txt"));
		assertEquals(Arrays.asList("data pipelines", "Spark", "", "machine learning models", ""), TestFiles.Read(dir, "np.txt"));
		assertEquals(Arrays.asList("data pipelines", "Spark"), TestFiles.Read(dir, "s_0.dat"));
		assertEquals(Arrays.asList("machine learning models"), TestFiles.Read(dir, "s_1.dat"));
		assertEquals(0, new File(dir, "s_2.dat").length());
	}
}
