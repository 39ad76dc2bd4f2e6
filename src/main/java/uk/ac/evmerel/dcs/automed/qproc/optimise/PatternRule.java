/*
 * Rewrites a cell that matches the input pattern into the output pattern, binding each $ variable
 * to the subgraph it matched.
 */
package uk.ac.evmerel.dcs.automed.qproc.optimise;

import java.util.HashMap;

import uk.ac.evmerel.dcs.automed.qproc.ASG;
import uk.ac.evmerel.dcs.automed.qproc.Cell;

public class PatternRule implements Rule {
	private ASG input;
	private ASG output;

	public PatternRule(String in, String out) throws Exception {
		input = new ASG(in);
		output = new ASG(out);
	}

	public void apply(Cell aCell) {
		if (aCell == null) return;
		// A fresh table on each call keeps bindings from one cell out of the next.
		HashMap table = new HashMap();

		if (match(table,aCell,input.root())) {
			// Substitution works on the graph from copyOfASG, not on the stored output pattern.
			Cell outAppCell = output.copyOfASG().root();
			replace(table,outAppCell);
			aCell.mimicThisCell(outAppCell);
		}
	}
	
	private void replace(HashMap table,Cell aCell) {
		if (aCell == null) return;
		if (aCell.isSysVariable()) {
			aCell.mimicThisCell((Cell)table.get(aCell.text()));
			return;
		}
		replace(table,aCell.l());	
		replace(table,aCell.r());	
	}
	
	private boolean match(HashMap table,Cell aCell,Cell inCell) {
		if (inCell.isSysVariable()) {
			// A variable may occur once in a pattern, and a repeat throws instead of comparing the
			// two subgraphs.
			if (table.get(inCell.text()) != null) throw new RuntimeException("Can't duplicate varables: "+inCell.text());
			table.put(inCell.text(),aCell);
			return true;
		}
		if (aCell.tag() != inCell.tag()) return false;
		// Lambda and apply cells match both children, and other cells compare text, e.g. False
		// with False.
		if (aCell.isLambda() || aCell.isApply()) {
			return match(table,aCell.l(),inCell.l()) && match(table,aCell.r(),inCell.r());
		}
		return aCell.text().equals(inCell.text());
	}
}
