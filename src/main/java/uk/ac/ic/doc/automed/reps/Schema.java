package uk.ac.ic.doc.automed.reps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import uk.ac.ic.doc.automed.InconsistentException;
import uk.ac.ic.doc.automed.IntegrityException;
import uk.ac.ic.doc.automed.NotFoundException;
import uk.ac.ic.doc.automed.RepositoryAccessException;
import uk.ac.ic.doc.automed.STR;

/**
 * A schema in the repository: a set of schema objects. A schema does not
 * change; each transformation applied to it gives a new schema, joined to it
 * by that transformation. There is one Schema object per schema in the
 * repository.
 */
public class Schema extends StoredPosition
{
	/**
	 * Holds one Schema object per sid while cached; findShortestPath compares schemas with == and
	 * relies on this. getSchema and retract both lock Schema.class.
	 */
	private static HashMap schemas = new HashMap();	// Integer sid -> Schema

	private int sid;
	private String name;
	private boolean extSchema;
	/**
	 * Includes plain values, which have a null construct; getSchemaObjects filters them out.
	 */
	private SchemaObject[] objects;	// every object, plain values too, read on first use

	/** The SchemaChangeListeners of this schema. */
	Set schemaChangeListeners = new HashSet();

	private Schema(int sid) throws NotFoundException, RepositoryAccessException
	{
		this.sid = sid;
		name = STR.getSchemaName(sid);
		extSchema = STR.isSchemaExtSchema(sid);
	}

	/** Returns the schema <code>sid</code>. */
	public static synchronized Schema getSchema(int sid) throws NotFoundException
	{
		Schema schema = (Schema) schemas.get(Integer.valueOf(sid));
		if (schema == null) {
			try {
				// A NotFoundException from the constructor leaves nothing cached, so a later call
				// asks the repository again.
				schema = new Schema(sid);
			}
			catch (RepositoryAccessException e) {
				throw repositoryError(e);
			}
			schemas.put(Integer.valueOf(sid), schema);
		}
		return schema;
	}

	/** Returns the schema of the given name. */
	public static Schema getSchema(String name) throws NotFoundException
	{
		try {
			return getSchema(STR.getSchemaByName(name));
		}
		catch (RepositoryAccessException e) {
			throw repositoryError(e);
		}
	}

	/** Returns the schema of a name the repository is known to hold. */
	public static Schema getKnownSchema(String name)
	{
		try {
			return getSchema(name);
		}
		catch (NotFoundException e) {
			// For callers that cannot recover: a missing schema becomes an unchecked
			// InconsistentException.
			throw new InconsistentException("Schema " + name + " has gone from the repository", e);
		}
	}

	/** Returns the names of all schemas in the repository. */
	public static String[] getSchemaNames()
	{
		try {
			return STR.getSchemaNames();
		}
		catch (RepositoryAccessException e) {
			throw repositoryError(e);
		}
	}

	static InconsistentException repositoryError(Exception e)
	{
		return new InconsistentException("The repository cannot be read or written: " + e.getMessage(), e);
	}

	/** Returns the id of this schema. */
	public int getSID()
	{
		return sid;
	}

	/** Returns the name of this schema. */
	public String getName()
	{
		return name;
	}

	public String toString()
	{
		return name;
	}

	/** Returns true if this schema is extensional: its objects have data in a source. */
	public boolean isExtSchema()
	{
		return extSchema;
	}

	private synchronized SchemaObject[] allObjects()
	{
		// Read on first use and again after reread; the lock on this Schema keeps two threads from
		// loading at the same time.
		if (objects == null) {
			try {
				int[] obids = STR.getSchemaObjects(sid);
				SchemaObject[] o = new SchemaObject[obids.length];
				for (int i = 0; i < o.length; i++)
					o[i] = SchemaObject.get(obids[i]);
				// Assigned only once every object has loaded, so a failure part-way leaves it null
				// and the next call retries.
				objects = o;
			}
			catch (NotFoundException | RepositoryAccessException e) {
				throw repositoryError(e);
			}
		}
		return objects;
	}

