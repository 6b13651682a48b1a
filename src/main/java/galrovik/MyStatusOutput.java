package galrovik;

/**
 * methods showing text in GUI
 */
public interface MyStatusOutput
{
	void showInfo(String sText);

	void showStatus(String sText);

	void updateResults();
}
