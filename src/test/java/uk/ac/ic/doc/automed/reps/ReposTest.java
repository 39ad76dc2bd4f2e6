/*
 * Tests the repository layer on a small relational model. It covers schemas grown by
 * transformations, scheme data checked against constructs, the two forms of scheme names, cached
 * lookups, transformations seen from either schema, and networks of connected schemas. setUp
 * builds the model once, guarded by table, and keeps its four constructs in public static fields.
 * Each transformation returns a new schema and leaves the one it was applied to unchanged, so
 * tests keep each step in its own variable.
 */
package uk.ac.ic.doc.automed.reps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import uk.ac.evmerel.dcs.automed.xml.XMLModel;
import uk.ac.ic.doc.automed.IntegrityException;
import uk.ac.ic.doc.automed.NotFoundException;
import uk.ac.ic.doc.automed.STR;
import uk.ac.ic.doc.automed.TestRepository;

public class ReposTest
{
	public static Construct table, column, pk, fk;

	/** A relational model: table [name], column [table, name, nullity], keys with lists of columns. */
	@BeforeClass
	public static synchronized void setUp() throws Exception
	{
		// Synchronized and guarded, so repeated calls reuse the constructs instead of building the
		// model again.
		if (table != null)
			return;
		TestRepository.setUp();
		Model sql = Model.createModel("reps_sql");
		table = sql.createConstruct("table", 1, true);
		table.addNodeNameScheme(true);
		column = sql.createConstruct("column", 2, true);
		// A column's scheme is its table object, its name, then a constraint, in the order the
		// schemes are added.
		column.addReferenceScheme(table, true);
		column.addNodeNameScheme(true);
		column.addConstraintScheme(false);
		pk = sql.createConstruct("primary_key", 4, true);
		pk.addNodeNameScheme(true);
		pk.addReferenceScheme(table, true);
		// Both keys end in a list of columns, so a key may name more than one; the foreign key
		// then repeats a table and a column list.
		pk.addScheme(2, 1, -1, column, false);
		fk = sql.createConstruct("foreign_key", 4, true);
		fk.addNodeNameScheme(true);
		fk.addReferenceScheme(table, true);
		fk.addScheme(2, 1, -1, column, true);
		fk.addReferenceScheme(table, true);
		fk.addScheme(2, 1, -1, column, true);
	}

	static Schema schema(String name) throws Exception
	{
		return Schema.getSchema(STR.createSchema(name, true, false, false, -1));
	}

	@Test
	public void modelsRegisterAndASchemaGrowsThroughEachTransformation() throws Exception
	{
		new XMLModel();
		// Building the XML model twice still leaves five constructs in the repository, as the
		// count below shows.
		new XMLModel();
		Model xml = Model.getModel("xml");
		assertEquals("xmlAttribute", xml.getConstruct("xmlAttribute").getName());
		assertEquals(4, xml.getConstruct("xmlAttribute").getScheme().length);
		try (Connection c = TestRepository.connect(); ResultSet rs = c.createStatement().executeQuery(
				"select count(*) from construct, model where construct.mid = model.mid and model.name = 'xml'")) {
			rs.next();
			assertEquals(5, rs.getInt(1));
		}

		Schema s0 = schema("grow");
		Schema s1 = s0.applyAddTransformation(table, new Object[] { "person" }, "[{x} | {x} <- <<p>>]", null);
		SchemaObject person = s1.getSchemaObject("person");
		Schema s2 = s1.applyAddTransformation(column, new Object[] { person, "name", "notnull" }, "q", null);
		Schema s3 = s2.applyExtendTransformation(column, new Object[] { person, "age", "null" }, null, null);
		Schema s4 = s3.applyAddTransformation(pk, new Object[] { "person_pk", person, s3.getSchemaObject("person,name") }, "k", null);
		Schema s5 = s4.applyRenameTransformation(s4.getSchemaObject("<<person>>"), new Object[] { "people" });
		Schema s6 = s5.applyDeleteTransformation(s5.getSchemaObject("person_pk,people"), "k", null);
		Schema s7 = s6.applyContractTransformation(s6.getSchemaObject("people,age"), null, null);
		Schema[] chain = { s0, s1, s2, s3, s4, s5, s6, s7 };
		// Action codes as seen from the earlier schema are add 1, delete 2, rename 3, extend 4 and
		// contract 5; s2 to s3 is an extend, hence the 4 in third place.
		int[] actions = { 1, 1, 4, 1, 3, 2, 5 };
		for (int i = 1; i < chain.length; i++) {
			assertEquals("grow_" + i, chain[i].getName());
			assertEquals(actions[i - 1], Transformation.getTransformation(chain[i - 1], chain[i]).getActionFrom(chain[i - 1]));
		}
		assertEquals("[<<people>>, <<people,name>>]", Arrays.asList(s7.getSchemaObjects()).toString());
		assertEquals("[<<people>>, <<people,name>>, <<people,age>>, <<person_pk,people>>]",
			Arrays.asList(s5.getSchemaObjects()).toString());
		// differenceByName lists what s5 has and s7 lacks: the dropped age column and the key.
		assertEquals("[<<people,age>>, <<person_pk,people>>]", Arrays.asList(s5.differenceByName(s7)).toString());
		// The path runs back through all eight schemas, while a schema with no transformations
		// gives null.
		assertEquals(Arrays.asList(s7, s6, s5, s4, s3, s2, s1, s0), Arrays.asList(s7.findShortestPath(s0)));
		assertNull(s7.findShortestPath(schema("grow_alone")));
		try {
			s7.applyAddTransformation(column, new Object[] { "people", "x", "null" }, null, null);
			fail("a name where a table belongs");
		}
		catch (TypeMismatchException e) {
		}
	}

