/*
 * Decides one semantic relationship for each already-similar pair of schema elements by
 * elimination. getRelationships maps the pair's own degree, and the degree each configured
 * evidence module gives for it, through a BidirectionalMap. It then lets the module relationships
 * clear entries in a five-flag candidate array. setFalseRel refuses to clear the last remaining
 * candidate, and the reject methods turn that refusal into a RelationshipConflictException. The
 * modules must be set through the setters before getRelationships is called; the pairs are fixed
 * at construction.
 */
package uk.ac.ic.doc.automed.matching;

import java.util.ArrayList;

import uk.ac.ic.doc.automed.matching.modules.AbstractModule;
import uk.ac.ic.doc.automed.matching.relationships.Disjointness;
import uk.ac.ic.doc.automed.matching.relationships.Equivalence;
import uk.ac.ic.doc.automed.matching.relationships.Overlapness;
import uk.ac.ic.doc.automed.matching.relationships.SemanticRelationship;
import uk.ac.ic.doc.automed.matching.relationships.Subset;
import uk.ac.ic.doc.automed.matching.relationships.Subsumption;
import uk.ac.ic.doc.automed.matching.relationships.Superset;

/**
 * Combine degrees of schema matchers to distill
 * {@link uk.ac.ic.doc.automed.matching.relationships.SemanticRelationship}
 * among the schemas of the sources involved using the number of instances,
 * existence and precision modules.
 */
public class DegreeCombinator {
    /** List of pairs. */
    SimilarSchemaElementPair[] pairs = null;

    /** Number of instances module. */
    AbstractModule numberofinstances = null;

    /** Precision module. */
    AbstractModule precision = null;

    /** Existence module. */
    AbstractModule existence = null;

    /**
     * Constructor
     * 
     * @param pairs
     * @throws UninstantiatedException
     */
    public DegreeCombinator(final SimilarSchemaElementPair[] pairs)
        throws UninstantiatedException {
        // Null and empty arrays are both refused, so getRelationships always has at least one pair
        // to process.
        if (pairs == null || pairs.length == 0)
            throw new UninstantiatedException("No pairs to extract relationships");
        this.pairs = pairs;
    }

    /**
     * Passing null switches this module off, so number-of-instances lookup and rejection are
     * skipped on the next getRelationships call.
     */
    public void setNumberInstancesModule(final AbstractModule module) {
        numberofinstances = module;
    }

    /**
     * As with the other setters, null disables the existence lookup and its rejections.
     */
    public void setExistenceModule(final AbstractModule module) {
        existence = module;
    }

    /**
     * Null disables the precision lookup and its rejections.
     */
    public void setPrecisionModule(final AbstractModule module) {
        precision = module;
    }

