package uk.ac.evmerel.dcs.automed.qproc;

import java.util.ArrayList;

import java_cup.runtime.Symbol;

/**
 * The abstract syntax graph of a query: a root Cell, which the query processors (optimisers,
 * Evaluator) change in place. The statics build and read the list and tuple forms of Cell.
 */
public class ASG {
	private Cell root;

	public ASG(Cell root) {
		this.root = root;
	}

	/** Parses the query text; a syntax error raises an exception that says where. */
	public ASG(final String iql) throws Exception {
		QParser parser = new QParser(new QLexer(iql)) {
			// Left empty so that recoverable errors report nothing; only an unrecovered error
			// throws.
			public void syntax_error(Symbol token) {
			}

			public void unrecovered_syntax_error(Symbol token) throws Exception {
				throw new Exception("Syntax error at line " + token.left + ", column " + token.right
						+ (token.value == null ? ", at the end" : ", at '" + token.value + "'") + " of the query: " + iql);
			}
		};
		root = (Cell) parser.parse().value;
	}

	public Cell root() {
		return root;
	}

	public ASG copyOfASG() {
		// A deep copy, so processors can rewrite the copy in place. A cell reached by two paths
		// becomes two copies.
		return new ASG(root.copyOfGraph());
	}

	public String toString() {
		return root.toString();
	}

	/** The empty list. */
	public static ASG emptyQuery() {
		return new ASG(new Cell("Nil"));
	}

	/** The list of the given Cells, in order. */
	public static ASG toASGList(ArrayList elements) {
		Cell list = new Cell("Nil");
		// Builds from the last element back, so each Cons wraps the list built so far. Example:
		// [a,b] becomes Cons a (Cons b Nil).
		for (int i = elements.size() - 1; i >= 0; i--)
			list = new Cell(new Cell(new Cell("Cons"), elements.get(i)), list);
		return new ASG(list);
	}

	/** The tuple {e1, .., eN} of the given Cells: ((TupleN e1) ..) eN. */
	public static ASG toASGTuple(ArrayList elements) {
		// An empty list gives the leaf Tuple0, which the name constructor treats as a constructor.
		Cell tuple = new Cell("Tuple" + elements.size());
		for (int i = 0; i < elements.size(); i++)
			tuple = new Cell(tuple, elements.get(i));
		return new ASG(tuple);
	}

	public static ArrayList fromASGList(ASG list) {
		return fromASGList(list.root());
	}

	/** The element Cells of a list, in order; IllegalArgumentException if the cell is not a list. */
	public static ArrayList fromASGList(Cell list) {
		ArrayList elements = new ArrayList();
		Cell c = list;
		for (; isCons(c); c = c.r())
			elements.add(c.l().r());
		if (!c.isNilConstructor())
			throw new IllegalArgumentException(list + " is not a list");
		return elements;
	}

	/** Whether the cell is a Cons applied to a head and a tail. */
	static boolean isCons(Cell c) {
		return c.isApply() && c.l().isApply() && c.l().l().tag() == Cell.constructor && "Cons".equals(c.l().l().text());
	}
}
