/*
 * Tests STR, the repository's static API over its schema, object, scheme, transformation, access
 * method and protocol tables, using the test database that TestRepository prepares. One test seeds
 * rows with fixed ids, runs STRMethodTest's main, then checks both the printed results and the
 * rows left behind. The other tests create named rows through STR, change them, and check through
 * STR or plain SQL that reads agree, that removing a schema or object takes its dependent rows
 * with it, and that missing ids raise NotFoundException.
 */
package uk.ac.ic.doc.automed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;

public class STRTest
{
	/** Rows with the fixed ids STRMethodTest uses; the test adds the schemes through STR. */
	static final String SEED =
		"insert into schema values (1,'seed1',1,0,0,1),(2,'seed2',0,1,0,1),(3,'seed3',0,0,1,1)," +
		"(4,'seed4',0,0,0,1),(5,'seed5',1,0,0,1),(6,'seed6',1,1,0,1),(7,'s7',0,0,0,7),(8,'seed8',0,0,0,7)," +
		"(9,'seed9',1,0,0,7),(12,'seed12',0,0,0,12);" +
		"insert into object select g, case when g < 13 then 6 when g < 24 then 4 else 8 end, " +
		"case when g % 2 = 0 then 1 else 2 end, 'object' || g from generate_series(1, 24) g;" +
		"insert into transformation values (6,7,'add',-1,10,'f67','c67'),(1,5,'rename',1,2,'f15','c15')," +
		"(1,8,'add',-1,24,'f18','c18'),(7,4,'extend',-1,13,'f74','c74'),(5,6,'delete',3,-1,'f56','c56');" +
		"insert into protocol values (1,'XML'),(2,'JDBC'),(3,'ODBC'),(4,'FILE');" +
		"insert into access_method values (1,1,'jdbc:one',2,'driver1','user1','pw','Reader',0)," +
		"(2,1,'jdbc:two',2,'driver2','user2','pw','Reader',0),(3,3,'file:three',4,'driver3','user3','pw','Reader',0)," +
		"(4,5,'file:four',1,'driver4','user4','pw','Reader',0);" +
		"select setval('schema_sid_seq', greatest(100, (select max(sid) from schema), (select last_value from schema_sid_seq)))," +
		"setval('object_obid_seq', greatest(100, (select max(obid) from object), (select last_value from object_obid_seq)))," +
		"setval('protocol_pid_seq', greatest(100, (select max(pid) from protocol)))," +
		"setval('access_method_amid_seq', greatest(100, (select max(amid) from access_method)))";

	@BeforeClass
	public static void setUp() throws Exception
	{
		// The repository must be ready before any STR call.
		TestRepository.setUp();
	}

