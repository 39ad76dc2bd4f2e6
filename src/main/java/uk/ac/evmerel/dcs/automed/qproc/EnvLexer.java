package uk.ac.evmerel.dcs.automed.qproc;

import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;

/**
 * Splits an environment text into the tokens of EnvSym for EnvParser: the keyword define, the
 * words of a name, a query in double quotes (Text, the query without its quotes) and a scheme
 * <<..>> (Scheme, with its delimiters). Each token's left is the offset where it starts.
 */
public class EnvLexer implements Scanner {
	private String text;
	/**
	 * pos starts at 0 and only moves forward.
	 */
	private int pos;

	public EnvLexer(String text) {
		this.text = text;
	}

	public Symbol next_token() throws Exception {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
		int start = pos;
		if (pos == text.length())
			return new Symbol(EnvSym.EOF, start, start, null);
		if (text.charAt(pos) == '"') {
			// indexOf gives -1 when there is no closing quote, so pos becomes 0. A found quote
			// always gives a pos above 0.
			pos = text.indexOf('"', start + 1) + 1;
			if (pos == 0)
				throw new Exception("Query not closed by \" after offset " + start + " of the environment");
			return new Symbol(EnvSym.Text, start, pos, text.substring(start + 1, pos - 1));
		}
		if (text.startsWith("<<", pos)) {
			// The pos==start condition lets the first step run while depth is still 0. Unbalanced
			// brackets run the token to the end of the text.
			for (int depth = 0; pos < text.length() && (pos == start || depth > 0); )
				if (text.startsWith("<<", pos) || text.startsWith(">>", pos)) {
					depth += text.charAt(pos) == '<' ? 1 : -1;
					pos += 2;
				} else
					pos++;
			return new Symbol(EnvSym.Scheme, start, pos, text.substring(start, pos));
		}
		// Words are letters, digits and underscores only, so define counts as the keyword only as
		// a whole word.
		while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_'))
			pos++;
		if (pos == start)
			throw new Exception("Unexpected character '" + text.charAt(pos) + "' at offset " + start + " of the environment");
		String word = text.substring(start, pos);
		return new Symbol(word.equals("define") ? EnvSym.Define : EnvSym.Word, start, pos, word);
	}
}
