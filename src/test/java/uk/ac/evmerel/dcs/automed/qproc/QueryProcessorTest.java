/*
 * Exercises query reformulation, fragment processing and evaluation against PostgreSQL databases
 * that are created for the run. globalSchema creates a database, registers a relational source
 * schema over it in the repository, and derives a global schema by rename, add and extend
 * transformations. setUp builds this once under the name qp, and later tests look the source up as
 * qp_src. QueryReformulator rewrites global schemes into source schemes by following the
 * transformations back. FragmentProcessor replaces source schemes with extents fetched through
 * their access methods, and Evaluator computes what remains.
 */
package uk.ac.evmerel.dcs.automed.qproc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;


import org.junit.BeforeClass;
import org.junit.Test;

import uk.ac.ic.doc.automed.RepositoryAccessException;
import uk.ac.ic.doc.automed.STR;
import uk.ac.ic.doc.automed.TestRepository;
import uk.ac.ic.doc.automed.reps.Construct;
import uk.ac.ic.doc.automed.reps.ReposTest;
import uk.ac.ic.doc.automed.reps.Schema;
import uk.ac.ic.doc.automed.reps.SchemaObject;

public class QueryProcessorTest
{
	/**
	 * A database name is appended to make each access method's URL; the unreachable-source test
	 * expects the joined URL in its error message.
	 */
	static final String SERVER = "jdbc:postgresql://localhost:5432/";
	static Schema global;

	@BeforeClass
	public static void setUp() throws Exception
	{
		// Building the schema creates a database and repository rows, so it is done once per
		// class; tests that name qp_src depend on it.
		global = globalSchema("qp");
	}

	/**
	 * A global schema made from the relational source schema name_src (in the model of ReposTest),
	 * whose access method points at a new database of two small tables, by renaming person to
	 * employee, adding the column employee,title and extending by the column employee,phone.
	 */
	public static Schema globalSchema(String name) throws Exception
	{
		TestRepository.setUp();
		// Suffixing the caller's name keeps the qp and qpj databases apart; the test.database
		// property sets the shared prefix.
		String db = System.getProperty("test.database", "repository_test") + "_" + name;
		// The person rows are inserted out of key order and Bob's dept is null; the key-order
		// extent test depends on both.
		TestRepository.createDatabase(db, "create table person(id integer primary key, name varchar not null, dept varchar);"
			+ "create table dept(code varchar primary key, title varchar not null);"
			+ "insert into person values (3, 'Cy', 'D2'), (1, 'Ann', 'D1'), (2, 'Bob', null);"
			+ "insert into dept values ('D1', 'Sales'), ('D2', 'Stores')");
		ReposTest.setUp();
		Construct table = ReposTest.table, column = ReposTest.column, pk = ReposTest.pk;
		Schema source = source(name + "_src", db);
		SchemaObject person = object(source, table, "person"), dept = object(source, table, "dept");
		// A key object's scheme is its table followed by its key column, which is created inline.
		object(source, pk, "person_pk", person, object(source, column, person, "id", "notnull"));
		object(source, column, person, "name", "notnull");
		object(source, column, person, "dept", "null");
		object(source, pk, "dept_pk", dept, object(source, column, dept, "code", "notnull"));
		object(source, column, dept, "title", "notnull");
		// Rename, then add title as a join of employee's dept with dept's title, then extend by
		// phone with no queries, so phone reformulates to Void.
		Schema s1 = source.applyRenameTransformation(person, new Object[] { "employee" });
		Schema s2 = s1.applyAddTransformation(column, new Object[] { s1.getSchemaObject("employee"), "title", "null" },
			"[{i, t} | {i, d} <- <<employee,dept>>; {c, t} <- <<dept,title>>; d == c]", null);
		return s2.applyExtendTransformation(column,
			new Object[] { s2.getSchemaObject("employee"), "phone", "null" }, null, null);
	}

	/** An extensional schema whose access method points at database db. */
	static Schema source(String name, String db) throws Exception
	{
		Schema s = Schema.getSchema(STR.createSchema(name, true, false, false, -1));
		STR.createAccessMethod(s.getSID(), SERVER + db, STR.createProtocol(name + "_jdbc"), "org.postgresql.Driver",
			"postgres", "", null, 0);
		return s;
	}

	/** An object made as a wrapper makes it: a plain value for each name of its scheme. */
	static SchemaObject object(Schema s, Construct c, Object... definition) throws Exception
	{
		// The object is named by the first definition entry if that is a String, otherwise by the
		// second, so a column is named after its column rather than its table. Scheme positions
		// count from 1. String entries become new plain objects with construct id 0, and object
		// entries reuse their OBID.
		int obid = STR.createSchemaObject(s.getSID(), c.getCID(),
			(String) (definition[0] instanceof String ? definition[0] : definition[1]));
		for (int i = 0; i < definition.length; i++)
			STR.createScheme(obid, i + 1, definition[i] instanceof String ?
				STR.createSchemaObject(s.getSID(), 0, (String) definition[i]) : ((SchemaObject) definition[i]).getOBID());
		return SchemaObject.getSchemaObject(obid);
	}

