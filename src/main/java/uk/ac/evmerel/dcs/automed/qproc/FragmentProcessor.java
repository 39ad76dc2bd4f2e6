package uk.ac.evmerel.dcs.automed.qproc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import uk.ac.ic.doc.automed.NotFoundException;
import uk.ac.ic.doc.automed.STR;
import uk.ac.ic.doc.automed.reps.Schema;
import uk.ac.ic.doc.automed.reps.SchemaObject;
import uk.ac.ic.doc.automed.wrappers.SchemaMatchingSQLWrapperFactory;

/**
 * Resolves the schemes of a query that name their source schema, source:<<scheme>>, into their
 * extents, read from the source's data source through its access method in the repository. A source
 * is relational: the extent of a table <<t>> is the list of its key tuples {k..}, that of a column
 * <<t,c>> the list of {k.., v} for each row where c is not null, in key order. The key is the
 * table's primary key in the source schema, or all its columns if it has none.
 */
public class FragmentProcessor {

	/** Puts in place of each scheme with a source its extent. */
	public void process(ASG query) throws Exception {
		// Each source schema gets one connection, reused for all its schemes. The finally closes
		// them even when a scheme fails.
		HashMap connections = new HashMap(); // Schema -> Connection
		try {
			process(query.root(), connections);
		} finally {
			for (Iterator i = connections.values().iterator(); i.hasNext();)
				((Connection) i.next()).close();
		}
	}

	private void process(Cell c, HashMap connections) throws Exception {
		// A scheme is a leaf here: one with no source is left as it is, and its children are never
		// visited.
		if (c.tag() == Cell.scheme && ((SchemeInfo) c.data()).getSource() != null)
			c.mimicThisCell(extent((SchemeInfo) c.data(), connections));
		else if (c.tag() != Cell.scheme) {
			if (c.l() != null)
				process(c.l(), connections);
			if (c.r() != null)
				process(c.r(), connections);
		}
	}

	private Cell extent(SchemeInfo scheme, HashMap connections) throws Exception {
		Schema source = Schema.getSchema(scheme.getSource());
		SchemaObject o = source.getSchemaObject(scheme.getScheme());
		String construct = o.getConstruct().getName();
		if (!construct.equals("table") && !construct.equals("column"))
			throw new IllegalArgumentException("The " + construct + " " + scheme + " has no extent in a data source");
		Object[] d = o.getSchemeDefinition();
		// For a column, the scheme definition holds its table at d[0] and its column name at d[1].
		SchemaObject table = construct.equals("column") ? (SchemaObject) d[0] : o;
		Connection db = (Connection) connections.get(source);
		if (db == null)
			connections.put(source, db = STR.openDataSource(source.getSID()));
		// Every table and column name is wrapped in the data source's identifier quote string.
		String q = db.getMetaData().getIdentifierQuoteString();
		String[] columns = SchemaMatchingSQLWrapperFactory.getKeyColumns(source, table);
		String key = "", column = o == table ? null : q + d[1] + q;
		for (int i = 0; i < columns.length; i++)
			key += (i == 0 ? "" : ", ") + q + columns[i] + q;
		// For <<person,name>> keyed by id with quote ", this builds: select "id", "name" from
		// "person" where "name" is not null order by "id".
		String sql = "select " + key + (column == null ? "" : ", " + column) + " from " + q + table.getValue() + q
				+ (column == null ? "" : " where " + column + " is not null") + " order by " + key;
		ArrayList rows = new ArrayList();
		try (Statement s = db.createStatement(); ResultSet rs = s.executeQuery(sql)) {
			// n is the number of key columns, plus one for a column, so each tuple is {k..} or
			// {k.., v}.
			int n = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				ArrayList tuple = new ArrayList();
				for (int i = 1; i <= n; i++)
					tuple.add(value(rs.getObject(i)));
				rows.add(ASG.toASGTuple(tuple).root());
			}
		}
		return ASG.toASGList(rows).root();
	}

	/** A value of the data source as a constant: a number, True or False, or a quoted string. */
	private static Cell value(Object v) {
		if (v instanceof Number)
			return new Cell(Cell.constant, Double.valueOf(((Number) v).doubleValue()));
		if (v instanceof Boolean)
			return new Cell(Cell.constant, ((Boolean) v).booleanValue() ? "True" : "False");
		return new Cell(Cell.constant, "'" + v + "'");
	}
}
