/*
 * Mutable record shared with the timeline worker thread, carrying page-request inputs and its
 * results.
 */
package galrovik;

public class ULTHREAD_TYPE {
	public String sTwitterName = "";
	public String sResultsFile = "";
	public int nPage;
	public int nVGError;
	public int nWinError;
	public int dwHTTPCode;
	public int nMaxMsgCnt;
	public int nTotalMsgCnt;
	public int nMsgCnt;
	public int nRes;
	public int nChoice;
	public boolean bIsValidMsgTime;
}
