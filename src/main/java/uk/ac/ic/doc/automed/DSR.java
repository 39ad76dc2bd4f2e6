package uk.ac.ic.doc.automed;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;
import java.util.Properties;

/**
 * The Data Source Registry (<code>DSR</code>) holds the named JDBC data
 * sources that the repositories are stored in, and dispatches the commands of
 * the repository consoles.
 * <p>
 * The data sources are read from <code>datasources.properties</code> on the
 * class path, or from the file that the system property
 * <code>datasources</code> names: <code>NAME.url</code>,
 * <code>NAME.user</code> and <code>NAME.password</code> for each data source
 * name.
 */
public class DSR
{
	/**
	 * Loaded by getSettings on the first connection and then kept, so later edits to the file have
	 * no effect.
	 */
	private static Properties settings;
	private static HashMap connections = new HashMap();
	private static String defaultDataSource;
	private static Class commandClass;
	private static String[][] commandHelp = new String[0][];

	/**
	 * Executes <code>sql</code> on the named data source.
	 *
	 * @param name  the data source name, or null for the default data source
	 * @param sql   the statement
	 * @param quiet true when the caller prints no feedback of its own
	 * @return a <code>ResultSet</code> for a query, an <code>Integer</code>
	 *         update count otherwise, or the <code>Throwable</code> that the
	 *         database raised
	 * @throws DSRException if the data source is unknown or unreachable
	 * @throws IOException  if the settings cannot be read
	 */
	public static Object executeStatement(String name, String sql, boolean quiet)
		throws DSRException, SQLException, IOException
	{
		// On success the statement stays open, because closing it would also close the returned
		// ResultSet; the caller owns it from here. A database error is returned, not thrown, after
		// the statement is closed.
		Statement stm = getConnection(name).createStatement();
		try {
			if (stm.execute(sql))
				return stm.getResultSet();
			return Integer.valueOf(stm.getUpdateCount());
		}
		catch (SQLException e) {
			stm.close();
			return e;
		}
	}

	/**
	 * Prepares <code>sql</code> on the named data source with
	 * <code>values</code> bound to its parameters in order (null as SQL NULL).
	 *
	 * @throws DSRException if the data source is unknown or unreachable
	 * @throws IOException  if the settings cannot be read
	 */
	public static PreparedStatement prepareStatement(String name, String sql, Object[] values)
		throws DSRException, SQLException, IOException
	{
		// JDBC parameters are 1-based, so values[0] binds the first ?. An empty array suits SQL
		// without parameters.
		PreparedStatement ps = getConnection(name).prepareStatement(sql);
		for (int i = 0; i < values.length; i++) {
			if (values[i] == null)
				ps.setNull(i + 1, Types.NULL);
			else
				ps.setObject(i + 1, values[i]);
		}
		return ps;
	}

	/**
	 * Returns the open connection to the named data source, opening it on first
	 * use.
	 *
	 * @param name the data source name, or null for the default data source
	 * @throws DSRException if the data source is unknown or unreachable
	 * @throws IOException  if the settings cannot be read
	 */
	private static synchronized Connection getConnection(String name)
		throws DSRException, IOException
	{
		// Synchronized because the connection map is a plain HashMap. The lock also covers the
		// one-time load in getSettings, which has no lock of its own. One connection per name is
		// opened and reused from then on.
		if (name == null)
			name = defaultDataSource;
		Connection con = (Connection) connections.get(name);
		if (con != null)
			return con;
		Properties p = getSettings();
		String url = p.getProperty(name + ".url");
		if (url == null)
			throw new DSRException("Unknown data source: " + name);
		try {
			con = DriverManager.getConnection(url, p.getProperty(name + ".user"),
				p.getProperty(name + ".password"));
		}
		catch (SQLException e) {
			throw new DSRException("Cannot connect to data source " + name +
				" at " + url + ": " + e.getMessage());
		}
		connections.put(name, con);
		return con;
	}

	private static Properties getSettings() throws IOException
	{
		if (settings == null) {
			Properties p = new Properties();
			String file = System.getProperty("datasources");
			// A file named by the system property takes precedence over the class path resource.
			InputStream in = file != null ? new FileInputStream(file)
				: DSR.class.getResourceAsStream("/datasources.properties");
			if (in == null)
				throw new IOException("datasources.properties is not on the class path");
			try {
				p.load(in);
			}
			finally {
				in.close();
			}
			settings = p;
		}
		return settings;
	}

	/**
	 * Sets the data source used when a statement names none.
	 */
	public static void setDefaultDataSource(String name)
	{
		defaultDataSource = name;
	}

	/**
	 * Sets the class whose public static methods are the console's commands.
	 */
	public static void setCommandClass(Class c)
	{
		commandClass = c;
	}