	@Test
	public void schemesAreCheckedAgainstTheirConstructs() throws Exception
	{
		Schema s = schema("check").applyAddTransformation(table, new Object[] { "t" }, null, null);
		SchemaObject t = s.getSchemaObject("t");
		s = s.applyAddTransformation(column, new Object[] { t, "a", "null" }, null, null);
		s = s.applyAddTransformation(column, new Object[] { t, "b", "null" }, null, null);
		SchemaObject a = s.getSchemaObject("t,a"), b = s.getSchemaObject("t,b");
		// In order: too few parts, too many, a column where the table belongs, and a null table.
		Object[][] wrong = { { t, "c" }, { t, "c", "null", "x" }, { a, "c", "null" }, { null, "c", "null" } };
		for (int i = 0; i < wrong.length; i++)
			assertMismatch(s, column, wrong[i]);
		assertMismatch(s, pk, new Object[] { "pk", t });
		assertMismatch(s, pk, new Object[] { "pk", t, a, "b" });
		// Its result is dropped, so s still has no key and the next line can add pk again, this
		// time over two columns.
		s.applyAddTransformation(pk, new Object[] { "pk", t, a }, null, null);
		Schema two = s.applyAddTransformation(pk, new Object[] { "pk", t, a, b }, null, null);
		// The referenced objects are the table and both columns, so minus one gives the column
		// count.
		assertEquals(2, two.getSchemaObject("pk,t").getReferencedSchemaObjects().length - 1);
		try {
			s.applyRenameTransformation(a, new Object[] { "t", "a" });
			fail("a rename that drops the table");
		}
		catch (TypeMismatchException e) {
		}
		Schema cs = s;
		// Each of these breaks integrity rather than type: a second column a in t, renaming a to
		// the existing b, and deleting t while its columns refer to it.
		assertThrows(IntegrityException.class, () -> cs.applyAddTransformation(column, new Object[] { t, "a", "notnull" }, null, null));
		assertThrows(IntegrityException.class, () -> cs.applyRenameTransformation(a, new Object[] { t, "b", "null" }));
		assertThrows(IntegrityException.class, () -> cs.applyDeleteTransformation(t, null, null));
		try {
			// An object from another schema is not found in this one.
			cs.applyDeleteTransformation(schema("check_other").applyAddTransformation(table,
				new Object[] { "u" }, null, null).getSchemaObject("u"), null, null);
			fail("deleted an object the schema lacks");
		}
		catch (NotFoundException e) {
		}
	}

