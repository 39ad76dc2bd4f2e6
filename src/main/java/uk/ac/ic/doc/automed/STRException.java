package uk.ac.ic.doc.automed;

/** The general exception class of the schema transformation repository (STR). */
public class STRException extends AutoMedException
{
	/**
	 * Passes the message unchanged to AutoMedException.
	 */
	public STRException(String msg)
	{
		super(msg);
	}
}
