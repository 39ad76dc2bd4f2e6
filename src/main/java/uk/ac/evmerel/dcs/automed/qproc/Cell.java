package uk.ac.evmerel.dcs.automed.qproc;

import java.util.ArrayList;

/**
 * A node of the abstract syntax graph of a query. A leaf holds data: a constant (a Double, a quoted
 * string, True or False), a variable or function name, a special name (Let, Comp, Gen), a system
 * variable ($x), a scheme (SchemeInfo) or a constructor (Nil, Void, Cons, Tuple1, Tuple2...). An
 * application applies l() to r(), and f a b is ((f a) b); a lambda has its pattern in l() and its
 * body in r(). Lists are built from Cons and Nil, tuples {a,b} are ((Tuple2 a) b). Optimisers and
 * the Evaluator rewrite cells in place (mimicThisCell), so every parent sees the new content.
 */
public class Cell {
	public static final int constant = 0;
	public static final int variable = 1;
	public static final int special = 2;
	public static final int sysvariable = 3;
	public static final int scheme = 4;
	public static final int lambda = 5;
	public static final int constructor = 6;
	public static final int apply = 7;

	/**
	 * Leaves use data and keep l and r null. Applications and lambdas use l and r and keep data
	 * null.
	 */
	private int tag;
	private Object data;
	private Cell l, r;

	/** A name: a constructor, a special name, or else a variable or function name. */
	public Cell(String name) {
		// Tuple\d+ matches any digit count, such as Tuple0 or Tuple12. Any other name, True and
		// False included, becomes a variable, so constants need the tag constructor.
		this(name.equals("Nil") || name.equals("Void") || name.equals("Cons") || name.matches("Tuple\\d+") ? constructor
				: name.equals("Let") || name.equals("Comp") || name.equals("Gen") ? special : variable, name);
	}

	public Cell(int tag, Object data) {
		this.tag = tag;
		this.data = data;
	}

	/**
	 * The casts let ArrayList elements pass without a cast at the call site; a non-Cell argument
	 * throws ClassCastException.
	 */
	public Cell(int tag, Object l, Object r) {
		this.tag = tag;
		this.l = (Cell) l;
		this.r = (Cell) r;
	}

	/** The application of fun to arg. */
	public Cell(Object fun, Object arg) {
		this(apply, fun, arg);
	}

	public Object data() {
		return data;
	}

	/** The name or constant text of a leaf; null for an application or a lambda. */
	public String text() {
		return data == null ? null : data.toString();
	}

	public Cell l() {
		return l;
	}

	public Cell r() {
		return r;
	}

	public int tag() {
		return tag;
	}

	public boolean isApply() {
		return tag == apply;
	}

	public boolean isLambda() {
		return tag == lambda;
	}

	public boolean isSysVariable() {
		return tag == sysvariable;
	}

	public boolean isNilConstructor() {
		return tag == constructor && "Nil".equals(data);
	}

	/** Takes on the content of other, sharing its children. */
	public void mimicThisCell(Cell other) {
		// Afterwards both cells share their children, so an in-place change to a child shows
		// through both.
		tag = other.tag;
		data = other.data;
		l = other.l;
		r = other.r;
	}

	public Cell copyOfGraph() {
		Cell copy = new Cell(tag, data);
		copy.l = l == null ? null : l.copyOfGraph();
		copy.r = r == null ? null : r.copyOfGraph();
		return copy;
	}

	/** The head of the application spine of this cell; its arguments are added to args in order. */
	Cell spine(ArrayList args) {
		Cell head = this;
		for (; head.isApply(); head = head.l)
			args.add(0, head.r);
		return head;
	}

	/**
	 * The query text of this cell, with infix operators, lists, tuples, let and comprehensions in
	 * their own syntax.
	 */
	public String toString() {
		if (tag == lambda)
			return "lambda " + l.argument() + " " + r.argument();
		if (isNilConstructor())
			return "[]";
		// A variable whose name starts with an operator character, such as +, prints as (+).
		if (tag == variable && !Character.isJavaIdentifierStart(text().charAt(0)) && text().charAt(0) != '(')
			return "(" + data + ")";
		if (tag != apply)
			return text();
		ArrayList args = new ArrayList();
		Cell head = spine(args);
		String name = head.text();
		int n = args.size();
		// A Cons chain that does not end in Nil falls through to the prefix form.
		if ("Cons".equals(name) && n == 2)
			try {
				return "[" + join(ASG.fromASGList(this), ", ", false) + "]";
			} catch (IllegalArgumentException notEndingInNil) {
			}
		// name is null when the head is a lambda, hence the guard.
		if (name != null && name.equals("Tuple" + n))
			return "{" + join(args, ", ", false) + "}";
		if ("Gen".equals(name) && n == 2)
			return args.get(0) + " <- " + args.get(1);
		if ("Let".equals(name) && n == 3)
			return "let " + args.get(0) + " = " + args.get(1) + " in " + args.get(2);
		if ("Comp".equals(name) && n == 2) {
			ArrayList quals = new ArrayList();
			Cell body = this;
			// Walks down the right spine of nested Comps. Each left argument is a qualifier, and
			// the innermost right part is the head of the comprehension.
			for (; body.isApply() && body.l.isApply() && "Comp".equals(body.l.l.data); body = body.r)
				quals.add(body.l.r);
			return "[" + body + " | " + join(quals, "; ", false) + "]";
		}
		if (isInfix()) {
			Cell left = (Cell) args.get(0);
			// Infix names are stored in parentheses, so "(+)" prints as +. A left operand that is
			// itself infix gets no parentheses, so left-nested chains read back the same way.
			return (left.isInfix() ? left.toString() : left.argument()) + " " + name.substring(1, name.length() - 1) + " "
					+ ((Cell) args.get(1)).argument();
		}
		args.add(0, head);
		return join(args, " ", true);
	}

	private boolean isInfix() {
		return isApply() && l.isApply() && l.l.tag == variable && l.l.text().startsWith("(");
	}

	/**
	 * The text of this cell where it stands as an argument: in parentheses unless it is atomic and
	 * is no negative number, which would read back as a subtraction.
	 */
	private String argument() {
		String s = toString();
		return (tag != apply && tag != lambda || s.startsWith("[") || s.startsWith("{")) && !s.startsWith("-") ? s : "(" + s + ")";
	}

	private static String join(ArrayList cells, String separator, boolean asArguments) {
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < cells.size(); i++) {
			Cell c = (Cell) cells.get(i);
			s.append(i == 0 ? "" : separator).append(asArguments ? c.argument() : c.toString());
		}
		return s.toString();
	}
}
