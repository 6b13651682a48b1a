package galrovik;

public class Formatter
{
	/**
	 * 
	 * @param sText
	 * @param bClean puts the punctuation apart from the words
	 * @return the formatted text
	 */
	public static String FormatText(String sText, boolean bClean)
	{
		if(!bClean)
		{
			return sText;
		}
		return sText.replaceAll("([,.;:!?()\"])", " $1 ").trim();
	}
}
