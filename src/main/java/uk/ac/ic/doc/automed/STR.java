package uk.ac.ic.doc.automed;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

/**
 * The Schema Transformation Repository (<code>STR</code>) class is a
 * collection of static methods that read and write the schemas, their schema
 * objects and schemes, the transformations between schemas, the access
 * methods and protocols of data sources, the properties of schema objects
 * (such as their positions in the editor), and the models with their
 * constructs, in the data source "STR".
 * <p>
 * Schemas, schemes and schema object properties are read through the
 * <code>SchemaRow</code>, <code>SchemeRow</code> and
 * <code>SchemaObjectPropertyRow</code> caches; every write here updates them.
 * A lookup of a missing id throws <code>NotFoundException</code>; lists are
 * empty, never null, when there is nothing to list.
 */
public class STR
{
	/**
	 * rs is shared between makeQuery and processResultSet, so each makeQuery must be followed by
	 * its processResultSet before another query runs. query does both while holding the class
	 * lock.
	 */
	private static ResultSet rs;
	private static ResultSetMetaData rsMetaData;
	private static String STR_DataSourceName = "STR";

	////// schemas

	/**
	 * Creates a schema and returns its new <code>sid</code>.
	 *
	 * @param subnetSid a schema whose subnetwork the new schema joins, or -1
	 * for a new subnetwork of its own
	 * @throws SchemaTransformationRepositoryException if the name is null or
	 * already used
	 * @throws NotFoundException if <code>subnetSid</code> is not a schema
	 */
	public static int createSchema(String name, boolean extSchema, boolean extDB,
		boolean dataSource, int subnetSid)
		throws SchemaTransformationRepositoryException, NotFoundException,
			RepositoryAccessException
	{
		// The name check and the lookup of subnetSid come before the insert, so a bad name or an
		// unknown subnetSid writes nothing.
		nameNotUsed("schema", name);
		// A joining schema takes the other schema's subnet_sid, not subnetSid itself. If schema 4
		// belongs to subnet 2, the new schema gets subnet 2.
		int subnet = subnetSid == -1 ? 0 : schemaRow(subnetSid).subnet_sid;
		int sid = intValue(query("insert into schema(name, \"extSchema\", \"extDB\", " +
			"\"dataSource\", subnet_sid) values (?, ?, ?, ?, ?) returning sid", name,
			flag(extSchema), flag(extDB), flag(dataSource), Integer.valueOf(subnet)));
		// The sid is known only after the insert, so a schema with a subnetwork of its own is
		// inserted with subnet_sid 0 and then pointed at itself. A new schema 7 ends with
		// subnet_sid 7.
		if (subnetSid == -1) {
			subnet = sid;
			update("update schema set subnet_sid = ? where sid = ?", Integer.valueOf(sid),
				Integer.valueOf(sid));
		}
		// Keeps the SchemaRow cache in step with the row just written.
		SchemaRow.assertRow(sid, name, extSchema, extDB, dataSource, subnet);
		return sid;
	}

	/** Returns the <code>sid</code> of the schema with the given name. */
	public static int getSchemaByName(String name)
		throws NotFoundException, RepositoryAccessException
	{
		SchemaRow row;
		try {
			row = SchemaRow.get(name);
		}
		catch (DSRException | SQLException | IOException e) {
			throw accessError(e);
		}
		if (row == null)
			throw new NotFoundException("No record for Schema name=" + name);
		return row.sid;
	}

	/** Returns the name of schema <code>sid</code>. */
	public static String getSchemaName(int sid) throws NotFoundException, RepositoryAccessException
	{
		return schemaRow(sid).name;
	}

	/** Returns true if schema <code>sid</code> is an extensional schema. */
	public static boolean isSchemaExtSchema(int sid) throws NotFoundException, RepositoryAccessException
	{
		return schemaRow(sid).ext_schema;
	}

	/** Returns true if schema <code>sid</code> describes an external database. */
	public static boolean isSchemaExtDB(int sid) throws NotFoundException, RepositoryAccessException
	{
		return schemaRow(sid).ext_db;
	}

	/** Returns true if schema <code>sid</code> is a data source. */
	public static boolean isSchemaDataSource(int sid) throws NotFoundException, RepositoryAccessException
	{
		return schemaRow(sid).data_source;
	}

	/**
	 * Renames schema <code>sid</code>.
	 *
	 * @throws SchemaTransformationRepositoryException if the name is null or
	 * used by another schema
	 */
	public static void setSchemaName(int sid, String name)
		throws SchemaTransformationRepositoryException, NotFoundException,
			RepositoryAccessException
	{
		SchemaRow row = schemaRow(sid);
		// Uniqueness is checked only when the name changes, so renaming a schema to its own name
		// succeeds. A null name never equals row.name, so nameNotUsed rejects it.
		if (!row.name.equals(name))
			nameNotUsed("schema", name);
		update("update schema set name = ? where sid = ?", name, Integer.valueOf(sid));
		SchemaRow.assertRow(sid, name, row.ext_schema, row.ext_db, row.data_source, row.subnet_sid);
	}