	@Test
	public void methodTestPrintsEachResultAndGoesOnPastMissingIds() throws Exception
	{
		// the fixed ids are this run's alone: rows other tests made under them go, through STR so
		// that its caches forget them too
		for (int n = 1; n <= 88; n++) {
			// The lambdas below need an effectively final copy of n.
			int id = n;
			Call[] removals = { () -> STR.removeSchema(id), () -> STR.removeSchemaObject(id),
				() -> STR.removeAccessMethod(id), () -> STR.removeProtocol(id) };
			// Each removal is tried on its own, so a NotFoundException for one kind of row does
			// not skip the others.
			for (int i = 0; i < removals.length; i++)
				try {
					removals[i].run();
				}
				catch (NotFoundException e) {
				}
		}
		try (Connection c = TestRepository.connect(); Statement s = c.createStatement()) {
			// Protocols are also deleted by name, so the seed's protocol names appear only under
			// the seed's ids; the seed then runs in the same statement.
			s.execute("delete from protocol where name in ('XML', 'JDBC', 'ODBC', 'FILE', 'HTML');" + SEED);
		}
		// Each triple is an object id, a scheme position and the id of the object at that
		// position.
		int[][] schemes = { { 7, 1, 1 }, { 7, 2, 2 }, { 7, 3, 3 }, { 7, 5, 4 }, { 8, 1, 1 }, { 9, 1, 8 } };
		for (int i = 0; i < schemes.length; i++)
			STR.createScheme(schemes[i][0], schemes[i][1], schemes[i][2]);
		String out = TestRepository.runMain(STRMethodTest.class, "", new String[0]);
		// (?s) lets . span lines, and \1 requires getSchemaByName to return the same id that
		// createSchema printed.
		assertTrue(out, out.matches("(?s)createSchema\\(\\) returns (\\d+)\ngetSchemaByName\\(\\) returns \\1\n.*"));
		assertTrue(out, out.contains("getSchemaName(4) returns seed4\n"));
		assertTrue(out, out.contains("isSchemaExtSchema(6) returns true\n"));
		assertTrue(out, out.contains("getSchemaObjectValue(3) returns object3\n"));
		assertTrue(out, out.contains("getSchemaByName(\"s7\") returns 7\n"));
		assertTrue(out, out.contains("obid:23 pos[0]: 1\n"));
		assertTrue(out, out.contains("getTranFromObject(5, 6) returns 3\n"));
		assertTrue(out, out.contains("getTranToObject(5, 6) returns null\n"));
		// A missing id shows up as a printed NotFoundException, and the run goes on past it.
		assertTrue(out, out.contains("NotFoundException: No record for schema sid=70"));
		assertTrue(out, out.contains("getProtocolName(1) returns XML\n"));
		try (Connection c = TestRepository.connect(); Statement s = c.createStatement()) {
			// These checks confirm the rows that STRMethodTest removed or changed: schemas 2 and 8
			// and objects 16 and 24 are gone, the scheme seeded as object 7, position 5, object 4
			// now holds 22, and protocol 4 and access method 3 carry new values.
			assertEquals("0", first(s, "select count(*) from schema where sid in (2, 8)"));
			assertEquals("0", first(s, "select count(*) from object where obid in (16, 24)"));
			assertEquals("22", first(s, "select \"SOBID\" from scheme where obid = 7 and \"schemePos\" = 5"));
			assertEquals("Wahaha", first(s, "select name from protocol where pid = 4"));
			assertEquals("hohoho", first(s, "select username from access_method where amid = 3"));
		}
	}

	@Test
	public void schemasJoinSubnetworksAndCachesFollowWrites() throws Exception
	{
		// a passes -1 and becomes its own subnetwork; b and c name their predecessor, yet all
		// three record a, so the aggregated string is a's id three times.
		int a = STR.createSchema("str_a", true, false, false, -1);
		int b = STR.createSchema("str_b", false, true, false, a);
		int c = STR.createSchema("str_c", false, false, true, b);
		try (Connection con = TestRepository.connect(); Statement s = con.createStatement()) {
			assertEquals("" + a + a + a, first(s, "select string_agg(subnet_sid::text, '' order by sid) " +
				"from schema where sid in (" + a + "," + b + "," + c + ")"));
		}
		assertTrue(STR.isSchemaExtSchema(a) && STR.isSchemaExtDB(b) && STR.isSchemaDataSource(c));
		assertFalse(STR.isSchemaExtSchema(b));

		// Renaming must update the name lookup both ways: the new name finds b and the old one
		// raises. Setting one flag leaves the others as they were.
		STR.setSchemaName(b, "str_b2");
		STR.setSchemaExtSchema(b, true);
		assertEquals(b, STR.getSchemaByName("str_b2"));
		assertEquals("str_b2", STR.getSchemaName(b));
		assertTrue(STR.isSchemaExtSchema(b) && STR.isSchemaExtDB(b));
		assertThrows(NotFoundException.class, () -> STR.getSchemaByName("str_b"));
		try {
			STR.createSchema("str_a", false, false, false, -1);
			fail("name used twice");
		}
		catch (SchemaTransformationRepositoryException e) {
			assertTrue(e.getMessage().contains("already used"));
		}
		// A subnetwork sid that names no schema is rejected.
		assertThrows(NotFoundException.class, () -> STR.createSchema("str_d", false, false, false, -5));

		int o = STR.createSchemaObject(c, 3, "obj");
		STR.createTransformation("add", -1, o, b, c, "q", null);
		STR.createAccessMethod(c, "jdbc:x", STR.createProtocol("str_protocol"), "d", "u", "p", "K", 1);
		// Removing c must also remove its object, the transformation from b into c and its access
		// method, each of which is checked below.
		STR.removeSchema(c);
		assertThrows(NotFoundException.class, () -> STR.getSchemaName(c));
		assertThrows(NotFoundException.class, () -> STR.getSchemaByName("str_c"));
		assertThrows(NotFoundException.class, () -> STR.getSchemaObjectSID(o));
		assertEquals(0, STR.getTranToSchema(b).length);
		assertEquals(0, STR.getAccessMethodBySID(c).length);
		assertTrue(java.util.Arrays.asList(STR.getSchemaNames()).contains("str_b2"));
	}

