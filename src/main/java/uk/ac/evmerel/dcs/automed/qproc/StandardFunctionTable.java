/*
 * Fills the function table with the query language's built-in functions. Every arithmetic,
 * comparison and list function shares the one Standard class, which chooses its behaviour from the
 * name it was registered under. The four string functions have classes of their own. Values are
 * compared through Evaluator.compare, and function arguments are called back through
 * evaluator.apply.
 */
package uk.ac.evmerel.dcs.automed.qproc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import uk.ac.evmerel.dcs.automed.qproc.functions.string.StringLower;
import uk.ac.evmerel.dcs.automed.qproc.functions.string.StringMerge;
import uk.ac.evmerel.dcs.automed.qproc.functions.string.StringSplit;
import uk.ac.evmerel.dcs.automed.qproc.functions.string.StringUpper;

/**
 * The standard functions of the query language: the arithmetic operators + - * / on numbers, the
 * comparisons < > <= >= <> == (and (=), the same as ==) on any values, list append ++, member xs x, count, sum, max, min,
 * sort, distinct, group (of a list of pairs {k,v}: [{k,[v..]}]), gc f (group, then f on each
 * group's values), flatmap f and map f, and the string functions lower, upper, merge and split.
 * A function given the wrong kind of argument raises IllegalArgumentException.
 */
public class StandardFunctionTable extends FunctionTable {
	/**
	 * These names get arity 2. For gc, flatmap and map, args[0] is the function and args[1] is the
	 * list.
	 */
	private static final String[] binary = { "(+)", "(-)", "(*)", "(/)", "(<)", "(>)", "(<=)", "(>=)", "(<>)", "(==)", "(=)", "(++)",
			"member", "gc", "flatmap", "map" };
	private static final String[] unary = { "count", "sum", "max", "min", "sort", "distinct", "group" };

	public StandardFunctionTable() {
		for (int i = 0; i < binary.length; i++)
			addFunction(binary[i], new Standard(binary[i], 2));
		for (int i = 0; i < unary.length; i++)
			addFunction(unary[i], new Standard(unary[i], 1));
		addFunction("lower", new StringLower());
		addFunction("upper", new StringUpper());
		addFunction("merge", new StringMerge());
		addFunction("split", new StringSplit());
	}

	/** One standard function, computed by its name. */
	private static class Standard implements BuiltInFunction, Comparator {
		private String name;
		private int arity;

		Standard(String name, int arity) {
			this.name = name;
			this.arity = arity;
		}

		public int getArity() {
			return arity;
		}

		public int compare(Object a, Object b) {
			return Evaluator.compare((Cell) a, (Cell) b);
		}

		public Cell perform(Cell[] args, Evaluator evaluator) {
			if (name.length() == 3 && "+-*/".indexOf(name.charAt(1)) >= 0) {
				double x = number(args[0]), y = number(args[1]);
				char op = name.charAt(1);
				return number(op == '+' ? x + y : op == '-' ? x - y : op == '*' ? x * y : x / y);
			}
			// "(==)" and "(=)" both reach the last alternative, c == 0, so they behave the same.
			if (name.startsWith("(") && !name.equals("(++)")) {
				int c = compare(args[0], args[1]);
				String op = name.substring(1, name.length() - 1);
				return truth(op.equals("<") ? c < 0 : op.equals(">") ? c > 0 : op.equals("<=") ? c <= 0 : op.equals(">=") ? c >= 0
						: op.equals("<>") ? c != 0 : c == 0);
			}
			if (name.equals("member"))
				return truth(indexOf(list(args[0]), args[1]) >= 0);
			// The list is always the last argument. For a unary function that is the only
			// argument; for map, flatmap and gc it is args[1]; for ++ it is the right-hand list
			// appended to args[0].
			ArrayList list = list(args[args.length - 1]), result = new ArrayList();
			if (name.equals("(++)"))
				(result = list(args[0])).addAll(list);
			else if (name.equals("count"))
				return number(list.size());
			else if (name.equals("sum")) {
				double sum = 0;
				for (int i = 0; i < list.size(); i++)
					sum += number((Cell) list.get(i));
				return number(sum);
			} else if (name.equals("max") || name.equals("min")) {
				// An empty list gives negative infinity for max and positive infinity for min
				// instead of throwing.
				if (list.isEmpty())
					return number(name.equals("max") ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY);
				return (Cell) (name.equals("max") ? Collections.max(list, this) : Collections.min(list, this));
			} else if (name.equals("sort"))
				Collections.sort(result = list, this);
			else if (name.equals("distinct")) {
				for (int i = 0; i < list.size(); i++)
					if (indexOf(result, (Cell) list.get(i)) < 0)
						result.add(list.get(i));
			} else if (name.equals("group") || name.equals("gc")) {
				// Groups keep the order in which their keys first appear, and keys are matched
				// with compare. For example, [{1,a},{2,b},{1,c}] becomes [{1,[a,c]},{2,[b]}].
				ArrayList keys = new ArrayList(), groups = new ArrayList();
				for (int i = 0; i < list.size(); i++) {
					Cell pair = (Cell) list.get(i);
					// A pair is Tuple2 applied to a key and then a value. So pair.l().r() is the
					// key and pair.r() is the value.
					if (!pair.isApply() || !pair.l().isApply() || !"Tuple2".equals(pair.l().l().text()))
						throw new IllegalArgumentException(name + ": " + pair + " is not a pair {key, value}");
					int k = indexOf(keys, pair.l().r());
					if (k < 0) {
						keys.add(pair.l().r());
						groups.add(new ArrayList());
						k = keys.size() - 1;
					}
					((ArrayList) groups.get(k)).add(pair.r());
				}
				for (int k = 0; k < keys.size(); k++) {
					Cell values = ASG.toASGList((ArrayList) groups.get(k)).root();
					ArrayList pair = new ArrayList();
					pair.add(keys.get(k));
					// For gc, the function is applied once to each group's whole value list, not
					// to each value.
					pair.add(name.equals("gc") ? evaluator.apply(args[0], values) : values);
					result.add(ASG.toASGTuple(pair).root());
				}
			} else
				for (int i = 0; i < list.size(); i++) {
					// map keeps each result as it is. flatmap requires each result to be a list
					// and concatenates the results, so [1,2] under x -> [x,x] gives [1,1,2,2].
					Cell value = evaluator.apply(args[0], (Cell) list.get(i));
					if (name.equals("map"))
						result.add(value);
					else
						result.addAll(list(value));
				}
			return ASG.toASGList(result).root();
		}

		private ArrayList list(Cell c) {
			try {
				// The error is rethrown with the function's name in front, so the message shows
				// which function got a non-list.
				return ASG.fromASGList(c);
			} catch (IllegalArgumentException notList) {
				throw new IllegalArgumentException(name + ": " + notList.getMessage());
			}
		}

		private double number(Cell c) {
			if (!(c.data() instanceof Double))
				throw new IllegalArgumentException(name + ": " + c + " is not a number");
			return ((Double) c.data()).doubleValue();
		}

		private static Cell number(double d) {
			return new Cell(Cell.constant, Double.valueOf(d));
		}

		private static Cell truth(boolean b) {
			return new Cell(Cell.constant, b ? "True" : "False");
		}

		/**
		 * This is a linear scan using compare. As a result, distinct keeps the first of several
		 * equal values and takes quadratic time.
		 */
		private int indexOf(ArrayList list, Cell value) {
			for (int i = 0; i < list.size(); i++)
				if (compare(list.get(i), value) == 0)
					return i;
			return -1;
		}
	}
}
