/*
 * Adds to the JDK StringTokenizer a way to collect all remaining tokens into an array.
 */
package galrovik;

public class StringTokenizer extends java.util.StringTokenizer
{
	public StringTokenizer(String sData, String sDelimiters)
	{
		super(sData, sDelimiters);
	}

	/**
	 * 
	 * @return the remaining non-empty tokens
	 */
	public String[] toArray()
	{
		// countTokens counts only unread tokens, so tokens already taken are left out.
		String[] lstTokens = new String[countTokens()];
		for(int i = 0; i < lstTokens.length; i++)
		{
			lstTokens[i] = nextToken();
		}
		return lstTokens;
	}
}
