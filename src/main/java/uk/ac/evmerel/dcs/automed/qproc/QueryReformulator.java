package uk.ac.evmerel.dcs.automed.qproc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import uk.ac.ic.doc.automed.IntegrityException;
import uk.ac.ic.doc.automed.NotFoundException;
import uk.ac.ic.doc.automed.reps.Schema;
import uk.ac.ic.doc.automed.reps.SchemaObject;
import uk.ac.ic.doc.automed.reps.Transformation;

/**
 * Rewrites a query over a schema into a query over source schemas, following the pathway of
 * transformations from the query schema to each source. Going back along a pathway, an object that
 * a step added or extended stands for that step's query (Void when it has none), over the schema
 * before the step; a renamed object, and each object that refers to it, stands for the object it
 * was before; any other object stands for the object of its name. A scheme that reaches a source
 * becomes source:<<scheme>>. The pathways to several sources are followed together while they take
 * the same steps; where they part, a scheme stands for the append (++) of its queries over each part.
 */
public class QueryReformulator {
	/**
	 * Every pathway starts at the query schema, so all of them share schema 0.
	 */
	private Schema[][] pathways; // for each source, the schemas from the query schema to it

	/**
	 * @throws NotFoundException if no pathway joins a source to the query schema
	 */
	public QueryReformulator(Schema query, Schema[] sources) throws IntegrityException, NotFoundException {
		pathways = new Schema[sources.length][];
		for (int i = 0; i < sources.length; i++)
			if ((pathways[i] = query.findShortestPath(sources[i])) == null)
				throw new NotFoundException("No pathway joins schema " + query + " to the source schema " + sources[i]);
	}

	/** Rewrites in place each scheme of the query that names no source. */
	public void reformulate(ASG query) throws Exception {
		reformulate(query.root(), Arrays.asList(pathways), 0);
	}

	/** Rewrites the schemes of c, over schema k of the pathways of group, which share their schemas up to k. */
	private void reformulate(Cell c, List group, int k) throws Exception {
		// Schemes that already name a source are left as they are. view gives null only when there
		// are no sources, and then the scheme stays.
		if (c.tag() == Cell.scheme && ((SchemeInfo) c.data()).getSource() == null) {
			Cell view = view(((SchemeInfo) c.data()).getScheme(), group, k);
			if (view != null)
				c.mimicThisCell(view);
		} else if (c.tag() != Cell.scheme) {
			if (c.l() != null)
				reformulate(c.l(), group, k);
			if (c.r() != null)
				reformulate(c.r(), group, k);
		}
	}

	/**
	 * The query over the sources that the scheme of schema k of the pathways of group stands for:
	 * each step is followed once for the pathways that take it, and where they part, the queries
	 * over each part are appended.
	 */
	private Cell view(String scheme, List group, int k) throws Exception {
		// A LinkedHashMap keeps the pathways' order, so the appended parts follow the order of the
		// sources. The null key groups the pathways that end at k.
		LinkedHashMap parts = new LinkedHashMap(); // the schema after k (null at a source) -> its pathways
		for (int i = 0; i < group.size(); i++) {
			Schema[] pathway = (Schema[]) group.get(i);
			Schema next = k + 1 < pathway.length ? pathway[k + 1] : null;
			if (!parts.containsKey(next))
				parts.put(next, new ArrayList());
			((List) parts.get(next)).add(pathway);
		}
		// When the next schemas differ, each part is handled at the same k, and each part then has
		// a single next schema. Three parts a, b, c give (a ++ b) ++ c.
		if (parts.size() != 1) {
			Cell union = null;
			for (Iterator it = parts.values().iterator(); it.hasNext();) {
				Cell view = view(scheme, (List) it.next(), k);
				// (++) is applied to union and then to view.
				union = union == null ? view : new Cell(new Cell(new Cell("(++)"), union), view);
			}
			return union;
		}
		// All pathways of the group share schema k, so the first one stands for all of them.
		Schema s = ((Schema[]) group.get(0))[k], before = (Schema) parts.keySet().iterator().next();
		if (before == null)
			return new Cell(Cell.scheme, new SchemeInfo(s.getName(), scheme));
		SchemaObject o = s.getSchemaObject(scheme);
		Transformation t = Transformation.getTransformation(s, before);
		int action = t.getActionFrom(before);
		if ((action == 1 || action == 4) && t.getSchemaObject(s) == o) {
			String function = t.getFunction();
			// The step's query is over the schema after k, so it is rewritten from k+1 with the
			// same group. Void has no schemes and stays as it is.
			Cell c = function == null || function.trim().length() == 0 ? new Cell("Void") : new ASG(function).root();
			reformulate(c, group, k + 1);
			return c;
		}
		if (action == 3)
			o = renamed(o, t.getSchemaObject(s), t.getSchemaObject(before), before);
		return view(o.getSchemeNamesString(true), group, k + 1);
	}

	/**
	 * The object of schema before that o stood for, when the rename gave object was the name of
	 * object now: o itself, or an object that refers to it.
	 */
	private static SchemaObject renamed(SchemaObject o, SchemaObject now, SchemaObject was, Schema before)
			throws NotFoundException {
		if (o == now)
			return was;
		// Each object that o refers to is first mapped back. Then an object of before is sought
		// with the same construct and those references.
		Object[] d = o.getSchemeDefinition();
		for (int i = 0; i < d.length; i++)
			if (d[i] instanceof SchemaObject)
				d[i] = renamed((SchemaObject) d[i], now, was, before);
		SchemaObject[] objects = before.getSchemaObjects();
		for (int i = 0; i < objects.length; i++)
			if (objects[i].getConstruct() == o.getConstruct() && Arrays.equals(objects[i].getSchemeDefinition(), d))
				return objects[i];
		throw new NotFoundException("Schema " + before + " has no object that " + o + " stands for");
	}
}
