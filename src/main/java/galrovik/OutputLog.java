/*
 * Appends every info, error and status message, trimmed, as a line to log.txt and, once setGUI has
 * been called, also shows it in the GUI.
 */
package galrovik;

public class OutputLog
{
	private static final Object g_oLock = new Object();
	private String g_sLogFile = "";
	private MyStatusOutput g_mso = null;

	/**
	 * 
	 * @param sPath the directory of log.txt
	 */
	public OutputLog(String sPath)
	{
		g_sLogFile = String.format("%s/log.txt", sPath);
	}

	public void setGUI(MyStatusOutput mso)
	{
		g_mso = mso;
	}

	public void OutputInfo(String sMsg)
	{
		sMsg = sMsg.trim();
		Append(sMsg);
		if(g_mso != null)
		{
			g_mso.showInfo(sMsg);
		}
	}

	public void OutputError(String sMsg, int nError)
	{
		// For example ("Search failed ", 401) logs "Search failed (401)".
		OutputInfo(String.format("%s (%d)", sMsg.trim(), nError));
	}

	public void OutputStatus(String sMsg)
	{
		sMsg = sMsg.trim();
		Append(sMsg);
		if(g_mso != null)
		{
			g_mso.showStatus(sMsg);
		}
	}

	private void Append(String sMsg)
	{
		// The lock is static, so all instances, even ones logging to other folders, write one at a
		// time; each message reopens and closes the file.
		synchronized(g_oLock)
		{
			MyFileIO mio = new MyFileIO();
			if(mio.MyBufferedWriterAppend(g_sLogFile))
			{
				mio.PutLine(sMsg);
				mio.Close();
			}
		}
	}
}
