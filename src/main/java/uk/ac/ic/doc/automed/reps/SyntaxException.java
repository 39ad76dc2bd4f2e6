package uk.ac.ic.doc.automed.reps;

import uk.ac.ic.doc.automed.AutoMedException;

/**
	The SyntaxException class is used to represent syntactic errors in the
	AutoMed metamodel.

	@see UnexpectedTokenException
 */
public class SyntaxException extends AutoMedException
{
	/** SyntaxException constructor that calls AutoMedException constructor with given message.
		@param	message		Message associated with the class.
		@see AutoMedException
	 */
	public SyntaxException(String message) 	{	super(message);	}

	/** SyntaxException constructor that calls AutoMedException constructor with given message and records the given cause.
		@param	message		Message associated with the class.
		@param	cause		Exception that caused this one.
		@see AutoMedException
	 */
	public SyntaxException(String message,Exception cause)	{	super(message);initCause(cause);}

	/** Constructor which creates a message using a message header, line number, token where the error occurred, and the token it was expecting to find.
		@param messageHeader Header for the message that forms the syntax exception.
		@param	lineNumber Number of line where the error occurred.
		@param	foundToken Token that was found at the site of the exception.
		@param	expectedToken Token that was expected at the site of the exception.
	*/
	public SyntaxException(String messageHeader, int lineNumber, String foundToken, String expectedToken) {
		// A null header falls back to a fixed default. For ("Unexpected token", 3, "comma",
		// "colon") the message is "Unexpected token on line 3:", followed on the next line by
		// "Expecting colon, but found comma".
		super((messageHeader==null?"Syntax Expection":messageHeader)+" on line "+lineNumber+":\n"+
			"Expecting "+expectedToken+", but found "+foundToken);
	}
}
