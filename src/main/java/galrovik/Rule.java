package galrovik;

import java.util.Vector;

	// One chunk rule: conditions <W|P|T><offset>=<value>, then the new chunk tag,
	// e.g. "P0=JJ T1=O O"

public class Rule {

	private String[] g_lstConditions;
	private String g_sNewTag;

	public Rule(String sLine)
	{
		StringTokenizer tok = new StringTokenizer(sLine, " \t");
		String[] lstParts = tok.toArray();
		g_sNewTag = lstParts[lstParts.length - 1];
		g_lstConditions = new String[lstParts.length - 1];
		System.arraycopy(lstParts, 0, g_lstConditions, 0, g_lstConditions.length);
	}

	/**
	 * 
	 * @param i the position in the sentence
	 * @param words
	 * @param tags the chunk tags
	 * @param pos the POS tags
	 * @return whether all conditions hold at i
	 */
	public boolean match(int i, Vector words, Vector tags, Vector pos)
	{
		for (int c = 0; c < g_lstConditions.length; c++)
		{
			String sCondition = g_lstConditions[c];
			int nEq = sCondition.indexOf('=');
			int nPos = i + Integer.parseInt(sCondition.substring(1, nEq).replace("+", ""));
			if (nPos < 0 || nPos >= words.size())
				return false;

			Vector data = words;
			if (sCondition.charAt(0) == 'P')
				data = pos;
			else if (sCondition.charAt(0) == 'T')
				data = tags;

			if (!sCondition.substring(nEq + 1).equals(data.elementAt(nPos)))
				return false;
		}
		return true;
	}

	public String getNewTag()
	{
		return g_sNewTag;
	}
}
