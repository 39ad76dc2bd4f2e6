package uk.ac.ic.doc.automed.matching;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import uk.ac.ic.doc.automed.STR;
import uk.ac.ic.doc.automed.reps.Schema;
import uk.ac.ic.doc.automed.reps.SchemaObject;
import uk.ac.ic.doc.automed.wrappers.SchemaMatchingSQLWrapperFactory;

/**
 * A schema element: a schema object (a table or a column) with its data
 * extent, the values of the column or the key tuples of the table, read from
 * the source database of the object's schema through the schema's access
 * method in the repository. There is one element per schema object.
 */
public class SchemaElement {

	/**
	 * Maps each schema object to its one element. It is read and written only inside the
	 * synchronized static methods, so instances are also read while holding the class lock.
	 */
	private static HashMap elements = new HashMap();	// SchemaObject -> SchemaElement

	private SchemaObject object;

	/** The distinct values with their counts, ascending by count; null until read. */
	private Instance[] instances = null;

	/**
	 * The sum of the group counts, which is the number of rows read. It stays 0 until a read
	 * succeeds.
	 */
	private int count = 0;

	/**
	 * Set only when exactly one value column is read; tuples of several columns keep 0.
	 */
	private int dataType = 0;

	private SchemaElement(SchemaObject object) {
		this.object = object;
	}

	/**
	 * Returns the element of a schema object, made on first call.
	 * 
	 * @param instantiated
	 *            true to read the element's instances from its source, once
	 */
	public static synchronized SchemaElement getElement(SchemaObject object, boolean instantiated) {
		SchemaElement element = (SchemaElement) elements.get(object);
		if (element == null) {
			element = new SchemaElement(object);
			elements.put(object, element);
		}
		// A failed read still leaves an empty array, so it is never retried.
		if (instantiated && element.instances == null)
			element.read();
		return element;
	}

	/**
	 * Returns the element whose schema object has the given hash code, written
	 * as a String; null if no such element was made.
	 */
	public static synchronized SchemaElement getElement(String hashCode, boolean instantiated) {
		// This is a linear scan. If two objects share a hash code, whichever the iteration reaches
		// first is returned.
		for (Iterator iter = elements.keySet().iterator(); iter.hasNext();) {
			SchemaObject object = (SchemaObject) iter.next();
			if (String.valueOf(object.hashCode()).equals(hashCode))
				return getElement(object, instantiated);
		}
		return null;
	}

	/**
	 * Reads the values with their counts: a column's non-null values, or a
	 * table's primary key tuples (all its columns when it has no primary key),
	 * the parts of a tuple joined by commas. An element whose schema has no
	 * access method, or whose source can't be read, has no instances.
	 */
	private void read() {
		// Set before anything can fail, so an early return or an exception still marks the element
		// as read.
		instances = new Instance[0];
		try {
			int sid = STR.getSchemaObjectSID(object.getOBID());
			String[] names = getSourceNames(Schema.getSchema(sid));
			if (names == null || STR.getAccessMethodBySID(sid).length == 0)
				return;
			// names[0] is the table; the rest become the select and group-by list, e.g. {T, a, b}
			// gives "a", "b".
			String columns = "";
			for (int i = 1; i < names.length; i++)
				columns += (i > 1 ? ", " : "") + quote(names[i]);
			// Only a column drops its nulls; a table's tuples are all grouped.
			String where = object.getConstruct().getName().equals("column") ?
				" where " + columns + " is not null" : "";
			try (Connection c = STR.openDataSource(sid);
					ResultSet rs = c.createStatement().executeQuery("select " + columns + ", count(*) from " +
						quote(names[0]) + where + " group by " + columns)) {
				ResultSetMetaData md = rs.getMetaData();
				// The last result column is count(*), so n is the number of value columns.
				int n = md.getColumnCount() - 1;
				dataType = n == 1 ? dataType(md.getColumnType(1)) : 0;
				ArrayList read = new ArrayList();
				while (rs.next()) {
					String value = rs.getString(1);
					for (int i = 2; i <= n; i++)
						value += "," + rs.getString(i);
					read.add(new Instance(value, rs.getInt(n + 1)));
					// Groups (x, 3) and (y, 2) give count 5.
					count += rs.getInt(n + 1);
				}
				instances = (Instance[]) read.toArray(new Instance[0]);
				Arrays.sort(instances, new Instance());
			}
		} catch (Exception e) {
			System.err.println("Can't read the instances of " + object + ": " + e.getMessage());
		}
	}

	/**
	 * The source table's name, then the names of the columns to read; null for
	 * an object that is neither a table nor a column.
	 */
	private String[] getSourceNames(Schema schema) {
		String construct = object.getConstruct().getName();
		if (construct.equals("column"))
			return new String[] { ((SchemaObject) object.getSchemeDefinition()[0]).getValue(), object.getValue() };
		if (!construct.equals("table"))
			return null;
		String[] key = SchemaMatchingSQLWrapperFactory.getKeyColumns(schema, object);
		String[] names = new String[key.length + 1];
		names[0] = object.getValue();
		System.arraycopy(key, 0, names, 1, key.length);
		return names;
	}

	private static String quote(String name) {
		// A name is double-quoted with inner quotes doubled: a"b becomes "a""b".
		return '"' + name.replace("\"", "\"\"") + '"';
	}

	private static int dataType(int sqlType) {
		switch (sqlType) {
		case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR:
		case Types.NCHAR: case Types.NVARCHAR: case Types.LONGNVARCHAR:
			return 1;
		case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
		case Types.REAL: case Types.FLOAT: case Types.DOUBLE: case Types.NUMERIC: case Types.DECIMAL:
			return 2;
		}
		return 0;
	}

	public SchemaObject getSchemaObject() {
		return object;
	}

	/** Returns the object's own name: the table's or the column's name. */
	public String getName() {
		return object.getValue();
	}

	/** Returns the number of values, repeated ones counted each time. */
	public int numOfInstances() {
		return count;
	}

	/** Returns the data type: 1 character, 2 numeric, 0 unknown. */
	public int getDataType() {
		return dataType;
	}

	/** Returns the distinct values with their counts, ascending by count. */
	public Instance[] getInstancesSorted() {
		// A copy, so callers can't reorder the shared array. Before any read this is empty.
		return instances == null ? new Instance[0] : instances.clone();
	}

	/**
	 * The values are in the same ascending-count order as getInstancesSorted.
	 */
	public String[] getDistinctInstances() {
		Instance[] sorted = getInstancesSorted();
		String[] values = new String[sorted.length];
		for (int i = 0; i < values.length; i++)
			values[i] = sorted[i].getValue();
		return values;
	}

	public boolean containsInstance(String value) {
		return Arrays.asList(getDistinctInstances()).contains(value);
	}

	/** Returns one of the values, each value as often as it occurs. */
	public String getRandomInstance() throws UninstantiatedException {
		// Count is 0 both for an unread element and for one without values.
		if (count <= 0)
			throw new UninstantiatedException("Element " + this + " has no instances");
		// Walks the ascending counts. With (a, 1) and (b, 3), k 0 picks a and k 1 to 3 pick b.
		int k = Util.random(count);
		int i = 0;
		while (k >= instances[i].getAppearances())
			k -= instances[i++].getAppearances();
		return instances[i].getValue();
	}

	public String toString() {
		return object.toString();
	}
}
