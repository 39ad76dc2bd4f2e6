package uk.ac.evmerel.dcs.automed.qproc;

import java.util.Stack;

import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;
import java_cup.runtime.lr_parser;

public class QParser extends lr_parser {
	public QParser() {
	}

	public QParser(Scanner scanner) {
		super(scanner);
	}

	protected final static short[][] _production_table = unpackFromStrings(new String[] { "" });

	public short[][] production_table() {
		return _production_table;
	}

	protected final static short[][] _action_table = unpackFromStrings(new String[] { "" });

	public short[][] action_table() {
		return _action_table;
	}

	protected final static short[][] _reduce_table = unpackFromStrings(new String[] { "" });
	protected CUP$QParser$actions action_obj;

	public short[][] reduce_table() {
		return _reduce_table;
	}

	protected void init_actions() {
		action_obj = new CUP$QParser$actions(this);
	}

	public Symbol do_action(int CUP$QParser$act_num, lr_parser CUP$QParser$parser,
			Stack CUP$QParser$stack, int CUP$QParser$top) throws java.lang.Exception {
		return action_obj.CUP$QParser$do_action(CUP$QParser$act_num, CUP$QParser$parser, CUP$QParser$stack,
				CUP$QParser$top);
	}

	public int start_state() {
		return 0;
	}

	public int start_production() {
		return 1;
	}

	public int EOF_sym() {
		return 0;
	}

	public int error_sym() {
		return 1;
	}
}
