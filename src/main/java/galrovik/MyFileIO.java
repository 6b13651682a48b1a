/*
 * Wraps file reading and writing: one instance holds at most one open reader or writer, since
 * every open first calls Close, which shuts both. Failures are swallowed into return values and a
 * last-error code: -1 open or read, -2 line read, -3 write, -4 close. Static helpers check
 * existence, size, deletion, and whether a file's first line is the <empty> or <na> marker.
 */
package galrovik;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class MyFileIO
{
	private BufferedReader g_br = null;
	private BufferedWriter g_bw = null;
	private int g_nLastError = 0;

	public boolean MyBufferedReader(String sFileName)
	{
		Close();
		g_nLastError = 0;
		try
		{
			g_br = new BufferedReader(new FileReader(sFileName, StandardCharsets.UTF_8));
			return true;
		}
		catch(IOException e)
		{
			g_nLastError = -1;
			return false;
		}
	}

	/**
	 * 
	 * @return the next line without its line end, null at the end
	 */
	public String GetLine()
	{
		try
		{
			// With no reader open the call throws, which lands in the catch as -2 and null, the
			// same value as end of file; GetLastError tells the two apart.
			return g_br.readLine();
		}
		catch(Exception e)
		{
			g_nLastError = -2;
			return null;
		}
	}

	public boolean MyBufferedWriter(String sFileName)
	{
		return OpenWriter(sFileName, false);
	}

	public boolean MyBufferedWriterAppend(String sFileName)
	{
		return OpenWriter(sFileName, true);
	}

	private boolean OpenWriter(String sFileName, boolean bAppend)
	{
		Close();
		try
		{
			// UTF-8; bAppend false truncates the file, true appends and creates it when missing.
			g_bw = new BufferedWriter(new FileWriter(sFileName, StandardCharsets.UTF_8, bAppend));
			return true;
		}
		catch(IOException e)
		{
			g_nLastError = -1;
			return false;
		}
	}

	/**
	 * 
	 * @param sLine written with its line end
	 */
	public void PutLine(String sLine)
	{
		try
		{
			g_bw.write(sLine);
			g_bw.newLine();
		}
		catch(Exception e)
		{
			g_nLastError = -3;
		}
	}

	public void Close()
	{
		try
		{
			if(g_br != null)
			{
				g_br.close();
			}
			if(g_bw != null)
			{
				g_bw.close();
			}
		}
		catch(IOException e)
		{
			g_nLastError = -4;
		}
		// Cleared even when close fails, so the next open always starts fresh.
		g_br = null;
		g_bw = null;
	}

	public int GetLastError()
	{
		return g_nLastError;
	}

	public boolean MyCreateDirectory(String sDir)
	{
		File dir = new File(sDir);
		// mkdirs is false for a directory that already exists, so the isDirectory check makes that
		// case succeed.
		return dir.mkdirs() || dir.isDirectory();
	}

	public void GetFilesInDir(String sExt, String sDir, RefObject<String[]> refobjFileList)
	{
		GetFilesInDir("", sExt, sDir, refobjFileList);
	}

	/**
	 * 
	 * @param sFront the start of the file names
	 * @param sBack the end of the file names
	 * @param sDir
	 * @param refobjFileList the sorted file names, null when the directory can't be read
	 */
	public void GetFilesInDir(String sFront, String sBack, String sDir, RefObject<String[]> refobjFileList)
	{
		// File.list gives null for a missing or unreadable directory, hence the check; the sort is
		// by text, so "s_10.dat" comes before "s_2.dat".
		refobjFileList.argvalue = new File(sDir).list((dir, sName) -> sName.startsWith(sFront) && sName.endsWith(sBack) && new File(dir, sName).isFile());
		if(refobjFileList.argvalue != null)
		{
			Arrays.sort(refobjFileList.argvalue);
		}
	}

	public boolean MyReadFile(String sFileName, RefObject<String> refobjData)
	{
		try
		{
			// Malformed UTF-8 bytes are replaced instead of failing the read.
			refobjData.argvalue = new String(Files.readAllBytes(new File(sFileName).toPath()), StandardCharsets.UTF_8);
			return true;
		}
		catch(IOException e)
		{
			g_nLastError = -1;
			return false;
		}
	}

	public String getFileName(String sPath)
	{
		return new File(sPath).getName();
	}

	public static boolean MyFileExists(String sFileName)
	{
		return new File(sFileName).isFile();
	}

	public static long MyFileSize(String sFileName)
	{
		return new File(sFileName).length();
	}

	public static boolean MyDeleteFile(String sFileName)
	{
		return new File(sFileName).delete();
	}

	public static boolean IsEmpty(String sFileName)
	{
		return FirstLineIs(sFileName, "<empty>");
	}

	public static boolean IsNotAuthorized(String sFileName)
	{
		return FirstLineIs(sFileName, "<na>");
	}

	private static boolean FirstLineIs(String sFileName, String sStatus)
	{
		MyFileIO mio = new MyFileIO();
		if(!mio.MyBufferedReader(sFileName))
		{
			return false;
		}
		String sLine = mio.GetLine();
		mio.Close();
		// The whole first line must match exactly, so trailing spaces or a leading byte-order mark
		// fail; an empty file gives null and false.
		return sStatus.equals(sLine);
	}
}
