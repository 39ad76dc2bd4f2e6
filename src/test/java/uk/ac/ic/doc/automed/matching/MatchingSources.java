/*
 * Builds two PostgreSQL source databases and, for each, a relational schema in the test
 * repository, plus an access method pointing at that database. The schema is made from the
 * database's own JDBC metadata. setUp does this once: it is synchronized and returns at once when
 * a is already set, so test classes that call it share the same a and b. source creates the
 * database, then extends an empty schema with every table found, its columns and its primary key.
 * element turns one resulting object into a SchemaElement.
 */
package uk.ac.ic.doc.automed.matching;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;

import uk.ac.ic.doc.automed.STR;
import uk.ac.ic.doc.automed.TestRepository;
import uk.ac.ic.doc.automed.reps.Model;
import uk.ac.ic.doc.automed.reps.Schema;
import uk.ac.ic.doc.automed.reps.SchemaObject;
import uk.ac.ic.doc.automed.wrappers.SchemaMatchingSQLWrapperFactory;

/**
 * Two small source databases, named after the test database, and their
 * relational schemas in the test repository with access methods to them: the
 * same people under other names, cities within towns, overlapping customers
 * and clients, and staff lists with nobody in common.
 */
public class MatchingSources
{
	private static final String SERVER = "jdbc:postgresql://localhost:5432/";

	public static Schema a, b;

	public static synchronized void setUp() throws Exception
	{
		if (a != null)
			return;
		TestRepository.setUp();
		// The source database names derive from the test database name, so with the default they
		// are repository_test_src_a and repository_test_src_b.
		String db = System.getProperty("test.database", "repository_test");
		a = source("match_a", db + "_src_a",
			"create table person (id integer primary key, name varchar not null, city varchar);"
			+ "insert into person values (1,'Ann Smith','Leeds'),(2,'Bob Jones','York'),(3,'Cem Kaya','Bath'),"
			+ "(4,'Dan Brown','Hull'),(5,'Eve Stone','Ely');"
			+ "create table city (code varchar primary key, cname varchar);"
			+ "insert into city values ('LDS','Leeds'),('YRK','York'),('BTH','Bath');"
			+ "create table customer (cno integer primary key, cname varchar);"
			+ "insert into customer values (10,'Acme'),(11,'Bolt'),(12,'Crane'),(13,'Delta'),(14,'Echo'),(15,'Fjord');"
			+ "create table staff (sno integer primary key, sname varchar);"
			+ "insert into staff values (100,'Kim'),(101,'Lee'),(102,'Max'),(103,'Ned'),(104,'Oli');");
		b = source("match_b", db + "_src_b",
			"create table people (pid integer primary key, fullname varchar not null, town varchar);"
			+ "insert into people values (1,'Ann Smith','Leeds'),(2,'Bob Jones','York'),(3,'Cem Kaya','Bath'),"
			+ "(4,'Dan Brown','Hull'),(5,'Eve Stone','Ely');"
			+ "create table town (tcode varchar primary key, tname varchar);"
			+ "insert into town values ('LDS','Leeds'),('YRK','York'),('BTH','Bath'),('HUL','Hull'),('ELY','Ely'),"
			+ "('DUR','Durham');"
			+ "create table client (clno integer primary key, clname varchar);"
			+ "insert into client values (13,'Delta'),(14,'Echo'),(15,'Fjord'),(16,'Gale'),(17,'Hue'),(18,'Iris');"
			+ "create table staff (sno integer primary key, sname varchar);"
			+ "insert into staff values (200,'Pat'),(201,'Quinn'),(202,'Ray'),(203,'Sam'),(204,'Tom');");
	}

	/** Makes the database, then its schema: tables, columns and primary keys as its metadata gives them. */
	private static Schema source(String name, String db, String sql) throws Exception
	{
		TestRepository.createDatabase(db, sql);
		Model model = new SchemaMatchingSQLWrapperFactory().getAutoMedModel();
		Schema s = Schema.getSchema(STR.createSchema(name, true, false, false, -1));
		try (Connection c = DriverManager.getConnection(SERVER + db, "postgres", "")) {
			DatabaseMetaData md = c.getMetaData();
			ResultSet tables = md.getTables(null, "public", "%", new String[] { "TABLE" });
			while (tables.next()) {
				// Column 3 of the getTables result is TABLE_NAME.
				String t = tables.getString(3);
				// Each transformation returns a new schema, so s is reassigned every time and
				// objects are looked up in the latest one.
				s = s.applyExtendTransformation(model.getConstruct("table"), new Object[] { t }, null, null);
				SchemaObject table = s.getSchemaObject(t);
				ResultSet columns = md.getColumns(null, "public", t, "%");
				// Column 4 is COLUMN_NAME and column 11 NULLABLE, where 0 means no nulls allowed,
				// so person.name becomes notnull and person.city null.
				while (columns.next())
					s = s.applyExtendTransformation(model.getConstruct("column"), new Object[] { table,
						columns.getString(4), columns.getInt(11) == 0 ? "notnull" : "null" }, null, null);
				// The key's scheme is its name, its table, then its columns. The first key row
				// supplies the name (PK_NAME, column 6) and the table, and each row adds one
				// column by COLUMN_NAME in the order getPrimaryKeys returns them, which JDBC sets
				// by column name.
				ArrayList key = new ArrayList();
				ResultSet keys = md.getPrimaryKeys(null, "public", t);
				while (keys.next()) {
					if (key.isEmpty()) {
						key.add(keys.getString(6));
						key.add(table);
					}
					key.add(s.getSchemaObject(t + "," + keys.getString(4)));
				}
				s = s.applyExtendTransformation(model.getConstruct("primary_key"), key.toArray(), null, null);
			}
		}
		// The protocol and access method are registered against the final schema's id, the schema
		// this method returns.
		int pid = STR.createProtocol(name);
		STR.createAccessMethod(s.getSID(), SERVER + db, pid, "org.postgresql.Driver", "postgres", "", "", 0);
		return s;
	}

	/** The element of an object of a source schema, with its instances. */
	public static SchemaElement element(Schema schema, String schemeName) throws Exception
	{
		return SchemaElement.getElement(schema.getSchemaObject(schemeName), true);
	}
}
