/*
 * Assigns a part-of-speech tag to each token of a sentence and returns the result as word/TAG
 * pairs. BrillTagged drives one pass: it clears all state, records the raw tokens, formats the
 * text, and loads a lexicon filtered to those tokens, plus lexical and contextual rule lists, from
 * files. It then tags each word from the lexicon, optionally rewrites tags of unknown words by
 * affix rules and tags of all words by context rules, and finally applies two fixed corrections.
 * Words and tags sit in two parallel vectors whose index 0 holds a start marker. All lists are
 * static, so every instance shares them, and each call to BrillTagged rebuilds them.
 */
package galrovik;

import java.util.Hashtable;
import java.util.Vector;

	// This tagger returns the tags in a String in /TAG notation

public class BrillTagger {

	/**
	 * Maps each kept lexicon word to the array of tags that followed it on its line;
	 * DoBasicTagging takes element 0 as the initial tag, and contextual rules consult the whole
	 * array.
	 */
	private static Hashtable Lexicon = new Hashtable();

	private static Vector TheNBest = new Vector();

	/**
	 * Tokens of the formatted sentence; index 0 is the start placeholder, real tokens run from 1
	 * to LastWord, and each index pairs with the same index in TheTags.
	 */
	private static Vector TheWords = new Vector();
	/**
	 * Current tag of each token, the same length as TheWords; an entry is an empty string for a
	 * token that got no tag.
	 */
	private static Vector TheTags = new Vector();
	/**
	 * Lexical rule lines in file order, trimmed; DoLexicalTagging applies them one after another,
	 * so a later rule can overwrite what an earlier one set.
	 */
	private static Vector TheRules = new Vector();
	/**
	 * Contextual rule lines in file order, trimmed, applied the same way by DoContextualTagging.
	 */
	private static Vector TheContext = new Vector();
	
	/**
	 * Raw space-separated tokens of the input before formatting; GetLexiconEtc uses them to decide
	 * which lexicon entries to keep.
	 */
	private static Vector TheCorpus = new Vector();
	
	/**
	 * Strings looked up by InOfflineLexicon and not found, each recorded once.
	 */
	private static Vector TheUnknown = new Vector();

	/**
	 * Index of the last token in TheWords and TheTags; the tagging loops stop there.
	 */
	private static int LastWord;

	/**
	 * Replaces the corpus with the tokens of sData split on spaces, in order, duplicates kept.
	 */
	private void PopulateCorpus( String sData )
	{
		TheCorpus.removeAllElements();
		
		StringTokenizer tok = new StringTokenizer(sData, " ");
		String []tlist = tok.toArray();
		for (int i = 0 ; i < tlist.length; i++ ) {
			TheCorpus.addElement(tlist[i]);
		}			
				
	}
		
