/*
 * Tests the matching pipeline: each similarity module on the shared source schemas, the Filter and
 * Aggregator over stub modules, and the DegreeCombinator's choice of relationship. It also covers
 * pair equality, element registration and the self-organising map clusterer. Stub modules come
 * from module(), an AbstractModule given fixed forward and backward degree tables, so combined
 * results can be checked against hand-worked numbers. Pairs built by pair() always take their
 * first element from schema a and their second from b.
 */
package uk.ac.ic.doc.automed.matching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static uk.ac.ic.doc.automed.matching.MatchingSources.a;
import static uk.ac.ic.doc.automed.matching.MatchingSources.b;
import static uk.ac.ic.doc.automed.matching.MatchingSources.element;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

import uk.ac.ic.doc.automed.matching.modules.AbstractModule;
import uk.ac.ic.doc.automed.matching.modules.CheckExistenceModule;
import uk.ac.ic.doc.automed.matching.modules.Cluster;
import uk.ac.ic.doc.automed.matching.modules.DataTypeModule;
import uk.ac.ic.doc.automed.matching.modules.ElementNameModule;
import uk.ac.ic.doc.automed.matching.modules.ElementVectorRepresentation;
import uk.ac.ic.doc.automed.matching.modules.JSomClusterer;
import uk.ac.ic.doc.automed.matching.modules.NaiveBayesModule;
import uk.ac.ic.doc.automed.matching.modules.NumberInstancesModule;
import uk.ac.ic.doc.automed.matching.modules.PrecisionModule;
import uk.ac.ic.doc.automed.matching.relationships.Disjointness;
import uk.ac.ic.doc.automed.matching.relationships.Equivalence;
import uk.ac.ic.doc.automed.matching.relationships.Overlapness;
import uk.ac.ic.doc.automed.matching.relationships.Subset;

public class MatchingTest
{
	@BeforeClass
	public static void setUp() throws Exception
	{
		MatchingSources.setUp();
	}

	private static SchemaElementPair pair(String first, String second) throws Exception
	{
		return new SchemaElementPair(element(a, first), element(b, second));
	}

	private static void assertDegree(AbstractModule m, String first, String second, double forward,
		double backward) throws Exception
	{
		// Both degrees are checked to within 0.001, with the pair's names as the failure message.
		BidirectionalDegree d = m.getBidirectionalSimilarity(pair(first, second)).getDegree();
		assertEquals(first + " " + second, forward, d.getForwardDegree(), 0.001);
		assertEquals(first + " " + second, backward, d.getBackwardDegree(), 0.001);
	}

	/** A module that gives pairs[i] the degrees 2i (forward) and 2i+1 (backward). */
	private static AbstractModule module(SchemaElementPair[] pairs, double[] degrees)
	{
		Hashtable forward = new Hashtable(), backward = new Hashtable();
		for (int i = 0; i < pairs.length; i++) {
			forward.put(pairs[i], Double.valueOf(degrees[2 * i]));
			// The backward table is keyed by the reversed pair; pairs are equal in either order,
			// as a later test checks, so it matches the same key as the forward table.
			backward.put(new SchemaElementPair(pairs[i].getSecondElement(), pairs[i].getFirstElement()),
				Double.valueOf(degrees[2 * i + 1]));
		}
		// An anonymous subclass with no overrides is enough, since its degrees come only from the
		// tables set next.
		AbstractModule m = new AbstractModule() {
		};
		m.setBidirectionalDegrees(forward, backward);
		return m;
	}

