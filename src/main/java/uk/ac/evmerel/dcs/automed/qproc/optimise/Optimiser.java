/*
 * Optimises a whole graph, or the part below one cell.
 */
package uk.ac.evmerel.dcs.automed.qproc.optimise;

import uk.ac.evmerel.dcs.automed.qproc.ASG;
import uk.ac.evmerel.dcs.automed.qproc.Cell;

public interface Optimiser {	
	public void optimise(ASG asg);
	public void optimise(Cell aCell);
}
