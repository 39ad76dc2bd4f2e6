package uk.ac.ic.doc.automed.reps;

import java.awt.Point;
import java.util.HashMap;

import uk.ac.ic.doc.automed.InconsistentException;
import uk.ac.ic.doc.automed.IntegrityException;
import uk.ac.ic.doc.automed.NotFoundException;
import uk.ac.ic.doc.automed.RepositoryAccessException;
import uk.ac.ic.doc.automed.STR;
import uk.ac.ic.doc.automed.SchemaTransformationRepositoryException;

/**
 * A transformation from one schema to another: it adds, deletes, renames,
 * extends or contracts one schema object, defined by a query, or states that
 * the two schemas are identical (ident).
 */
public class Transformation
{
	/** The actions by their codes, 1 to 6. */
	static final String[] ACTIONS = { null, "add", "delete", "rename", "extend", "contract", "ident" };

	/**
	 * Keyed "fromSid:toSid", so the two directions between a pair of schemas are separate entries.
	 * Reads and writes hold the class lock, through get's static synchronized or remove's
	 * synchronized block.
	 */
	private static HashMap transformations = new HashMap();	// "fromSid:toSid" -> Transformation

	private Schema from, to;
	private int action;
	private int fromObid, toObid;
	private String function, constraint;

	private Transformation(int fromSid, int toSid) throws NotFoundException, RepositoryAccessException
	{
		// List.indexOf gives the action's code, 1 to 6. A string not in ACTIONS gives -1, and a
		// null one matches the null at index 0.
		action = java.util.Arrays.asList(ACTIONS).indexOf(STR.getTranAction(fromSid, toSid));
		fromObid = STR.getTranFromObject(fromSid, toSid);
		toObid = STR.getTranToObject(fromSid, toSid);
		function = STR.getTranFunction(fromSid, toSid);
		constraint = STR.getTranConstraint(fromSid, toSid);
		from = Schema.getSchema(fromSid);
		to = Schema.getSchema(toSid);
	}

	static synchronized Transformation get(int fromSid, int toSid)
		throws NotFoundException, RepositoryAccessException
	{
		String key = fromSid + ":" + toSid;
		Transformation t = (Transformation) transformations.get(key);
		// The entry is put only after the constructor returns, so a NotFoundException leaves
		// nothing cached for the key.
		if (t == null) {
			t = new Transformation(fromSid, toSid);
			transformations.put(key, t);
		}
		return t;
	}

	/** Returns the transformation between two schemas, in either direction. */
	public static Transformation getTransformation(Schema a, Schema b) throws NotFoundException
	{
		try {
			// This direction is tried first. If it has no transformation, the reverse is tried,
			// and a NotFoundException from that one reaches the caller.
			try {
				return get(a.getSID(), b.getSID());
			}
			catch (NotFoundException e) {
				return get(b.getSID(), a.getSID());
			}
		}
		catch (RepositoryAccessException e) {
			throw Schema.repositoryError(e);
		}
	}

