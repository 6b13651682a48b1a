// Stand-in for the services that galrovik talks to and that cannot be reached here (nor exist any
// more): search.twitter.com (tweet search), api.twitter.com (rate limit, user search, timelines),
// twitter.com (timelines) and www.onelook.com (related words). One small HTTP server: the program
// finds it through the JVM's http.proxyHost/http.proxyPort settings, and it picks the service by the
// request's Host header. Every answer is computed from the data folder (users.txt, tweets.txt,
// related.txt; formats in DESIGN.md).
//   java -cp target/classes standin.TwitterStandIn <port> stubs/data
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class TwitterStandIn
{
	private static final int HOURLY_LIMIT = 150;
	private static final long HOUR_MS = 3600000L;

	private final List<String[]> g_lstUsers = new ArrayList<String[]>();		// id, screen_name, protected, bio
	private final List<String[]> g_lstTweets = new ArrayList<String[]>();		// screen_name, hours ago, text, id
	private final List<String[]> g_lstRelated = new ArrayList<String[]>();		// key, related words
	private long g_lWindowStart = 0;
	private int g_nHits = 0;

	public TwitterStandIn(String sDataDir) throws IOException
	{
		Load(sDataDir + "/users.txt", 4, g_lstUsers);
		Load(sDataDir + "/tweets.txt", 3, g_lstTweets);
		Load(sDataDir + "/related.txt", 2, g_lstRelated);
		for(int i = 0; i < g_lstTweets.size(); i++)
		{
			String[] lstTweet = g_lstTweets.get(i);
			g_lstTweets.set(i, new String[] { lstTweet[0], lstTweet[1], lstTweet[2], String.valueOf(1000 + i) });
		}
		// newest first
		g_lstTweets.sort((a, b) -> Double.compare(Double.parseDouble(a[1]), Double.parseDouble(b[1])));
	}

	private static void Load(String sFile, int nFields, List<String[]> lstOut) throws IOException
	{
		for(String sLine : Files.readAllLines(Paths.get(sFile), StandardCharsets.UTF_8))
		{
			if(sLine.trim().length() > 0)
			{
				lstOut.add(sLine.split("\\|", nFields));
			}
		}
	}

	/** Starts the stand-in on the port (0: a free one). */
	public static HttpServer Start(int nPort, String sDataDir) throws IOException
	{
		TwitterStandIn standIn = new TwitterStandIn(sDataDir);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", nPort), 0);
		server.createContext("/", standIn::Handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException
	{
		HttpServer server = Start(Integer.parseInt(args[0]), args[1]);
		System.out.printf("stand-in on 127.0.0.1:%d, data from %s\n", server.getAddress().getPort(), args[1]);
	}

	private void Handle(HttpExchange ex) throws IOException
	{
		String sHost = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "").toLowerCase();
		String sPath = ex.getRequestURI().getPath();
		Map<String, String> query = Query(ex.getRequestURI().getRawQuery());
		int nPage = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
		String[] lstAnswer;

		if(sHost.equals("search.twitter.com") && sPath.equals("/search.json"))
			lstAnswer = TweetSearch(query.getOrDefault("q", ""), Integer.parseInt(query.getOrDefault("rpp", "15")), nPage);
		else if(sHost.equals("www.onelook.com") && sPath.equals("/"))
			lstAnswer = OneLook(query.getOrDefault("clue", ""));
		else if(sHost.equals("api.twitter.com") && sPath.equals("/1/account/rate_limit_status.xml"))
			lstAnswer = RateLimit();
		else if(!sHost.equals("api.twitter.com") && !sHost.equals("twitter.com"))
			lstAnswer = new String[] { "404", "<error>unknown service</error>" };
		else if(Remaining() == 0)
			lstAnswer = new String[] { "400", "<hash><error>Rate limit exceeded.</error></hash>" };
		else
		{
			g_nHits++;
			if(sHost.equals("api.twitter.com") && sPath.equals("/1/users/search.xml"))
				lstAnswer = UserSearch(ex.getRequestHeaders().getFirst("Authorization"), query.getOrDefault("q", ""), nPage);
			else if(sHost.equals("api.twitter.com") && sPath.equals("/1/statuses/user_timeline.xml"))
				lstAnswer = Timeline(query.getOrDefault("screen_name", ""), nPage);
			else if(sHost.equals("twitter.com") && sPath.matches("/statuses/user_timeline/[^/]+\\.xml"))
				lstAnswer = Timeline(sPath.substring(sPath.lastIndexOf('/') + 1, sPath.length() - 4), nPage);
			else
				lstAnswer = new String[] { "404", "<error>not found</error>" };
		}

		byte[] body = lstAnswer[1].getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", sPath.endsWith(".json") ? "application/json" : "text/xml");
		ex.sendResponseHeaders(Integer.parseInt(lstAnswer[0]), body.length);
		try(OutputStream out = ex.getResponseBody())
		{
			out.write(body);
		}
	}

	private static Map<String, String> Query(String sRawQuery)
	{
		Map<String, String> query = new HashMap<String, String>();
		if(sRawQuery != null)
		{
			for(String sPair : sRawQuery.split("&"))
			{
				int nEq = sPair.indexOf('=');
				if(nEq > 0)
				{
					query.put(sPair.substring(0, nEq), URLDecoder.decode(sPair.substring(nEq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	/** A query matches a text when one of its OR parts has all its words in the text (any case). */
	static boolean Matches(String sQuery, String sText)
	{
		List<String> lstTextWords = Arrays.asList(Words(sText));
		for(String sPart : sQuery.split(" OR "))
		{
			String[] lstPartWords = Words(sPart);
			if(lstPartWords.length > 0 && lstTextWords.containsAll(Arrays.asList(lstPartWords)))
			{
				return true;
			}
		}
		return false;
	}

	private static String[] Words(String sText)
	{
		return Arrays.stream(sText.toLowerCase().split("[^\\p{L}\\p{N}]+")).filter(s -> s.length() > 0).toArray(String[]::new);
	}

	private String[] User(String sScreenName)
	{
		for(String[] lstUser : g_lstUsers)
		{
			if(lstUser[1].equalsIgnoreCase(sScreenName))
			{
				return lstUser;
			}
		}
		return null;
	}

	private String[] TweetSearch(String sQuery, int nRpp, int nPage)
	{
		List<String> lstHits = new ArrayList<String>();
		for(String[] lstTweet : g_lstTweets)
		{
			String[] lstUser = User(lstTweet[0]);
			if(lstUser != null && lstUser[2].equals("0") && Matches(sQuery, lstTweet[2]))
			{
				// Each result carries only from_user, text and id; the real search answer also
				// gave fields such as created_at, which this stub leaves out.
				lstHits.add(String.format("{\"from_user\":\"%s\",\"text\":\"%s\",\"id\":%s}", Json(lstTweet[0]), Json(lstTweet[2]), lstTweet[3]));
			}
		}
		return new String[] { "200", "{\"results\":[" + String.join(",", Page(lstHits, nRpp, nPage)) + "]}" };
	}

	private String[] UserSearch(String sAuthorization, String sQuery, int nPage)
	{
		// Any header starting with "Basic " passes without its credentials being checked, unlike
		// the real service, which rejected wrong ones.
		if(sAuthorization == null || !sAuthorization.startsWith("Basic "))
		{
			return new String[] { "401", "<hash><error>Could not authenticate you.</error></hash>" };
		}
		List<String> lstHits = new ArrayList<String>();
		for(String[] lstUser : g_lstUsers)
		{
			if(Matches(sQuery, lstUser[1] + " " + lstUser[3]))
			{
				lstHits.add(String.format("<user><id>%s</id><screen_name>%s</screen_name></user>", lstUser[0], Xml(lstUser[1])));
			}
		}
		return new String[] { "200", "<users>" + String.join("", Page(lstHits, 20, nPage)) + "</users>" };
	}

	private String[] Timeline(String sScreenName, int nPage)
	{
		String[] lstUser = User(sScreenName);
		if(lstUser == null)
		{
			return new String[] { "404", "<hash><error>Not found</error></hash>" };
		}
		if(lstUser[2].equals("1"))
		{
			return new String[] { "401", "<hash><error>Not authorized</error></hash>" };
		}
		List<String> lstStatuses = new ArrayList<String>();
		for(String[] lstTweet : g_lstTweets)
		{
			if(lstTweet[0].equalsIgnoreCase(sScreenName))
			{
				long lTime = System.currentTimeMillis() - (long)(Double.parseDouble(lstTweet[1]) * HOUR_MS);
				// Each status carries only created_at, id and text, while the real timeline XML
				// also held a nested user element and other fields.
				lstStatuses.add(String.format("<status><created_at>%s</created_at><id>%s</id><text>%s</text></status>", Date(lTime), lstTweet[3], Xml(lstTweet[2])));
			}
		}
		return new String[] { "200", "<statuses>" + String.join("", Page(lstStatuses, 20, nPage)) + "</statuses>" };
	}

	private String[] RateLimit()
	{
		int nRemaining = Remaining();
		long lReset = (g_lWindowStart == 0 ? System.currentTimeMillis() : g_lWindowStart) + HOUR_MS;
		return new String[] { "200", String.format("<hash><remaining-hits type=\"integer\">%d</remaining-hits><reset-time type=\"datetime\">%s</reset-time>"
			+ "<hourly-limit type=\"integer\">%d</hourly-limit><reset-time-in-seconds type=\"integer\">%d</reset-time-in-seconds></hash>",
			nRemaining, Date(lReset), HOURLY_LIMIT, lReset / 1000) };
	}

	/** @return the calls left in this hour's window */
	private int Remaining()
	{
		long lNow = System.currentTimeMillis();
		if(g_lWindowStart == 0 || lNow - g_lWindowStart >= HOUR_MS)
		{
			g_lWindowStart = lNow;
			g_nHits = 0;
		}
		return Math.max(0, HOURLY_LIMIT - g_nHits);
	}

	private String[] OneLook(String sClue)
	{
		StringBuilder sb = new StringBuilder("<OLResults>");
		for(String[] lstEntry : g_lstRelated)
		{
			// An entry is chosen only when its key occurs as a substring of the clue, unlike
			// OneLook, which finds words by meaning.
			if(sClue.toLowerCase().contains(lstEntry[0].trim().toLowerCase()))
			{
				for(String sWord : lstEntry[1].split(","))
				{
					sb.append("<OLRes><OLResWord>").append(Xml(sWord.trim())).append("</OLResWord></OLRes>");
				}
			}
		}
		return new String[] { "200", sb.append("</OLResults>").toString() };
	}

	private static List<String> Page(List<String> lstAll, int nPerPage, int nPage)
	{
		int nFrom = Math.min(lstAll.size(), (nPage - 1) * nPerPage);
		return lstAll.subList(nFrom, Math.min(lstAll.size(), nFrom + nPerPage));
	}

	private static String Date(long lTime)
	{
		SimpleDateFormat fmt = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
		return fmt.format(new Date(lTime));
	}

	private static String Xml(String sText)
	{
		return sText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String Json(String sText)
	{
		return sText.replace("\\", "\\\\").replace("\"", "\\\"");
	}
}