	/**
	 * Sets the console's command list: one row per command form, the method
	 * name first and then its argument names (<code>""</code> for none).
	 */
	public static void setCommandHelp(String[][] help)
	{
		commandHelp = help;
	}

	/**
	 * Runs one console command. <code>help</code> lists the commands; any
	 * other word calls the command class's public static method of that name
	 * with the remaining words, converted to the method's parameter types
	 * (int, boolean or String), and prints the result.
	 *
	 * @param argv the command and its arguments
	 * @throws DSRException if the command, its number of arguments or an
	 *         argument's form is wrong
	 */
	public static void dispatchCommand(String[] argv)
		throws DSRException, SQLException,
			TemplateTransformationSyntaxRepositoryException
	{
		// argv must hold at least one element.
		if (argv[0].equalsIgnoreCase("help")) {
			printHelp();
			return;
		}
		Method[] methods = commandClass == null ? new Method[0] : commandClass.getMethods();
		Method found = null;
		boolean named = false;
		// Only the name and the parameter count are compared. Of two overloads with the same
		// count, the one met last in getMethods order is called. named lets an unknown command be
		// told apart from a wrong argument count.
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(argv[0])
					&& Modifier.isStatic(methods[i].getModifiers())
					&& !methods[i].getName().equals("main")) {
				named = true;
				if (methods[i].getParameterTypes().length == argv.length - 1)
					found = methods[i];
			}
		}
		if (!named)
			throw new DSRException("Unknown command: " + argv[0] +
				" (type 'help' for the list of commands)");
		if (found == null)
			throw new DSRException("Wrong number of arguments for " + argv[0] +
				": " + (argv.length - 1) + " given");
		Class[] types = found.getParameterTypes();
		Object[] args = new Object[types.length];
		for (int i = 0; i < types.length; i++)
			args[i] = convert(argv[0], argv[i + 1], types[i]);
		Object result;
		try {
			result = found.invoke(null, args);
		}
		catch (IllegalAccessException e) {
			throw new DSRException("Cannot call " + argv[0] + ": " + e.getMessage());
		}
		catch (InvocationTargetException e) {
			// Checked exceptions that this method declares, and unchecked ones, are rethrown as
			// they are. Any other checked exception becomes a DSRException carrying its message
			// and its cause's message.
			Throwable t = e.getTargetException();
			if (t instanceof TemplateTransformationSyntaxRepositoryException)
				throw (TemplateTransformationSyntaxRepositoryException) t;
			if (t instanceof SQLException)
				throw (SQLException) t;
			if (t instanceof RuntimeException)
				throw (RuntimeException) t;
			if (t instanceof Error)
				throw (Error) t;
			Throwable cause = t.getCause();
			throw new DSRException(t.getMessage() + (cause == null ? "" : ": " + cause.getMessage()));
		}
		if (found.getReturnType() != Void.TYPE)
			printResult(result);
	}

	private static Object convert(String command, String arg, Class type) throws DSRException
	{
		// Integer.valueOf accepts an optional sign but no spaces, so " 12" is rejected.
		if (type == Integer.TYPE) {
			try {
				return Integer.valueOf(arg);
			}
			catch (NumberFormatException e) {
				throw new DSRException("Argument \"" + arg + "\" of " + command + " is not a number");
			}
		}
		if (type == Boolean.TYPE) {
			// This check comes before Boolean.valueOf because that call turns every other word,
			// such as "yes", into false.
			if (!arg.equalsIgnoreCase("true") && !arg.equalsIgnoreCase("false"))
				throw new DSRException("Argument \"" + arg + "\" of " + command + " is not true or false");
			return Boolean.valueOf(arg);
		}
		if (type == String.class)
			return arg;
		// Parameter types are checked only when the command runs, never in setCommandClass.
		throw new DSRException("Command " + command + " takes an argument of type " +
			type.getName() + ", which the console cannot give");
	}

	private static void printResult(Object result)
	{
		// Arrays are printed one element per line.
		if (result == null)
			System.out.println("null");
		else if (result.getClass().isArray()) {
			int n = java.lang.reflect.Array.getLength(result);
			for (int i = 0; i < n; i++)
				System.out.println(java.lang.reflect.Array.get(result, i));
		}
		else
			System.out.println(result);
	}

	private static void printHelp()
	{
		System.out.println("Commands:");
		System.out.println("  help");
		System.out.println("  quit");
		// A row {"getSchemaName", "sid"} prints "  getSchemaName <sid>". A row {"getSchemaNames",
		// ""} prints the name alone.
		for (int i = 0; i < commandHelp.length; i++) {
			StringBuffer line = new StringBuffer("  " + commandHelp[i][0]);
			for (int j = 1; j < commandHelp[i].length; j++)
				if (commandHelp[i][j].length() > 0)
					line.append(" <" + commandHelp[i][j] + ">");
			System.out.println(line);
		}
	}
}
