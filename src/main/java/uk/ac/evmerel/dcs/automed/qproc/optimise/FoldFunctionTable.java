/*
 * Stores fold functions by name so a rule can find the empty-list value for the name in a cell.
 */
package uk.ac.evmerel.dcs.automed.qproc.optimise;

import java.util.HashMap;

public class FoldFunctionTable {

	private HashMap map = new HashMap();
	
	public void addFoldFunction(FoldFunction function) {
		String functionName = function.getName();
		
		map.put(functionName, function);
	}
	public FoldFunction getFoldFunction(String functionName) { 
		// An unknown name gives null.
		return (FoldFunction)map.get(functionName);
	}
}