	@Test
	public void schemeNamesHaveTwoFormsAndObjectsOneInstance() throws Exception
	{
		Schema s = schema("names").applyAddTransformation(table, new Object[] { "t" }, null, null)
			.applyAddTransformation(table, new Object[] { "u" }, null, null);
		// Names are accepted with or without the surrounding << >>.
		SchemaObject t = s.getSchemaObject("t"), u = s.getSchemaObject("<<u>>");
		s = s.applyAddTransformation(column, new Object[] { t, "id", "notnull" }, null, null)
			.applyAddTransformation(column, new Object[] { u, "ref", "null" }, null, null);
		SchemaObject id = s.getSchemaObject("<<t,id>>"), ref = s.getSchemaObject("u,ref");
		s = s.applyAddTransformation(fk, new Object[] { "fk", s.getSchemaObject("u"), ref, s.getSchemaObject("t"), id }, null, null);
		// A foreign key's name is every part of its scheme, with nested columns in their own
		// brackets; its value is only the first part.
		SchemaObject key = s.getSchemaObject("<<fk,u,<<u,ref>>,t,<<t,id>>>>");
		// Re-read from the latest s before the identity checks below.
		u = s.getSchemaObject("u");
		ref = s.getSchemaObject("u,ref");
		assertSame(key, s.getSchemaObject("fk,u,<<u,ref>>,t,<<t,id>>"));
		assertEquals("fk", key.getValue());
		assertEquals("u,ref", ref.getSchemeNamesString());
		assertEquals("<<u,ref>>", ref.getSchemeNamesString(true));
		assertEquals("ref", ref.getValue());

		Object[] def = ref.getSchemeDefinition();
		assertEquals(Arrays.asList(u, "ref", "null"), Arrays.asList(def));
		// getSchemeDefinition hands out an array that can be altered without changing the object,
		// as the next line checks.
		def[1] = "changed";
		assertEquals("ref", ref.getSchemeDefinition()[1]);
		Scheme[] scheme = ref.getSchemeObjects();
		assertTrue(!scheme[0].isString() && scheme[1].isString() && scheme[2].isString());
		assertSame(u, scheme[0].getRefSchemaObject());
		// The constraint is a string scheme whose referenced object has the value "null".
		assertEquals("null", scheme[2].getRefSchemaObject().getValue());
		assertArrayEquals(new SchemaObject[] { u }, ref.getReferencedSchemaObjects());

		// Each lookup by name or id returns the one cached instance rather than a new object.
		assertSame(s, Schema.getSchema(s.getName()));
		assertSame(s, Schema.getSchema(s.getSID()));
		assertSame(ref, SchemaObject.getSchemaObject(ref.getOBID()));
		assertSame(column, Construct.getConstruct(column.getCID()));
		assertSame(column, Model.getModel("reps_sql").getConstruct("column"));
		assertSame(column.getModel(), Model.getModel("reps_sql"));
		try {
			// No construct has id -1, so the lookup throws AutoRepException.
			Construct.getConstruct(-1);
			fail();
		}
		catch (AutoRepException e) {
		}

		ref.setPosition(30, 40);
		s.setXPos(300);
		// Positions set on an object carry over to the renamed object in the next schema.
		Schema next = s.applyRenameTransformation(ref, new Object[] { u, "ref2", "null" });
		assertEquals(new java.awt.Point(30, 40), next.getSchemaObject("u,ref2").getPosition());
		// The query returns two rows: first the object's stored coordinates ordered by pid, then
		// the schema's own, stored with sid 0 and the schema id as obid.
		try (Connection c = TestRepository.connect(); ResultSet rs = c.createStatement().executeQuery(
				"select string_agg(int_value::text, ',' order by pid) from schemaobject_property where sid = " +
				s.getSID() + " and obid = " + ref.getOBID() + " union all select string_agg(int_value::text, ',' " +
				"order by pid) from schemaobject_property where sid = 0 and obid = " + s.getSID())) {
			rs.next();
			assertEquals("30,40", rs.getString(1));
			rs.next();
			assertEquals("300," + s.getYPos(), rs.getString(1));
		}
	}

