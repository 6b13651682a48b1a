package galrovik;

import opennlp.tools.stemmer.PorterStemmer;

public class Stemmer extends PorterStemmer
{
	/**
	 * 
	 * @param sWord starts a new word; stem() keeps the old buffer
	 */
	public void add(String sWord)
	{
		reset();
		for(int i = 0; i < sWord.length(); i++)
		{
			add(sWord.charAt(i));
		}
	}

	/**
	 * 
	 * @param sWord
	 * @return the stem of the word
	 */
	public String stemWord(String sWord)
	{
		return stem(sWord);
	}
}
