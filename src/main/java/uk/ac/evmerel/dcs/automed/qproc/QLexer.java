package uk.ac.evmerel.dcs.automed.qproc;

import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;

/**
 * Splits query text into the tokens of QSym for QParser. Each token's value is its text (a string
 * keeps its quotes), its left the line and its right the column where it starts. Keywords are let,
 * in, lambda, True and False; a system variable such as $x or $person$1 stands for itself; = binds
 * a let, == and (=) compare; a - right before a number that follows no operand makes the number negative.
 * A number may end in an exponent (E or e, an optional -, digits), as a large or small number prints.
 */
public class QLexer implements Scanner {
	private static final String[] pairs = { "<<", ">>", "<-", "++", "<=", ">=", "<>", "==" };
	private static final int[] pairTokens = { QSym.LDAB, QSym.RDAB, QSym.LArrow, QSym.OpToken, QSym.OpToken, QSym.OpToken,
			QSym.OpToken, QSym.OpToken };
	private static final String singles = "=|,;:[](){}+-*/<>";
	private static final int[] singleTokens = { QSym.Equal, QSym.Bar, QSym.Comma, QSym.SemiColon, QSym.Colon, QSym.LSB,
			QSym.RSB, QSym.LRB, QSym.RRB, QSym.LCB, QSym.RCB, QSym.OpToken, QSym.OpToken, QSym.OpToken, QSym.OpToken,
			QSym.OpToken, QSym.OpToken };

	private String text;
	/**
	 * last is the kind of the previous token. It starts at EOF, so a leading -5 is read as a
	 * number.
	 */
	private int pos, line = 1, lineStart, last = QSym.EOF;

	public QLexer(String text) {
		this.text = text;
	}

	public Symbol next_token() throws Exception {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			if (text.charAt(pos++) == '\n') {
				line++;
				lineStart = pos;
			}
		// column is 1-based. start is taken before any sign is skipped, so the token text keeps
		// the -.
		int start = pos, column = pos - lineStart + 1;
		if (pos == text.length())
			return new Symbol(QSym.EOF, line, column, null);
		char c = text.charAt(pos);
		// After an operand, - is subtraction: x-1 gives three tokens, while (-1 or [-1 gives one
		// number.
		boolean operandBefore = last == QSym.VarToken || last == QSym.StrToken || last == QSym.NumToken
				|| last == QSym.SysVarToken || last == QSym.BoolToken || last == QSym.RSB || last == QSym.RRB
				|| last == QSym.RCB || last == QSym.RDAB;
		if (c == '-' && !operandBefore && pos + 1 < text.length()
				&& (Character.isDigit(text.charAt(pos + 1)) || text.startsWith("Infinity", pos + 1)))
			pos++;
		c = text.charAt(pos);
		if (c == '\'') {
			// indexOf gives -1 when no quote follows, which makes pos 0. There is no escape, so
			// the next quote always ends the string.
			pos = text.indexOf('\'', pos + 1) + 1;
			if (pos == 0)
				throw new Exception("String not closed, line " + line + ", column " + column + " of the query: " + text);
			last = QSym.StrToken;
		} else if (Character.isDigit(c)) {
			// A '.' belongs to the number only when a digit follows it: 2.5 is one number, but in
			// "2." the dot is left to be read next.
			while (pos < text.length() && (Character.isDigit(text.charAt(pos))
					|| text.charAt(pos) == '.' && pos + 1 < text.length() && Character.isDigit(text.charAt(pos + 1))))
				pos++;
			// digits is where exponent digits would start, past "E" or past "E-". An E with no
			// digits after it is not taken, so "2E" stops after 2.
			int digits = pos + 1 < text.length() && text.charAt(pos + 1) == '-' ? pos + 2 : pos + 1;
			if (pos < text.length() && (text.charAt(pos) == 'E' || text.charAt(pos) == 'e') && digits < text.length()
					&& Character.isDigit(text.charAt(digits)))
				for (pos = digits; pos < text.length() && Character.isDigit(text.charAt(pos)); pos++)
					;
			last = QSym.NumToken;
		} else if (Character.isLetter(c) || c == '_' || c == '$') {
			pos++;
			// Only in a system variable does a further $ continue the word, as in $person$1.
			while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_'
					|| c == '$' && text.charAt(pos) == '$'))
				pos++;
			String word = text.substring(start, pos);
			// When a - was skipped, word is "-Infinity", so both forms read as numbers.
			last = c == '$' ? QSym.SysVarToken : word.equals("let") ? QSym.Let : word.equals("in") ? QSym.In
					: word.equals("lambda") ? QSym.Lambda : word.equals("True") || word.equals("False") ? QSym.BoolToken
							: word.matches("-?Infinity") ? QSym.NumToken : QSym.VarToken;
		} else {
			int before = last;
			last = -1;
			// Pairs are tried before single characters, so <= is one token and not < then =.
			for (int i = 0; i < pairs.length && last < 0; i++)
				if (text.startsWith(pairs[i], pos))
					last = pairTokens[i];
			// An unknown character still advances pos by one before the error below.
			pos += last < 0 ? 1 : 2;
			if (last < 0 && singles.indexOf(c) >= 0)
				last = singleTokens[singles.indexOf(c)];
			// "(=)" is the equality function, as "(==)" is
			if (last == QSym.Equal && before == QSym.LRB && text.startsWith(")", pos))
				last = QSym.OpToken;
			if (last < 0)
				throw new Exception("Unexpected character '" + c + "' at line " + line + ", column " + column
						+ " of the query: " + text);
		}
		return new Symbol(last, line, column, text.substring(start, pos));
	}
}
