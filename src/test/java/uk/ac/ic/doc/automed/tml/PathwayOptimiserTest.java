package uk.ac.ic.doc.automed.tml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import uk.ac.ic.doc.automed.InconsistentException;
import uk.ac.ic.doc.automed.NotFoundException;
import uk.ac.ic.doc.automed.STR;
import uk.ac.ic.doc.automed.TestRepository;
import uk.ac.ic.doc.automed.reps.Construct;
import uk.ac.ic.doc.automed.reps.Model;
import uk.ac.ic.doc.automed.reps.Pathway;
import uk.ac.ic.doc.automed.reps.Schema;
import uk.ac.ic.doc.automed.reps.Transformation;

public class PathwayOptimiserTest {
	/**
	 * Static so that Path can build schemas in any test. The guard in setUp keeps the model from
	 * being created twice.
	 */
	static Construct table, column;

	@BeforeClass
	public static void setUp() throws Exception {
		if (table != null)
			return;
		TestRepository.setUp();
		Model m = Model.createModel("pw_rules");
		table = m.createConstruct("table", 1, true);
		table.addNodeNameScheme(true);
		column = m.createConstruct("column", 2, true);
		// A column's scheme is its table's reference, then its name, giving <<t,a>>.
		column.addReferenceScheme(table, true);
		column.addNodeNameScheme(true);
	}

	/** The schemas of a pathway, built step by step from a schema holding table t and column <<t,a>>. */
	public static class Path {
		/**
		 * Element 0 is the schema holding both t and <<t,a>>. The schemas before it are not in the
		 * list, so every pathway starts there.
		 */
		public ArrayList schemas = new ArrayList();

		public Path(String name) throws Exception {
			Schema s = Schema.getSchema(STR.createSchema(name, false, false, false, -1));
			s = s.applyAddTransformation(table, new Object[] { "t" }, null, null);
			schemas.add(s.applyAddTransformation(column, new Object[] { s.getSchemaObject("t"), "a" }, null, null));
		}

		public Schema last() {
			return (Schema) schemas.get(schemas.size() - 1);
		}

		public Path add(String table, String name, String query) throws Exception {
			// A null table adds a table with the given name; otherwise it adds a column of that
			// table.
			Object[] def = table == null ? new Object[] { name } : new Object[] { last().getSchemaObject(table), name };
			schemas.add(last().applyAddTransformation(table == null ? PathwayOptimiserTest.table : column, def, query, null));
			return this;
		}

		public Path extend(String table, String name) throws Exception {
			schemas.add(last().applyExtendTransformation(column, new Object[] { last().getSchemaObject(table), name }, null, null));
			return this;
		}

		public Path delete(String object, String query) throws Exception {
			schemas.add(last().applyDeleteTransformation(last().getSchemaObject(object), query, null));
			return this;
		}

		public Path contract(String object) throws Exception {
			schemas.add(last().applyContractTransformation(last().getSchemaObject(object), null, null));
			return this;
		}

		public Path rename(String object, String table, String name) throws Exception {
			Object[] def = table == null ? new Object[] { name } : new Object[] { last().getSchemaObject(table), name };
			schemas.add(last().applyRenameTransformation(last().getSchemaObject(object), def));
			return this;
		}

		public Pathway pathway() {
			return Pathway.createPathway((Schema[]) schemas.toArray(new Schema[0]));
		}
	}

	/** The steps of a temp pathway, as "action object" or "action from>to". */
	static String steps(TempPathway tp) {
		ArrayList out = new ArrayList();
		TML[] tml = tp.getTmlList();
		for (int i = 0; i < tml.length; i++) {
			TempTML t = TempTML.createTempTML(tml[i], "~", "~");
			String from = t.getRefFromObjName(), to = t.getRefToObjName();
			// A step with no from name shows only its to name, as in "add t,c". A rename shows
			// both, as in "rename t>v".
			out.add(t.getRefActionString() + " " + (from == null ? to : to == null ? from : from + ">" + to));
		}
		return out.toString();
	}

	/** Optimises every pair, writes the result and returns the action of its one new step. */
	static int writeOneStep(Path p, String expected) throws Exception {
		TempPathway tp = p.pathway().optimise(true, null);
		assertEquals(expected, steps(tp));
		Schema written = tp.writeToRepository();
		// The action codes asserted in these tests are 1 add, 2 delete, 3 rename, 4 extend, 5
		// contract and 6 ident.
		return Transformation.getTransformation((Schema) p.schemas.get(0), written).getActionFrom((Schema) p.schemas.get(0));
	}

	@Test
	public void eachPairComposesIntoOneStepThatWritesTheSameSchema() throws Exception {
		// Add then rename becomes an add under the new name. Rename then delete becomes a delete
		// under the old name, and so on for each pair.
		assertEquals(1, writeOneStep(new Path("add_ren").add("t", "b", "<<t,a>>").rename("t,b", "t", "c"), "[add t,c]"));
		assertEquals(2, writeOneStep(new Path("ren_del").rename("t,a", "t", "b").delete("t,b", "[]"), "[delete t,a]"));
		assertEquals(3, writeOneStep(new Path("ren_ren").rename("t", null, "u").rename("u", null, "v"), "[rename t>v]"));
		assertEquals(4, writeOneStep(new Path("ext_ren").extend("t", "b").rename("t,b", "t", "c"), "[extend t,c]"));
		assertEquals(5, writeOneStep(new Path("ren_con").rename("t,a", "t", "b").contract("t,b"), "[contract t,a]"));
	}