	@Test
	public void modulesGiveTheirDegreesOnTheSourceData() throws Exception
	{
		String[] names1 = { "person", "person,name", "person,city", "city", "customer,cno", "staff,sno" };
		String[] names2 = { "people", "people,fullname", "people,town", "town", "client,clno", "staff,sno" };
		ArrayList elements1 = new ArrayList(), elements2 = new ArrayList();
		// Elements at the same index are the intended counterparts, and every module here is built
		// from these two lists.
		for (int i = 0; i < names1.length; i++) {
			elements1.add(element(a, names1[i]));
			elements2.add(element(b, names2[i]));
		}
		AbstractModule names = new ElementNameModule(elements1, elements2);
		assertDegree(names, "person,name", "people,fullname", 0.2, 1);
		assertDegree(names, "staff,sno", "staff,sno", 1, 1);
		assertDegree(names, "person", "people", 0, 0);
		// city has 3 rows and town 6, with all three city names among the towns; the expected
		// degrees 1 and 0.5 fit 3 of 3 and 3 of 6.
		assertDegree(new NumberInstancesModule(elements1, elements2), "city", "town", 1, 0.5);
		AbstractModule existence = new CheckExistenceModule(elements1, elements2);
		// Every person.city value is a town, while the two staff tables share no numbers, hence 1
		// against 0.
		assertDegree(existence, "person,city", "people,town", 1, 1);
		assertDegree(existence, "staff,sno", "staff,sno", 0, 0);
		AbstractModule precision = new PrecisionModule(elements1, elements2);
		// customer and client share the numbers 13, 14 and 15, three of each side's six.
		assertDegree(precision, "customer,cno", "client,clno", 0.4, 0.4);
		assertDegree(precision, "staff,sno", "staff,sno", 0, 0);
		assertDegree(precision, "city", "town", 1, 1);
		AbstractModule instances = new NaiveBayesModule(elements1, elements2);
		assertDegree(instances, "person,city", "people,town", 0.9, 0.9);
		assertDegree(instances, "person,city", "town", 0.1, 0.103);
		AbstractModule types = new DataTypeModule(elements1, elements2);
		assertDegree(types, "person", "people", 1, 1);
		assertDegree(types, "person", "people,fullname", 0, 0);
	}

	@Test
	public void filterKeepsPairsReachingTheThresholdAndAggregatorCombinesModules() throws Exception
	{
		SchemaElementPair p = pair("person", "people"), q = pair("city", "town");
		AbstractModule m1 = module(new SchemaElementPair[] { p }, new double[] { 0.8, 0.5 });
		AbstractModule m2 = module(new SchemaElementPair[] { p }, new double[] { 0.5, 1 });
		Filter filter = new Filter(new SchemaElementPair[] { p, q });
		filter.addModule(m1);
		filter.addModule(m2);
		// Over the two modules p averages 0.65 forward and 0.75 backward, 1.4 in sum, which lies
		// between the thresholds 1.41 and 1.39. q gets no degree from either module and is not
		// kept at 1.39.
		assertEquals(0, filter.getCompatibles(1.41).length);
		SimilarSchemaElementPair[] kept = filter.getCompatibles(1.39);
		assertEquals(Arrays.asList(p), Arrays.asList(kept));
		assertEquals(0.65, kept[0].getDegree().getForwardDegree(), 1e-9);

		Aggregator aggregator = new Aggregator(kept);
		aggregator.addNonAuxiliaryModule(m1);
		aggregator.addNonAuxiliaryModule(m2);
		// The auxiliary module gives p 1 forward and 0 backward; with it, the expected degrees
		// move from 0.65 and 0.75 to 0.7 and 0.5.
		aggregator.addAuxiliaryModule(module(new SchemaElementPair[] { p }, new double[] { 1, 0 }));
		BidirectionalDegree d = aggregator.getPairs()[0].getDegree();
		assertEquals(0.7, d.getForwardDegree(), 1e-9);
		assertEquals(0.5, d.getBackwardDegree(), 1e-9);
	}

