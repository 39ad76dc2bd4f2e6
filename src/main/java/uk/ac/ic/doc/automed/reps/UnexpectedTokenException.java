package uk.ac.ic.doc.automed.reps;

/**
	UnexpectedTokenException class extends SyntaxException for unexpected tokens.
*/
public class UnexpectedTokenException extends SyntaxException
{
	/**
		UnexpectedTokenException for the given message.
		@param msg	Unexpected token message.
	*/
	public UnexpectedTokenException(String msg) { super(msg); }

	/**
		Constructs UnexpectedTokenException for an expected token type, line number and token.
		@param	expectedTokenType Expected token type.
		@param	lineNumber Line where error occured.
		@param	foundToken Token found there.
	*/
	public UnexpectedTokenException(int expectedTokenType,int lineNumber,Syntax.Token foundToken) { this(expectedTokenType,expectedTokenType,lineNumber,foundToken); }

	/**
	 	Constructs UnexpectedTokenException for a range of expected token types, line number and token.
		@param	startExpectedTokenType	Starting token type of an allowed range.
		@param	stopExpectedTokenType	Final token type of an allowed range.
		@param	lineNumber Line where error occured.
		@param	foundToken Unexpected token found there.
	*/
	public UnexpectedTokenException(int startExpectedTokenType, int stopExpectedTokenType,int lineNumber,Syntax.Token foundToken) {
		// foundToken must not be null. For a range, every expected type is listed. Expecting
		// leftBrace..rightBrace and finding a colon on line 7 gives "Unexpected token keyword
		// (colon) at line number 7, expected one of: leftBrace, rightBrace".
		super("Unexpected token "+Syntax.Token.getTokenTypeString(foundToken.type,foundToken)+
		      " at line number "+lineNumber+", expected "+
		      (startExpectedTokenType==stopExpectedTokenType?
		       Syntax.Token.getTokenTypeString(startExpectedTokenType):
		       tokenList(startExpectedTokenType,stopExpectedTokenType)));
	}

	/**
	 * Builds the same list as the private tokenList in Syntax.Tokenizer. Every type in the range
	 * must be a known token type, or getTokenTypeString throws a RuntimeException.
	 */
	private static final String tokenList(int startTokenType,int stopTokenType) {
		if (startTokenType == stopTokenType)
			return Syntax.Token.getTokenTypeString(startTokenType);
		else {
			String toks="one of: ";
			for (int i=startTokenType; i<=stopTokenType; i++) {
				toks+=Syntax.Token.getTokenTypeString(i,null,true);
				if (i<stopTokenType)
					toks+=", ";
			}
			return toks;
		}
	}

}
