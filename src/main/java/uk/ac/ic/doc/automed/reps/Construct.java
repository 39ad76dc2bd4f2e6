package uk.ac.ic.doc.automed.reps;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import uk.ac.ic.doc.automed.NotFoundException;
import uk.ac.ic.doc.automed.RepositoryAccessException;
import uk.ac.ic.doc.automed.STR;

/**
 * A construct of a model, such as a table or a column, with the scheme its
 * objects must have. There is one Construct object per construct in the
 * repository.
 */
public class Construct
{
	/**
	 * Read and written only inside the synchronized get, so there is one Construct object per cid
	 * for all threads.
	 */
	private static HashMap constructs = new HashMap();	// Integer cid -> Construct

	private int cid;
	private String name;
	private Model model;
	private int constructClass;
	private Vector scheme;	// ConstructScheme, read on first use

	/**
	 * Reads the name, model and class from the repository; the scheme is left for getScheme.
	 */
	private Construct(int cid) throws NotFoundException, RepositoryAccessException
	{
		this.cid = cid;
		name = STR.getConstructName(cid);
		model = Model.getModel(STR.getConstructMID(cid));
		constructClass = STR.getConstructClass(cid);
	}

	/**
	 * Returns the construct <code>cid</code>.
	 *
	 * @throws AutoRepException if the repository holds no such construct
	 */
	public static Construct getConstruct(int cid) throws AutoRepException
	{
		try {
			return get(cid);
		}
		catch (NotFoundException e) {
			throw new AutoRepException(e.getMessage());
		}
		catch (RepositoryAccessException e) {
			throw Schema.repositoryError(e);
		}
	}

	/**
	 * Holds the class lock, so two threads asking for the same cid get the same object. A failed
	 * repository read caches nothing, and the next call tries again.
	 */
	static synchronized Construct get(int cid) throws NotFoundException, RepositoryAccessException
	{
		Construct c = (Construct) constructs.get(Integer.valueOf(cid));
		if (c == null) {
			c = new Construct(cid);
			constructs.put(Integer.valueOf(cid), c);
		}
		return c;
	}

	/** Returns the id of this construct. */
	public int getCID()
	{
		return cid;
	}

	/** Returns the name of this construct. */
	public String getName()
	{
		return name;
	}

	/** Returns the model this construct belongs to. */
	public Model getModel()
	{
		return model;
	}

	/** Returns the class of this construct: 1 nodal, 2 link-nodal, 3 link, 4 constraint. */
	public int getConstructClass()
	{
		return constructClass;
	}

	public String toString()
	{
		return name;
	}

	/** Returns the elements of the scheme of this construct's objects, in order. */
	public synchronized ConstructScheme[] getScheme()
	{
		if (scheme == null) {
			scheme = new Vector();
			try {
				// Column 0 of each row is not used. Columns 1 to 5 hold the type, lower, upper,
				// the argument cid (0 for none) and the key flag (non-zero means true).
				int[][] rows = STR.getConstructSchemes(cid);
				for (int i = 0; i < rows.length; i++)
					scheme.addElement(new ConstructScheme(rows[i][1], rows[i][2], rows[i][3],
						rows[i][4] == 0 ? null : get(rows[i][4]), rows[i][5] != 0));
			}
			catch (NotFoundException | RepositoryAccessException e) {
				// Reset so that the next call reads the repository again, instead of keeping a
				// partly filled scheme.
				scheme = null;
				throw Schema.repositoryError(e);
			}
		}
		// A new array on each call, so callers cannot change the cached Vector.
		return (ConstructScheme[]) scheme.toArray(new ConstructScheme[scheme.size()]);
	}

	/** Adds a node name to the scheme; <code>key</code> if it is part of the scheme name. */
	public void addNodeNameScheme(boolean key)
	{
		addScheme(1, 1, 1, null, key);
	}

	/** Adds an edge name to the scheme; <code>key</code> if it is part of the scheme name. */
	public void addEdgeNameScheme(boolean key)
	{
		addScheme(1, 1, 1, null, key);
	}

	/** Adds a constraint value to the scheme; <code>key</code> if it is part of the scheme name. */
	public void addConstraintScheme(boolean key)
	{
		addScheme(1, 1, 1, null, key);
	}

	/** Adds an object of <code>construct</code> to the scheme; <code>key</code> if it is part of the scheme name. */
	public void addReferenceScheme(Construct construct, boolean key)
	{
		addScheme(2, 1, 1, construct, key);
	}

	/**
	 * Adds an element to the scheme: between <code>lower</code> and
	 * <code>upper</code> (-1 for no limit) names (type 1) or objects of
	 * <code>argConstruct</code> (type 2).
	 *
	 * @param key true if the element is part of the scheme name of the objects
	 */
	public synchronized void addScheme(int schemeType, int lower, int upper, Construct argConstruct,
		boolean key)
	{
		// Loads the cache first, because its size gives the next position, counted from 1: with
		// three elements the new one is written as 4.
		getScheme();
		try {
			STR.createConstructScheme(cid, scheme.size() + 1, schemeType, lower, upper,
				argConstruct == null ? 0 : argConstruct.getCID(), key);
		}
		catch (NotFoundException | RepositoryAccessException e) {
			throw Schema.repositoryError(e);
		}
		// Cached only after the repository write succeeds, so the cache never holds an element the
		// repository lacks.
		scheme.addElement(new ConstructScheme(schemeType, lower, upper, argConstruct, key));
	}

	/**
	 * Matches a scheme definition against the scheme of this construct.
	 *
	 * @return for each element of <code>definition</code>, whether it is part of
	 * the scheme name; null if the definition does not fit the scheme
	 */
	boolean[] matchScheme(Object[] definition)
	{
		boolean[] keys = new boolean[definition.length];
		// keys is filled only along a successful match; on failure it is thrown away and null is
		// returned.
		return fits(getScheme(), 0, definition, 0, keys) ? keys : null;
	}

	// fits scheme elements s[i..] to definition elements d[j..], the longest runs first
	private static boolean fits(ConstructScheme[] s, int i, Object[] d, int j, boolean[] keys)
	{
		// When every scheme element is used up, the match succeeds only if every definition
		// element has been consumed too.
		if (i == s.length)
			return j == d.length;
		// The longest run this element may take. For example, upper 2 with 5 definition items left
		// gives 2, and upper -1 gives 5.
		int max = s[i].getUpper() < 0 ? d.length - j : Math.min(s[i].getUpper(), d.length - j);
		int n = 0;
		while (n < max && s[i].accepts(d[j + n]))
			n++;
		// Backtracks from the longest accepted run down to lower. If fewer than lower items are
		// accepted, the loop never runs and the match fails.
		for (; n >= s[i].getLower(); n--)
			if (fits(s, i + 1, d, j + n, keys)) {
				Arrays.fill(keys, j, j + n, s[i].key);
				return true;
			}
		return false;
	}
}
