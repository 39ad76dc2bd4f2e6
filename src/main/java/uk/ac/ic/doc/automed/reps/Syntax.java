/*
 * Turns a character stream into typed tokens and formats names and values so that the same stream
 * reads them back. Token holds integer type codes, with one consecutively numbered block per
 * keyword group, and a static table that maps each keyword word to its code and back. Tokenizer
 * wraps StreamTokenizer, builds a Token for each read and keeps the latest one. A parser calls
 * getNextToken and then checks the type against one code or a range with getCurrentToken. The
 * static quoting helpers use escapeString and the keyword table to decide when a name may be
 * written without quotes.
 */
package uk.ac.ic.doc.automed.reps;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.HashMap;
import java.util.Map;

import uk.ac.ic.doc.automed.InconsistentException;

public class Syntax
{
	/**
	 * Puts a backslash before each backslash, single quote and double quote, which are the escapes
	 * StreamTokenizer undoes inside quotes.
	 */
	public static String escapeString(String s) {
		StringBuffer sb=new StringBuffer(s);
		for (int i=0; i<sb.length(); i++) {
			char c=sb.charAt(i);
			if (c=='\\' || c=='\'' || c=='"')
				sb.insert(i++,'\\');
		}
		return sb.toString();
	}

	/**
	 * A token's type is one int; identifiers and strings carry sval, numbers carry nval, and all
	 * other types carry nothing.
	 */
	static public class Token {

	
	/**
	 * Types below EOF are the three that carry a value; the Token(int) constructor relies on that
	 * ordering to reject them.
	 */
	public static final int identifier=1;
	public static final int string=2;
	public static final int number=3;

	public static final int EOF=4;
	public static final int EOL=5;

	/**
	 * Each last...Keyword constant closes a block, so a whole block, such as leftBrace through
	 * colon, can be passed as a range to getCurrentToken.
	 */
	public static final int firstCharKeyword=6;

	public static final int leftBrace=6;
	public static final int rightBrace=7;
	public static final int leftBracket=8;
	public static final int rightBracket=9;
	public static final int hyphen=10;
	public static final int comma=11;
	public static final int colon=12;
	public static final int lastCharKeyword=colon;
	/**
	 * nul lies just outside the punctuation range and is read from the word null.
	 */
	public static final int nul=13;

	public static final int scheme=14;
	public static final int isKey=15;
	public static final int hdm_node=16;
	public static final int hdm_edge=17;
	public static final int hdm_reference=18;
	public static final int hdm_constraint=19;
	public static final int hdm_none=20;
	public static final int lastSchemeKeyword=hdm_none;

	public static final int construct=21;
	public static final int nodal=22;
	public static final int link_nodal=23;
	public static final int link=24;
	public static final int constraint=25;
	public static final int alternation=26;
	public static final int sequence=27;
	public static final int isRoot=28;
	public static final int lastConstructKeyword=isRoot;

	public static final int model=29;
	public static final int lastModelKeyword=model;

	public static final int schema=30;
	public static final int data_source=31;
	public static final int openScheme=32;
	public static final int closeScheme=33;
	public static final int lastSchemaKeyword=closeScheme;

	public static final int transformation=34;
	public static final int add=35;
	public static final int delete=36;
	public static final int rename=37;
	public static final int extend=38;
	public static final int contract=39;
	public static final int ident=40;
	public static final int lastTransformationKeyword=ident;

	public static final int lastKeyword=lastTransformationKeyword;

	/**
	 * The static block fills these once: keywords maps a word to its Integer code, and
	 * reverseKeywords maps the code back to the word; all tokenizers and the quoting checks share
	 * them.
	 */
	public static final Map keywords=new HashMap();
	public static final Map reverseKeywords=new HashMap();

	/**
	 * A word's position fixes its code as firstCharKeyword plus its index, so null gets 13 and
	 * ident gets 40, and this order must match the constants above. Punctuation names are listed
	 * too, so the bare word leftBrace reads as the leftBrace token, not an identifier.
	 */
	private static final String keywordList[]={"leftBrace",
					  "rightBrace",
					  "leftBracket",
					  "rightBracket",
					  "hyphen",
					  "comma",
					  "colon",
					  "null",
					  "scheme",
					  "isKey",
					  "hdm_node",
					  "hdm_edge",
					  "hdm_reference",
					  "hdm_constraint",
					  "hdm_none",
					  "construct",
					  "nodal",
					  "link_nodal",
					  "link",
					  "constraint",
					  "alternation",
					  "sequence",
					  "is_root",
					  "model",
					  "schema",
					  "data_source",
					  "openScheme",
					  "closeScheme",
					  "transformation",
					  "add",
					  "delete",
					  "rename",
					  "extend",
					  "contract",
					  "ident"};
	// keyword token types are numbered consecutively from firstCharKeyword
	static {
		for (int i=0; i<keywordList.length; i++) {
			keywords.put(keywordList[i],new Integer(i+firstCharKeyword));
			reverseKeywords.put(keywords.get(keywordList[i]),keywordList[i]);
		}
	}