	/**
	 * Returns the sentence as space-separated word/TAG entries. The flags switch the lexical and
	 * contextual rule passes and tell Formatter whether to clean the text; the three files are
	 * read on every call, because the lexicon is emptied just before the check that triggers
	 * loading.
	 */
	public String BrillTagged(String TheSentence, boolean DoLexical,
							boolean DoContextual, boolean DoClean,
							String LexiconFile, String LexicalRuleFile,
							String ContextualRuleFile )
	{
		// If DoLexical and DoContextual are both false, then it only uses the dictionary tags 
		// If DoClean, cleans the punctuation etc. This would be false for really clean text.
		
		// This version always uses the files provided to create the lexicon file etc
		
		Vector Tagged = new Vector();
		Tagged.removeAllElements();

		// Every shared list is emptied first so nothing from a previous sentence carries into this
		// one.
		Lexicon.clear();
		TheNBest.removeAllElements();
		TheWords.removeAllElements();
		TheTags.removeAllElements();
		TheRules.removeAllElements();
		TheContext.removeAllElements();
		TheUnknown.removeAllElements();
		
		// The corpus comes from the unformatted sentence, before FormatText changes it, and must
		// be filled before GetLexiconEtc filters the lexicon against it.
		PopulateCorpus( TheSentence );
		TheSentence = Formatter.FormatText( TheSentence, DoClean );
		
		// The S-T-A-R-T placeholder occupies index 0 so real tokens start at 1, lining up with the
		// STAART tag DoBasicTagging puts at index 0 of TheTags.
		StringTokenizer tok = new StringTokenizer("S-T-A-R-T " + TheSentence, "[ ]");
		String []sTokens= tok.toArray();
	
		for (int j = 0 ; j < sTokens.length; j++ )
		{
			TheWords.addElement(sTokens[j]);
		}

		LastWord = TheWords.size()-1;

		// Always true here because Lexicon was cleared above.
		if( Lexicon.size() < 1 )
			GetLexiconEtc(LexiconFile, LexicalRuleFile, ContextualRuleFile);

		// Order matters: lexical rules test the tags basic tagging set, and contextual rules test
		// the results of both.
		DoBasicTagging();
		if( DoLexical )
				DoLexicalTagging();
		if( DoContextual )
		{
			// Word-based contextual rules compare words, so the placeholder is swapped for STAART,
			// making the start position carry the same marker in both lists.
			TheWords.removeElementAt(0);
			TheWords.insertElementAt("STAART",0);
			DoContextualTagging();
		}
		int i;
		// Two fixed corrections run left to right: a JJ right after NN or NNS becomes NN, and a VB
		// right before NN becomes NN. The scan reads tags it has just changed, so VB NN JJ ends as
		// NN NN NN; starting at 1 means the first previous tag is STAART, which matches neither
		// case.
		for (i = 1; i <= LastWord; i++) // This may be redundant now, check!
		{
			String sPrev = (String)TheTags.elementAt(i - 1);
			String sCur = (String)TheTags.elementAt(i);
			if (sPrev.compareTo("NN")==0 || sPrev.compareTo("NNS")==0) {
				if (sCur.compareTo("JJ")==0)
					TheTags.setElementAt("NN",i);		
			} else {
				if (sPrev.compareTo("VB")==0 && sCur.compareTo("NN") ==0)
					TheTags.setElementAt("NN",i - 1);				
			}					
		}
		
		// Entries start at index 1, skipping the start marker; a tagged token becomes word/TAG
		// with a trailing space, and a token with an empty tag becomes word/word, so a comma left
		// untagged yields ,/,.
		for (i = 1; i <= LastWord; i++) {
			if (!TheTags.elementAt(i).equals(""))
				Tagged.addElement(TheWords.elementAt(i)
					+ "/" + TheTags.elementAt(i) + " ");
			else
				Tagged.addElement(TheWords.elementAt(i)
					+ "/" + TheWords.elementAt(i));
		}
				
		// The joining loop adds one more space after each entry, so tagged entries end up
		// separated by two spaces and untagged ones by one, and trim removes only the ends: dog/NN
		// then ./. gives "dog/NN  ./.".
		String sTagged = "";
		
		//Convert to String before returning
		for( int j = 0; j < Tagged.size(); j++ )
			sTagged += Tagged.elementAt(j) + " ";
		sTagged = sTagged.trim();
		
		return sTagged;
	}
	
