package uk.ac.evmerel.dcs.automed.qproc;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Evaluates queries in place: the evaluated Cell takes on the value of its query. The arguments of
 * a function are evaluated before it is applied. A let or a lambda binds the value of its argument
 * by substituting it into its body; a generator of a comprehension binds each element of its list
 * that matches its pattern, where a variable that an earlier generator of the comprehension bound
 * matches only its value, and a filter keeps the elements for which it is True. Names that the
 * query does not bind are the built-in functions of the FunctionTable; an operator written alone,
 * as in (+), is the function of its infix name. Void evaluates to the empty list. A query that
 * cannot be evaluated raises IllegalArgumentException.
 */
public class Evaluator {
	private FunctionTable functions;

	public Evaluator(FunctionTable functions) {
		this.functions = functions;
	}

	public void evaluate(ASG query) {
		evaluate(query.root());
	}

	public void evaluate(Cell query) {
		// The result's cells are shared with query, not copied.
		query.mimicThisCell(value(query));
	}

	/** The value of f applied to argument, for functions that apply functions given to them. */
	public Cell apply(Cell f, Cell argument) {
		return value(new Cell(f, argument));
	}

	/** The value of a query whose variables are all bound. */
	private Cell value(Cell c) {
		if (c.tag() == Cell.scheme)
			throw new IllegalArgumentException("The scheme " + c + " is not resolved to a query over a data source");
		if (c.tag() == Cell.constructor && "Void".equals(c.text()))
			return new Cell("Nil");
		// Bound variables were already replaced by substitute. A name that names a function is
		// returned unchanged as a leaf.
		if (c.tag() == Cell.variable && function(c) == null)
			throw new IllegalArgumentException("Unknown name " + c.text());
		if (!c.isApply())
			return c;
		ArrayList args = new ArrayList();
		Cell head = c.spine(args);
		// used counts the arguments the head consumed. The rest are applied to the result, which
		// is evaluated again. Example: a function of arity 1 given a and b performs on a, and the
		// result is then applied to b.
		int n = args.size(), used = n;
		Cell result = head;
		HashMap bound = new HashMap();
		if (isSpecial(head, "Let") && n >= 3) {
			// The bound value is evaluated once, before substitution into the body.
			bound.put(((Cell) args.get(0)).text(), value((Cell) args.get(1)));
			result = value(substitute((Cell) args.get(2), bound));
			used = 3;
		} else if (isSpecial(head, "Comp") && n >= 2) {
			ArrayList elements = new ArrayList();
			comprehension((Cell) args.get(0), (Cell) args.get(1), elements);
			result = ASG.toASGList(elements).root();
			used = 2;
		} else if (head.isLambda()) {
			Cell argument = value((Cell) args.get(0));
			if (!match(head.l(), argument, bound))
				throw new IllegalArgumentException(argument + " does not match the pattern " + head.l());
			result = value(substitute(head.r(), bound));
			used = 1;
		} else if (ASG.isCons(c)) {
			ArrayList elements = new ArrayList();
			Cell tail = c;
			for (; ASG.isCons(tail); tail = tail.r())
				elements.add(value(tail.l().r()));
			result = value(tail);
			for (int i = elements.size() - 1; i >= 0; i--)
				result = new Cell(new Cell(new Cell("Cons"), elements.get(i)), result);
		} else if (head.tag() == Cell.constructor) {
			// Constructor arguments are evaluated and the application is rebuilt, so used stays n.
			for (int i = 0; i < n; i++)
				result = new Cell(result, value((Cell) args.get(i)));
		} else {
			BuiltInFunction f = function(head);
			if (f == null)
				throw new IllegalArgumentException(head + " cannot be applied to " + args.get(0));
			// With fewer arguments than the arity, the head is rebuilt over its evaluated
			// arguments and perform is not called. For example, (+) applied to 1 stays ((+) 1).
			Cell[] a = new Cell[Math.min(f.getArity(), n)];
			for (int i = 0; i < a.length; i++)
				result = new Cell(result, a[i] = value((Cell) args.get(i)));
			if (n >= f.getArity())
				result = f.perform(a, this);
			used = a.length;
		}
		for (int i = used; i < n; i++)
			result = new Cell(result, args.get(i));
		return used < n ? value(result) : result;
	}

	private BuiltInFunction function(Cell name) {
		if (name.tag() != Cell.variable)
			return null;
		BuiltInFunction f = functions.getFunction(name.text());
		// Tries the name as written first, then the name wrapped in parentheses.
		return f != null ? f : functions.getFunction("(" + name.text() + ")");
	}

	private static boolean isSpecial(Cell c, String name) {
		return c.tag() == Cell.special && name.equals(c.text());
	}

	/** Adds to elements the values of rest for each binding that the qualifier lets through. */
	private void comprehension(Cell qualifier, Cell rest, ArrayList elements) {
		ArrayList generator = new ArrayList();
		// A qualifier is either Gen applied to a pattern and a list, or a filter that must
		// evaluate to True or False.
		if (isSpecial(qualifier.spine(generator), "Gen") && generator.size() == 2) {
			ArrayList list = ASG.fromASGList(value((Cell) generator.get(1)));
			for (int i = 0; i < list.size(); i++) {
				HashMap bound = new HashMap();
				// Each element gets fresh bindings. An element that does not match is skipped, not
				// reported.
				if (match((Cell) generator.get(0), (Cell) list.get(i), bound))
					body(continuation(rest, bound), elements);
			}
		} else if (isTrue(value(qualifier)))
			body(rest, elements);
	}

