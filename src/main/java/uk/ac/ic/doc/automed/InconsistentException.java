package uk.ac.ic.doc.automed;

/**
 * An unchecked exception for states that the program should never reach,
 * such as a repository that contradicts itself.
 */
public class InconsistentException extends RuntimeException
{
	/**
	 * Constructs the exception with the given message.
	 */
	public InconsistentException(String msg)
	{
		// Unchecked, so code that meets an impossible state need not declare it.
		super(msg);
	}

	/**
	 * Constructs the exception with the given message and cause.
	 */
	public InconsistentException(String msg, Throwable cause)
	{
		// The cause keeps the original failure and its stack trace.
		super(msg, cause);
	}
}
