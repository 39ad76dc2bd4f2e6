package uk.ac.ic.doc.automed.matching;

import java.util.ArrayList;
import java.util.Iterator;

import uk.ac.ic.doc.automed.matching.modules.AbstractModule;

/**
 * Extract compatible {@link SchemaElementPair}s among the schemas.
 */
public class Filter {

    /** Available modules. */
    private ArrayList modules = null;

    /** Schema element pairs involved among the two schemas. */
    private SchemaElementPair[] pairs = null;

    /**
     * Constructor
     * 
     * @param schema1
     * @param schema2
     * @throws UninstantiatedException
     */
    public Filter(final SchemaElement[] schema1, final SchemaElement[] schema2)
        throws UninstantiatedException {
        // A null schema array throws a NullPointerException here, not this exception.
        if (schema1.length == 0 || schema2.length == 0)
            throw new UninstantiatedException(
                    "None pairs between the data sources");
        final ArrayList l = new ArrayList();
        // Builds the full cross product, so there are schema1.length * schema2.length pairs; for
        // example, 3 and 4 elements give 12 pairs.
        for (int i = 0; i < schema1.length; i++)
            for (int j = 0; j < schema2.length; j++)
                l.add(new SchemaElementPair(schema1[i], schema2[j]));
        pairs = (SchemaElementPair[]) l.toArray(new SchemaElementPair[0]);
    }

    /**
     * Constructor
     * 
     * @param pairs
     * @throws UninstantiatedException
     */
    public Filter(final SchemaElementPair[] pairs)
        throws UninstantiatedException {
        if (pairs == null || pairs.length == 0)
            throw new UninstantiatedException(
                    "None pairs between the data sources");
        this.pairs = pairs;
    }

    /**
     * Add a {@link AbstractModule}.
     * 
     * @param module
     *            the module to be added
     */
    public void addModule(final AbstractModule module) {
        if (module == null) return;
        if (modules == null) modules = new ArrayList();
        modules.add(module);
    }

    /**
     * Return the compatible {@link SchemaElementPair}s among the two schemas.
     * The aggregation of the score is done using the average comparator.
     * 
     * @param threshold
     *            the similarity degree
     * @return the identified compatible {@link SimilarSchemaElementPair}s
     */
    public SimilarSchemaElementPair[] getCompatibles(final double threshold) {
        final ArrayList filtered = new ArrayList();
        for (int i = 0; i < pairs.length; i++) {
            final BidirectionalDegree d = new BidirectionalDegree(0, 0);
            int count = 0;
            System.out.println(pairs[i]);
            // At least one module must be added first, or modules is still null.
            for (Iterator iter = modules.iterator(); iter.hasNext();) {
                final AbstractModule m = (AbstractModule) iter.next();

                final SimilarSchemaElementPair p = m
                        .getBidirectionalSimilarity(pairs[i]);
                // Skipped results do not count towards the average, so the mean is taken only over
                // modules that produced a number.
                if (p == null || p.getDegree().isNaN()) continue;

                count++;
                d.add(p.getDegree());
                System.out.println("\t" + p.getDegree());
            }
            /** average the sum of the extracted degrees */
            d.divide(new BidirectionalDegree(count, count));
            System.out.println("rel " + pairs[i] + ":" + d);
            // The threshold applies to the sum of the two averaged directions, so it ranges over 0
            // to 2 when degrees lie in 0 to 1.
            if (d.overFunction(threshold))
                filtered.add(new SimilarSchemaElementPair(pairs[i], d));
        }
        return (SimilarSchemaElementPair[]) filtered
                .toArray(new SimilarSchemaElementPair[0]);
    }

    public SimilarSchemaElementPair[] getAllPairs() {
        final ArrayList filtered = new ArrayList();
        for (int i = 0; i < pairs.length; i++) {
            final BidirectionalDegree d = new BidirectionalDegree(0, 0);
            int count = 0;
            for (Iterator iter = modules.iterator(); iter.hasNext();) {
                final AbstractModule m = (AbstractModule) iter.next();

                final SimilarSchemaElementPair p = m
                        .getBidirectionalSimilarity(pairs[i]);
                // As in getCompatibles, NaN results do not count towards the average; every pair
                // is returned whatever its degree.
                if (p == null || p.getDegree().isNaN()) continue;

                count++;
                d.add(p.getDegree());
            }
            /** average the sum of the extracted degrees */
            d.divide(new BidirectionalDegree(count, count));
            filtered.add(new SimilarSchemaElementPair(pairs[i], d));
        }
        return (SimilarSchemaElementPair[]) filtered
                .toArray(new SimilarSchemaElementPair[0]);
    }
}
