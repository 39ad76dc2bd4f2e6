package uk.ac.ic.doc.automed.reps;

import java.util.ArrayList;
import java.util.HashMap;

import uk.ac.ic.doc.automed.NotFoundException;
import uk.ac.ic.doc.automed.RepositoryAccessException;
import uk.ac.ic.doc.automed.STR;

/**
 * An object of a schema: an instance of a construct whose scheme definition
 * holds names (Strings) and other schema objects of the same schema, or a
 * plain value (no construct) that holds one name of such a scheme. There is
 * one SchemaObject per object in the repository.
 */
public class SchemaObject extends StoredPosition
{
	/**
	 * Maps each obid to one instance. get, forget and create all use the SchemaObject.class lock
	 * to guard it.
	 */
	private static HashMap objects = new HashMap();	// Integer obid -> SchemaObject

	private int obid;
	private Schema schema;
	private Construct construct;
	private String value;
	private SchemaObject[] scheme;	// the objects of the scheme, read on first use
	private boolean[] keys;			// which of them are part of the scheme name

	private SchemaObject(int obid, Schema schema, Construct construct, String value)
	{
		this.obid = obid;
		this.schema = schema;
		this.construct = construct;
		this.value = value;
	}

	/**
	 * obid stays 0 and the object is never put in the cache, so getSchemaObject cannot return a
	 * wrapper.
	 */
	private SchemaObject(SchemaObject o)
	{
		schema = o.schema;
		construct = o.construct;
		// Holds o's scheme name, so getSchemeNamesString on the wrapper returns it directly
		// without reading a scheme.
		value = o.getSchemeNamesString();
		scheme = new SchemaObject[] { o };
		keys = new boolean[] { true };
	}

	/**
	 * Returns an object in no schema (id 0) that stands for <code>o</code>, with
	 * its construct and scheme name, and has <code>o</code> as the one element of
	 * its scheme: the form in which a pathway hands on the old and new objects of
	 * a rename.
	 */
	public static SchemaObject wrap(SchemaObject o)
	{
		return new SchemaObject(o);
	}

	/** Returns the schema object <code>obid</code>. */
	public static SchemaObject getSchemaObject(int obid) throws NotFoundException
	{
		try {
			return get(obid);
		}
		catch (RepositoryAccessException e) {
			throw Schema.repositoryError(e);
		}
	}

	static synchronized SchemaObject get(int obid) throws NotFoundException, RepositoryAccessException
	{
		// On a miss, the object is read from the repository and cached, so later calls share the
		// instance.
		SchemaObject o = (SchemaObject) objects.get(Integer.valueOf(obid));
		if (o == null) {
			// A construct id of 0 marks a plain value, which has no construct.
			int cid = STR.getSchemaObjectCID(obid);
			o = new SchemaObject(obid, Schema.getSchema(STR.getSchemaObjectSID(obid)),
				cid == 0 ? null : Construct.get(cid), STR.getSchemaObjectValue(obid));
			objects.put(Integer.valueOf(obid), o);
		}
		return o;
	}

	static synchronized void forget(int obid)
	{
		objects.remove(Integer.valueOf(obid));
	}

	/**
	 * Creates an object of construct <code>c</code> in <code>schema</code>,
	 * with a plain value object for each name of its scheme definition.
	 */
	static SchemaObject create(Schema schema, Construct c, Object[] definition, boolean[] keys)
		throws NotFoundException, RepositoryAccessException
	{
		// definition and keys must have the same length. The first name that is a key becomes the
		// value: {table t, "c"} with both keys true gives value "c".
		int[] sobids = new int[definition.length];
		String value = null;
		for (int i = 0; i < definition.length; i++) {
			if (definition[i] instanceof String) {
				// Each name gets its own plain value object in the same schema, stored with
				// construct id 0.
				sobids[i] = STR.createSchemaObject(schema.getSID(), 0, (String) definition[i]);
				if (value == null && keys[i])
					value = (String) definition[i];
			}
			else
				sobids[i] = ((SchemaObject) definition[i]).obid;
		}
		// Only objects are keys here, so the value falls back to the joined scheme name.
		if (value == null)
			value = namesString(definition, keys);
		int obid = STR.createSchemaObject(schema.getSID(), c.getCID(), value);
		// Scheme positions are stored counting from 1.
		for (int i = 0; i < sobids.length; i++)
			STR.createScheme(obid, i + 1, sobids[i]);
		SchemaObject o = new SchemaObject(obid, schema, c, value);
		// Uses the same lock as the static synchronized get and forget.
		synchronized (SchemaObject.class) {
			objects.put(Integer.valueOf(obid), o);
		}
		return o;
	}

	/** Returns the id of this object. */
	public int getOBID()
	{
		return obid;
	}

