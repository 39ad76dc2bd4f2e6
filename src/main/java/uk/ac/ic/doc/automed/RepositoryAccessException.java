package uk.ac.ic.doc.automed;

/** Raised when the underlying repository database cannot be read or written. */
public class RepositoryAccessException extends AutoMedException
{
	/**
	 * Constructs the exception with the given message and the exception that
	 * caused it.
	 */
	public RepositoryAccessException(String msg, Throwable cause)
	{
		super(msg);
		// AutoMedException takes only a message, so the cause is attached through initCause.
		initCause(cause);
	}
}
