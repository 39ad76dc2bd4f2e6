package uk.ac.ic.doc.automed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

/**
 * Creates the tests' own repository database once per test run (the name in
 * the system property <code>test.database</code>), loads the repository DDL
 * into it and points every data source of DSR at it.
 */
public class TestRepository
{
	private static final String SERVER = "jdbc:postgresql://localhost:5432/";
	private static String database;

	/** Creates the test database on first call; later calls do nothing. */
	public static synchronized void setUp() throws Exception
	{
		// The database is recorded only after every step succeeds, so a failed setup is tried
		// again on the next call.
		if (database != null)
			return;
		String db = System.getProperty("test.database", "repository_test");
		try (InputStream in = DSR.class.getResourceAsStream("/repository.sql")) {
			createDatabase(db, new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		Properties p = new Properties();
		try (InputStream in = DSR.class.getResourceAsStream("/datasources.properties")) {
			p.load(in);
		}
		// Every data source URL points at the test database, and the other settings are kept as
		// they are.
		for (Object key : p.keySet().toArray())
			if (key.toString().endsWith(".url"))
				p.setProperty(key.toString(), SERVER + db);
		File f = File.createTempFile("datasources", ".properties");
		f.deleteOnExit();
		try (OutputStream out = new FileOutputStream(f)) {
			p.store(out, null);
		}
		// The rewritten copy is passed on through the datasources property; the resource itself is
		// left unchanged.
		System.setProperty("datasources", f.getPath());
		database = db;
	}

	/**
	 * Creates the database <code>name</code> afresh and runs <code>sql</code>
	 * in it.
	 */
	public static void createDatabase(String name, String sql) throws Exception
	{
		try (Connection c = DriverManager.getConnection(SERVER + "postgres", "postgres", "");
				Statement s = c.createStatement()) {
			// FORCE ends other sessions still open on a database left from an earlier run, so it
			// can be dropped. The name is put into the SQL unquoted, so it must be a plain
			// identifier.
			s.execute("DROP DATABASE IF EXISTS " + name + " WITH (FORCE)");
			s.execute("CREATE DATABASE " + name);
		}
		try (Connection c = DriverManager.getConnection(SERVER + name, "postgres", "");
				Statement s = c.createStatement()) {
			// The whole DDL script runs as one multi-statement execute.
			s.execute(sql);
		}
	}

	/** A new connection to the test database, for checking rows. */
	public static Connection connect() throws Exception
	{
		// Calling setUp here lets tests connect before anything else has set the repository up.
		setUp();
		return DriverManager.getConnection(SERVER + database, "postgres", "");
	}

	/**
	 * Runs a program's main with the given standard input and returns what it
	 * printed on standard output.
	 */
	public static String runMain(Class program, String input, String[] args) throws Exception
	{
		InputStream oldIn = System.in;
		PrintStream oldOut = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
		// Autoflush makes everything main prints reach the buffer by the time it returns.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			Method main = program.getMethod("main", String[].class);
			// The cast passes args as the single String[] parameter instead of spreading it as
			// varargs.
			main.invoke(null, (Object) args);
		}
		finally {
			// Standard input and output are restored even when main throws, and its exception then
			// propagates instead of the output being returned.
			System.setIn(oldIn);
			System.setOut(oldOut);
		}
		return out.toString("UTF-8");
	}
}
