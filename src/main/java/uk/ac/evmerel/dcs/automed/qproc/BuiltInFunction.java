package uk.ac.evmerel.dcs.automed.qproc;

/**
 * A function of the query language written in Java. The Evaluator collects getArity() arguments,
 * evaluates them, and replaces the application by the Cell that perform gives.
 */
public interface BuiltInFunction {
	/**
	 * The number of arguments that perform receives. With fewer arguments, the Evaluator leaves a
	 * partial application and does not call perform.
	 */
	public int getArity();

	/** @param args the evaluated arguments, in the order of the query text */
	public Cell perform(Cell[] args, Evaluator evaluator);
}
