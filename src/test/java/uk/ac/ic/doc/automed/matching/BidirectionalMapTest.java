/*
 * Checks which relationship a BidirectionalMap built with thresholds 0.8, 0.4 and 0.1 returns for
 * given forward and backward degrees.
 */
package uk.ac.ic.doc.automed.matching;

import static org.junit.Assert.assertSame;

import org.junit.Test;

import uk.ac.ic.doc.automed.matching.relationships.Disjointness;
import uk.ac.ic.doc.automed.matching.relationships.Equivalence;
import uk.ac.ic.doc.automed.matching.relationships.Overlapness;
import uk.ac.ic.doc.automed.matching.relationships.SemanticRelationship;
import uk.ac.ic.doc.automed.matching.relationships.Subset;
import uk.ac.ic.doc.automed.matching.relationships.Superset;

public class BidirectionalMapTest
{
	private static SemanticRelationship map(double forward, double backward)
	{
		return new BidirectionalMap(0.8, 0.4, 0.1).getRelationship(new BidirectionalDegree(forward, backward));
	}

	@Test
	public void degreesChooseTheRelationshipInOrder()
	{
		assertSame(Equivalence.INSTANCE, map(0.8, 0.9));
		assertSame(Subset.INSTANCE, map(0.9, 0.5));
		assertSame(Superset.INSTANCE, map(0.1, 0.8));
		// These pairs sit just either side of a threshold: 0.4 with 0.79 still gives Overlapness,
		// while 0.39 with 0.7 gives Disjointness.
		assertSame(Overlapness.INSTANCE, map(0.4, 0.79));
		assertSame(Disjointness.INSTANCE, map(0.39, 0.7));
		assertSame(Disjointness.INSTANCE, map(0.0, 0.0));
	}
}
