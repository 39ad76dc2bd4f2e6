package uk.ac.ic.doc.automed;

/** Raised when a requested record or object does not exist. */
public class NotFoundException extends AutoMedException
{
	/**
	 * Passes the message unchanged to AutoMedException.
	 */
	public NotFoundException(String msg)
	{
		// STR throws this for a missing id or name, and when an update or delete matches no row.
		super(msg);
	}
}
