/*
 * A rewrite of one cell, which returns nothing and changes the cell itself.
 */
package uk.ac.evmerel.dcs.automed.qproc.optimise;

import uk.ac.evmerel.dcs.automed.qproc.Cell;

public interface Rule {
	    public void apply(Cell aCell);
}
