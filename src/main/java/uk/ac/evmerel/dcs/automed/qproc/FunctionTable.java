package uk.ac.evmerel.dcs.automed.qproc;

import java.util.HashMap;

/**
 * The built-in functions an Evaluator knows, by their names in queries. An infix operator is named
 * in parentheses, e.g. "(+)".
 */
public class FunctionTable {
	private HashMap functions = new HashMap();

	/**
	 * A later function of the same name replaces the earlier one.
	 */
	public void addFunction(String name, BuiltInFunction function) {
		functions.put(name, function);
	}

	/** The function of that name, or null. */
	public BuiltInFunction getFunction(String name) {
		return (BuiltInFunction) functions.get(name);
	}
}