	/** Sets whether schema <code>sid</code> is an extensional schema. */
	public static void setSchemaExtSchema(int sid, boolean b) throws NotFoundException, RepositoryAccessException
	{
		// Reading the row first reports a missing sid as NotFoundException. It also supplies the
		// unchanged fields that assertRow needs.
		SchemaRow row = schemaRow(sid);
		update("update schema set \"extSchema\" = ? where sid = ?", flag(b), Integer.valueOf(sid));
		SchemaRow.assertRow(sid, row.name, b, row.ext_db, row.data_source, row.subnet_sid);
	}

	/** Sets whether schema <code>sid</code> describes an external database. */
	public static void setSchemaExtDB(int sid, boolean b) throws NotFoundException, RepositoryAccessException
	{
		SchemaRow row = schemaRow(sid);
		update("update schema set \"extDB\" = ? where sid = ?", flag(b), Integer.valueOf(sid));
		SchemaRow.assertRow(sid, row.name, row.ext_schema, b, row.data_source, row.subnet_sid);
	}

	/** Sets whether schema <code>sid</code> is a data source. */
	public static void setSchemaDataSource(int sid, boolean b) throws NotFoundException, RepositoryAccessException
	{
		SchemaRow row = schemaRow(sid);
		update("update schema set \"dataSource\" = ? where sid = ?", flag(b), Integer.valueOf(sid));
		SchemaRow.assertRow(sid, row.name, row.ext_schema, row.ext_db, b, row.subnet_sid);
	}

	/** Returns the names of all schemas, in the order of their sids. */
	public static String[] getSchemaNames() throws RepositoryAccessException
	{
		return strings(query("select name from schema order by sid"));
	}

	/** Returns the sids of all schemas, in ascending order. */
	public static int[] getSchemaSIDs() throws RepositoryAccessException
	{
		return ints(query("select sid from schema order by sid"));
	}

	/**
	 * Removes schema <code>sid</code> with its schema objects, their schemes
	 * and properties, its own properties, the transformations to and from it
	 * and its access methods.
	 */
	public static void removeSchema(int sid) throws NotFoundException, RepositoryAccessException
	{
		// An unknown sid fails here, before anything is deleted.
		schemaRow(sid);
		// Each object goes through removeSchemaObject, so its scheme cache entries and properties
		// are removed with it.
		int[] obids = getSchemaObjects(sid);
		for (int i = 0; i < obids.length; i++)
			removeSchemaObject(obids[i]);
		Integer key = Integer.valueOf(sid);
		// This also drops the schema's own properties, which are kept with sid 0 and obid equal to
		// the schema's sid.
		removeProperties("sid = ? or (sid = 0 and obid = ?)", key, key);
		// Transformations in either direction are deleted.
		update("delete from transformation where from_sid = ? or to_sid = ?", key, key);
		update("delete from access_method where sid = ?", key);
		update("delete from schema where sid = ?", key);
		// The cached row is retracted after the database deletes.
		SchemaRow.retract(sid);
	}

	////// schema objects

	/**
	 * Creates a schema object of construct <code>cid</code> (0 for a plain
	 * value) in schema <code>sid</code> and returns its new <code>obid</code>.
	 */
	public static int createSchemaObject(int sid, int cid, String value)
		throws NotFoundException, RepositoryAccessException
	{
		// Only the schema is checked. cid is stored as given, with 0 meaning a plain value.
		schemaRow(sid);
		return intValue(query("insert into object(sid, cid, value) values (?, ?, ?) returning obid",
			Integer.valueOf(sid), Integer.valueOf(cid), value));
	}

	/** Returns the sid of the schema that holds schema object <code>obid</code>. */
	public static int getSchemaObjectSID(int obid) throws NotFoundException, RepositoryAccessException
	{
		return intValue(objectField("sid", obid));
	}

	/** Returns the cid of the construct of schema object <code>obid</code>. */
	public static int getSchemaObjectCID(int obid) throws NotFoundException, RepositoryAccessException
	{
		return intValue(objectField("cid", obid));
	}

	/** Returns the value of schema object <code>obid</code>. */
	public static String getSchemaObjectValue(int obid) throws NotFoundException, RepositoryAccessException
	{
		return (String) objectField("value", obid);
	}

	/** Returns the obids of the schema objects of schema <code>sid</code>, ascending. */
	public static int[] getSchemaObjects(int sid) throws RepositoryAccessException
	{
		return ints(query("select obid from object where sid = ? order by obid", Integer.valueOf(sid)));
	}

	/** Moves schema object <code>obid</code> to schema <code>sid</code>. */
	public static void setSchemaObjectSID(int obid, int sid) throws NotFoundException, RepositoryAccessException
	{
		schemaRow(sid);
		setObjectField("sid", obid, Integer.valueOf(sid));
	}

	/** Sets the construct of schema object <code>obid</code>. */
	public static void setSchemaObjectCID(int obid, int cid) throws NotFoundException, RepositoryAccessException
	{
		setObjectField("cid", obid, Integer.valueOf(cid));
	}

	/** Sets the value of schema object <code>obid</code>. */
	public static void setSchemaObjectValue(int obid, String value) throws NotFoundException, RepositoryAccessException
	{
		setObjectField("value", obid, value);
	}

