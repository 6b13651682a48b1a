/*
 * Public integer limits for search result counts, page size and message age.
 */
package galrovik;

public final class DefineSearchConstants {
	
	public static final int MSG_MAX_DAYS_OLD = 7;
	public static final int MAX_RESULTS = 10000;
	
	public static final int MAX_RESULTS_PER_PAGE = 15;
	
}
