/*
 * Holds one value so a callee can hand a result back through its argument.
 */
package galrovik;

public final class RefObject<T>
{
	public T argvalue;

	public RefObject(T refarg)
	{
		argvalue = refarg;
	}
}