	/** Removes schema object <code>obid</code> with its scheme and its properties. */
	public static void removeSchemaObject(int obid) throws NotFoundException, RepositoryAccessException
	{
		// This is read first so that a missing obid throws NotFoundException before anything is
		// deleted. It also gives the sid needed for the property delete.
		Integer sid = (Integer) objectField("sid", obid);
		// Positions are read before the delete so that each cached scheme entry can be retracted
		// afterwards.
		int[] pos = getSchemePosList(obid);
		update("delete from scheme where obid = ?", Integer.valueOf(obid));
		for (int i = 0; i < pos.length; i++)
			SchemeRow.retract(obid, pos[i]);
		removeProperties("sid = ? and obid = ?", sid, Integer.valueOf(obid));
		update("delete from object where obid = ?", Integer.valueOf(obid));
	}

	private static Object objectField(String column, int obid)
		throws NotFoundException, RepositoryAccessException
	{
		// column is always a fixed column name from this class, since it is joined into the SQL
		// text. The same holds for the other field helpers below.
		return one(query("select " + column + " from object where obid = ?", Integer.valueOf(obid)),
			"schema object obid=" + obid);
	}

	private static void setObjectField(String column, int obid, Object value)
		throws NotFoundException, RepositoryAccessException
	{
		updateOne(update("update object set " + column + " = ? where obid = ?", value,
			Integer.valueOf(obid)), "schema object obid=" + obid);
	}

	////// schemes

	/**
	 * Makes schema object <code>sobid</code> the element at position
	 * <code>pos</code> of the scheme of schema object <code>obid</code>.
	 */
	public static void createScheme(int obid, int pos, int sobid)
		throws NotFoundException, RepositoryAccessException
	{
		// Selecting obid serves only as an existence check on both objects.
		objectField("obid", obid);
		objectField("obid", sobid);
		// both ends are loaded first, so the caches hold all their rows before this one joins them
		getSchemePosList(obid);
		getSchemeOBIDList(sobid);
		update("insert into scheme(obid, \"schemePos\", \"SOBID\") values (?, ?, ?)",
			Integer.valueOf(obid), Integer.valueOf(pos), Integer.valueOf(sobid));
		SchemeRow.assertRow(obid, pos, sobid);
	}

	/** Returns the scheme positions of schema object <code>obid</code>, ascending. */
	public static int[] getSchemePosList(int obid) throws RepositoryAccessException
	{
		try {
			return SchemeRow.getSchemePositions(obid);
		}
		catch (DSRException | SQLException | IOException | NotFoundException e) {
			// A NotFoundException from the cache is reported as a RepositoryAccessException,
			// because this method declares only that.
			throw accessError(e);
		}
	}

	/**
	 * Returns the sobids of the scheme of schema object <code>obid</code>, in
	 * the order of their positions.
	 */
	public static int[] getSchemeSOBIDList(int obid) throws NotFoundException, RepositoryAccessException
	{
		// The positions array is overwritten in place. Positions {1, 2} whose rows hold sobids 9
		// and 4 become {9, 4}.
		int[] pos = getSchemePosList(obid);
		for (int i = 0; i < pos.length; i++)
			pos[i] = schemeRow(obid, pos[i]).sobid;
		return pos;
	}

	/** Returns the obids of the schema objects whose schemes hold <code>sobid</code>. */
	public static int[] getSchemeOBIDList(int sobid) throws RepositoryAccessException
	{
		try {
			return SchemeRow.getOBIDs(sobid);
		}
		catch (DSRException | SQLException | IOException | NotFoundException e) {
			throw accessError(e);
		}
	}

	/** Sets the schema object at position <code>pos</code> of the scheme of <code>obid</code>. */
	public static void setSchemeSOBID(int obid, int pos, int sobid)
		throws NotFoundException, RepositoryAccessException
	{
		// Checks that the position exists and that sobid names an object. As in createScheme,
		// sobid's cached list is loaded before the row changes.
		schemeRow(obid, pos);
		objectField("obid", sobid);
		getSchemeOBIDList(sobid);
		update("update scheme set \"SOBID\" = ? where obid = ? and \"schemePos\" = ?",
			Integer.valueOf(sobid), Integer.valueOf(obid), Integer.valueOf(pos));
		SchemeRow.assertRow(obid, pos, sobid);
	}

	/** Removes position <code>pos</code> from the scheme of schema object <code>obid</code>. */
	public static void removeScheme(int obid, int pos) throws NotFoundException, RepositoryAccessException
	{
		schemeRow(obid, pos);
		update("delete from scheme where obid = ? and \"schemePos\" = ?", Integer.valueOf(obid),
			Integer.valueOf(pos));
		SchemeRow.retract(obid, pos);
	}

	////// transformations