	@Test
	public void stepsInBetweenTakeTheNewNameAndComposeAgain() throws Exception {
		// add x, add <<x,b>>, rename x to y, rename <<y,b>> to <<y,c>>: the first rename moves next
		// to its add and renames <<x,b>> on the way; that renamed copy then composes with the last
		Path p = new Path("moves").add(null, "x", "<<t>>").add("x", "b", null).rename("x", null, "y").rename("y,b", "y", "c");
		TempPathway tp = p.pathway().optimise(true, null);
		assertEquals("[add y, add y,c]", steps(tp));
		Schema written = tp.writeToRepository();
		// The optimised pathway must end at a schema with the same objects as the unoptimised one.
		assertEquals(Arrays.asList(written.getSchemaObjects()).toString(), Arrays.asList(p.last().getSchemaObjects()).toString());

		// a name inside a longer one stays: x to y leaves the table xx, though its query of <<x>> follows
		p = new Path("whole").add(null, "x", "<<t>>").add(null, "xx", "<<x>>").rename("x", null, "y");
		assertEquals("[add y, add xx]", steps(p.pathway().optimise(true, null)));
		// a rename composed by names has no from object, and is copied by its names
		p = new Path("by_names").rename("t", null, "u").rename("u", null, "v");
		Schema[] s = (Schema[]) p.schemas.toArray(new Schema[0]);
		TempTML byNames = TempTML.createTempTML(TempTML.createTempTML(TML.getTML(s[0], s[1]), "~", "~"), TML.getTML(s[1], s[2]), true);
		TempTML copy = TempTML.createTempTML(byNames, "v", "w");
		assertEquals("t>w", copy.getRefFromObjName() + ">" + copy.getRefToObjName());

		// rename t to u, add a table u2 by a query of <<u,a>>, extend and contract <<u2,b>>, delete
		// u2: the inner pair cancels, then the outer one, leaving the rename alone
		p = new Path("cancels").rename("t", null, "u").add(null, "u2", "<<u,a>>").extend("u2", "b").contract("u2,b").delete("u2", null);
		assertEquals("[rename t>u]", steps(p.pathway().optimise(true, null)));
		// a pathway that cancels out writes an ident from its last schema to its first
		p = new Path("all_cancel").add(null, "q", null).delete("q", null);
		// Nothing is left to write, so the first schema itself is returned.
		assertSame(p.schemas.get(0), p.pathway().optimise(true, null).writeToRepository());
		assertEquals(6, Transformation.getTransformation(p.last(), (Schema) p.schemas.get(0)).getActionFrom(p.last()));
	}

	@Test
	public void aPairIsLeftWhenAStepInBetweenNeedsItsObjectOrTheNameItTakes() throws Exception {
		// the add of table q and its delete enclose a column added by a query of <<q>>
		assertNotOptimisable(new Path("blocked_cancel").add(null, "q", null).add("t", "c", "<<q>>").delete("q", null));
		// a new <<t,a>> comes between the rename of the old one and the delete that would take its name
		assertNotOptimisable(new Path("blocked_move").rename("t,a", "t", "b").add("t", "a", null).delete("t,b", null));
	}

	/**
	 * Optimisation must throw, not return the pathway unchanged.
	 */
	static void assertNotOptimisable(Path p) throws Exception {
		try {
			p.pathway().optimise(true, null);
			fail("optimised across a step that needs the pair's object");
		} catch (NotOptimisableException e) {
		}
	}

	@Test
	public void aPathwayIsWellformedWhenEachStepFindsWhatItNeeds() throws Exception {
		Path p = new Path("wf").add(null, "x", "<<t,a>>").rename("x", null, "y").delete("t,a", "<<y>>");
		Schema[] s = (Schema[]) p.schemas.toArray(new Schema[0]);
		Pathway good = p.pathway();
		assertTrue(good.isWellformed());
		assertEquals("", good.getWellformedErrorMsg());
		// walked backwards, the delete is an add and the add a delete
		Pathway back = Pathway.createPathway(new Schema[] { s[3], s[2], s[1], s[0] });
		assertTrue(back.isWellformed());

		// a delete whose query needs an object the pathway never had, and an add whose query
		// needs one that it deleted
		p = new Path("not_wf").delete("t,a", "<<nowhere>>").add(null, "x", "<<t,a>>");
		Pathway bad = p.pathway();
		assertFalse(bad.isWellformed());
		String[] msg = bad.getWellformedErrorMsg().split("\n");
		assertEquals(2, msg.length);
		// Element 0 is named not_wf_2, so the delete is the first step of the pathway.
		assertTrue(msg[0], msg[0].matches("The delete from schema not_wf_2 to not_wf_3 needs <<nowhere>>.*"));
		assertTrue(msg[1], msg[1].matches("The add from schema not_wf_3 to not_wf_4 needs <<t,a>>.*"));
		// optimise refuses a pathway that is not wellformed, with the same message as
		// getWellformedErrorMsg.
		try {
			bad.optimise(true, null);
			fail();
		} catch (InconsistentException e) {
			assertEquals(bad.getWellformedErrorMsg(), e.getMessage());
		}
		try {
			// s[0] and s[2] are two steps apart, with no single transformation between them.
			Pathway.createPathway(new Schema[] { s[0], s[2] }).isWellformed();
			fail("schemas that no transformation joins");
		} catch (NotFoundException e) {
		}
	}
}