	@Test
	public void objectsSchemesAndPropertiesKeepTheCachesTrue() throws Exception
	{
		int sid = STR.createSchema("str_objects", false, false, false, -1);
		int t = STR.createSchemaObject(sid, 1, "t");
		int u = STR.createSchemaObject(sid, 1, "u");
		int col = STR.createSchemaObject(sid, 2, "c");
		STR.setSchemaObjectValue(col, "c2");
		STR.setSchemaObjectCID(col, 4);
		assertEquals("c2", STR.getSchemaObjectValue(col));
		assertEquals(4, STR.getSchemaObjectCID(col));
		// Objects are listed in creation order.
		assertArrayEquals(new int[] { t, u, col }, STR.getSchemaObjects(sid));

		// Schemes are created out of position order, but lists come back by position, so the
		// SOBIDs read u then t.
		STR.createScheme(col, 2, t);
		STR.createScheme(col, 1, u);
		assertArrayEquals(new int[] { 1, 2 }, STR.getSchemePosList(col));
		assertArrayEquals(new int[] { u, t }, STR.getSchemeSOBIDList(col));
		assertArrayEquals(new int[] { col }, STR.getSchemeOBIDList(t));
		// Repointing position 2 from t to u removes col from t's reverse list.
		STR.setSchemeSOBID(col, 2, u);
		assertArrayEquals(new int[] { u, u }, STR.getSchemeSOBIDList(col));
		assertEquals(0, STR.getSchemeOBIDList(t).length);
		STR.removeScheme(col, 1);
		assertArrayEquals(new int[] { 2 }, STR.getSchemePosList(col));

		// schemes that another program wrote are read, though q has no scheme of its own, and whole,
		// though loading those that hold p brought in one of them
		int p = STR.createSchemaObject(sid, 1, "p"), q = STR.createSchemaObject(sid, 1, "q");
		int pq = STR.createSchemaObject(sid, 3, "pq"), other = STR.createSchemaObject(sid, 2, "d");
		try (java.sql.Connection c = TestRepository.connect()) {
			c.createStatement().executeUpdate("insert into scheme values (" + pq + ", 1, " + p + "), (" + pq + ", 2, " + q
				+ "), (" + other + ", 1, " + q + ")");
		}
		assertArrayEquals(new int[] { pq }, STR.getSchemeOBIDList(p));
		// Sorted before comparing, so the check does not depend on the order in which q's list is
		// returned.
		assertArrayEquals(new int[] { pq, other }, java.util.stream.IntStream.of(STR.getSchemeOBIDList(q)).sorted().toArray());
		assertArrayEquals(new int[] { 1 }, STR.getSchemePosList(other));
		// Position 1 was removed, so it cannot be repointed, and -7 names no object to put in a
		// scheme.
		assertThrows(NotFoundException.class, () -> STR.setSchemeSOBID(col, 1, t));
		assertThrows(NotFoundException.class, () -> STR.createScheme(col, 3, -7));

		STR.setSchemaObjectProperty(sid, col, 1, Integer.valueOf(40), null);
		// A second set of the same property replaces the first, so 41 is read back.
		STR.setSchemaObjectProperty(sid, col, 1, Integer.valueOf(41), null);
		STR.setSchemaObjectProperty(0, sid, 1, null, "label");
		assertEquals(Integer.valueOf(41), STR.getSchemaObjectPropertyInt(sid, col, 1));
		assertEquals(null, STR.getSchemaObjectPropertyInt(0, sid, 1));
		// Removing an object also removes its properties and schemes.
		STR.removeSchemaObject(col);
		assertThrows(NotFoundException.class, () -> STR.getSchemaObjectPropertyInt(sid, col, 1));
		assertEquals(0, STR.getSchemePosList(col).length);
		assertThrows(NotFoundException.class, () -> STR.getSchemaObjectValue(col));
		assertThrows(NotFoundException.class, () -> STR.createSchemaObject(-3, 1, "x"));
	}