	/** rest is either the next qualifier and what follows it, or the head of the comprehension. */
	private void body(Cell rest, ArrayList elements) {
		ArrayList args = new ArrayList();
		if (isSpecial(rest.spine(args), "Comp") && args.size() == 2)
			comprehension((Cell) args.get(0), (Cell) args.get(1), elements);
		else
			elements.add(value(rest));
	}

	/**
	 * rest with the values in bound put for its free variables and for the variables of its
	 * generators' patterns, which then match only those values.
	 */
	private static Cell continuation(Cell rest, HashMap bound) {
		ArrayList args = new ArrayList();
		if (!isSpecial(rest.spine(args), "Comp") || args.size() != 2)
			return substitute(rest, bound);
		// rest.l().l() is the Comp head cell. It is reapplied to the substituted qualifier and the
		// continuation of the rest.
		return new Cell(new Cell(rest.l().l(), substitute((Cell) args.get(0), bound)), continuation((Cell) args.get(1), bound));
	}

	/** Whether the value matches the pattern; binds the pattern's variables in bound. */
	private static boolean match(Cell pattern, Cell value, HashMap bound) {
		if (pattern.tag() == Cell.variable) {
			// A variable matches anything. A variable repeated in one pattern keeps its last
			// binding, with no equality check.
			bound.put(pattern.text(), value);
			return true;
		}
		if (pattern.isApply())
			return value.isApply() && match(pattern.l(), value.l(), bound) && match(pattern.r(), value.r(), bound);
		return pattern.tag() == value.tag() && compare(pattern, value) == 0;
	}

	/** c with the values in bound put for its free variables; c itself is not changed. */
	private static Cell substitute(Cell c, HashMap bound) {
		// With nothing to bind, c itself is returned and shared.
		if (bound.isEmpty())
			return c;
		if (c.tag() == Cell.variable)
			return bound.containsKey(c.text()) ? (Cell) bound.get(c.text()) : c;
		if (c.isLambda())
			return new Cell(Cell.lambda, c.l(), substitute(c.r(), unbound(bound, c.l())));
		if (!c.isApply())
			return c;
		ArrayList args = new ArrayList();
		Cell head = c.spine(args);
		boolean let = isSpecial(head, "Let") && args.size() >= 3;
		Cell pattern = null;
		ArrayList generator = new ArrayList();
		if (isSpecial(head, "Comp") && args.size() >= 2 && isSpecial(((Cell) args.get(0)).spine(generator), "Gen")
				&& generator.size() == 2)
			pattern = (Cell) generator.get(0);
		Cell s = substitute(head, bound);
		for (int i = 0; i < args.size(); i++) {
			Cell a = (Cell) args.get(i);
			// For a let, the name at index 0 is left alone, the value is substituted, and the body
			// is substituted without the name.
			if (let && i == 2)
				a = substitute(a, unbound(bound, (Cell) args.get(0)));
			else if (pattern != null && i == 0)
				a = new Cell(a.l(), substitute(a.r(), bound));
			else if (pattern != null && i == 1)
				a = substitute(a, unbound(bound, pattern));
			else if (!let || i != 0)
				a = substitute(a, bound);
			s = new Cell(s, a);
		}
		return s;
	}

	/** A copy of bound without the variables of the pattern. */
	private static HashMap unbound(HashMap bound, Cell pattern) {
		HashMap left = new HashMap(bound);
		ArrayList cells = new ArrayList();
		cells.add(pattern);
		// Walks every cell of the pattern, so variables nested at any depth are removed.
		for (int i = 0; i < cells.size(); i++) {
			Cell p = (Cell) cells.get(i);
			if (p.tag() == Cell.variable)
				left.remove(p.text());
			if (p.l() != null)
				cells.add(p.l());
			if (p.r() != null)
				cells.add(p.r());
		}
		return left;
	}

	/** Whether a value is True; IllegalArgumentException if it is not True or False. */
	static boolean isTrue(Cell value) {
		// Only constant cells count, so a variable named True is rejected.
		if (value.tag() != Cell.constant || !value.text().equals("True") && !value.text().equals("False"))
			throw new IllegalArgumentException(value + " is not True or False");
		return value.text().equals("True");
	}

	/** Orders values: numbers by size, strings alphabetically, lists and tuples element by element. */
	static int compare(Cell a, Cell b) {
		if (a.data() instanceof Double && b.data() instanceof Double)
			return ((Double) a.data()).compareTo((Double) b.data());
		if (a.isApply() && b.isApply()) {
			int c = compare(a.l(), b.l());
			return c != 0 ? c : compare(a.r(), b.r());
		}
		// Applications order after leaves.
		if (a.isApply() || b.isApply())
			return a.isApply() ? 1 : -1;
		// String.valueOf turns a null text into "null". Quoted strings compare without their
		// quotes, and anything else compares by raw text.
		String s = String.valueOf(a.text()), t = String.valueOf(b.text());
		boolean quoted = s.startsWith("'") && t.startsWith("'");
		return quoted ? s.substring(1, s.length() - 1).compareTo(t.substring(1, t.length() - 1)) : s.compareTo(t);
	}
}
