package galrovik;

import org.junit.rules.ExternalResource;

import com.sun.net.httpserver.HttpServer;

/** Starts the stand-in services in-process on a free port and points the JVM's HTTP proxy at it. */
final class StandInProxy extends ExternalResource
{
	private HttpServer server;

	@Override
	protected void before() throws Exception
	{
		// Port 0 lets the system pick a free port; the port it chose is read back for the proxy.
		server = standin.TwitterStandIn.Start(0, "stubs/data");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@Override
	protected void after()
	{
		server.stop(0);
		// Proxy properties are JVM-wide, so they are cleared for the tests that follow.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}
}
