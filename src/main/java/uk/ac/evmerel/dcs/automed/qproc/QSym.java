/*
 * Defines integer codes for the token kinds of a query language, so tokens can be compared by
 * number; the 25 constants use each code from 0 to 24 exactly once.
 */
package uk.ac.evmerel.dcs.automed.qproc;

public class QSym {
	public static final int Colon = 24;

	public static final int Bar = 13;

	public static final int Comma = 12;

	public static final int RSB = 15;

	public static final int VarToken = 2;

	public static final int NumToken = 4;

	public static final int BoolToken = 21;

	public static final int Lambda = 20;

	/**
	 * Paired brackets take consecutive codes: each left code (14, 16, 18, 22) has its right
	 * partner at the next number.
	 */
	public static final int LCB = 18;

	public static final int In = 9;

	public static final int RDAB = 23;

	public static final int LArrow = 11;

	public static final int LRB = 16;

	public static final int StrToken = 3;

	public static final int EOF = 0;

	public static final int LDAB = 22;

	public static final int error = 1;

	public static final int OpToken = 6;

	public static final int SemiColon = 10;

	public static final int SysVarToken = 5;

	public static final int RCB = 19;

	public static final int Equal = 8;

	public static final int RRB = 17;

	public static final int LSB = 14;

	public static final int Let = 7;

}