	@Test
	public void combinatorTakesTheFirstRelationshipTheEvidenceLeaves() throws Exception
	{
		SchemaElementPair[] p = { pair("city", "town"), pair("person", "client"), pair("staff", "staff") };
		SimilarSchemaElementPair[] similar = {
			new SimilarSchemaElementPair(p[0], new BidirectionalDegree(0.9, 0.9)),
			new SimilarSchemaElementPair(p[1], new BidirectionalDegree(0.1, 0.1)),
			new SimilarSchemaElementPair(p[2], new BidirectionalDegree(0.9, 0.9)) };
		DegreeCombinator combinator = new DegreeCombinator(similar);
		// Each table lists forward then backward for p[0], p[1] and p[2] in turn, so p[0] gets
		// instance degrees 1 and 0.5, and p[2] gets 0 existence and precision both ways.
		combinator.setNumberInstancesModule(module(p, new double[] { 1, 0.5, 1, 1, 1, 1 }));
		combinator.setExistenceModule(module(p, new double[] { 1, 1, 1, 1, 0, 0 }));
		combinator.setPrecisionModule(module(p, new double[] { 1, 1, 1, 1, 0, 0 }));
		SchemaElementPairRelationship[] r = combinator.getRelationships(new BidirectionalMap(0.8, 0.4, 0.1));
		assertSame(Subset.INSTANCE, r[0].getRelationship());
		// a pair whose own degrees say no relationship is recorded as overlapping
		assertSame(Overlapness.INSTANCE, r[1].getRelationship());
		assertSame(Disjointness.INSTANCE, r[2].getRelationship());
	}

	@Test
	public void pairsAreEqualInEitherOrderAndElementsAreRegistered() throws Exception
	{
		SchemaElement x = element(a, "person"), y = element(b, "people");
		SchemaElementPair p = new SchemaElementPair(x, y);
		SchemaElementPair r = new SchemaElementPairRelationship(y, x, Equivalence.INSTANCE);
		// Equality and hash codes ignore element order and hold across the pair subclasses.
		assertTrue(p.equals(r) && r.equals(p) && p.hashCode() == r.hashCode());
		assertFalse(p.equals(new SchemaElementPair(x, x)));
		Hashtable h = new Hashtable();
		h.put(r, "found");
		// A null degree does not affect the lookup, so the key here is the two elements alone.
		assertEquals("found", h.get(new SimilarSchemaElementPair(p, null)));
		// Elements are registered once: the same instance comes back by schema object and by the
		// string of its hash code.
		assertSame(x, SchemaElement.getElement(x.getSchemaObject(), false));
		assertSame(y, SchemaElement.getElement(String.valueOf(y.getSchemaObject().hashCode()), true));
		try {
			p.getElement(2);
			fail("a pair has two elements");
		}
		catch (IndexOutOfBoundsException e) {
		}
	}

	@Test
	public void selfOrganisingMapSeparatesTwoGroups()
	{
		// Three vectors lie near the first axis and three near the second; a cluster passes when
		// all its members agree on whether the first coordinate exceeds 0.5.
		double[][] vectors = { { 1, 0, 0 }, { 1, 0.1, 0 }, { 0.9, 0, 0.1 }, { 0, 1, 0 }, { 0.1, 1, 0 },
			{ 0, 0.9, 0.1 } };
		ElementVectorRepresentation[] v = new ElementVectorRepresentation[vectors.length];
		for (int i = 0; i < v.length; i++)
			v[i] = new ElementVectorRepresentation(null, vectors[i]);
		JSomClusterer clusterer = new JSomClusterer(v);
		clusterer.createClusters();
		Cluster[] clusters = clusterer.getClusters();
		int members = 0;
		for (int i = 0; i < clusters.length; i++) {
			ElementVectorRepresentation[] e = clusters[i].getElements();
			members += e.length;
			for (int j = 1; j < e.length; j++)
				assertEquals(e[0].getPattern()[0] > 0.5, e[j].getPattern()[0] > 0.5);
		}
		// All six vectors are placed, in exactly two clusters.
		assertEquals(6, members);
		assertEquals(2, clusters.length);
	}
}
