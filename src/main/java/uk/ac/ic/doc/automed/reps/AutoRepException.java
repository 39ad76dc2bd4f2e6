package uk.ac.ic.doc.automed.reps;

import uk.ac.ic.doc.automed.AutoMedException;

/** The general exception class of the repository model (reps). */
public class AutoRepException extends AutoMedException
{
	/**
	 * Passes the message unchanged to AutoMedException.
	 */
	public AutoRepException(String message)
	{
		// Construct.getConstruct turns a NotFoundException into this exception and keeps only its
		// message.
		super(message);
	}
}
