package uk.ac.evmerel.dcs.automed.qproc.optimise;

import java.util.ArrayList;

import uk.ac.evmerel.dcs.automed.qproc.Cell;

public class FoldNilRule implements Rule {
	private FoldFunctionTable fft;
	
	public FoldNilRule(FoldFunctionTable fft) { 
		this.fft = fft;
	}

	//First make a list of all cells moving down left hand side to bottom of tree. If the bottom cell is a supported fold function
	//whose final argument is a nil list, the application is replaced by the value the function gives for an empty list (eg 0 for sum)
	public void apply(Cell aCell) {
		
		ArrayList argList = new ArrayList();
		argList.add(aCell);
		
		// Walks the left children from the application down to the function at its head. The
		// outermost cell is first in argList and the head is last.
		while (aCell.l() != null) {
			aCell = aCell.l();
			argList.add(aCell);//make up list
		}
		//if not part of a folding argument return
		String name = aCell.text();
		FoldFunction ff = fft.getFoldFunction(name);
		
		if (ff == null) return;				//if not a fold function return
		
		int arity = ff.getArity();
		int argListSize = argList.size();
		// A chain of arity cells or fewer means the function is only partly applied, so it is left
		// alone.
		if (argListSize > arity) {			//must have had arity of function to do
			// With n cells and arity a, index n-1-a is the application supplying the last
			// argument. For "sum []" the chain is [app, sum], so the index is 0.
			Cell argCell = (Cell)argList.get(argListSize-(1+arity));  //need just one argument of a function - the final arity one
			if (!argCell.r().isNilConstructor()) return;
			argCell.mimicThisCell(ff.getE());
		}
	}
}
