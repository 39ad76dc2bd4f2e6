package uk.ac.ic.doc.automed.reps;

import uk.ac.ic.doc.automed.IntegrityException;
import uk.ac.ic.doc.automed.NotFoundException;

/**
 * A pathway: the transformations along a path of schemas.
 */
public class Pathway
{
	private Transformation[] transformations;

	private Pathway(Transformation[] transformations)
	{
		this.transformations = transformations;
	}

	/**
	 * Returns the pathway of a shortest path of transformations from
	 * <code>a</code> to <code>b</code>.
	 *
	 * @throws NotFoundException if no transformations join them
	 */
	public static Pathway findShortestPathway(Schema a, Schema b) throws IntegrityException, NotFoundException
	{
		Schema[] path = a.findShortestPath(b);
		if (path == null)
			throw new NotFoundException("No pathway joins schema " + a + " to " + b);
		Transformation[] t = new Transformation[path.length - 1];
		for (int i = 0; i < t.length; i++)
			t[i] = Transformation.getTransformation(path[i], path[i + 1]);
		return new Pathway(t);
	}

	/** Returns the transformations of this pathway, in order. */
	public Transformation[] getTransformations()
	{
		return transformations;
	}
}
