/*
 * Mutable holder with public fields: two strings starting empty, two ints.
 */
package galrovik;

public final class STATS_TYPE {
	public String sData = "";
	public String sPhrases = "";
	public int nCnt;
	public int nPercent;
};
