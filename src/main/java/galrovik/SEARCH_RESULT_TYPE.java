/*
 * Mutable holder with public fields: two strings starting empty, one int.
 */
package galrovik;

public final class SEARCH_RESULT_TYPE {
	public String sId = "";
	public String sScreenName = "";
	public int nHits;
};
