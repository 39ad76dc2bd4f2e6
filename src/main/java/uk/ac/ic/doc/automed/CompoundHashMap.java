package uk.ac.ic.doc.automed;

import java.util.HashMap;

/**
 * A tree of nested HashMaps keyed by the parts of a compound key. Looked up
 * by a whole key it gives the value stored there; looked up by its first part
 * alone it gives the HashMap of the next level.
 */
class CompoundHashMap extends HashMap
{
	/** Returns the value stored under the whole key, or null. */
	public Object get(Object[] keys)
	{
		// These are overloads, not overrides: a key array held in a variable of type Object
		// reaches the plain HashMap method instead. A prefix of a longer stored key returns that
		// level's HashMap, and an empty array returns this map.
		Object o = this;
		for (int i = 0; i < keys.length && o != null; i++)
			o = o instanceof HashMap ? ((HashMap) o).get(keys[i]) : null;
		return o;
	}

	/** Stores a value under the whole key, making the levels it needs. */
	public Object put(Object[] keys, Object value)
	{
		HashMap level = this;
		// keys must hold at least one element. A non-map value found at an inner level is replaced
		// by a new level.
		for (int i = 0; i < keys.length - 1; i++) {
			Object next = level.get(keys[i]);
			if (!(next instanceof HashMap))
				level.put(keys[i], next = new HashMap());
			level = (HashMap) next;
		}
		return level.put(keys[keys.length - 1], value);
	}

	/** Removes the value stored under the whole key, and the levels it leaves empty. */
	public Object remove(Object[] keys)
	{
		// Returns null and changes nothing when a level on the path is missing. Levels left empty
		// are pruned bottom up, and the root is never removed.
		HashMap[] levels = new HashMap[keys.length];
		levels[0] = this;
		for (int i = 1; i < keys.length; i++) {
			Object next = levels[i - 1].get(keys[i - 1]);
			if (!(next instanceof HashMap))
				return null;
			levels[i] = (HashMap) next;
		}
		Object old = levels[keys.length - 1].remove(keys[keys.length - 1]);
		for (int i = keys.length - 1; i > 0 && levels[i].isEmpty(); i--)
			levels[i - 1].remove(keys[i - 1]);
		return old;
	}
}