	/** Returns the objects of this schema (plain values left out), in the order they were made. */
	public SchemaObject[] getSchemaObjects()
	{
		SchemaObject[] all = allObjects();
		ArrayList out = new ArrayList();
		for (int i = 0; i < all.length; i++)
			if (all[i].getConstruct() != null)
				out.add(all[i]);
		return (SchemaObject[]) out.toArray(new SchemaObject[out.size()]);
	}

	/**
	 * Returns the object of this schema with the given scheme name, written
	 * <code>t,c</code> or <code>&lt;&lt;t,c&gt;&gt;</code>.
	 */
	public SchemaObject getSchemaObject(String schemeName) throws NotFoundException
	{
		// The brackets are stripped only when both are present: "<<t,c>>" becomes "t,c", while
		// "<<t,c" is compared whole.
		String names = schemeName.startsWith("<<") && schemeName.endsWith(">>") ?
			schemeName.substring(2, schemeName.length() - 2) : schemeName;
		SchemaObject[] o = getSchemaObjects();
		for (int i = 0; i < o.length; i++)
			if (o[i].getSchemeNamesString().equals(names))
				return o[i];
		throw new NotFoundException("Schema " + name + " has no object <<" + names + ">>");
	}

	/** Returns the objects of this schema whose scheme names <code>other</code> lacks. */
	public SchemaObject[] differenceByName(Schema other)
	{
		// Objects are compared by scheme-name string, not by identity, since the two schemas hold
		// different objects.
		Set names = other.schemeNames();
		ArrayList out = new ArrayList();
		SchemaObject[] o = getSchemaObjects();
		for (int i = 0; i < o.length; i++)
			if (!names.contains(o[i].getSchemeNamesString()))
				out.add(o[i]);
		return (SchemaObject[]) out.toArray(new SchemaObject[out.size()]);
	}

	Set schemeNames()
	{
		Set names = new HashSet();
		SchemaObject[] o = getSchemaObjects();
		for (int i = 0; i < o.length; i++)
			names.add(o[i].getSchemeNamesString());
		return names;
	}

	/**
	 * Extends this schema by the objects only <code>other</code> has and
	 * <code>other</code> by those only this schema has, and joins the two
	 * results by an ident transformation.
	 *
	 * @return this schema extended, and <code>other</code> extended
	 */
	public Schema[] match(Schema other)
	{
		try {
			// Both calls read the unextended schemas. If this has A and B and other has B and C,
			// the first gains C, the second gains A, and both end with A, B and C.
			Schema[] out = { extendBy(other), other.extendBy(this) };
			// Joins the two extended schemas, not the originals.
			Transformation.createIdentTransformation(out[0], out[1], null, null);
			return out;
		}
		catch (Exception e) {
			throw new InconsistentException("Can't match schema " + name + " with " + other.getName(), e);
		}
	}

	// objects are made after the objects they refer to, so their order is an order of dependence
	private Schema extendBy(Schema other) throws Exception
	{
		Schema s = this;
		SchemaObject[] diff = other.differenceByName(this);
		// Each extend applies to the schema the previous one made, so the result carries every
		// missing object.
		for (int i = 0; i < diff.length; i++)
			s = s.applyExtendTransformation(diff[i].getConstruct(), diff[i].getSchemeDefinition(), null, null);
		return s;
	}

	/** Returns the transformations to and from this schema. */
	public Transformation[] getTransformations()
	{
		try {
			int[] to = STR.getTranToSchema(sid);
			int[] from = STR.getTranFromSchema(sid);
			// Transformations from the to list fill the front of the array, then those from the
			// from list.
			Transformation[] out = new Transformation[to.length + from.length];
			for (int i = 0; i < to.length; i++)
				out[i] = Transformation.get(sid, to[i]);
			for (int i = 0; i < from.length; i++)
				out[to.length + i] = Transformation.get(from[i], sid);
			return out;
		}
		catch (NotFoundException | RepositoryAccessException e) {
			throw repositoryError(e);
		}
	}