    /**
     * Returns exactly one relationship per pair, in the order of pairs. Every configured module
     * must give a result for every pair: a null from any of them aborts the whole call with
     * UninstantiatedException, and no partial array is returned.
     */
    public SchemaElementPairRelationship[] getRelationships(
            final BidirectionalMap map) throws UninstantiatedException,
        RelationshipConflictException {
        /** at least one clarification module is needed */
        if (numberofinstances == null && existence == null && precision == null)
            throw new UninstantiatedException(
                    "clarification modules have not been instantiated");

        final ArrayList filtered = new ArrayList();
        for (int i = 0; i < pairs.length; i++) {
            // Each of n, e and p stays null when its module is not set; later code tests the
            // module fields, not these locals, before using them.
            SimilarSchemaElementPair n = null, p = null, e = null;

            if (numberofinstances != null) {
                /** check if pairs[i] is in n */
                n = numberofinstances.getBidirectionalSimilarity(pairs[i]);

                if (n == null)
                    throw new UninstantiatedException(pairs[i]
                            + " not in numofinstances");
            }

            if (existence != null) {
                /** check if pairs[i] is in e */
                e = existence.getBidirectionalSimilarity(pairs[i]);

                if (e == null)
                    throw new UninstantiatedException(pairs[i]
                            + " not in existence");
            }

            if (precision != null) {
                /** check if pairs[i] is in p */
                p = precision.getBidirectionalSimilarity(pairs[i]);

                if (p == null)
                    throw new UninstantiatedException(pairs[i]
                            + " not in precision");
            }

            /**
             * get semantic relationship from each evidence's similarity degree
             */
            final SemanticRelationship sr = map.getRelationship(pairs[i]
                    .getDegree());
            SemanticRelationship srn = null, sre = null, srp = null;

            // n, e and p are non-null whenever their module is set, because the lookups above
            // threw otherwise.
            if (numberofinstances != null) {
                srn = map.getRelationship(n.getDegree());
            }
            if (existence != null) {
                sre = map.getRelationship(e.getDegree());
            }
            if (precision != null) {
                srp = map.getRelationship(p.getDegree());
            }

            // The index order is 0 Equivalence, 1 Superset, 2 Subset, 3 Overlapness, 4
            // Disjointness, and it is shared with setFalseRel and the selection chain below. A
            // fresh array per pair keeps one pair's rejections from reaching the next.
            final boolean[] unfinished = { true, /** Equivalence */
            true, /** Superset */
            true, /** Subset */
            true, /** Overlapness */
            true /** Disjointness */
            };

            System.out.println("PAIR: " + pairs[i]);
            // Without a conflict, the surviving flags are all five minus the union of what the
            // three modules reject, whatever the call order. A conflict arises exactly when that
            // union would cover all five; the order only changes which rejection is reported.
            if (numberofinstances != null) {
                System.out.println("numofinstances " + srn);
                // The reject methods change unfinished in place; the pair is used only in
                // exception messages.
                rejectRelationshipsBasedOnNumOfInstances(pairs[i], srn,
                        unfinished);
            }
            if (existence != null) {
                System.out.println("existence " + sre);
                rejectRelationshipsBasedOnExistence(pairs[i], sre, unfinished);
            }
            if (precision != null) {
                System.out.println("precision " + srp);
                rejectRelationshipsBasedOnPrecision(pairs[i], srp, unfinished);
            }

            /**
             * if the pair's own relationship is equivalence, subsumption or
             * overlapness, take the first relationship not rejected in the
             * following order: equivalence, superset, subset, overlapping and
             * disjointness; otherwise record overlapness
             */
            if (sr == Equivalence.INSTANCE || sr instanceof Subsumption
                    || sr == Overlapness.INSTANCE) {
                // Since setFalseRel never clears the last true flag, at least one flag is still
                // true here, so this chain always adds an entry. Example: numofinstances Subset
                // clears Equivalence and Superset, existence Overlapness clears Disjointness, and
                // precision Equivalence clears nothing. That leaves Subset and Overlapness, so
                // Subset is recorded.
                if (unfinished[0])
                    filtered.add(new SchemaElementPairRelationship(pairs[i]
                            .getFirstElement(), pairs[i].getSecondElement(),
                            Equivalence.INSTANCE));
                else if (unfinished[1])
                    filtered.add(new SchemaElementPairRelationship(pairs[i]
                            .getFirstElement(), pairs[i].getSecondElement(),
                            Superset.INSTANCE));
                else if (unfinished[2])
                    filtered.add(new SchemaElementPairRelationship(pairs[i]
                            .getFirstElement(), pairs[i].getSecondElement(),
                            Subset.INSTANCE));
                else if (unfinished[3])
                    filtered.add(new SchemaElementPairRelationship(pairs[i]
                            .getFirstElement(), pairs[i].getSecondElement(),
                            Overlapness.INSTANCE));
                else if (unfinished[4])
                    filtered.add(new SchemaElementPairRelationship(pairs[i]
                            .getFirstElement(), pairs[i].getSecondElement(),
                            Disjointness.INSTANCE));
            }

            else
                filtered.add(new SchemaElementPairRelationship(pairs[i]
                        .getFirstElement(), pairs[i].getSecondElement(),
                        Overlapness.INSTANCE));

        }

        // Each pass of the loop adds exactly one entry, so this holds only while that rule is
        // kept; a change that skips or duplicates a pair fails here.
        if (filtered.size() != pairs.length)
            throw new UninstantiatedException(
                    "extracted relationships different from num of pairs");

        return (SchemaElementPairRelationship[]) filtered
                .toArray(new SchemaElementPairRelationship[0]);
    }

