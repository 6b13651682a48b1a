// Stand-in for the JTwitter client's winterwell.jtwitter.Twitter (no registry serves JTwitter):
// only the members that galrovik calls, speaking the user-search and rate-limit formats of
// DESIGN.md over HTTP with basic authentication (found through the JVM's proxy settings).
package winterwell.jtwitter;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Twitter
{
	public static class User
	{
		public final long id;
		public final String screenName;

		User(long idIn, String screenNameIn)
		{
			id = idIn;
			screenName = screenNameIn;
		}
	}

	private final String g_sName;
	private final String g_sPassword;
	private int g_nPage = 1;

	public Twitter(String name, String password)
	{
		g_sName = name;
		g_sPassword = password;
	}

	public void setPageNumber(int nPage)
	{
		g_nPage = nPage;
	}

	public List<User> searchUsers(String sQuery)
	{
		String sXml = Get("http://api.twitter.com/1/users/search.xml?q=" + URLEncoder.encode(sQuery, StandardCharsets.UTF_8) + "&page=" + g_nPage);
		List<User> users = new ArrayList<User>();
		Matcher m = Pattern.compile("<user><id>(\\d+)</id><screen_name>([^<]*)</screen_name>").matcher(sXml);
		while(m.find())
		{
			users.add(new User(Long.parseLong(m.group(1)), m.group(2)));
		}
		return users;
	}

	/** @return the calls that remain this hour */
	public int getRateLimitStatus()
	{
		Matcher m = Pattern.compile("<remaining-hits type=\"integer\">(\\d+)</remaining-hits>").matcher(Get("http://api.twitter.com/1/account/rate_limit_status.xml"));
		if(!m.find())
		{
			throw new TwitterException("no rate limit");
		}
		return Integer.parseInt(m.group(1));
	}

	private String Get(String sURL)
	{
		try
		{
			HttpURLConnection con = (HttpURLConnection)new URL(sURL).openConnection();
			if(g_sName != null && g_sName.length() > 0)
			{
				String sAuth = g_sName + ":" + (g_sPassword == null ? "" : g_sPassword);
				con.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(sAuth.getBytes(StandardCharsets.UTF_8)));
			}
			int nCode = con.getResponseCode();
			if(nCode == 401)
			{
				throw new TwitterException.E401(sURL);
			}
			if(nCode != 200)
			{
				throw new TwitterException(nCode + " " + sURL);
			}
			try(InputStream in = con.getInputStream())
			{
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		}
		catch(java.io.IOException e)
		{
			throw new TwitterException(e.toString());
		}
	}
}