	@Test
	public void reformulationFollowsRenameAddAndExtendBackToTheSource() throws Exception
	{
		ASG q = new ASG("[{n, t} | {i, n} <- <<employee,name>>; {j, t} <- <<employee,title>>; i == j] ++ <<employee,phone>>");
		// Expected result: employee maps back to person with the qp_src: prefix, title is replaced
		// by its add query, and phone becomes Void.
		new QueryReformulator(global, new Schema[] { Schema.getSchema("qp_src") }).reformulate(q);
		assertEquals("[{n, t} | {i, n} <- qp_src:<<person,name>>; {j, t} <- [{i, t} | {i, d} <- qp_src:<<person,dept>>; "
			+ "{c, t} <- qp_src:<<dept,title>>; d == c]; i == j] ++ Void", q.toString());
	}

	@Test
	public void aStepThatThePathwaysShareIsFollowedOnceOverAllTheSources() throws Exception
	{
		String db = System.getProperty("test.database", "repository_test") + "_qpj";
		TestRepository.createDatabase(db, "create table customer(id integer primary key, town varchar);"
			+ "create table client(cid integer primary key, town varchar);"
			+ "insert into customer values (1, 'Leeds'), (2, 'York'), (3, 'Leeds');"
			+ "insert into client values (1, 'Bath'), (2, 'Leeds')");
		// both sources' tables renamed to person and joined, then the towns added over person
		Schema[] sources = new Schema[2], renamed = new Schema[2];
		// The two tables name their key column differently, so each source gets its own key
		// column.
		String[][] tables = { { "customer", "id" }, { "client", "cid" } };
		for (int i = 0; i < 2; i++) {
			sources[i] = source("qpj_" + tables[i][0], db);
			SchemaObject t = object(sources[i], ReposTest.table, tables[i][0]);
			object(sources[i], ReposTest.pk, tables[i][0] + "_pk", t, object(sources[i], ReposTest.column, t, tables[i][1], "notnull"));
			object(sources[i], ReposTest.column, t, "town", "null");
			renamed[i] = sources[i].applyRenameTransformation(t, new Object[] { "person" });
		}
		// The two renamed schemas are merged by match, and the first resulting schema is used. The
		// shared add step then applies once over the ++ of both sources' towns, under a single
		// distinct.
		Schema towns = renamed[0].match(renamed[1])[0].applyAddTransformation(ReposTest.table, new Object[] { "town" },
			"distinct [{t} | {i, t} <- <<person,town>>]", null);
		ASG q = new ASG("<<town>>");
		new QueryReformulator(towns, sources).reformulate(q);
		assertEquals("distinct [{t} | {i, t} <- qpj_customer:<<customer,town>> ++ qpj_client:<<client,town>>]", q.toString());
		new FragmentProcessor().process(q);
		new Evaluator(new StandardFunctionTable()).evaluate(q);
		// distinct keeps first occurrences in order: Leeds and York from customer, then Bath from
		// client; client's Leeds is dropped.
		assertEquals("[{'Leeds'}, {'York'}, {'Bath'}]", q.toString());
	}

	@Test
	public void theExtentsOfATableAndOfAColumnComeFromTheSourceInKeyOrder() throws Exception
	{
		ASG q = new ASG("{qp_src:<<person>>, qp_src:<<person,dept>>}");
		new FragmentProcessor().process(q);
		// The table extent comes back sorted by key (1, 2, 3) although rows were inserted as 3, 1,
		// 2. The column extent omits Bob's null dept.
		assertEquals("{[{1.0}, {2.0}, {3.0}], [{1.0, 'D1'}, {3.0, 'D2'}]}", q.toString());
	}

	@Test
	public void aSourceThatCannotBeReachedRaises() throws Exception
	{
		// The access method names a database that is never created; registering person lets the
		// scheme resolve as far as opening the source.
		object(source("qp_down", "qp_no_such_database"), ReposTest.table, "person");
		try {
			new FragmentProcessor().process(new ASG("qp_down:<<person>>"));
			fail();
		}
		catch (RepositoryAccessException e) {
			// A trailing space and number are removed from the message before comparing, so the
			// check does not depend on that number.
			assertEquals("Cannot open the data source " + SERVER + "qp_no_such_database of access method", e.getMessage()
				.replaceFirst(" [0-9]+$", ""));
		}
	}
}