	/**
	 * Reads the lexicon into Lexicon, then lexical rules into TheRules, then contextual rules into
	 * TheContext, in that order. Each file is read up to its first empty line or its end; if a
	 * file cannot be opened the method returns, so when called from BrillTagged the later lists
	 * stay empty. TheCorpus must already hold the input tokens.
	 */
	public void GetLexiconEtc( String LexiconFile, String LexicalRuleFile,
								String ContextualRuleFile )
	{
		//Pass in filenames at the moment
		
		int i = 0;
		int j;
		String sLine = "";
		String sWord;
		MyFileIO mio = new MyFileIO();
		
		if( !mio.MyBufferedReader(LexiconFile) )
			return;
				

		while ( true )
		{ 
			sLine = mio.GetLine();
			if( sLine==null || sLine.length()==0 )
				break;
			i++;
			// A lexicon line is a word, a space, then its tags; a line with no space, or one
			// starting with a space, is skipped.
			j = sLine.indexOf(" ");
			if( j > 0 )
			{
				sWord= sLine.substring(0, j);
				
				String sWordMinus1 = "";
				String sWordMinus2 = "";
				String sWordMinus3 = "";		
				String sWordMinus4 = "";
	
				// Stems with 1 to 4 trailing characters removed are built only for words of five
				// or more characters, since shorter words are kept regardless.
				if( sWord.length() > 4 )
				{
					sWordMinus1= sWord.substring(0, sWord.length()-1);	
					sWordMinus2= sWord.substring(0, sWord.length()-2);	
					sWordMinus3= sWord.substring(0, sWord.length()-3);	
					sWordMinus4= sWord.substring(0, sWord.length()-4);	
				}
	
				
				// Keeps an entry if the word is short, or if it or one of its stems is an input
				// token; for walked the stems walke, walk, wal and wa are tried, so an input token
				// walk keeps walked.
				if( sWord.length() < 5 || (TheCorpus.contains(sWord) || TheCorpus.contains(sWordMinus1) || 
										TheCorpus.contains(sWordMinus2) || TheCorpus.contains(sWordMinus3) ||
										TheCorpus.contains(sWordMinus4)) )
				{
				
					// Keep only short words and words whose stem appears in the corpus,
					// keyed by the word itself
					StringTokenizer tok = new StringTokenizer(sLine.substring(j+1), "[ ]");
					String []tlist = tok.toArray();	
				
					// A later line for the same word replaces the earlier tag array.
					Lexicon.put(sWord, tlist );
				}
			}
		}
		mio.Close();
		
		if( !mio.MyBufferedReader(LexicalRuleFile) )
			return;
		
		i = 0;
	
		while ( true )
		{ 
			sLine = mio.GetLine();
			if( sLine==null || sLine.length()==0 )
				break;
			i++;
			
			// Carriage returns become spaces and are trimmed away, so rule files with CRLF line
			// endings still yield fields that match the rule keywords.
			sLine = sLine.replace('\r',' ');
			sLine = sLine.trim();
			TheRules.addElement(sLine);
		}
		mio.Close();

		if( !mio.MyBufferedReader(ContextualRuleFile) )
			return;
		
		i = 0;
		
		while ( true )
		{ 
			sLine = mio.GetLine();
			if( sLine==null || sLine.length()==0 )
				break;
			i++;
			
			sLine = sLine.replace('\r',' ');
			sLine = sLine.trim();
			TheContext.addElement(sLine);
		}
		mio.Close();
				

	}

	/**
	 * Reports whether sData is a lexicon word; a miss is added to TheUnknown unless already there,
	 * and the result is false either way.
	 */
	private boolean InOfflineLexicon( String sData )
	{
		if(Lexicon.containsKey(sData))
			return true;
		else
		{
			if( TheUnknown.contains(sData))
				return false;
			else
			{
				TheUnknown.addElement(sData);
				return false;
			}
		}
	}
	
			
	/**
	 * Gives every token an initial tag: index 0 gets STAART; a token starting with a letter or
	 * apostrophe takes its first lexicon tag if listed, otherwise NN for a letter start, an empty
	 * tag for a lone apostrophe, and NNP for other apostrophe starts; a digit start gets NN, as 42
	 * does, and anything else, such as a comma, gets an empty tag.
	 */
	private void DoBasicTagging()
	{

		
		TheTags.addElement("STAART");	// the start marker
		for (int i = 1; i <= LastWord; i++) {
			String sFront = ((String)TheWords.elementAt(i)).substring(0, 1);
			// Lowercasing the first character lets capitalised words pass the letter test, so an
			// unlisted capitalised word gets NN.
			sFront = sFront.toLowerCase();
            char sFirstChar = sFront.charAt(0);
            if ( (sFirstChar >= 'a' && sFirstChar <= 'z') ||(sFirstChar == '\'') )
            {
				if (Lexicon.containsKey(TheWords.elementAt(i))) {
					String[] s =
						(String[])Lexicon.get(TheWords.elementAt(i));
	
					TheTags.addElement(s[0]);
				} else {
					if (sFirstChar >= 'a' && sFirstChar <= 'z')
						TheTags.addElement("NN");
	                else if ( ((String)TheWords.elementAt(i)).equalsIgnoreCase("'") )
	                    TheTags.addElement("");
					else
						TheTags.addElement("NNP");
				}
			} else {
				if (sFirstChar >= '0' && sFirstChar <= '9')
					TheTags.addElement("NN");
				else
					TheTags.addElement("");
			}
		}
	}

