package uk.ac.ic.doc.automed.reps;

/**
 * The TypeMismatchException is thrown when type mismatches occur.
 */
public class TypeMismatchException extends AutoRepException
{
	/**
	 * Construct TypeMismatchException with given message.
	 *
	 * @param message	New TypeMismatchException's message.
	 */
	public TypeMismatchException(String message){super(message);	}
}