	/**
	 * Returns the schemas of a shortest path of transformations, in either
	 * direction, from this schema to <code>other</code>, both included; null
	 * when none joins them.
	 *
	 * @throws IntegrityException if a transformation leads to a schema the
	 * repository lacks
	 */
	public Schema[] findShortestPath(Schema other) throws IntegrityException
	{
		HashMap previous = new HashMap();
		// The start maps to itself, so it is never queued again and the walk back stops there.
		previous.put(this, this);
		LinkedList queue = new LinkedList();
		queue.add(this);
		while (!queue.isEmpty()) {
			// Breadth-first, so the first time other is reached the path has the fewest
			// transformations, whatever their direction.
			Schema s = (Schema) queue.removeFirst();
			// Identity works because getSchema hands out one object per cached sid.
			if (s == other) {
				LinkedList path = new LinkedList();
				for (; s != this; s = (Schema) previous.get(s))
					path.addFirst(s);
				// Added here because the walk back stops before reaching this.
				path.addFirst(this);
				return (Schema[]) path.toArray(new Schema[path.size()]);
			}
			Schema[] next = s.neighbours();
			for (int i = 0; i < next.length; i++)
				if (!previous.containsKey(next[i])) {
					previous.put(next[i], s);
					queue.add(next[i]);
				}
		}
		return null;
	}

	private Schema[] neighbours() throws IntegrityException
	{
		try {
			int[] to = STR.getTranToSchema(sid);
			int[] from = STR.getTranFromSchema(sid);
			Schema[] out = new Schema[to.length + from.length];
			for (int i = 0; i < out.length; i++)
				out[i] = getSchema(i < to.length ? to[i] : from[i - to.length]);
			return out;
		}
		catch (NotFoundException e) {
			// A transformation pointing at a schema that cannot be found is reported as an
			// integrity break, not a plain lookup miss.
			throw new IntegrityException("A transformation of schema " + name + " leads to a missing schema: " +
				e.getMessage());
		}
		catch (RepositoryAccessException e) {
			throw repositoryError(e);
		}
	}

	/** Returns the extensional schemas that transformations join this schema to. */
	public Schema[] findAttachedExtSchemas()
	{
		ArrayList out = new ArrayList();
		Set seen = new HashSet();
		LinkedList queue = new LinkedList();
		queue.add(this);
		seen.add(this);
		try {
			while (!queue.isEmpty()) {
				Schema s = (Schema) queue.removeFirst();
				// This schema is counted too when it is extensional.
				if (s.isExtSchema())
					out.add(s);
				Schema[] next = s.neighbours();
				for (int i = 0; i < next.length; i++)
					if (seen.add(next[i]))
						queue.add(next[i]);
			}
		}
		catch (IntegrityException e) {
			throw new InconsistentException(e.getMessage(), e);
		}
		return (Schema[]) out.toArray(new Schema[out.size()]);
	}

	////// transformations applied to this schema

	/**
	 * Adds an object of construct <code>c</code> with the given scheme
	 * definition, defined by the query <code>function</code>.
	 *
	 * @return the new schema
	 * @throws TypeMismatchException if the definition does not fit the construct's scheme
	 * @throws NotFoundException if the definition refers to an object this schema lacks
	 * @throws IntegrityException if this schema has an object of that scheme name
	 */
	public Schema applyAddTransformation(Construct c, Object[] data, String function, String constraint)
		throws TypeMismatchException, NotFoundException, IntegrityException
	{
		return Transformation.apply(this, 1, c, null, data, function, constraint).getOtherSchema(this);
	}