    /**
     * Number of instances only narrows the direction of containment. Equivalence leaves
     * Equivalence, Overlapness and Disjointness; Subset and Superset each reject Equivalence and
     * the opposite direction. Overlapness, Disjointness or any other relationship rejects nothing.
     */
    private void rejectRelationshipsBasedOnNumOfInstances(
            final SchemaElementPair pair, final SemanticRelationship r,
            final boolean[] unfinished) throws RelationshipConflictException {

        if (r == Equivalence.INSTANCE) {
            if (setFalseRel(unfinished, Subset.INSTANCE) < 0)
                throw new RelationshipConflictException(pair
                        + " rejecting Subset");
            if (setFalseRel(unfinished, Superset.INSTANCE) < 0)
                throw new RelationshipConflictException(pair
                        + " rejecting Superset");
        }

        else if (r == Subset.INSTANCE) {
            if (setFalseRel(unfinished, Equivalence.INSTANCE) < 0)
                throw new RelationshipConflictException(pair
                        + " rejecting Equivalence");
            if (setFalseRel(unfinished, Superset.INSTANCE) < 0)
                throw new RelationshipConflictException(pair
                        + " rejecting Superset");
        }

        else if (r == Superset.INSTANCE) {
            if (setFalseRel(unfinished, Equivalence.INSTANCE) < 0)
                throw new RelationshipConflictException(pair
                        + " rejecting Equivalence");
            if (setFalseRel(unfinished, Subset.INSTANCE) < 0)
                throw new RelationshipConflictException(pair
                        + " rejecting Subset");
        }
    }

    /**
     * Existence either rules out Disjointness alone, or, when it maps to Disjointness, rules out
     * the three containment relationships while keeping Overlapness and Disjointness.
     */
    private void rejectRelationshipsBasedOnExistence(
            final SchemaElementPair pair, final SemanticRelationship r,
            final boolean[] unfinished) throws RelationshipConflictException {
        // Any relationship other than Disjointness, Overlapness included, counts here as evidence
        // that the elements share instances.
        if (r != Disjointness.INSTANCE) {
            if (setFalseRel(unfinished, Disjointness.INSTANCE) < 0)
                throw new RelationshipConflictException(pair
                        + " rejecting Dijsointness");
        } else {
            if (setFalseRel(unfinished, Equivalence.INSTANCE) < 0)
                throw new RelationshipConflictException(pair
                        + " rejecting Equivalence");
            if (setFalseRel(unfinished, Superset.INSTANCE) < 0)
                throw new RelationshipConflictException(pair
                        + " rejecting Superset");
            if (setFalseRel(unfinished, Subset.INSTANCE) < 0)
                throw new RelationshipConflictException(pair
                        + " rejecting Subset");
        }
    }