	/** Returns the construct of this object, null for a plain value. */
	public Construct getConstruct()
	{
		return construct;
	}

	/** Returns this object's own name (the name a plain value holds). */
	public String getValue()
	{
		return value;
	}

	Schema getSchema()
	{
		return schema;
	}

	/**
	 * Read once and kept. keys come from the construct's match, or are all true when there is no
	 * construct or it returns no match.
	 */
	private synchronized SchemaObject[] scheme()
	{
		if (scheme == null) {
			try {
				int[] sobids = STR.getSchemeSOBIDList(obid);
				SchemaObject[] s = new SchemaObject[sobids.length];
				for (int i = 0; i < s.length; i++)
					s[i] = get(sobids[i]);
				boolean[] k = construct == null ? null : construct.matchScheme(definition(s));
				if (k == null) {
					k = new boolean[s.length];
					java.util.Arrays.fill(k, true);
				}
				// Both fields are set only after every lookup has succeeded, so a failure leaves
				// scheme null and the next call reads again.
				keys = k;
				scheme = s;
			}
			catch (NotFoundException | RepositoryAccessException e) {
				throw Schema.repositoryError(e);
			}
		}
		return scheme;
	}

	/** Returns, for each element of the scheme definition, whether it is part of the scheme name. */
	boolean[] matchKeys()
	{
		// keys is filled as a side effect of the first scheme() call.
		scheme();
		return keys;
	}

	private static Object[] definition(SchemaObject[] scheme)
	{
		Object[] d = new Object[scheme.length];
		for (int i = 0; i < d.length; i++)
			d[i] = scheme[i].construct == null ? scheme[i].value : scheme[i];
		return d;
	}

	/**
	 * Returns a copy of the scheme definition of this object: a String for
	 * each name, the SchemaObject for each object it refers to.
	 */
	public Object[] getSchemeDefinition()
	{
		return definition(scheme());
	}

	/** Returns the elements of the scheme of this object. */
	public Scheme[] getSchemeObjects()
	{
		SchemaObject[] s = scheme();
		Scheme[] out = new Scheme[s.length];
		for (int i = 0; i < s.length; i++)
			out[i] = new Scheme(s[i]);
		return out;
	}

	/** Returns the schema objects (not plain values) that the scheme of this object refers to. */
	public SchemaObject[] getReferencedSchemaObjects()
	{
		SchemaObject[] s = scheme();
		ArrayList out = new ArrayList();
		for (int i = 0; i < s.length; i++)
			if (s[i].construct != null)
				out.add(s[i]);
		return (SchemaObject[]) out.toArray(new SchemaObject[out.size()]);
	}

	/** Returns the scheme name of this object, such as <code>t,c</code> for column c of table t. */
	public String getSchemeNamesString()
	{
		return getSchemeNamesString(false);
	}

	/**
	 * Returns the scheme name of this object, in the <code>&lt;&lt;t,c&gt;&gt;</code>
	 * form used in queries when <code>brackets</code> is true.
	 */
	public String getSchemeNamesString(boolean brackets)
	{
		// A plain value, or a wrapper with obid 0 whose value already holds the name, returns
		// value without reading a scheme.
		String names = construct == null || obid == 0 ? value : namesString(getSchemeDefinition(), matchKeys());
		return brackets ? "<<" + names + ">>" : names;
	}

	/**
	 * The scheme name of a definition: its key elements joined by commas, an
	 * object given by its own scheme name, in brackets if that has several parts.
	 */
	static String namesString(Object[] definition, boolean[] keys)
	{
		StringBuffer names = new StringBuffer();
		for (int i = 0; i < definition.length; i++) {
			if (!keys[i])
				continue;
			String part = definition[i] instanceof SchemaObject ?
				((SchemaObject) definition[i]).getSchemeNamesString(false) : (String) definition[i];
			// Nested names with several parts are bracketed: if t's own name were "a,b", column c
			// would give "<<a,b>>,c".
			if (definition[i] instanceof SchemaObject && part.indexOf(',') >= 0)
				part = "<<" + part + ">>";
			names.append(names.length() == 0 ? "" : ",").append(part);
		}
		return names.toString();
	}

	/** Returns the scheme name in brackets, or the name of a plain value. */
	public String toString()
	{
		return construct == null ? value : getSchemeNamesString(true);
	}

	////// Positionable: the position is kept as properties of this object in its schema

	int[] positionKey()
	{
		// The position properties are kept under the schema id and the object id.
		return new int[] { schema.getSID(), obid };
	}

	int placeAmongLike()
	{
		// Gives -1 when this object is not among the schema's objects, which StoredPosition treats
		// as place 0.
		return java.util.Arrays.asList(schema.getSchemaObjects()).indexOf(this);
	}

	/** Returns this object's own name. */
	public String getLabel()
	{
		return value;
	}
}