	/**
	 * Creates the transformation from schema <code>fromSid</code> to schema
	 * <code>toSid</code>.
	 *
	 * @param action the action, such as "add", "delete" or "rename"
	 * @param fromObject the schema object of the from schema that the action
	 * takes, or -1 for none
	 * @param toObject the schema object of the to schema that the action
	 * gives, or -1 for none
	 * @param function the query that defines the action
	 * @param constraint the constraint of the action
	 */
	public static void createTransformation(String action, int fromObject, int toObject,
		int fromSid, int toSid, String function, String constraint)
		throws NotFoundException, RepositoryAccessException
	{
		// Only the two schemas are checked. fromObject and toObject are stored as given, with -1
		// meaning none.
		schemaRow(fromSid);
		schemaRow(toSid);
		// A transformation is identified by its (from_sid, to_sid) pair, and every getter and
		// setter below uses that pair as its key.
		update("insert into transformation(from_sid, to_sid, action, from_obid, to_obid, " +
			"function, constraints) values (?, ?, ?, ?, ?, ?, ?)", Integer.valueOf(fromSid),
			Integer.valueOf(toSid), action, Integer.valueOf(fromObject), Integer.valueOf(toObject),
			function, constraint);
	}

	/** Returns the sids of the schemas that have a transformation to schema <code>toSid</code>. */
	public static int[] getTranFromSchema(int toSid) throws RepositoryAccessException
	{
		return ints(query("select from_sid from transformation where to_sid = ? order by from_sid",
			Integer.valueOf(toSid)));
	}

	/** Returns the sids of the schemas that schema <code>fromSid</code> has a transformation to. */
	public static int[] getTranToSchema(int fromSid) throws RepositoryAccessException
	{
		return ints(query("select to_sid from transformation where from_sid = ? order by to_sid",
			Integer.valueOf(fromSid)));
	}

	/** Returns the action of the transformation from <code>fromSid</code> to <code>toSid</code>. */
	public static String getTranAction(int fromSid, int toSid) throws NotFoundException, RepositoryAccessException
	{
		return (String) tranField("action", fromSid, toSid);
	}

	/** Returns the query of the transformation from <code>fromSid</code> to <code>toSid</code>. */
	public static String getTranFunction(int fromSid, int toSid) throws NotFoundException, RepositoryAccessException
	{
		return (String) tranField("function", fromSid, toSid);
	}

	/** Returns the constraint of the transformation from <code>fromSid</code> to <code>toSid</code>. */
	public static String getTranConstraint(int fromSid, int toSid) throws NotFoundException, RepositoryAccessException
	{
		return (String) tranField("constraints", fromSid, toSid);
	}

	/** Returns the from object of the transformation, or -1 for none. */
	public static int getTranFromObject(int fromSid, int toSid) throws NotFoundException, RepositoryAccessException
	{
		return intValue(tranField("from_obid", fromSid, toSid));
	}

	/** Returns the to object of the transformation, or -1 for none. */
	public static int getTranToObject(int fromSid, int toSid) throws NotFoundException, RepositoryAccessException
	{
		return intValue(tranField("to_obid", fromSid, toSid));
	}

	/** Sets the action of the transformation from <code>fromSid</code> to <code>toSid</code>. */
	public static void setTranAction(int fromSid, int toSid, String action) throws NotFoundException, RepositoryAccessException
	{
		setTranField("action", fromSid, toSid, action);
	}

	/** Sets the from object of the transformation (-1 for none). */
	public static void setTranFromObject(int fromSid, int toSid, int obid) throws NotFoundException, RepositoryAccessException
	{
		setTranField("from_obid", fromSid, toSid, Integer.valueOf(obid));
	}

	/** Sets the to object of the transformation (-1 for none). */
	public static void setTranToObject(int fromSid, int toSid, int obid) throws NotFoundException, RepositoryAccessException
	{
		setTranField("to_obid", fromSid, toSid, Integer.valueOf(obid));
	}

	/** Sets the query of the transformation from <code>fromSid</code> to <code>toSid</code>. */
	public static void setTranFunction(int fromSid, int toSid, String function) throws NotFoundException, RepositoryAccessException
	{
		setTranField("function", fromSid, toSid, function);
	}

	/** Sets the constraint of the transformation from <code>fromSid</code> to <code>toSid</code>. */
	public static void setTranConstraint(int fromSid, int toSid, String constraint) throws NotFoundException, RepositoryAccessException
	{
		setTranField("constraints", fromSid, toSid, constraint);
	}

	/** Removes the transformation from <code>fromSid</code> to <code>toSid</code>. */
	public static void removeTransformation(int fromSid, int toSid) throws NotFoundException, RepositoryAccessException
	{
		// Zero rows deleted means the pair had no transformation, which gives NotFoundException.
		updateOne(update("delete from transformation where from_sid = ? and to_sid = ?",
			Integer.valueOf(fromSid), Integer.valueOf(toSid)), tranName(fromSid, toSid));
	}

	private static Object tranField(String column, int fromSid, int toSid)
		throws NotFoundException, RepositoryAccessException
	{
		return one(query("select " + column + " from transformation where from_sid = ? and to_sid = ?",
			Integer.valueOf(fromSid), Integer.valueOf(toSid)), tranName(fromSid, toSid));
	}

	private static void setTranField(String column, int fromSid, int toSid, Object value)
		throws NotFoundException, RepositoryAccessException
	{
		updateOne(update("update transformation set " + column + " = ? where from_sid = ? and to_sid = ?",
			value, Integer.valueOf(fromSid), Integer.valueOf(toSid)), tranName(fromSid, toSid));
	}

	private static String tranName(int fromSid, int toSid)
	{
		return "transformation from sid=" + fromSid + " to sid=" + toSid;
	}

