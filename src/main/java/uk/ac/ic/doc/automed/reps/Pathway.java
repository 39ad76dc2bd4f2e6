package uk.ac.ic.doc.automed.reps;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

import uk.ac.ic.doc.automed.InconsistentException;
import uk.ac.ic.doc.automed.IntegrityException;
import uk.ac.ic.doc.automed.NotFoundException;
import uk.ac.ic.doc.automed.editor.PathwayOptimiserTool;
import uk.ac.ic.doc.automed.tml.NotOptimisableException;
import uk.ac.ic.doc.automed.tml.PathwayOptimiser;
import uk.ac.ic.doc.automed.tml.TML;
import uk.ac.ic.doc.automed.tml.TempPathway;

/**
 * A pathway: a sequence of schemas, each joined to the next by one
 * transformation, walked in either direction.
 */
public class Pathway
{
	private Schema[] schemas;
	private String wellformedErrorMsg;

	private Pathway(Schema[] schemas)
	{
		this.schemas = schemas;
	}

	/** Returns the pathway through the given schemas, in their order. */
	public static Pathway createPathway(Schema[] schemas)
	{
		// Cloned so later changes to the caller's array do not alter the pathway.
		return new Pathway(schemas.clone());
	}

	/**
	 * Returns a shortest pathway from schema <code>a</code> to <code>b</code>.
	 *
	 * @throws NotFoundException if no transformations join them
	 * @throws IntegrityException if a transformation leads to a schema the repository lacks
	 */
	public static Pathway findShortestPathway(Schema a, Schema b) throws NotFoundException, IntegrityException
	{
		// The path includes both ends; when a is b it holds just that schema.
		Schema[] path = a.findShortestPath(b);
		if (path == null)
			throw new NotFoundException("No pathway joins schema " + a + " to " + b);
		// No clone is needed, because findShortestPath builds a new array.
		return new Pathway(path);
	}

	public Schema[] getSchemas()
	{
		// A copy, so callers cannot reorder the pathway.
		return schemas.clone();
	}

	public Schema get(int i)
	{
		return schemas[i];
	}

	/** Returns the place of schema <code>s</code> in this pathway, -1 if it is not in it. */
	public int indexOf(Schema s)
	{
		// When a schema occurs more than once, this gives its first place.
		return Arrays.asList(schemas).indexOf(s);
	}

	/**
	 * Returns the transformations that join the schemas of this pathway, in order.
	 *
	 * @throws NotFoundException if two schemas next to each other are not joined
	 */
	public Transformation[] getTransformations() throws NotFoundException
	{
		// One transformation joins each pair, so n schemas give n-1; a single schema gives an
		// empty array.
		Transformation[] t = new Transformation[schemas.length - 1];
		for (int i = 0; i < t.length; i++)
			t[i] = Transformation.getTransformation(schemas[i], schemas[i + 1]);
		return t;
	}

	/** Returns the last extensional schema of this pathway, or null. */
	public Schema getLastExtSchema()
	{
		for (int i = schemas.length - 1; i >= 0; i--)
			if (schemas[i].isExtSchema())
				return schemas[i];
		return null;
	}

	/**
	 * Returns true if each step of this pathway finds in the schema before it
	 * each object it removes, renames or queries, and not the one it adds or
	 * renames to. Otherwise getWellformedErrorMsg says which steps fail.
	 *
	 * @throws NotFoundException if two schemas next to each other are not joined
	 */
	public boolean isWellformed() throws NotFoundException
	{
		StringBuffer msg = new StringBuffer();
		// Stops at the last pair; with fewer than two schemas the message stays empty and the
		// pathway counts as well-formed.
		for (int i = 0; i + 1 < schemas.length; i++) {
			TML tml = TML.getTML(schemas[i], schemas[i + 1]);
			// Plain values are left out of these names, so a step that needs one is reported as
			// failing.
			Set names = schemas[i].schemeNames();
			String step = "The " + tml.getActionString() + " from schema " + schemas[i] + " to " + schemas[i + 1];
			for (Iterator it = tml.getPosPreString().iterator(); it.hasNext();) {
				Object name = it.next();
				if (!names.contains(name))
					msg.append(step + " needs <<" + name + ">>, which that schema lacks.\n");
			}
			for (Iterator it = tml.getNegPreString().iterator(); it.hasNext();) {
				Object name = it.next();
				if (names.contains(name))
					msg.append(step + " adds <<" + name + ">>, which that schema has already.\n");
			}
		}
		// Overwritten on every call; before the first call getWellformedErrorMsg returns null.
		wellformedErrorMsg = msg.toString();
		return msg.length() == 0;
	}

	/** Returns why the last isWellformed found this pathway not well-formed, "" if it did not. */
	public String getWellformedErrorMsg()
	{
		return wellformedErrorMsg;
	}

	/**
	 * Finds the pairs of steps of this pathway that cancel or compose, and
	 * returns the pathway with each pair that the tool confirms (or each pair,
	 * when <code>unasked</code>) optimised, yet to be written to the repository.
	 *
	 * @throws InconsistentException if this pathway is not well-formed
	 * @throws NotOptimisableException if nothing was optimised
	 */
	public TempPathway optimise(boolean unasked, PathwayOptimiserTool tool) throws NotOptimisableException
	{
		try {
			// Run first so that wellformedErrorMsg describes this pathway as it is now.
			if (!isWellformed())
				throw new InconsistentException(wellformedErrorMsg);
			return PathwayOptimiser.optimise(TempPathway.getTempPathway(this), unasked, tool);
		}
		catch (NotFoundException e) {
			// The checked lookup failure becomes unchecked, since optimise declares only
			// NotOptimisableException.
			throw new InconsistentException(e.getMessage(), e);
		}
	}
}
