/*
 * Plain holder of a corpus word, a hit count and bSearchWord.
 */
package galrovik;

public final class USER_RESULT_TYPE {
	public String  sCorpusWord = "";
	public int nHits;
	public int  bSearchWord;
};
