package uk.ac.ic.doc.automed.tml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

import uk.ac.ic.doc.automed.NotFoundException;
import uk.ac.ic.doc.automed.STR;
import uk.ac.ic.doc.automed.TestRepository;
import uk.ac.ic.doc.automed.reps.Construct;
import uk.ac.ic.doc.automed.reps.Model;
import uk.ac.ic.doc.automed.reps.Pathway;
import uk.ac.ic.doc.automed.reps.Schema;

public class PathwayOptimiserTest {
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
		column.addReferenceScheme(table, true);
		column.addNodeNameScheme(true);
	}

	/** The schemas of a pathway, built step by step from a schema holding table t and column <<t,a>>. */
	public static class Path {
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
		assertTrue(msg[0], msg[0].matches("The delete from schema not_wf_2 to not_wf_3 needs <<nowhere>>.*"));
		assertTrue(msg[1], msg[1].matches("The add from schema not_wf_3 to not_wf_4 needs <<t,a>>.*"));
		try {
			Pathway.createPathway(new Schema[] { s[0], s[2] }).isWellformed();
			fail("schemas that no transformation joins");
		} catch (NotFoundException e) {
		}
	}
}