	////// access methods

	/**
	 * Creates an access method to the data of schema <code>sid</code> and
	 * returns its new <code>amid</code>.
	 *
	 * @param pid the protocol the data source speaks
	 * @param className the class that reads the data source
	 * @param mode the mode that class opens the data source in
	 */
	public static int createAccessMethod(int sid, String url, int pid, String dbDriver,
		String username, String password, String className, int mode)
		throws NotFoundException, RepositoryAccessException
	{
		// Both the schema and the protocol must exist before the insert.
		schemaRow(sid);
		getProtocolName(pid);
		return intValue(query("insert into access_method(sid, url, pid, db_driver, username, " +
			"password, class_name, mode) values (?, ?, ?, ?, ?, ?, ?, ?) returning amid",
			Integer.valueOf(sid), url, Integer.valueOf(pid), dbDriver, username, password,
			className, Integer.valueOf(mode)));
	}

	/** Returns the amids of the access methods of schema <code>sid</code>, ascending. */
	public static int[] getAccessMethodBySID(int sid) throws RepositoryAccessException
	{
		return ints(query("select amid from access_method where sid = ? order by amid",
			Integer.valueOf(sid)));
	}

	/** Returns the sid of the schema of access method <code>amid</code>. */
	public static int getAccessMethodSID(int amid) throws NotFoundException, RepositoryAccessException
	{
		return intValue(accessMethodField("sid", amid));
	}

	/** Returns the URL of access method <code>amid</code>. */
	public static String getAccessMethodURL(int amid) throws NotFoundException, RepositoryAccessException
	{
		return (String) accessMethodField("url", amid);
	}

	/** Returns the protocol of access method <code>amid</code>. */
	public static int getAccessMethodPID(int amid) throws NotFoundException, RepositoryAccessException
	{
		return intValue(accessMethodField("pid", amid));
	}

	/** Returns the database driver of access method <code>amid</code>. */
	public static String getAccessMethodDBDriver(int amid) throws NotFoundException, RepositoryAccessException
	{
		return (String) accessMethodField("db_driver", amid);
	}

	/** Returns the user name of access method <code>amid</code>. */
	public static String getAccessMethodUsername(int amid) throws NotFoundException, RepositoryAccessException
	{
		return (String) accessMethodField("username", amid);
	}

	/** Returns the password of access method <code>amid</code>. */
	public static String getAccessMethodPassword(int amid) throws NotFoundException, RepositoryAccessException
	{
		return (String) accessMethodField("password", amid);
	}

	/**
	 * Opens a JDBC connection to the data source of schema <code>sid</code>,
	 * with the driver, URL, user name and password of its first access method.
	 *
	 * @throws NotFoundException if the schema has no access method
	 */
	public static Connection openDataSource(int sid) throws NotFoundException, RepositoryAccessException
	{
		// The access method with the lowest amid is the one used.
		int[] amids = getAccessMethodBySID(sid);
		if (amids.length == 0)
			throw new NotFoundException("The schema sid=" + sid + " has no access method to its data");
		String url = getAccessMethodURL(amids[0]);
		try {
			String driver = getAccessMethodDBDriver(amids[0]);
			// A null or empty driver name skips loading the class and leaves the driver lookup to
			// DriverManager.
			if (driver != null && driver.length() > 0)
				Class.forName(driver);
			return DriverManager.getConnection(url, getAccessMethodUsername(amids[0]),
				getAccessMethodPassword(amids[0]));
		}
		catch (Exception e) {
			// Failures to load the driver class, to connect, or to read the access method
			// (including NotFoundException) are all wrapped in RepositoryAccessException.
			throw new RepositoryAccessException("Cannot open the data source " + url +
				" of access method " + amids[0], e);
		}
	}

	/** Moves access method <code>amid</code> to schema <code>sid</code>. */
	public static void setAccessMethodSID(int amid, int sid) throws NotFoundException, RepositoryAccessException
	{
		schemaRow(sid);
		setAccessMethodField("sid", amid, Integer.valueOf(sid));
	}

	/** Sets the URL of access method <code>amid</code>. */
	public static void setAccessMethodURL(int amid, String url) throws NotFoundException, RepositoryAccessException
	{
		setAccessMethodField("url", amid, url);
	}

	/** Sets the protocol of access method <code>amid</code>. */
	public static void setAccessMethodPID(int amid, int pid) throws NotFoundException, RepositoryAccessException
	{
		// The protocol must exist before an access method refers to it.
		getProtocolName(pid);
		setAccessMethodField("pid", amid, Integer.valueOf(pid));
	}

	/** Sets the database driver of access method <code>amid</code>. */
	public static void setAccessMethodDBDriver(int amid, String dbDriver) throws NotFoundException, RepositoryAccessException
	{
		setAccessMethodField("db_driver", amid, dbDriver);
	}

	/** Sets the user name of access method <code>amid</code>. */
	public static void setAccessMethodUsername(int amid, String username) throws NotFoundException, RepositoryAccessException
	{
		setAccessMethodField("username", amid, username);
	}

