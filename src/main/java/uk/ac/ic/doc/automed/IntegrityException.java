package uk.ac.ic.doc.automed;

/**
 * Raised when an operation would break the integrity of a structure such as
 * a network or a pathway.
 */
public class IntegrityException extends AutoMedException
{
	/**
	 * Passes the message unchanged to AutoMedException.
	 */
	public IntegrityException(String msg)
	{
		// This is a checked exception, so callers whose operation could break a network or pathway
		// must declare or handle it.
		super(msg);
	}

	/**
	 * Constructs the exception for an object of the named class.
	 *
	 * @param msg       the detail message
	 * @param className the class of the object whose integrity is at stake
	 * @param objectId  the id of that object
	 * @param otherId   the id of the object it relates to, or -1
	 */
	public IntegrityException(String msg, String className, int objectId, int otherId)
	{
		super(msg);
	}
}
