/*
 * Registers the standard fold functions with their arity and the value each gives on an empty
 * list, e.g. 0 for count.
 */
package uk.ac.evmerel.dcs.automed.qproc.optimise;

public class StandardFoldFunctionTable extends FoldFunctionTable {

	public StandardFoldFunctionTable() { 
		try { 
			addFoldFunction(new FoldFunction("count",1,"0"));	
			addFoldFunction(new FoldFunction("sum",1,"0"));
			addFoldFunction(new FoldFunction("max",1,"-Infinity"));
			addFoldFunction(new FoldFunction("min",1,"Infinity"));
			addFoldFunction(new FoldFunction("sort",1,"[]"));
			addFoldFunction(new FoldFunction("distinct",1,"[]"));
			addFoldFunction(new FoldFunction("group",1,"[]"));
			
			// For two-argument functions the nil check is on the second argument, so map f []
			// becomes [].
			addFoldFunction(new FoldFunction("gc",2,"[]"));
			addFoldFunction(new FoldFunction("flatmap",2,"[]"));	
			addFoldFunction(new FoldFunction("map",2,"[]"));
			}
			catch (Exception ex) {
				// Rethrown unchecked so the constructor needs no throws clause.
				throw new RuntimeException("");
			}
		}
}
