package uk.ac.evmerel.dcs.automed.qproc.optimise;

import uk.ac.evmerel.dcs.automed.qproc.ASG;
import uk.ac.evmerel.dcs.automed.qproc.Cell;

/**
 * Describes a function that FoldNilRule can rewrite when its last argument is the empty list. It
 * holds the name, the number of arguments and the result for that case.
 */
public class FoldFunction {

	private String name; //name of the function, eg count
	private int arity; // arity of the function		
	private Cell e; // value the function gives when applied to an empty list, eg 0 for count
	
	public FoldFunction(String name, int arity, String incomingListStart, String incomingListEnd, String e) throws Exception {
		this.name = name;
		this.arity = arity;
	    // The empty-list value is parsed here, which is why the constructor declares Exception.
	    this.e = new ASG(e).root(); 
	}
	
	public FoldFunction(String name, int arity, String e) throws Exception {
		this(name,arity,null,null,e);			//call other constructor
	}

	public String getName() {
		return name;
	}

	public int getArity() {
		return arity;
	}

	public Cell getE() {
		return e.copyOfGraph();
	}

}
