package uk.ac.ic.doc.automed.matching;

import uk.ac.ic.doc.automed.matching.relationships.Disjointness;
import uk.ac.ic.doc.automed.matching.relationships.Equivalence;
import uk.ac.ic.doc.automed.matching.relationships.Overlapness;
import uk.ac.ic.doc.automed.matching.relationships.SemanticRelationship;
import uk.ac.ic.doc.automed.matching.relationships.Subset;
import uk.ac.ic.doc.automed.matching.relationships.Superset;

/**
 * Bidirectional map of the degrees we extract to an
 * {@link uk.ac.ic.doc.automed.matching.relationships.SemanticRelationship}.
 */
public class BidirectionalMap {

    /** Equivalence function ratio. */
    private double eq;

    /** Overlapness function ratio. */
    private double over;

    /** Disjointness function ratio. */
    private double dis;

    /**
     * Constructor that sets the ratios of the functions of the map.
     * 
     * @param eq
     * @param over
     * @param dis
     */
    public BidirectionalMap(final double eq, final double over, final double dis) {
        this.eq = eq;
        this.over = over;
        this.dis = dis;
    }

    /**
     * Injector that given a bidirectional degree returns a
     * {@link uk.ac.ic.doc.automed.matching.relationships.SemanticRelationship}.
     * 
     * @param d
     *            {@link BidirectionalDegree}
     * @return {@link SemanticRelationship}
     */
    public SemanticRelationship getRelationship(final BidirectionalDegree d) {
        final double f = d.getForwardDegree();
        final double b = d.getBackwardDegree();

        // Order matters: the equivalence test comes first, then the one-sided subsumptions, then
        // overlap against its own ratio, and everything else falls to disjointness. For example,
        // with eq 0.8 and over 0.4, degree 0.9 - 0.5 maps to Subset.
        if (f >= eq && b >= eq)
            return Equivalence.INSTANCE;
        else if (f >= eq && b < eq)
            return Subset.INSTANCE;
        else if (b >= eq && f < eq)
            return Superset.INSTANCE;
        else if (f >= over && b >= over)
            return Overlapness.INSTANCE;
        else
            return Disjointness.INSTANCE;
    }
}