	/**
	 * Adds an object of construct <code>c</code> to <code>schema</code>; see
	 * Schema.applyAddTransformation.
	 *
	 * @return the transformation, which leads to the new schema
	 */
	public static Transformation createAddTransformation(Schema schema, Construct c, Object[] data,
		String function, String constraint) throws TypeMismatchException
	{
		try {
			return apply(schema, 1, c, null, data, function, constraint);
		}
		catch (NotFoundException | IntegrityException e) {
			throw new InconsistentException("Can't add to schema " + schema.getName() + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Renames object <code>o</code> of <code>schema</code>; see
	 * Schema.applyRenameTransformation.
	 *
	 * @return the transformation, which leads to the new schema
	 */
	public static Transformation createRenameTransformation(Schema schema, SchemaObject o, Object[] data)
		throws TypeMismatchException
	{
		try {
			return apply(schema, 3, null, o, data, null, null);
		}
		catch (NotFoundException | IntegrityException e) {
			throw new InconsistentException("Can't rename in schema " + schema.getName() + ": " + e.getMessage(), e);
		}
	}

	/**
	 * States that schemas <code>a</code> and <code>b</code> are identical.
	 *
	 * @throws SchemasNotIdenticalException if their objects' scheme names differ
	 */
	public static Transformation createIdentTransformation(Schema a, Schema b, String function,
		String constraint) throws SchemasNotIdenticalException
	{
		// This check runs before anything is written, so schemas that differ leave the repository
		// unchanged.
		if (!a.schemeNames().equals(b.schemeNames()))
			throw new SchemasNotIdenticalException("Schemas " + a.getName() + " and " + b.getName() +
				" have different objects");
		try {
			// An ident acts on no object, so both obids are -1.
			return create(a, b, 6, -1, -1, function, constraint);
		}
		catch (NotFoundException | RepositoryAccessException e) {
			throw Schema.repositoryError(e);
		}
	}

	/**
	 * Applies action 1 add, 2 delete, 3 rename, 4 extend or 5 contract to
	 * schema <code>from</code>: the new schema holds a copy of each object of
	 * <code>from</code>, less the deleted one, with the renamed one given its new
	 * definition, and the added one. An object of another schema given as
	 * <code>old</code> or in <code>data</code> stands for the object of
	 * <code>from</code> with its scheme name.
	 */
	static Transformation apply(Schema from, int action, Construct c, SchemaObject old, Object[] data,
		String function, String constraint) throws TypeMismatchException, NotFoundException, IntegrityException
	{
		// An object of another schema is swapped for the one in from with the same scheme names,
		// and its construct replaces c.
		if (old != null) {
			old = inSchema(from, old);
			c = old.getConstruct();
		}
		boolean[] keys = null;
		String names = null;
		// Delete and contract take no definition. Their names stay null, and that null marks the
		// old object as going.
		if (action != 2 && action != 5) {
			// data is replaced by its copy mapped into from. keys is null when that copy does not
			// fit c.
			if (data == null || c == null || (keys = c.matchScheme(data = inSchema(from, data))) == null)
				throw new TypeMismatchException("The scheme definition " + (data == null ? null :
					java.util.Arrays.asList(data)) + " does not fit construct " + c);
			names = SchemaObject.namesString(data, keys);
		}
		SchemaObject[] objects = from.getSchemaObjects();
		// Every check runs before the new schema is created, so a failure here writes nothing. The
		// old object is skipped, so a rename may keep its own names.
		for (int i = 0; i < objects.length; i++) {
			if (objects[i] == old)
				continue;
			// A null names never equals a string, so this clash test applies only to add, rename
			// and extend.
			if (objects[i].getSchemeNamesString().equals(names))
				throw new IntegrityException("Schema " + from.getName() + " already has an object <<" + names + ">>");
			// An object that is still referred to can't be deleted or contracted. Deleting the
			// referring object first lifts the block.
			if (names == null && java.util.Arrays.asList(objects[i].getReferencedSchemaObjects()).contains(old))
				throw new IntegrityException("Object " + old + " of schema " + from.getName() +
					" can't go while " + objects[i] + " refers to it");
		}
		try {
			Schema to = Schema.getSchema(STR.createSchema(freeName(from.getName()), false, false, false,
				from.getSID()));
			// Maps each object of from to its copy in to. copyOf looks up references here, so an
			// object must be copied before any object that refers to it. Otherwise the reference
			// becomes null.
			HashMap copies = new HashMap();
			SchemaObject made = null;
			for (int i = 0; i < objects.length; i++) {
				// The deleted or contracted object gets no copy, so nothing in to refers to it.
				if (objects[i] == old && names == null)
					continue;
				// The renamed object takes the new construct and definition but keeps its position
				// and its entry in copies, so objects that refer to it point to the renamed copy.
				SchemaObject copy = objects[i] == old ?
					SchemaObject.create(to, c, copyOf(data, copies), keys) :
					SchemaObject.create(to, objects[i].getConstruct(),
						copyOf(objects[i].getSchemeDefinition(), copies), objects[i].matchKeys());
				Point p = objects[i].storedPosition();
				if (p != null)
					copy.setPosition(p.x, p.y);
				copies.put(objects[i], copy);
				if (objects[i] == old)
					made = copy;
			}
			// The added object is made last, after every copy exists, so its definition can refer
			// to the copies.
			if (old == null)
				made = SchemaObject.create(to, c, copyOf(data, copies), keys);
			to.reread();
			// An add or extend has no object in from, and a delete or contract has none in to, so
			// the missing side is -1.
			return create(from, to, action, old == null ? -1 : old.getOBID(), made == null ? -1 : made.getOBID(),
				function, constraint);
		}
		catch (SchemaTransformationRepositoryException | RepositoryAccessException e) {
			throw Schema.repositoryError(e);
		}
	}

	private static SchemaObject inSchema(Schema schema, SchemaObject o) throws NotFoundException
	{
		return o.getSchema() == schema ? o : schema.getSchemaObject(o.getSchemeNamesString());
	}

	private static Object[] inSchema(Schema schema, Object[] data) throws NotFoundException
	{
		Object[] out = data.clone();
		// Only objects with a construct are mapped. Others stay as given, and the clone leaves the
		// caller's array unchanged.
		for (int i = 0; i < out.length; i++)
			if (out[i] instanceof SchemaObject && ((SchemaObject) out[i]).getConstruct() != null)
				out[i] = inSchema(schema, (SchemaObject) out[i]);
		return out;
	}

	private static Object[] copyOf(Object[] definition, HashMap copies)
	{
		// A SchemaObject with no entry in copies becomes null.
		Object[] out = definition.clone();
		for (int i = 0; i < out.length; i++)
			if (out[i] instanceof SchemaObject)
				out[i] = copies.get(out[i]);
		return out;
	}

	// a name not yet used: base_1, base_2, ..., where base is the name less a trailing _<number>
	private static String freeName(String name) throws RepositoryAccessException
	{
		// For example "S_3" gives base "S", and the first unused name of S_1, S_2, ... is
		// returned, which may be S_1. "S" also gives S_1, and "S_a" keeps "S_a" as its base.
		String base = name.replaceFirst("_[0-9]+$", "");
		for (int i = 1;; i++)
			try {
				STR.getSchemaByName(base + "_" + i);
			}
			catch (NotFoundException e) {
				return base + "_" + i;
			}
	}

	private static Transformation create(Schema from, Schema to, int action, int fromObid, int toObid,
		String function, String constraint) throws NotFoundException, RepositoryAccessException
	{
		// The transformation is written first. get then reads it back and caches it, and only
		// after that are the listeners told, from's before to's.
		STR.createTransformation(ACTIONS[action], fromObid, toObid, from.getSID(), to.getSID(), function,
			constraint);
		Transformation t = get(from.getSID(), to.getSID());
		from.fire(4, to);
		to.fire(4, from);
		return t;
	}

	/**
	 * Removes this transformation from the repository, and tells the
	 * listeners of the schema at its far end, then those of its near end.
	 */
	void remove()
	{
		try {
			// The repository row goes first. If that throws, the cache entry and the listeners are
			// left untouched.
			STR.removeTransformation(from.getSID(), to.getSID());
		}
		catch (NotFoundException | RepositoryAccessException e) {
			throw Schema.repositoryError(e);
		}
		synchronized (Transformation.class) {
			transformations.remove(from.getSID() + ":" + to.getSID());
		}
		to.fire(5, from);
		from.fire(5, to);
	}

	/** Returns the schema at the other end of this transformation from <code>s</code>. */
	public Schema getOtherSchema(Schema s)
	{
		// Any schema other than from, including one unrelated to this transformation, gives from.
		return s == from ? to : from;
	}

	/**
	 * Returns the action of this transformation read from schema
	 * <code>s</code>: 1 add, 2 delete, 3 rename, 4 extend, 5 contract, 6 ident;
	 * read from its to schema an add is a delete, an extend a contract, and
	 * the other way round.
	 */
	public int getActionFrom(Schema s)
	{
		// Rename and ident read the same from either end. From any schema other than from, an add
		// reads as a delete, an extend as a contract, and the other way round.
		if (s == from || action == 3 || action == 6)
			return action;
		// Indexed by action 1 to 5, so an add (1) read from to gives 2, and a contract (5) gives
		// 4.
		return new int[] { 0, 2, 1, 3, 5, 4 }[action];
	}

	/** Returns the constraint of this transformation. */
	public String getConstraint()
	{
		return constraint;
	}

	/**
	 * Returns the query of this transformation, null if it has none: the
	 * extent of the object added or extended, over the from schema, or of the
	 * object deleted or contracted, over the to schema.
	 */
	public String getFunction()
	{
		return function;
	}

	/**
	 * Returns the object this transformation acts on, as it is in schema
	 * <code>s</code>.
	 *
	 * @throws NotFoundException if the object is not in <code>s</code>, such as
	 * an added object in the from schema
	 */
	public SchemaObject getSchemaObject(Schema s) throws NotFoundException
	{
		// A schema that is neither end gives -1, as does the side that has no object.
		int obid = s == from ? fromObid : s == to ? toObid : -1;
		if (obid == -1)
			throw new NotFoundException("The " + this + " has no object in schema " + s);
		return SchemaObject.getSchemaObject(obid);
	}

	public String toString()
	{
		String object = "";
		try {
			// The from side is used unless it has no object, as for an add or extend. A missing
			// object leaves the object part empty.
			object = " " + getSchemaObject(fromObid == -1 ? to : from);
		}
		catch (NotFoundException e) {
		}
		return ACTIONS[action] + object + " transformation from " + from + " to " + to;
	}
}