	@Test
	public void transformationsAreFoundFromEitherEnd() throws Exception
	{
		Schema a = schema("look");
		Transformation add = Transformation.createAddTransformation(a, table, new Object[] { "t" }, "q", null);
		Schema b = add.getOtherSchema(a);
		assertSame(a, add.getOtherSchema(b));
		assertSame(add, Transformation.getTransformation(a, b));
		assertSame(add, Transformation.getTransformation(b, a));
		// The same add reads as 1 from its source schema and as 2, a delete, from its target.
		assertEquals(1, add.getActionFrom(a));
		assertEquals(2, add.getActionFrom(b));
		assertSame(b.getSchemaObject("t"), add.getSchemaObject(b));
		try {
			// The added object exists only in the target schema.
			add.getSchemaObject(a);
			fail("an added object in the from schema");
		}
		catch (NotFoundException e) {
		}
		Transformation rename = Transformation.createRenameTransformation(b, b.getSchemaObject("t"), new Object[] { "v" });
		Schema c = rename.getOtherSchema(b);
		assertEquals("t", rename.getSchemaObject(b).getValue());
		assertEquals("v", rename.getSchemaObject(c).getValue());
		List both = Arrays.asList(b.getTransformations());
		// b is the target of the add and the source of the rename, so both are listed.
		assertTrue(both.size() == 2 && both.contains(add) && both.contains(rename));
		try {
			Transformation.getTransformation(a, c);
			fail();
		}
		catch (NotFoundException e) {
		}
		try {
			// b holds t and c holds v, so the two are not identical.
			Transformation.createIdentTransformation(b, c, null, null);
			fail();
		}
		catch (SchemasNotIdenticalException e) {
		}

		// match gives two schemas holding both v and t: m[0] extends c (action 4), and an ident
		// transformation (action 6) joins it to m[1].
		Schema[] m = c.match(b);
		assertEquals("[<<v>>, <<t>>]", Arrays.asList(m[0].getSchemaObjects()).toString());
		assertEquals(m[0].schemeNames(), m[1].schemeNames());
		assertEquals(6, Transformation.getTransformation(m[0], m[1]).getActionFrom(m[1]));
		assertEquals(4, Transformation.getTransformation(c, m[0]).getActionFrom(c));
	}

	@Test
	public void networksFollowTheTransformationsMadeAndRemoved() throws Exception
	{
		Schema x = schema("net_x"), y = schema("net_y");
		Schema x1 = x.applyAddTransformation(table, new Object[] { "t" }, null, null);
		// as at a program's start: the networks are found afresh in the repository
		java.lang.reflect.Field all = Network.class.getDeclaredField("allNetworks");
		all.setAccessible(true);
		all.set(null, null);
		List events = new ArrayList();
		NetworksListener networks = new NetworksListener() {
			public void networkAdded(NetworkChangeEvent e) { events.add("added"); }
			public void networkRemoved(NetworkChangeEvent e) { events.add("removed"); }
		};
		Network.addNetworksListener(networks);
		try {
			List found = Network.getNetworks();
			Network nx = Node.getNode(x).getNetwork();
			assertTrue(found.contains(nx) && nx.contains(x1) && !nx.contains(y));
			Schema x2 = x1.applyAddTransformation(table, new Object[] { "u" }, null, null);
			assertSame(nx, Node.getNode(x2).getNetwork());
			assertTrue(Node.getNode(x2).isAdjacent(Node.getNode(x1)));

			Schema y2 = y.applyAddTransformation(table, new Object[] { "u" }, null, null)
				.applyAddTransformation(table, new Object[] { "t" }, null, null);
			Network ny = Node.getNode(y).getNetwork();
			events.clear();
			// Joining x2 and y2 merges the two networks into one: exactly one of them is deleted
			// and a single removed event fires.
			Transformation.createIdentTransformation(x2, y2, null, null);
			assertSame(Node.getNode(x).getNetwork(), Node.getNode(y).getNetwork());
			assertTrue(ny.deleted() != nx.deleted());
			assertEquals(Arrays.asList("removed"), events);

			events.clear();
			// Retracting x2, the schema joining them, splits the network again: two new networks
			// are added and the merged one removed.
			x2.retract();
			Network ox = Node.getNode(x).getNetwork(), oy = Node.getNode(y).getNetwork();
			assertNotSame(ox, oy);
			assertTrue(ox.contains(x1) && oy.contains(y2) && !ox.contains(x2) && !oy.contains(x2));
			assertEquals(Arrays.asList("added", "added", "removed"), events);
			List list = Network.getNetworks();
			// indexOf minus lastIndexOf plus one is 1 when the two indexes agree, so neither
			// network is listed twice.
			assertEquals(1, list.indexOf(ox) - list.lastIndexOf(ox) + 1);
			assertEquals(1, list.indexOf(oy) - list.lastIndexOf(oy) + 1);
		}
		finally {
			// The listener is removed even on failure, so it records nothing for later tests.
			Network.removeNetworksListener(networks);
		}
	}

	static void assertMismatch(Schema s, Construct c, Object[] data) throws Exception
	{
		try {
			s.applyAddTransformation(c, data, null, null);
			fail("accepted " + Arrays.asList(data) + " for " + c);
		}
		catch (TypeMismatchException e) {
		}
	}
}