	static String getTokenTypeString(int tokenType) {
		return getTokenTypeString(tokenType,null);
	}
	static String getTokenTypeString(int tokenType,Token token) {
		return getTokenTypeString(tokenType,token,false);
	}
	/**
	 * Types 1 to 5 are named directly, with the token's value appended unless forList is set or no
	 * token is given. Any other type must be in reverseKeywords or a RuntimeException is thrown.
	 * Type 6 gives "keyword (leftBrace)", or just "leftBrace" with forList.
	 */
	static String getTokenTypeString(int tokenType,Token token,boolean forList) {
		switch (tokenType) {
		case identifier:
			return "identifier"+(forList||token==null?"":(" '"+token.sval+"'"));
		case string:
			return "string"+(forList||token==null?"":(" '"+token.sval+"'"));
		case number:
			return "number"+(forList||token==null?"":(" '"+token.nval+"'"));
		case EOF:
			return "EOF";
		case EOL:
			return "EOL";
		}
		Integer tok=new Integer(tokenType);
		if (!reverseKeywords.containsKey(tok)) {
				throw new RuntimeException("Unknown token type: "+tokenType+(token==null?"":("'"+token.toString()+"'")));
		}
		return (forList?"":("keyword ("))+reverseKeywords.get(tok)+(forList?"":")");
	}
	public String toString() {
		return getTokenTypeString(type,this);
	}

	public int type;
	public String sval=null;
	public double nval=0.0;
	/**
	 * Accepts any type from EOF upward; passing identifier, string or number throws.
	 */
	Token(int type) {
		if (type < EOF)
			throw new RuntimeException("Tokens of type "+getTokenTypeString(type)+"require a value");
		this.type=type;
	}
	/**
	 * Only identifier and string may carry text; numbers go through the double constructor.
	 */
	Token(int type, String sval) {
		if (type != identifier && type != string)
			throw new RuntimeException("Tokens of type "+getTokenTypeString(type)+"do not require a value");
		this.type=type;
		this.sval=sval;
	}
	Token(double nval) {
		this.type=number;
		this.nval=nval;
	}
	}

	public static class Tokenizer extends StreamTokenizer
	{
		/**
		 * The listed characters become single-character tokens so getNextToken can switch on them.
		 * Making the hyphen ordinary also stops StreamTokenizer from reading -5 as a negative
		 * number, so it arrives as hyphen then 5. Underscore becomes a word character so hdm_node
		 * is one word and matches its keyword.
		 */
		public Tokenizer(Reader in) {
			super(in);
			slashSlashComments(true);
			slashStarComments(true);
			ordinaryChar(123);
			ordinaryChar(125);
			ordinaryChar(45);
			ordinaryChar(44);
			ordinaryChar(60);
			ordinaryChar(62);
			ordinaryChar(91);
			ordinaryChar(93);
			wordChars(95,95);
		}

		/**
		 * Holds the token from the latest read and stays null until the first getNextToken call,
		 * so getCurrentToken must not be called before that.
		 */
		private Token currentToken=null;

		/**
		 * Reads a token and throws SyntaxException unless its type lies in the inclusive range.
		 */
		public Token getNextToken(int startTokenType,int lastTokenType) throws SyntaxException { getNextToken();
			return getCurrentToken(startTokenType,lastTokenType); }
		public Token getNextToken(int tokenType) throws SyntaxException { return getNextToken(tokenType,tokenType); }
		/**
		 * Wraps read failures as SyntaxException so callers handle only one checked type.
		 */
		public int safeNextToken() throws SyntaxException {
			try {
				return super.nextToken();
			} catch (IOException e) {
				throw new SyntaxException("Error reading input stream",e);
			}
		}

		public Token getNextToken() throws SyntaxException {
			// Once input has ended, every call returns the same EOF token without reading the
			// stream again.
			if (currentToken!=null && currentToken.type==Token.EOF)
				return currentToken;
			switch (safeNextToken()) {
			case TT_EOF:	currentToken=new Token(Token.EOF);	break;
			case TT_EOL:	currentToken=new Token(Token.EOL);	break;
			case TT_WORD:
				// A word found in the keyword table becomes that keyword token; any other word
				// becomes an identifier.
				if (Token.keywords.containsKey(sval))
					currentToken=new Token(((Integer)Token.keywords.get(sval)).intValue());
				else
					currentToken=new Token(Token.identifier,sval);
				break;
			case TT_NUMBER:	currentToken=new Token(nval);	break;
			case '{':	currentToken=new Token(Token.leftBrace);	break;
			case '}':	currentToken=new Token(Token.rightBrace);	break;
			case '[':	currentToken=new Token(Token.leftBracket);	break;
			case ']':	currentToken=new Token(Token.rightBracket);	break;
			case '-':	currentToken=new Token(Token.hyphen);		break;
			case ',':	currentToken=new Token(Token.comma);		break;
			case ':':	currentToken=new Token(Token.colon);		break;
			// double quotes delimit identifiers, single quotes delimit strings
			case '"':
				currentToken=new Token(Token.identifier,sval);	break;
			case '\'':
				currentToken=new Token(Token.string,sval);	break;

			case '<':
				// Two reads make up the double bracket. StreamTokenizer skips whitespace between
				// them, so "< <" also yields openScheme, while "<x" throws with both the found and
				// the expected text.
				int c=safeNextToken();
				if (c != '<')
					throw new SyntaxException("Unexpected token",lineno(),Character.toString((char)c),"<<");
				currentToken=new Token(Token.openScheme);	break;
			case '>':
				int d=safeNextToken();
				if (d != '>')
					throw new SyntaxException("Unexpected token",lineno(),Character.toString((char)d),">>");
				currentToken=new Token(Token.closeScheme);	break;
			default:
				// A character without a case above is reported as InconsistentException rather
				// than SyntaxException.
				throw new InconsistentException("Unexpected stream token type "+ttype+" ('"+(char)ttype+"') at line "+lineno());
			}
			return currentToken;
		}