	/**
	 * Applies each lexical rule to every token not in Lexicon, including the start token at index
	 * 0, in rule order.
	 */
	private void DoLexicalTagging()
	{
				
		String SR3 = null;
		String SR4 = null;
		for (int i = 0; i <= TheRules.size() - 1; i++) {
			String sRule = (String)TheRules.elementAt(i);
			// Blank lines are skipped; any other rule needs at least three fields, since fields 0
			// to 2 are read without a length check.
			if( sRule.length() == 0 )
				continue;
			//Probably could replace all this with someting better...
			//	May be able to use Format procedure with small change
			StringTokenizer tok2 = new
					StringTokenizer(sRule, "[ ]");
			String []SubRule = tok2.toArray();
			
			String SR0 = SubRule[0];
			String SR1 = SubRule[1];
			String SR2 = SubRule[2];
	
			// Fields 3 and 4 are null when the rule is shorter.
			if (SubRule.length >= 4)
				SR3 = SubRule[3];
			else
				SR3 = null;
	
			if (SubRule.length >= 5)
				SR4 = SubRule[4];
			else
				SR4 = null;
								
			for (int j = 0; j <= LastWord; j++)
			{
				
				// Tokens with a lexicon entry keep their basic tag; the lookup uses the exact
				// token, so case matters.
				String []tlist = (String[])Lexicon.get(TheWords.elementAt(j));
				if (tlist != null)
					continue;	// the rules are for unknown words only
	
				// Without a leading f in field 2, field 0 is the affix, field 1 the operation and
				// field 3 the new tag: haspref and hassuf test the word's start or end, deletepref
				// and deletesuf test whether the word minus the affix is a lexicon word, addpref
				// and addsuf whether the affix joined to the word is, and char whether the word
				// contains field 0, taking its tag from field 2. For un deletepref 2 JJ, an
				// unknown token unfit gets JJ because fit, being under five characters, is always
				// kept in Lexicon.
				if (!SR2.substring(0, 1).equals("f")) {
					if (SR1.equals("haspref")) {
						if (((String)TheWords.elementAt(j)).startsWith(SR0))
							TheTags.setElementAt(SR3, j);
					} else if (SR1.equals("deletepref")) {
						if (((String)TheWords.elementAt(j)).startsWith(SR0))
							if( InOfflineLexicon(((String)TheWords.elementAt(j)).substring(SR0.length())) )
								TheTags.setElementAt(SR3, j);
					} else if (SR1.equals("addpref")) {
						if( InOfflineLexicon(SR0 + TheWords.elementAt(j)))
							TheTags.setElementAt(SR3, j);
					} else if (SR1.equals("hassuf")) {
						if( ((String)TheWords.elementAt(j)).endsWith(SR0))
							TheTags.setElementAt(SR3, j);
					} else if (SR1.equals("deletesuf")) {
						if (((String)TheWords.elementAt(j)).endsWith(SR0))
							if( InOfflineLexicon(((String)TheWords.elementAt(j)).substring(0, ((String)TheWords.elementAt(j)).
								length() - (SR0).length()) )) 
								TheTags.setElementAt(SR3, j);
					} else if (SR1.equals("addsuf")) {
						if( InOfflineLexicon(TheWords.elementAt(j) + SR0))
							TheTags.setElementAt(SR3, j);
					} else if (SR1.equals("char")) {
						if (((String)TheWords.elementAt(j)).indexOf(SR0) != -1)
							TheTags.setElementAt(SR2, j);
					}
				} else {
					// Rules whose field 2 starts with f also require the token's current tag to
					// equal field 0; the affix is field 1 and the new tag field 4, except fchar,
					// which sets field 3.
					if (SR2.equals("fhaspref")) {
							//no setting next tag 
						    if (SR0.equals(TheTags.elementAt(j))) 
								if( ((String)TheWords.elementAt(j)).startsWith(SR1)) 
									TheTags.setElementAt(SR4, j);
					} else if (SR2.equals("fdeletepref")) {
						if (SR0.equals(TheTags.elementAt(j))) 
							if (((String)TheWords.elementAt(j)).startsWith(SR1))
								if( InOfflineLexicon(((String)TheWords.elementAt(j)).substring(SR1.length())) )
									TheTags.setElementAt(SR4, j); 
					} else if (SR2.equals("faddpref")) {
						if (SR0.equals(TheTags.elementAt(j)))
							if( InOfflineLexicon(SR1 + TheWords.elementAt(j)) ) 
								TheTags.setElementAt(SR4, j); 
					} else if (SR2.equals("fhassuf")) {
						if (SR0.equals(TheTags.elementAt(j))) 
							if( ((String)TheWords.elementAt(j)).endsWith(SR1)) 
								TheTags.setElementAt(SR4, j); 
					} else if (SR2.equals("fdeletesuf")) {
						if (SR0.equals(TheTags.elementAt(j)))
							if (((String)TheWords.elementAt(j)).endsWith(SR1))
								if( InOfflineLexicon(((String)TheWords.elementAt(j)).substring(0, ((String)TheWords.elementAt(j)).
									length() - SR1.length())) ) 
									TheTags.setElementAt(SR4, j); 
					} else if (SR2.equals("faddsuf")) {
						if (SR0.equals(TheTags.elementAt(j)))
							if( InOfflineLexicon(TheWords.elementAt(j) + SR1))	
								TheTags.setElementAt(SR4, j); 
					} else if (SR2.equals("fchar")) {
						if (SR0.equals(TheTags.elementAt(j)))
							if (((String)TheWords.elementAt(j)).indexOf(SR1) != -1)
								TheTags.setElementAt(SR3, j);
					}
				}
			}
		}
	}

