package uk.ac.evmerel.dcs.automed.qproc;

/** Terminals of the environment grammar (src/main/cup/EnvParser.cup), numbered as CUP 0.10k does. */
public class EnvSym {
	/**
	 * These numbers must agree with the generated parser's tables.
	 */
	public static final int Scheme = 5;

	public static final int error = 1;

	public static final int Word = 3;

	public static final int Text = 4;

	public static final int Define = 2;

	public static final int EOF = 0;

}
