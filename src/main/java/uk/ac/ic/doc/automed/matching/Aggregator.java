package uk.ac.ic.doc.automed.matching;

import java.util.ArrayList;
import java.util.Iterator;

import uk.ac.ic.doc.automed.matching.modules.AbstractModule;

/**
 * Aggregate the relationships extracted by the modules uses against schema
 * element pairs identified compatible.
 */
public class Aggregator {
    /** A set of compatible pairs extracted by a {@link Filter}. */
    SchemaElementPair[] compatiblepairs = null;

    /** Non auxiliary modules. */
    ArrayList nonauxmodules = null;

    /** Auxiliary modules. */
    ArrayList auxmodules = null;

    /** Number of instances module schema matcher. */
    AbstractModule numberinstances = null;

    /** Precision module schema matcher. */
    AbstractModule precision = null;

    /** Existence module schema matcher. */
    AbstractModule existence = null;

    /** Pairs we extract relationships to. */
    ArrayList aggregatedPairs = null;

    /**
     * Constructor that sets the compatible pairs.
     * 
     * @param compatiblepairs
     *            compatible pairs extracted by a {@link Filter}
     * @throws UninstantiatedException
     *             if the set of compatives are empty
     */
    public Aggregator(final SchemaElementPair[] compatiblepairs)
        throws UninstantiatedException {
        // Rejects null or empty input, so later code can index compatiblepairs without checking.
        if (compatiblepairs == null || compatiblepairs.length == 0)
            throw new UninstantiatedException(
                    "None comparible pairs between the sources");
        this.compatiblepairs = compatiblepairs;
    }

    /**
     * Add a non-auxiliary module.
     * 
     * @param module
     */
    public void addNonAuxiliaryModule(final AbstractModule module) {
        if (module == null) return;
        if (nonauxmodules == null) nonauxmodules = new ArrayList();
        nonauxmodules.add(module);
    }

    /**
     * Add a auxiliary module.
     * 
     * @param module
     */
    public void addAuxiliaryModule(final AbstractModule module) {
        if (module == null) return;
        if (auxmodules == null) auxmodules = new ArrayList();
        auxmodules.add(module);
    }

    /**
     * Return aggregated relationships.
     * 
     * @return array of {@link SimilarSchemaElementPair}
     */
    public SimilarSchemaElementPair[] getPairs() {
        return (SimilarSchemaElementPair[]) mapCompatibles().toArray(
                new SimilarSchemaElementPair[0]);
    }

    /**
     * Returns the aggregated pairs list as an array; aggregatedPairs is only read here and must be
     * filled before this is called.
     */
    public SimilarSchemaElementPair[] getMappings() {
        return (SimilarSchemaElementPair[]) aggregatedPairs
                .toArray(new SimilarSchemaElementPair[0]);
    }

    /**
     * Aggregate the relationships extracted from non-auxiliary modules using a
     * product and the ones from auxiliary modules using a average value.
     */
    private ArrayList mapCompatibles() {
        // Each compatible pair yields exactly one aggregated pair, in input order, whatever the
        // modules return.
        final ArrayList compats = new ArrayList();
        SimilarSchemaElementPair p;
        for (int i = 0; i < compatiblepairs.length; i++) {
            // Starts at 1 in both directions so the product over non-auxiliary modules is neutral;
            // with no usable module result the degree stays 1 - 1.
            final BidirectionalDegree d = new BidirectionalDegree(1, 1);
            // Both module lists are created lazily, so at least one module of each kind must be
            // added before this runs.
            for (Iterator iter = nonauxmodules.iterator(); iter.hasNext();) {
                final AbstractModule m = (AbstractModule) iter.next();
                p = m.getBidirectionalSimilarity(compatiblepairs[i]);
                System.out.println("nonaux " + p);
                // A module that has no result for this pair is skipped and does not lower the
                // product.
                if (p == null) continue;
                d.multiply(p.getDegree());
            }
            for (Iterator iter = auxmodules.iterator(); iter.hasNext();) {
                final AbstractModule m = (AbstractModule) iter.next();
                p = m.getBidirectionalSimilarity(compatiblepairs[i]);
                System.out.println("aux " + p);
                if (p == null) continue;
                final double dg = d.getForwardDegree(), dl = d
                        .getBackwardDegree();

                // Each auxiliary result moves the degree towards 1 by a fraction of the remaining
                // gap: new = dg + (1 - dg) * aux / 2. For example, dg 0.6 and aux 0.5 give 0.6 +
                // 0.4 * 0.5 / 2 = 0.7.
                final double lg = 1 - dg, ll = 1 - dl;
                // The forward value is updated from dg, which was read before this update, so the
                // backward update below does not see the new forward value.
                d.setForwardDegree((dg + dg + lg * p.getDegree()
                        .getForwardDegree()) / 2);
                d.setBackwardDegree((dl + dl + ll * p.getDegree()
                        .getBackwardDegree()) / 2);
            }
            /* aggregated degree of the pair */
            System.out.println("finally " + d);
            compats.add(new SimilarSchemaElementPair(compatiblepairs[i], d));
        }
        return compats;
    }

}