	/**
	 * Applies each contextual rule, in file order, to every token from the start marker to
	 * LastWord. Fields are old tag, new tag, template name, then one or two arguments; a match
	 * needs the token's current tag to equal the old tag, and the template decides which
	 * neighbouring tags or words must equal the arguments.
	 */
	private void DoContextualTagging()
	{
		String SR3 = null;
		String SR4 = null;
		String sWord;
		String []tlist;
		String SR0;
		String SR1;
		String SR2;
	
		String []SubRule = null;	
		for (int i = 0; i <= TheContext.size() - 1; i++) {
			String sContext = (String)TheContext.elementAt(i);
			
			if( i == 98 )
				System.out.println("");
			
			if( sContext.length() == 0 )
				continue;
				
			//Probably could replace all this with someting better...
			//	May be able to use Format procedure with small change
			StringTokenizer tok2 = new StringTokenizer(sContext, "[ ]");
			SubRule = tok2.toArray();
				
			SR0 = SubRule[0];
			SR1 = SubRule[1];
			SR2 = SubRule[2];
	
			if (SubRule.length >= 4)
				SR3 = SubRule[3];
			else
				SR3 = null;
	
			// Field 4 is read only when the rule has exactly five fields; otherwise SR4 is null.
			if (SubRule.length == 5)
				SR4 = SubRule[4];
			else
				SR4 = null;
							
			// Tokens are scanned left to right and each change is written at once, so a template
			// reading the previous tag sees a change the same rule just made there.
			for (int j = 0; j <= LastWord; j++) {
				sWord = (String)TheWords.elementAt(j); 
				if( sWord.length() == 0)
					continue;
	
				// Only apply the rule if the new tag is one of the word's known tags, or the word is unknown
				boolean OKtoCheck = false;
				// A known word may change only to a tag listed for it in Lexicon, while an unknown
				// word, STAART included, accepts any new tag; NN VB PREVTAG TO retags a word after
				// a TO-tagged word to VB only if VB is among its tags or it is unknown.
				tlist = (String [])Lexicon.get(sWord);
				if ( tlist != null) 
				{
					for( int k = 0; k <= tlist.length-1; k++ )
						if( SR1.equals(tlist[k]) )
						{
							OKtoCheck = true;
							break;
						}
				}
				else
					OKtoCheck = true;
	
				if( OKtoCheck )
				{
				// The j checks in each template keep every index between 0 and LastWord: PREV
				// templates need enough tokens before j, NEXT templates enough after it.
				if (SR2.equals("PREVTAG")) {
					if ( j > 0 && SR0.equals(TheTags.elementAt(j))) 
						if( SR3.equals(TheTags.elementAt(j - 1)))
							TheTags.setElementAt(SR1, j);
				} else if (SR2.equals("PREV1OR2TAG")) {
					if (j == 1)
						if (SR0.equals(TheTags.elementAt(j)))
							if (SR3.equals(TheTags.elementAt(j - 1)))
								TheTags.setElementAt(SR1, j); // Replace old tag with new tag
					if (j > 1) {
						if (SR0.equals(TheTags.elementAt(j)))
							if (SR3.equals(TheTags.elementAt(j - 2)) 
								|| SR3.equals(TheTags.elementAt(j -1)))
								TheTags.setElementAt(SR1, j); // Replace old tag with new tag
					}
				} else if (SR2.equals("PREV1OR2OR3TAG")) {
					if (j == 1) {
						if (SR0.equals(TheTags.elementAt(j)))
							if (SR3.equals(TheTags.elementAt(j - 1)))
								TheTags.setElementAt(SR1, j); // Replace old tag with new tag
					}
					else if (j == 2) {
							if (SR0.equals(TheTags.elementAt(j)))
								if (SR3.equals(TheTags.elementAt(j - 2))
										|| SR3.equals(TheTags.elementAt(j - 1)))
									TheTags.setElementAt(SR1, j); // Replace old tag with new tag
					}
					else if (j > 2) {
						if (SR0.equals(TheTags.elementAt(j)))
							if (SR3.equals(TheTags.elementAt(j - 3))
								|| SR3.equals(TheTags.elementAt(j - 2))
								|| SR3.equals(TheTags.elementAt(j - 1)))
									TheTags.setElementAt(SR1, j); // Replace old tag with new tag
					}
				} else if (SR2.equals("PREV2TAG")) {
					if (j > 1)
						if (SR0.equals(TheTags.elementAt(j)))
							if (SR3.equals(TheTags.elementAt(j - 2)))
								TheTags.setElementAt(SR1, j); // Replace old tag with new tag
				} else if (SR2.equals("NEXTTAG")) {
					if (j < LastWord)
						if (SR0.equals(TheTags.elementAt(j)))
							if (SR3.equals(TheTags.elementAt(j + 1)))
								TheTags.setElementAt(SR1, j); // Replace old tag with new tag
				} else if (SR2.equals("NEXT1OR2TAG")) {
					// With LastWord 5, j of 4 tests only the tag at 5, j below 4 tests the tags at
					// j+1 and j+2, and j of 5 tests nothing.
					if (j == LastWord - 1) {
						if (SR0.equals(TheTags.elementAt(j)))
							if (SR3.equals(TheTags.elementAt(j + 1)))
								TheTags.setElementAt(SR1, j); // Replace old tag with new tag
					}
					else if (j < LastWord - 1) {
						if (SR0.equals(TheTags.elementAt(j)))
							if (SR3.equals(TheTags.elementAt(j + 2)) || SR3.equals(TheTags.elementAt(j + 1)))
								TheTags.setElementAt(SR1, j);
						// Replace old tag with new tag
					}
				} else if (SR2.equals("NEXT1OR2OR3TAG")) {
					if (j == LastWord - 1) {
						if (SR0.equals(TheTags.elementAt(j))) 
							if (SR3.equals(TheTags.elementAt(j + 1))) 
								TheTags.setElementAt(SR1, j); // Replace old tag with new tag
					}
					else if (j == LastWord - 2) {
						if (SR0.equals(TheTags.elementAt(j)))
							if (SR3.equals(TheTags.elementAt(j + 2)) || SR3.equals(TheTags.elementAt(j + 1)))
								TheTags.setElementAt(SR1, j);
						// Replace old tag with new tag
					}
					else if (j < LastWord - 2) {
						if (SR0.equals(TheTags.elementAt(j))) 
							if (SR3.equals(TheTags.elementAt(j + 3)) || SR3.equals(TheTags.elementAt(j + 2)) 
								|| SR3.equals(TheTags.elementAt(j + 1))) 
									TheTags.setElementAt(SR1, j);
						// Replace old tag with new tag
					}
				} else if (SR2.equals("NEXT2TAG")) {
					if (j < LastWord - 1)
						if (SR0.equals(TheTags.elementAt(j)))
							if (SR3.equals(TheTags.elementAt(j + 2)))
								TheTags.setElementAt(SR1, j);
						// Replace old tag with new tag
				} else if (SR2.equals("PREVBIGRAM")) {
					// 	Look back to the given two tags
					if (j > 1)
						if (SR0.equals(TheTags.elementAt(j)))
							if (SR3.equals(TheTags.elementAt(j - 2)))
								if( SR4.equals(TheTags.elementAt(j - 1)))
									TheTags.setElementAt(SR1, j); // Replace old tag with new tag
				} else if (SR2.equals("NEXTBIGRAM")) {
					if (j < LastWord - 1)
						if (SR0.equals(TheTags.elementAt(j)))
							if (SR3.equals(TheTags.elementAt(j + 1)))
								if(SR4.equals(TheTags.elementAt(j + 2)))
									TheTags.setElementAt(SR1, j); // Replace old tag with new tag
				} else if (SR2.equals("SURROUNDTAG")) {
					// SURROUNDTAG compares field 3 with the tag before and field 4 with the tag
					// after, so it needs a five-field rule.
					if (j > 0)
						if (j < LastWord)
							if (SR0.equals(TheTags.elementAt(j)))
								if (SR3.equals(TheTags.elementAt(j - 1))) 
									if( SR4.equals(TheTags.elementAt(j + 1)) )
											TheTags.setElementAt(SR1, j); // Replace old tag with new tag 
				} else if (SR2.equals("CURWD")) {
					// Word templates compare exact token strings after FormatText, so case counts.
					if (SR3.equals(TheWords.elementAt(j)))
						if (SR0.equals(TheTags.elementAt(j)))
							TheTags.setElementAt(SR1, j); // Replace old tag with new tag
				} else if (SR2.equals("PREVWD")) {
					if (j > 0)
						if (SR3.equals(TheWords.elementAt(j - 1)))
							if (SR0.equals(TheTags.elementAt(j)))
								TheTags.setElementAt(SR1, j); // Replace old tag with new tag
				} else if (SR2.equals("PREV1OR2WD")) {
					if (j == 1)
						if (SR3.equals(TheWords.elementAt(j - 1))) 
							if (SR0.equals(TheTags.elementAt(j)))
								TheTags.setElementAt(SR1, j); // Replace old tag with new tag 
					if (j > 1)
						if (SR3.equals(TheWords.elementAt(j - 1)) || SR3.equals(TheWords.elementAt(j - 2)))
							if (SR0.equals(TheTags.elementAt(j)))
								TheTags.setElementAt(SR1, j); // Replace old tag with new tag
				} else if (SR2.equals("PREV2WD")) {
					if (j > 1)
						if (SR3.equals(TheWords.elementAt(j - 2))) 
							if (SR0.equals(TheTags.elementAt(j)))
								TheTags.setElementAt(SR1, j); // Replace old tag with new tag 
				} else if (SR2.equals("NEXTWD")) {
					if (j < LastWord)
						if (SR3.equals(TheWords.elementAt(j + 1)))
							if (SR0.equals(TheTags.elementAt(j)))
								TheTags.setElementAt(SR1, j); // Replace old tag with new tag
				} else if (SR2.equals("NEXT1OR2WD")) {
					if (j == LastWord - 1) {
						if (SR3.equals(TheWords.elementAt(j + 1)))
							if (SR0.equals(TheTags.elementAt(j)))
								TheTags.setElementAt(SR1, j); // Replace old tag with new tag
					}
					if (j < LastWord - 1) {
						if (SR3.equals(TheWords.elementAt(j + 1)) || SR3.equals(TheWords.elementAt(j + 2)))
							if (SR0.equals(TheTags.elementAt(j)))
								TheTags.setElementAt(SR1, j);
						// Replace old tag with new tag
					}
				} else if (SR2.equals("NEXT2WD")) {
					if (j < LastWord - 1)
						if (SR3.equals(TheWords.elementAt(j + 2)))
							if (SR0.equals(TheTags.elementAt(j)))
								TheTags.setElementAt(SR1, j); // Replace old tag with new tag
				} else if (SR2.equals("LBIGRAM")) {
					// LBIGRAM matches the previous word against field 3 and the current word
					// against field 4; RBIGRAM below uses the current and next word.
					if (j > 0)
						if (SR3.equals(TheWords.elementAt(j - 1)))
							if (SR4.equals(TheWords.elementAt(j)))
								if (SR0.equals(TheTags.elementAt(j)))
									TheTags.setElementAt(SR1, j); // Replace old tag with new tag
				} else if (SR2.equals("RBIGRAM")) {
					if (j < LastWord)
						if (SR3.equals(TheWords.elementAt(j)))
							if (SR4.equals(TheWords.elementAt(j + 1)))
								if (SR0.equals(TheTags.elementAt(j)))
									TheTags.setElementAt(SR1, j); // Replace old tag with new tag
				} else if (SR2.equals("WDAND2BFR")) {
					// Signals to use the current word and the word two before
					if (j > 1)
						if (SR3.equals(TheWords.elementAt(j - 2))) 	 
							if (SR4.equals(TheWords.elementAt(j))) 
								if (SR0.equals(TheTags.elementAt(j)))
									
									TheTags.setElementAt(SR1, j); 
				} else if (SR2.equals("WDAND2AFT")) {
					if (j < LastWord - 1)
						if (SR3.equals(TheWords.elementAt(j))) 	 
							if (SR4.equals(TheWords.elementAt(j + 2))) 
								if (SR0.equals(TheTags.elementAt(j)))
									TheTags.setElementAt(SR1, j); 
				} else if (SR2.equals("WDPREVTAG")) {
					// Signals to use the previous tag and the current word
					if (j > 0)
						if (SR3.equals(TheTags.elementAt(j - 1)))
							if (SR4.equals(TheWords.elementAt(j))) 
								if (SR0.equals(TheTags.elementAt(j)))
									TheTags.setElementAt(SR1, j);
				} else if (SR2.equals("WDNEXTTAG")) {
					if (j < LastWord) 
						if (SR3.equals(TheWords.elementAt(j)))
							if (SR4.equals(TheTags.elementAt(j + 1))) 
								if (SR0.equals(TheTags.elementAt(j)))
									TheTags.setElementAt(SR1, j);
				} else if (SR2.equals("WDAND2TAGBFR")) {
					// Signals to use two tags before
					if (j > 1) 
						if (SR3.equals(TheTags.elementAt(j - 2))) 
							if (SR4.equals(TheWords.elementAt(j))) 
								if (SR0.equals(TheTags.elementAt(j)))
									TheTags.setElementAt(SR1, j);
				} else if (SR2.equals("WDAND2TAGAFT")) {
					// Signals to use two tags after
					if (j < LastWord - 1) 
						if (SR3.equals(TheWords.elementAt(j))) 
							if (SR4.equals(TheTags.elementAt(j + 2)))
								if (SR0.equals(TheTags.elementAt(j)))
									TheTags.setElementAt(SR1, j);
				}
				} // if OKtoCheck
			}
		}
	}
	
	
}