	/** Removes access method <code>amid</code>. */
	public static void removeAccessMethod(int amid) throws NotFoundException, RepositoryAccessException
	{
		updateOne(update("delete from access_method where amid = ?", Integer.valueOf(amid)),
			"access method amid=" + amid);
	}

	/** Removes the access methods of schema <code>sid</code>. */
	public static void removeAccessMethodBySID(int sid) throws RepositoryAccessException
	{
		update("delete from access_method where sid = ?", Integer.valueOf(sid));
	}

	private static Object accessMethodField(String column, int amid)
		throws NotFoundException, RepositoryAccessException
	{
		return one(query("select " + column + " from access_method where amid = ?",
			Integer.valueOf(amid)), "access method amid=" + amid);
	}

	private static void setAccessMethodField(String column, int amid, Object value)
		throws NotFoundException, RepositoryAccessException
	{
		updateOne(update("update access_method set " + column + " = ? where amid = ?", value,
			Integer.valueOf(amid)), "access method amid=" + amid);
	}

	////// protocols

	/**
	 * Creates a protocol and returns its new <code>pid</code>.
	 *
	 * @throws SchemaTransformationRepositoryException if the name is null or
	 * already used
	 */
	public static int createProtocol(String name)
		throws SchemaTransformationRepositoryException, RepositoryAccessException
	{
		nameNotUsed("protocol", name);
		return intValue(query("insert into protocol(name) values (?) returning pid", name));
	}

	/** Returns the <code>pid</code> of the protocol with the given name. */
	public static int getProtocolByName(String name) throws NotFoundException, RepositoryAccessException
	{
		return intValue(one(query("select pid from protocol where name = ?", name),
			"protocol name=" + name));
	}

	/** Returns the name of protocol <code>pid</code>. */
	public static String getProtocolName(int pid) throws NotFoundException, RepositoryAccessException
	{
		return (String) one(query("select name from protocol where pid = ?", Integer.valueOf(pid)),
			"protocol pid=" + pid);
	}

	/** Returns the names of all protocols, in the order of their pids. */
	public static String[] getAllProtocols() throws RepositoryAccessException
	{
		return strings(query("select name from protocol order by pid"));
	}

	/**
	 * Renames protocol <code>pid</code>.
	 *
	 * @throws SchemaTransformationRepositoryException if the name is null or
	 * used by another protocol
	 */
	public static void setProtocolName(int pid, String name)
		throws SchemaTransformationRepositoryException, NotFoundException,
			RepositoryAccessException
	{
		// As with schemas, uniqueness is checked only when the name changes.
		if (!getProtocolName(pid).equals(name))
			nameNotUsed("protocol", name);
		update("update protocol set name = ? where pid = ?", name, Integer.valueOf(pid));
	}

	/** Removes protocol <code>pid</code>. */
	public static void removeProtocol(int pid) throws NotFoundException, RepositoryAccessException
	{
		updateOne(update("delete from protocol where pid = ?", Integer.valueOf(pid)),
			"protocol pid=" + pid);
	}

	////// schema object properties

	/**
	 * Sets property <code>pid</code> of schema object <code>obid</code> in
	 * schema <code>sid</code>; a property of schema <code>s</code> itself is
	 * kept with sid 0 and obid <code>s</code>.
	 */
	public static void setSchemaObjectProperty(int sid, int obid, int pid, Integer intValue,
		String textValue) throws RepositoryAccessException
	{
		// The insert-or-update needs a unique key on (sid, obid, pid), so setting a property twice
		// replaces both values instead of adding a row. For a property of schema 5 itself, pass
		// sid 0 and obid 5.
		update("insert into schemaobject_property(sid, obid, pid, int_value, text_value) " +
			"values (?, ?, ?, ?, ?) on conflict (sid, obid, pid) do update set " +
			"int_value = excluded.int_value, text_value = excluded.text_value",
			Integer.valueOf(sid), Integer.valueOf(obid), Integer.valueOf(pid), intValue, textValue);
		SchemaObjectPropertyRow.assertRow(sid, obid, pid, intValue, textValue);
	}

	/** Returns the integer value of a property set by setSchemaObjectProperty. */
	public static Integer getSchemaObjectPropertyInt(int sid, int obid, int pid)
		throws NotFoundException, RepositoryAccessException
	{
		try {
			return SchemaObjectPropertyRow.get(sid, obid, pid).ivalue;
		}
		catch (DSRException | SQLException | IOException e) {
			throw accessError(e);
		}
	}

	private static void removeProperties(String where, Object... args)
		throws RepositoryAccessException
	{
		// The keys are read before the delete so that each cached property can be retracted. where
		// is always a fixed fragment from this class, and args bind its placeholders in order in
		// both statements.
		Vector v = query("select sid, obid, pid from schemaobject_property where " + where, args);
		// query returns null when there are no rows, hence the null check.
		for (int i = 0; v != null && i < v.size(); i++) {
			Vector row = (Vector) v.elementAt(i);
			SchemaObjectPropertyRow.retract(intValue(row.elementAt(0)), intValue(row.elementAt(1)),
				intValue(row.elementAt(2)));
		}
		update("delete from schemaobject_property where " + where, args);
	}

	////// models and constructs

