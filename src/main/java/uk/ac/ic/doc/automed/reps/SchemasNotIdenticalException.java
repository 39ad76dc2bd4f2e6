package uk.ac.ic.doc.automed.reps;

/**
 * Thrown when an ident transformation joins two schemas whose objects differ.
 */
public class SchemasNotIdenticalException extends AutoRepException
{
	/**
	 * The message is passed unchanged to AutoRepException.
	 */
	public SchemasNotIdenticalException(String message)
	{
		super(message);
	}
}