	@Test
	public void transformationsAccessMethodsAndProtocols() throws Exception
	{
		int a = STR.createSchema("str_from", false, false, false, -1);
		int b = STR.createSchema("str_to", false, false, false, a);
		// The arguments are action, from object, to object, from schema, to schema, function and
		// constraint, as the getters below read them back.
		STR.createTransformation("rename", 5, 6, a, b, "f", "c");
		assertArrayEquals(new int[] { a }, STR.getTranFromSchema(b));
		assertArrayEquals(new int[] { b }, STR.getTranToSchema(a));
		STR.setTranAction(a, b, "add");
		STR.setTranFromObject(a, b, -1);
		STR.setTranConstraint(a, b, null);
		assertEquals("add", STR.getTranAction(a, b));
		assertEquals(-1, STR.getTranFromObject(a, b));
		assertEquals(6, STR.getTranToObject(a, b));
		assertEquals("f", STR.getTranFunction(a, b));
		assertEquals(null, STR.getTranConstraint(a, b));
		// A transformation is keyed by the ordered pair of schemas, so the reverse pair is not
		// found.
		assertThrows(NotFoundException.class, () -> STR.getTranAction(b, a));
		STR.removeTransformation(a, b);
		assertThrows(NotFoundException.class, () -> STR.removeTransformation(a, b));

		int pid = STR.createProtocol("str_jdbc");
		assertEquals(pid, STR.getProtocolByName("str_jdbc"));
		int am = STR.createAccessMethod(a, "jdbc:a", pid, "org.Driver", "me", "pw", "Reader", 0);
		STR.setAccessMethodSID(am, b);
		STR.setAccessMethodURL(am, "jdbc:b");
		assertEquals(b, STR.getAccessMethodSID(am));
		assertEquals("jdbc:b", STR.getAccessMethodURL(am));
		assertEquals(pid, STR.getAccessMethodPID(am));
		assertArrayEquals(new int[] { am }, STR.getAccessMethodBySID(b));
		// -1 names no protocol.
		assertThrows(NotFoundException.class, () -> STR.setAccessMethodPID(am, -1));
		// The access method was moved to b, so removing b's access methods removes it.
		STR.removeAccessMethodBySID(b);
		assertThrows(NotFoundException.class, () -> STR.getAccessMethodURL(am));
		STR.setProtocolName(pid, "str_jdbc2");
		assertEquals("str_jdbc2", STR.getProtocolName(pid));
		STR.removeProtocol(pid);
		assertThrows(NotFoundException.class, () -> STR.getProtocolByName("str_jdbc2"));
	}

	/**
	 * Like Runnable but allowed to throw checked exceptions, so each removal's NotFoundException
	 * reaches the catch.
	 */
	interface Call
	{
		void run() throws Exception;
	}

	/**
	 * Returns the first column of the first row as text, the form in which the count and lookup
	 * checks compare values.
	 */
	static String first(Statement s, String sql) throws Exception
	{
		try (ResultSet rs = s.executeQuery(sql)) {
			rs.next();
			return rs.getString(1);
		}
	}
}