	/**
	 * Creates a model and returns its new <code>mid</code>.
	 *
	 * @throws SchemaTransformationRepositoryException if the name is null or
	 * already used
	 */
	public static int createModel(String name)
		throws SchemaTransformationRepositoryException, RepositoryAccessException
	{
		nameNotUsed("model", name);
		return intValue(query("insert into model(name) values (?) returning mid", name));
	}

	/** Returns the <code>mid</code> of the model with the given name. */
	public static int getModelByName(String name) throws NotFoundException, RepositoryAccessException
	{
		return intValue(one(query("select mid from model where name = ?", name), "model name=" + name));
	}

	/** Returns the name of model <code>mid</code>. */
	public static String getModelName(int mid) throws NotFoundException, RepositoryAccessException
	{
		return (String) one(query("select name from model where mid = ?", Integer.valueOf(mid)),
			"model mid=" + mid);
	}

	/**
	 * Creates a construct of model <code>mid</code> and returns its new
	 * <code>cid</code>.
	 *
	 * @param constructClass 1 nodal, 2 link-nodal, 3 link, 4 constraint
	 * @param key true if the construct's objects are told apart by their schemes
	 */
	public static int createConstruct(int mid, String name, int constructClass, boolean key)
		throws NotFoundException, RepositoryAccessException
	{
		// An unknown model fails with NotFoundException before the insert.
		getModelName(mid);
		return intValue(query("insert into construct(mid, name, construct_class, key) " +
			"values (?, ?, ?, ?) returning cid", Integer.valueOf(mid), name,
			Integer.valueOf(constructClass), flag(key)));
	}

	/** Returns the <code>cid</code> of the construct of model <code>mid</code> with the given name. */
	public static int getConstructByName(int mid, String name) throws NotFoundException, RepositoryAccessException
	{
		return intValue(one(query("select cid from construct where mid = ? and name = ?",
			Integer.valueOf(mid), name), "construct " + name + " of model mid=" + mid));
	}

	/** Returns the <code>mid</code> of the model of construct <code>cid</code>. */
	public static int getConstructMID(int cid) throws NotFoundException, RepositoryAccessException
	{
		return intValue(constructField("mid", cid));
	}

	/** Returns the name of construct <code>cid</code>. */
	public static String getConstructName(int cid) throws NotFoundException, RepositoryAccessException
	{
		return (String) constructField("name", cid);
	}

	/** Returns the class of construct <code>cid</code>. */
	public static int getConstructClass(int cid) throws NotFoundException, RepositoryAccessException
	{
		return intValue(constructField("construct_class", cid));
	}

	/**
	 * Adds the element at position <code>pos</code> to the scheme of construct
	 * <code>cid</code>.
	 *
	 * @param schemeType 1 for a name, 2 for an object of construct
	 * <code>argCid</code> (0 for a name)
	 * @param lower the least number of such elements
	 * @param upper the greatest number of such elements, or -1 for no limit
	 * @param key true if the elements are part of the object's scheme name
	 */
	public static void createConstructScheme(int cid, int pos, int schemeType, int lower, int upper,
		int argCid, boolean key) throws NotFoundException, RepositoryAccessException
	{
		// Selecting cid only checks that the construct exists; argCid is stored as given.
		constructField("cid", cid);
		update("insert into construct_scheme(cid, pos, scheme_type, lower, upper, arg_cid, key) " +
			"values (?, ?, ?, ?, ?, ?, ?)", Integer.valueOf(cid), Integer.valueOf(pos),
			Integer.valueOf(schemeType), Integer.valueOf(lower), Integer.valueOf(upper),
			Integer.valueOf(argCid), flag(key));
	}

	/**
	 * Returns the scheme of construct <code>cid</code>, one row per position in
	 * ascending order: {pos, schemeType, lower, upper, argCid, key (1 or 0)}.
	 */
	public static int[][] getConstructSchemes(int cid) throws RepositoryAccessException
	{
		// Every column must come back as INTEGER, so key reads as 1 or 0, as flag wrote it.
		Vector v = query("select pos, scheme_type, lower, upper, arg_cid, key from construct_scheme " +
			"where cid = ? order by pos", Integer.valueOf(cid));
		// A null result means an empty scheme and gives an empty array.
		int[][] out = new int[v == null ? 0 : v.size()][6];
		for (int i = 0; i < out.length; i++)
			for (int j = 0; j < 6; j++)
				out[i][j] = intValue(((Vector) v.elementAt(i)).elementAt(j));
		return out;
	}

	private static Object constructField(String column, int cid)
		throws NotFoundException, RepositoryAccessException
	{
		return one(query("select " + column + " from construct where cid = ?", Integer.valueOf(cid)),
			"construct cid=" + cid);
	}

	////// the caches

	private static SchemaRow schemaRow(int sid) throws NotFoundException, RepositoryAccessException
	{
		SchemaRow row;
		try {
			row = SchemaRow.get(sid);
		}
		catch (DSRException | SQLException | IOException e) {
			throw accessError(e);
		}
		// SchemaRow.get returns null for a missing sid, and this turns it into NotFoundException.
		if (row == null)
			throw new NotFoundException("No record for schema sid=" + sid);
		return row;
	}