	/** Like applyAddTransformation, for an object whose extent the query only bounds. */
	public Schema applyExtendTransformation(Construct c, Object[] data, String function, String constraint)
		throws TypeMismatchException, NotFoundException, IntegrityException
	{
		return Transformation.apply(this, 4, c, null, data, function, constraint).getOtherSchema(this);
	}

	/**
	 * Deletes an object, whose extent the query <code>function</code> gives
	 * from the rest of the schema.
	 *
	 * @return the new schema
	 * @throws NotFoundException if this schema has no object of that scheme name
	 * @throws IntegrityException if other objects of this schema refer to it
	 */
	public Schema applyDeleteTransformation(SchemaObject o, String function, String constraint)
		throws TypeMismatchException, NotFoundException, IntegrityException
	{
		return Transformation.apply(this, 2, null, o, null, function, constraint).getOtherSchema(this);
	}

	/** Like applyDeleteTransformation, for an object whose extent the query only bounds. */
	public Schema applyContractTransformation(SchemaObject o, String function, String constraint)
		throws TypeMismatchException, NotFoundException, IntegrityException
	{
		return Transformation.apply(this, 5, null, o, null, function, constraint).getOtherSchema(this);
	}

	/**
	 * Gives an object a new scheme definition, of the same construct; the
	 * objects that refer to it follow it.
	 *
	 * @return the new schema
	 */
	public Schema applyRenameTransformation(SchemaObject o, Object[] data)
		throws TypeMismatchException, NotFoundException, IntegrityException
	{
		return Transformation.apply(this, 3, null, o, data, null, null).getOtherSchema(this);
	}

	/**
	 * Removes this schema, its objects and its transformations from the
	 * repository; the schemas it was joined to hear of each removed
	 * transformation, and this schema's listeners of its removal.
	 */
	public void retract()
	{
		Transformation[] t = getTransformations();
		for (int i = 0; i < t.length; i++)
			t[i].remove();
		// Captured before removeSchema, since allObjects may still need to read them from the
		// repository.
		SchemaObject[] o = allObjects();
		try {
			STR.removeSchema(sid);
		}
		catch (NotFoundException | RepositoryAccessException e) {
			throw repositoryError(e);
		}
		synchronized (Schema.class) {
			// Dropped from the cache so getSchema of this sid no longer returns this object.
			schemas.remove(Integer.valueOf(sid));
		}
		for (int i = 0; i < o.length; i++)
			SchemaObject.forget(o[i].getOBID());
		// Fired last, so listeners hear of the removal only once the schema is gone from both the
		// repository and the cache.
		fire(6, this);
	}

	/** Adds a listener to the changes of this schema. */
	public void addSchemaChangeListener(SchemaChangeListener l)
	{
		schemaChangeListeners.add(l);
	}

	/**
	 * Tells the listeners of a change: 4 transformation added, 5
	 * transformation removed, 6 schema removed.
	 */
	void fire(int type, Object delta)
	{
		SchemaChangeEvent evt = new SchemaChangeEvent(delta);
		// A snapshot, so a listener may add or remove listeners while being told.
		Object[] listeners = schemaChangeListeners.toArray();
		for (int i = 0; i < listeners.length; i++) {
			SchemaChangeListener l = (SchemaChangeListener) listeners[i];
			// Any type other than 4 or 5 is reported as a schema removal.
			if (type == 4)
				l.transformationAdded(evt);
			else if (type == 5)
				l.transformationRemoved(evt);
			else
				l.schemaRemoved(evt);
		}
	}

	/** The objects made since this schema was read are read again on next use. */
	synchronized void reread()
	{
		// The next allObjects reads the objects from the repository again.
		objects = null;
	}

	////// Positionable: the position is kept as properties of object sid of schema 0

	int[] positionKey()
	{
		return new int[] { 0, sid };
	}

	int placeAmongLike()
	{
		// Gives -1 once the name is no longer among the schemas; the repository is read on each
		// call.
		return Arrays.asList(getSchemaNames()).indexOf(name);
	}

	public String getLabel()
	{
		return name;
	}
}
