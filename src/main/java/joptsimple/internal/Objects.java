package joptsimple.internal;

/**
 * This class contains simple helper methods which are used internally within
 * JOpt Simple.
 */
public class Objects {

	/**
	 * Ensures that the specified object reference is not <code>null</code>.
	 * This method is designed primarily for doing parameter validation in
	 * constructors or methods.
	 * 
	 * @param object the object reference to check for nullity
	 * @throws NullPointerException if <code>object</code> is <code>null</code>
	 */
	public static void ensureNotNull(Object object) {
		// Throws with no message, so callers get only the stack trace; a non-null argument returns
		// silently.
		if (object == null)
			throw new NullPointerException();
	}
}