	private static SchemeRow schemeRow(int obid, int pos) throws NotFoundException, RepositoryAccessException
	{
		try {
			return SchemeRow.get(obid, pos);
		}
		catch (DSRException | SQLException | IOException e) {
			throw accessError(e);
		}
	}

	private static RepositoryAccessException accessError(Exception e)
	{
		// The original exception stays attached as the cause.
		return new RepositoryAccessException("Cannot read the STR: " + e.getMessage(), e);
	}

	private static void nameNotUsed(String table, String name)
		throws SchemaTransformationRepositoryException, RepositoryAccessException
	{
		// This check comes before the query because name = NULL matches no row in SQL, so a null
		// name would otherwise pass as unused.
		if (name == null)
			throw new SchemaTransformationRepositoryException("A " + table + " name may not be null");
		// table is always one of the fixed names schema, protocol or model, since it is joined
		// into the SQL text.
		if (query("select name from " + table + " where name = ?", name) != null)
			throw new SchemaTransformationRepositoryException("The " + table + " name " + name +
				" is already used in the STR");
	}

	////// database access

	/**
	 * Runs a query on the STR data source, with <code>values</code> bound to its
	 * parameters in order; <code>processResultSet</code> then returns its rows.
	 */
	static void makeQuery(String sql, Object... values) throws DSRException, SQLException, IOException
	{
		// The statement stays open until processResultSet closes it.
		rs = DSR.prepareStatement(STR_DataSourceName, sql, values).executeQuery();
	}

	/**
	 * Returns the rows of the last query, each a Vector of its columns
	 * (Integer, null or String), or null when there are none.
	 */
	static Vector processResultSet() throws SQLException
	{
		Vector ret = new Vector();
		try {
			rsMetaData = rs.getMetaData();
			while (rs.next())
				ret.addElement(getNextRow());
		}
		finally {
			// Closing the statement also closes rs, so each query's resources are freed even when
			// reading a row fails.
			rs.getStatement().close();
		}
		// No rows give null, not an empty Vector, and every caller in this class checks for null.
		return ret.size() == 0 ? null : ret;
	}

	private static Vector getNextRow() throws SQLException
	{
		Vector row = new Vector();
		for (int i = 1; i <= rsMetaData.getColumnCount(); i++) {
			switch (rsMetaData.getColumnType(i)) {
			case Types.VARCHAR:
				row.addElement(rs.getString(i));
				break;
			case Types.INTEGER:
				// getInt returns 0 for SQL NULL, so wasNull tells a stored 0 from a missing value.
				int n = rs.getInt(i);
				row.addElement(rs.wasNull() ? null : Integer.valueOf(n));
				break;
			default:
				// Only INTEGER and VARCHAR columns can be read, which is why flag writes booleans
				// as 1 or 0.
				throw new SQLException("Column type " + rsMetaData.getColumnTypeName(i) +
					" is neither INTEGER nor VARCHAR");
			}
		}
		return row;
	}

	/**
	 * Synchronized on the class so that no two queries use rs and rsMetaData at once; update takes
	 * the same lock.
	 */
	private static synchronized Vector query(String sql, Object... args) throws RepositoryAccessException
	{
		try {
			makeQuery(sql, args);
			return processResultSet();
		}
		catch (Exception e) {
			throw new RepositoryAccessException("exception in " + sql, e);
		}
	}

	private static synchronized int update(String sql, Object... args) throws RepositoryAccessException
	{
		try {
			PreparedStatement ps = DSR.prepareStatement(STR_DataSourceName, sql, args);
			try {
				// The count goes to updateOne, where 0 means no row matched.
				return ps.executeUpdate();
			}
			finally {
				ps.close();
			}
		}
		catch (Exception e) {
			throw new RepositoryAccessException("exception in " + sql, e);
		}
	}

	private static Object one(Vector rows, String what) throws NotFoundException
	{
		if (rows == null)
			throw new NotFoundException("No record for " + what + " found in the STR");
		// Only the first column of the first row is taken, and any further rows are ignored.
		return ((Vector) rows.elementAt(0)).elementAt(0);
	}

	private static void updateOne(int count, String what) throws NotFoundException
	{
		// Any positive count passes.
		if (count == 0)
			throw new NotFoundException("No record for " + what + " found in the STR");
	}

	private static int intValue(Object o)
	{
		return ((Integer) o).intValue();
	}

	private static int intValue(Vector rows)
	{
		// Reads the single row that an insert ... returning statement gives back.
		return intValue(((Vector) rows.elementAt(0)).elementAt(0));
	}

	private static Integer flag(boolean b)
	{
		// Booleans are stored as 1 for true and 0 for false.
		return Integer.valueOf(b ? 1 : 0);
	}

	private static int[] ints(Vector rows)
	{
		// A null result gives a zero-length array.
		int[] out = new int[rows == null ? 0 : rows.size()];
		for (int i = 0; i < out.length; i++)
			out[i] = intValue(((Vector) rows.elementAt(i)).elementAt(0));
		return out;
	}

	private static String[] strings(Vector rows)
	{
		String[] out = new String[rows == null ? 0 : rows.size()];
		for (int i = 0; i < out.length; i++)
			out[i] = (String) ((Vector) rows.elementAt(i)).elementAt(0);
		return out;
	}
}