    /**
     * Precision narrows the most. Disjointness leaves only Disjointness, and Overlapness leaves
     * Overlapness and Disjointness. Subset or Superset rejects Equivalence and the opposite
     * direction, and Equivalence rejects nothing.
     */
    private void rejectRelationshipsBasedOnPrecision(
            final SchemaElementPair pair, final SemanticRelationship r,
            final boolean[] unfinished) throws RelationshipConflictException {

        // Example of a conflict: existence Overlapness first clears Disjointness, leaving
        // Equivalence, Superset, Subset and Overlapness. Precision Disjointness then clears the
        // first three, and clearing Overlapness would leave nothing, so the exception reports
        // rejecting Overlapness.
        if (r == Disjointness.INSTANCE) {
            if (setFalseRel(unfinished, Equivalence.INSTANCE) < 0)
                throw new RelationshipConflictException(pair
                        + " rejecting Equivalence");
            if (setFalseRel(unfinished, Superset.INSTANCE) < 0)
                throw new RelationshipConflictException(pair
                        + " rejecting Superset");
            if (setFalseRel(unfinished, Subset.INSTANCE) < 0)
                throw new RelationshipConflictException(pair
                        + " rejecting Subset");
            if (setFalseRel(unfinished, Overlapness.INSTANCE) < 0)
                throw new RelationshipConflictException(pair
                        + " rejecting Overlapness");
        }

        else if (r == Overlapness.INSTANCE) {
            if (setFalseRel(unfinished, Equivalence.INSTANCE) < 0)
                throw new RelationshipConflictException(pair
                        + " rejecting Equivalence");
            if (setFalseRel(unfinished, Superset.INSTANCE) < 0)
                throw new RelationshipConflictException(pair
                        + " rejecting Superset");
            if (setFalseRel(unfinished, Subset.INSTANCE) < 0)
                throw new RelationshipConflictException(pair
                        + " rejecting Subset");
        }

        else if (r == Subset.INSTANCE) {
            if (setFalseRel(unfinished, Equivalence.INSTANCE) < 0)
                throw new RelationshipConflictException(pair
                        + " rejecting Equivalence");
            if (setFalseRel(unfinished, Superset.INSTANCE) < 0)
                throw new RelationshipConflictException(pair
                        + " rejecting Superset");
        }

        else if (r == Superset.INSTANCE) {
            if (setFalseRel(unfinished, Equivalence.INSTANCE) < 0)
                throw new RelationshipConflictException(pair
                        + " rejecting Equivalence");
            if (setFalseRel(unfinished, Subset.INSTANCE) < 0)
                throw new RelationshipConflictException(pair
                        + " rejecting Subset");
        }
    }

    /**
     * Clears the flag for r unless every other flag is already false. In that case it returns -1
     * and leaves the array unchanged, which keeps at least one flag true at all times. The other
     * flags are checked whatever the current value of r's flag, so rejecting an already rejected
     * candidate still succeeds while another survives. A relationship matching none of the five
     * instances changes nothing and returns 1.
     */
    private int setFalseRel(final boolean[] unfinished,
            final SemanticRelationship r) {
        System.out.println("rejecting " + r);

        /** Equivalence false variables */
        if (r == Equivalence.INSTANCE) {
            // Example: with only Equivalence left, so {true, false, false, false, false},
            // rejecting it returns -1 instead of emptying the array.
            if (!(unfinished[1] || unfinished[2] || unfinished[3] || unfinished[4]))
                return -1;
            else
                unfinished[0] = false;
        }

        /** Superset false variables */
        if (r == Superset.INSTANCE) {
            if (!(unfinished[0] || unfinished[2] || unfinished[3] || unfinished[4]))
                return -1;
            else
                unfinished[1] = false;
        }

        /** Subset false variables */
        if (r == Subset.INSTANCE) {
            if (!(unfinished[0] || unfinished[1] || unfinished[3] || unfinished[4]))
                return -1;
            else
                unfinished[2] = false;
        }

        /** Overlapness false variables */
        if (r == Overlapness.INSTANCE) {
            // The indices are listed in a different order, but they cover the same four other
            // flags.
            if (!(unfinished[1] || unfinished[2] || unfinished[0] || unfinished[4]))
                return -1;
            else
                unfinished[3] = false;
        }

        /** Disjointness false variables */
        if (r == Disjointness.INSTANCE) {
            if (!(unfinished[1] || unfinished[2] || unfinished[0] || unfinished[3]))
                return -1;
            else
                unfinished[4] = false;
        }

        // Reached both after a successful clear and for an unmatched relationship; callers only
        // test for a negative result.
        return 1;
    }
}
