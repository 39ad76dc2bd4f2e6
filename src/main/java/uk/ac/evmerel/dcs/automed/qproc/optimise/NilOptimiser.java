/*
 * Simplifies a query graph that works over empty lists or False by running each pattern rule and
 * then the fold rule on every cell.
 */
package uk.ac.evmerel.dcs.automed.qproc.optimise;

import uk.ac.evmerel.dcs.automed.qproc.ASG;
import uk.ac.evmerel.dcs.automed.qproc.Cell;

public class NilOptimiser implements Optimiser {

	private PatternRule[] prList;
	private FoldNilRule fnr;


	public NilOptimiser() throws Exception {
		prList = new PatternRule[] { 
				new PatternRule("Void","Nil"),
				new PatternRule("$x ++ []","$x"),
				new PatternRule("[] ++ $x","$x"),
				new PatternRule("member [] $x","False"),
				new PatternRule("Gen $x Nil","False"),
				new PatternRule("Comp $x Nil","Nil"),
				new PatternRule("Comp False $x","Nil")
		};	
		fnr = new FoldNilRule(new StandardFoldFunctionTable());
	}

	public void optimise(ASG asg) {
		optimise(asg.root());
	}

	public void optimise(Cell aCell) {
		// Both children are optimised before the cell itself, so rules on a parent see subtrees
		// that are already rewritten.
		if (aCell != null) {
			optimise(aCell.l());
			optimise(aCell.r());
			applyrules(aCell);
		}
	}
	private void applyrules(Cell aCell) {
		// Later rules see any rewrite an earlier rule made to the same cell.
		for (int i=0;i<prList.length;i++) {
			prList[i].apply(aCell);			
		}
		fnr.apply(aCell);	
	}
}