		public Token getCurrentToken(int startTokenType,int lastTokenType) throws SyntaxException {
			// The check compares type codes, so it relies on each keyword group being numbered
			// consecutively.
			if (currentToken.type < startTokenType || currentToken.type > lastTokenType)
				throw new SyntaxException("Unexpected token",
							  lineno(),
							  Token.getTokenTypeString(currentToken.type,currentToken),
							  startTokenType==lastTokenType?
							  Token.getTokenTypeString(startTokenType):
							  tokenList(startTokenType,lastTokenType));
			return getCurrentToken();
		}

		/**
		 * For 6 to 8 this returns "one of: leftBrace, rightBrace, leftBracket"; forList keeps each
		 * entry to the bare name.
		 */
		private static final String tokenList(int startTokenType,int stopTokenType) {
			if (startTokenType == stopTokenType)
				return Token.getTokenTypeString(startTokenType);
			else {
				String toks="one of: ";
				for (int i=startTokenType; i<=stopTokenType; i++) {
					toks+=Token.getTokenTypeString(i,null,true);
					if (i<stopTokenType)
						toks+=", ";
				}
				return toks;
			}
		}


		public Token getCurrentToken(int tokenType) throws SyntaxException {
			return getCurrentToken(tokenType,tokenType);
		}
		public Token getCurrentToken() { return currentToken; }
	}

	/**
	 * Every caller shares this flag; when it is false, both safety checks return false, so every
	 * value is quoted.
	 */
	private static boolean smartQuoting=true;
	public static boolean getSmartQuoting() { return smartQuoting; }
	public static void setSmartQuoting(boolean sq) { smartQuoting=sq; }

	/**
	 * Escapes the string with escapeString, so it's becomes 'it\'s' and a\b becomes 'a\\b', which
	 * the tokenizer reads back as they were.
	 */
	public static String protectString(String str) {
		System.out.println("protectString(" + str + ")->'" + escapeString(str) + "'");
		return "'" + escapeString(str) + "'";
	}

	/**
	 * Works the same way in double quotes: a"b becomes "a\"b".
	 */
	public static String protectIdentifier(String id) {
		return "\"" + escapeString(id) + "\"";
	}

	/**
	 * Returns true only for non-empty text made solely of ASCII digits, letters and underscore,
	 * and only while smart quoting is on.
	 */
	public static boolean stringSafe(String s) {
		if (!smartQuoting || s.length()==0)
			return false;
		StringBuffer sb=new StringBuffer(s);
		for (int i=0,l=sb.length(); i<l; ++i) {
			char c=sb.charAt(i);
			if (
			    (c< 0x30 ||				// digit
			     c>0x39)
			    &&
			    (c<0x41 ||				// uppercase
			     c>0x5A)
			    &&
			    (c<0x61 ||				// lowercase
			     c>0x7A)
			    &&
			    c!=0x5f				// underscore
			    )
				return false;
		}
		return true;
	}

	public static boolean identifierSafe(String s) {
		// Unlike stringSafe, this also rejects keywords and a leading digit, since a bare keyword
		// would read back as a keyword token and 1a as the number 1, rather than an identifier.
		if (!smartQuoting || s.length()==0 || Token.keywords.containsKey(s) || Character.isDigit(s.charAt(0)))
			return false;
		StringBuffer sb=new StringBuffer(s);
		for (int i=0,l=sb.length(); i<l; ++i) {
			char c=sb.charAt(i);
			if (
			    (c< 0x30 ||				// digit
			     c>0x39)
			    &&
			    (c<0x41 ||				// uppercase
			     c>0x5A)
			    &&
			    (c<0x61 ||				// lowercase
			     c>0x7A)
			    &&
			    c!=0x5f				// underscore
			    )
				return false;
		}
		return true;
	}

	/**
	 * A safe string is returned unchanged, so abc stays abc, while a b becomes 'a b'.
	 */
	public static String makeStringSafe(String s) { return stringSafe(s)?s:protectString(s); }

	/**
	 * node stays bare, while scheme, 2x and an empty name all come back in double quotes.
	 */
	public static String makeIdentifierSafe(String s) { return identifierSafe(s)?s:protectIdentifier(s); }

}
