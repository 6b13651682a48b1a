// Stand-in for the JTwitter client's winterwell.jtwitter.TwitterException (no registry serves JTwitter):
// only the members that galrovik calls.
package winterwell.jtwitter;

@SuppressWarnings("serial")
public class TwitterException extends RuntimeException
{
	public TwitterException(String sMsg)
	{
		super(sMsg);
	}

	/** Thrown on an HTTP 401: no or wrong credentials. */
	public static class E401 extends TwitterException
	{
		public E401(String sMsg)
		{
			super(sMsg);
		}
	}
}
