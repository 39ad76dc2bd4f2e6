/*
 * Sorts proposed relationships between schema element pairs into equivalence, subsumption, overlap
 * and disjointness lists, and gives subclasses helpers that search those lists for consistent
 * groupings and that extend a schema with elements it lacks. setRelationships must run first,
 * because getRelationship and isRelated, and through isRelated also areRelated and findRelated,
 * read the four lists it fills. isRelated finds, for one schema object, the stored pairs that link
 * it to a group. areRelated and findRelated pass those per-object results to getAllCombinations,
 * which builds every choice of one pair per object, and selectPairs picks one set out of a list of
 * such pair arrays. extendToMatch is static and separate: it adds to a schema, dependencies first,
 * each object that a reference schema has by name but the schema lacks.
 */
package uk.ac.ic.doc.automed.matching;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import uk.ac.ic.doc.automed.InconsistentException;
import uk.ac.ic.doc.automed.IntegrityException;
import uk.ac.ic.doc.automed.NotFoundException;
import uk.ac.ic.doc.automed.matching.relationships.Disjointness;
import uk.ac.ic.doc.automed.matching.relationships.Equivalence;
import uk.ac.ic.doc.automed.matching.relationships.Incompatibility;
import uk.ac.ic.doc.automed.matching.relationships.Overlapness;
import uk.ac.ic.doc.automed.matching.relationships.SemanticRelationship;
import uk.ac.ic.doc.automed.matching.relationships.Subset;
import uk.ac.ic.doc.automed.matching.relationships.Subsumption;
import uk.ac.ic.doc.automed.matching.relationships.Superset;
import uk.ac.ic.doc.automed.reps.Pathway;
import uk.ac.ic.doc.automed.reps.Schema;
import uk.ac.ic.doc.automed.reps.SchemaObject;
import uk.ac.ic.doc.automed.reps.Transformation;
import uk.ac.ic.doc.automed.reps.TypeMismatchException;

/**
 * The Integrator takes in a list of prospective relationships between schemas
 * and uses these to find groups of related elements.
 * 
 * Once equivalent elements have been decided upon, the integrator may perform
 * naming adjustments to remove naming conflicts and merge the schemas it
 * receives into an integrated schema.
 * 
 */
public abstract class Integrator {

	/**
	 * Each list holds SchemaElementPairRelationship entries placed by setRelationships;
	 * getRelationship and isRelated search them with contains and indexOf, so lookups rely on the
	 * pair classes' equals.
	 */
	protected ArrayList equivalents, subsumptions, overlaps, disjoints;

	public Integrator() {
		super();
		equivalents = new ArrayList();
		subsumptions = new ArrayList();
		overlaps = new ArrayList();
		disjoints = new ArrayList();
	}

	public abstract void resolveNamingConflicts() throws IntegratorException;

	public abstract void mergeSchemas() throws IntegratorException;

	public abstract void resolveStructuralConflicts() throws IntegratorException;

	public abstract Schema[] getSchemas();

	public abstract void setSchemas(Schema[] schemas)
			throws IntegratorException;

	/**
	 * Incompatibility pairs are dropped and the rest are appended to the lists their relationship
	 * matches, with every Subsumption kind sharing one list; a second call appends rather than
	 * replaces.
	 */
	public void setRelationships(SchemaElementPairRelationship[] relationships) {
		for (int i = 0; i < relationships.length; i++) {
			SemanticRelationship relationship = relationships[i]
					.getRelationship();
			if (relationship != Incompatibility.INSTANCE) {
				if (relationship == Equivalence.INSTANCE)
					equivalents.add(relationships[i]);
				if (relationship instanceof Subsumption)
					subsumptions.add(relationships[i]);
				if (relationship == Overlapness.INSTANCE)
					overlaps.add(relationships[i]);
				if (relationship == Disjointness.INSTANCE)
					disjoints.add(relationships[i]);
			}
		}
	}

	/**
	 * The name of each object that reference has and schema lacks goes into deplist, and each is
	 * then added by applyExtendTransformation, which adds missing dependencies first and removes
	 * names as it adds them. A name left over means an object was never added, so
	 * InconsistentException is thrown. Example: if B refers to A, neither is in schema and B comes
	 * first in diff, adding B adds A, and the later call for A returns at once.
	 */
	public static Schema extendToMatch(Schema schema, Schema reference)
			throws IntegrityException, NotFoundException,
			TypeMismatchException {
		Schema temp = schema;
		SchemaObject[] diff = reference.differenceByName(schema);
		ArrayList deplist = new ArrayList();
		for (int i = 0; i < diff.length; i++)
			deplist.add(diff[i].toString());

		for (int i = 0; i < diff.length; i++)
			temp = applyExtendTransformation(temp, diff[i], deplist);

		if (deplist.size() > 0)
			throw new InconsistentException(
					"All the missing elements have not been added");

		return temp;
	}

	private static Schema applyExtendTransformation(Schema schema,
			SchemaObject object, ArrayList deplist) throws IntegrityException,
			NotFoundException, TypeMismatchException {
		// A name not in deplist is already in the schema or was added earlier in this run, so
		// nothing is added twice.
		if (!deplist.contains(object.toString()))
			return schema;

		Object[] args = object.getSchemeDefinition();
		Schema temp = schema;
		Object[] newargs = new Object[args.length];
		// Plain arguments are copied as they are; a schema-object argument is first made to exist
		// by recursion, then swapped for the matching object of the schema being extended.
		for (int i = 0; i < args.length; i++) {
			newargs[i] = args[i];
			if (args[i] instanceof SchemaObject) {
				Schema interim = applyExtendTransformation(temp,
						(SchemaObject) args[i], deplist);
				// If the recursion added nothing, the argument already exists and is fetched by
				// name; otherwise the object made by the last transformation on the shortest
				// pathway from temp to interim is used.
				if (interim.equals(temp))
					newargs[i] = temp.getSchemaObject(args[i].toString());
				else {
					Pathway path = Pathway.findShortestPathway(temp, interim);
					Transformation[] transforms = path.getTransformations();
					if (transforms.length > 0)
						newargs[i] = transforms[transforms.length - 1]
								.getSchemaObject(interim);
				}
				// temp moves forward so later arguments and the final extension build on every
				// object added so far.
				temp = interim;
			}
		}

		Schema result = temp.applyExtendTransformation(object.getConstruct(),
				newargs, null, null);
		// Removing the name once its object exists is what stops repeat additions and what
		// extendToMatch checks at the end.
		int index = deplist.indexOf(object.toString());
		deplist.remove(index);
		return result;
	}

	/**
	 * Keeps, in order, each relation whose first or second element wraps a schema object equal to
	 * object.
	 */
	private ArrayList getPairsReferencingObject(SchemaObject object,
			ArrayList relations) {
		ArrayList selected = new ArrayList();
		Iterator it = relations.iterator();
		while (it.hasNext()) {
			SchemaElementPairRelationship relation = (SchemaElementPairRelationship) it
					.next();
			SchemaObject obj1 = relation.getFirstElement().getSchemaObject();
			SchemaObject obj2 = relation.getSecondElement().getSchemaObject();
			if (obj1.equals(object) || obj2.equals(object))
				selected.add(relation);
		}

		return selected;
	}

	/**
	 * Tests whether all the given {@link SchemaElement}s are part of an array
	 * of {@link SchemaElementPair} at position <code>elementIndex</code>.
	 * 
	 * @return <code>true</code> if every element of <code>items</code> is found
	 * @throws IndexOutOfBoundsException
	 */
	protected static boolean contains(SchemaElementPair[] container,
			SchemaElement[] items, int elementIndex)
			throws IndexOutOfBoundsException {
		// An empty items array yields true, and elementIndex goes straight to getElement.
		ArrayList c = new ArrayList();
		for (int i = 0; i < container.length; i++) {
			System.out.println("C: " + container[i]);
			c.add(container[i].getElement(elementIndex));
		}
		boolean result = true;
		for (int i = 0; i < items.length; i++) {
			System.out.println("c:" + items[i]);
			if (!c.contains(items[i])) {
				result = false;
				break;
			}
		}

		return result;
	}

	/**
	 * Tests whether an array of {@link SchemaElementPair} contains the elements
	 * of another array.
	 * 
	 * @return <code>true</code> if <code>container</code>contains the items in
	 *         <code>items</code>
	 */
	protected static boolean contains(SchemaElementPair[] container,
			SchemaElementPair[] items) {
		ArrayList c = new ArrayList();
		// Membership uses equals, so an empty items array yields true.
		c.addAll(Arrays.asList(container));
		boolean result = true;
		for (int i = 0; i < items.length; i++) {
			if (!c.contains(items[i])) {
				result = false;
				break;
			}
		}

		return result;
	}

	/**
	 * Chooses, among the items in the array list <code>allSets</code> a
	 * suitable set of relationships that contains all the elements in
	 * <code>items</code> at position <code>elementIndex</code>.
	 * 
	 * @return the first matching set, or an empty array if none matches
	 * @throws IndexOutOfBoundsException
	 */
	protected SchemaElementPair[] selectPairs(ArrayList allSets,
			SchemaElement[] items, int elementIndex)
			throws IndexOutOfBoundsException {
		// Sets are tried in list order and the first covering one wins, even when a later one is
		// larger.
		SchemaElementPair[] selected = new SchemaElementPair[0];
		Iterator it = allSets.iterator();
		while (it.hasNext()) {
			SchemaElementPair[] subset = (SchemaElementPair[]) it.next();
			if (contains(subset, items, elementIndex)) {
				selected = subset;
				break;
			}
		}

		return selected;
	}

	/**
	 * Chooses, among the items in the array list <code>allSets</code> a
	 * suitable set of relationships that contains all the elements in
	 * <code>items</code>. Basically, the method returns the biggest possible
	 * set of relationships
	 * 
	 * @throws IntegratorException
	 */
	protected SchemaElementPair[] selectPairs(ArrayList allSets,
			ArrayList items) throws IntegratorException {
		// A set qualifies if it contains every pair of at least one group in items, and replaces
		// the current choice only when strictly longer, so ties keep the earlier set. Example:
		// qualifying sets of lengths 2, 3 and 3 select the first of length 3.
		SchemaElementPair[] selected = new SchemaElementPair[0];
		SchemaElementPair[] set;
		Iterator it = allSets.iterator();
		while (it.hasNext()) {
			set = (SchemaElementPair[]) it.next();
			Iterator iter = items.iterator();
			while (iter.hasNext()) {
				SchemaElementPair[] equiv = (SchemaElementPair[]) iter.next();
				if (contains(set, equiv) && (selected.length < set.length)) {
					selected = set;
				}
			}
		}
		// Callers never receive an empty array from this method; the exception below is thrown
		// instead.
		if (selected.length > 0)
			return selected;

		// items holds SchemaElementPair arrays, one line each.
		String message = new String();
		Iterator iter = items.iterator();
		while (iter.hasNext())
			message = message + "\t"
					+ Arrays.asList((SchemaElementPair[]) iter.next()).toString() + "\n";
		throw new IntegratorException(
				"Couldn't find equivalent pairs with the constraint\n"
						+ message);
	}

	protected boolean existsIn(SchemaElement item, SchemaElementPair[] items,
			int elementIndex) throws IndexOutOfBoundsException {
		boolean exists = false;
		for (int i = 0; i < items.length; i++)
			if (item.equals(items[i].getElement(elementIndex))) {
				exists = true;
				break;
			}

		return exists;
	}

	protected boolean existsIn(String item, SchemaObject[] items) {
		boolean exists = false;
		for (int i = 0; i < items.length; i++)
			if (item.equals(items[i].getValue())) {
				exists = true;
				break;
			}

		return exists;
	}

	protected static SemanticRelationship getCommonRelationship(
			SchemaElementPairRelationship[] relationships) {
		return null;
	}

	/**
	 * The lists are checked in a fixed order (equivalence, subsumption, overlap, disjointness), so
	 * a pair found in several reports the first; a pair found nowhere gives Incompatibility.
	 */
	protected SemanticRelationship getRelationship(SchemaElementPair pair) {
		if (equivalents.contains(pair))
			return Equivalence.INSTANCE;

		// The stored entry may hold its elements in the same or the swapped order. The same order
		// returns the stored kind; the swapped order flips it, so a stored (A, B) Subset asked
		// about as (B, A) gives Superset. If neither order matches exactly, the later lists are
		// checked.
		if (subsumptions.contains(pair)) {
			int index = subsumptions.indexOf(pair);
			SchemaElementPairRelationship subsumption = (SchemaElementPairRelationship) subsumptions
					.get(index);

			if (subsumption.getFirstElement().equals(pair.getFirstElement())
					&& subsumption.getSecondElement().equals(
							pair.getSecondElement()))
				return subsumption.getRelationship();
			else if (subsumption.getFirstElement().equals(
					pair.getSecondElement())
					&& subsumption.getSecondElement().equals(
							pair.getFirstElement())) {
				if (subsumption.getRelationship() == Subset.INSTANCE)
					return Superset.INSTANCE;
				else
					return Subset.INSTANCE;
			}
		}

		if (overlaps.contains(pair))
			return Overlapness.INSTANCE;

		if (disjoints.contains(pair))
			return Disjointness.INSTANCE;

		return Incompatibility.INSTANCE;
	}

	protected boolean areCompatible(SchemaElementPair pair) {
		return false;
	}

	protected boolean areCompatible(SchemaElementPair[] pairs) {
		return false;
	}

	/**
	 * Every object in either group needs at least one related pair on the other side, or the empty
	 * list returns at once. Only the last level of getAllCombinations is kept, which holds the
	 * full choices of one pair per object, each with repeats removed. Example: a1 with two
	 * matching pairs and a2 and b1 with one each give two candidate sets.
	 */
	protected ArrayList areRelated(SchemaObject[] firstGroup,
			SchemaObject[] secondGroup, SemanticRelationship relationship,
			boolean includedInRelationship) {
		ArrayList matched = new ArrayList();

		Object[] leftOver = new Object[firstGroup.length];
		for (int i = 0; i < firstGroup.length; i++) {
			SchemaElementPair[] ret = isRelated(firstGroup[i], secondGroup,
					relationship, includedInRelationship);
			if (ret.length == 0)
				return matched;

			leftOver[i] = ret;
		}

		Object[] leftOver2 = new Object[secondGroup.length];
		for (int i = 0; i < secondGroup.length; i++) {
			SchemaElementPair[] ret = isRelated(secondGroup[i], firstGroup,
					relationship, includedInRelationship);
			if (ret.length == 0)
				return matched;

			leftOver2[i] = ret;
		}

		ArrayList result = getAllCombinations(leftOver, leftOver2);
		if (result.size() == 0)
			return matched;

		Iterator it = ((ArrayList) result.get(result.size() - 1)).iterator();
		while (it.hasNext())
			matched.add(removeDuplicates((SchemaElementPair[]) ((ArrayList) it
					.next()).toArray(new SchemaElementPair[0])));

		return matched;
	}

	/**
	 * Unlike areRelated, objects with no related pair are skipped, and every level of the
	 * combinations is kept.
	 */
	protected ArrayList findRelated(SchemaObject[] firstGroup,
			SchemaObject[] secondGroup, SemanticRelationship relationship,
			boolean includedInRelationship) {
		ArrayList matched = new ArrayList();

		ArrayList leftOver = new ArrayList();
		for (int i = 0; i < firstGroup.length; i++) {
			SchemaElementPair[] ret = isRelated(firstGroup[i], secondGroup,
					relationship, includedInRelationship);
			if (ret.length > 0)
				leftOver.add(ret);
		}

		ArrayList leftOver2 = new ArrayList();
		for (int i = 0; i < secondGroup.length; i++) {
			SchemaElementPair[] ret = isRelated(secondGroup[i], firstGroup,
					relationship, includedInRelationship);
			if (ret.length > 0)
				leftOver2.add(ret);
		}

		ArrayList result = getAllCombinations(leftOver.toArray(), leftOver2
				.toArray());
		if (result.size() == 0)
			return matched;

		// Inserting at index 0 while walking the levels from last to first puts shorter partial
		// sets before longer ones and reverses the order within each level. Example: levels
		// [[x],[y]] and [[x,z],[y,z]] end as [y], [x], [y,z], [x,z].
		for (int i = result.size() - 1; i >= 0; i--) {
			Iterator it = ((ArrayList) result.get(i)).iterator();
			while (it.hasNext())
				matched
						.add(
								0,
								removeDuplicates((SchemaElementPair[]) ((ArrayList) it
										.next())
										.toArray(new SchemaElementPair[0])));
		}

		return matched;
	}

	protected static SchemaElement[] getElements(SchemaObject[] objects,
			boolean specific) {
		SchemaElement[] elements = new SchemaElement[objects.length];
		for (int i = 0; i < objects.length; i++)
			elements[i] = SchemaElement.getElement(objects[i], specific);

		return elements;
	}

	/**
	 * Treats both lists as one sequence of arrays and returns one level per array, where level k
	 * holds every list made by picking one item from each of arrays 0..k, so its size is the
	 * product of their lengths. Example: [p,q], [r], [s] give [[p],[q]], [[p,r],[q,r]],
	 * [[p,r,s],[q,r,s]]. Two empty lists give an empty result; otherwise firstList must be
	 * non-empty, because level 0 is read from firstList[0].
	 */
	protected ArrayList getAllCombinations(Object[] firstList,
			Object[] secondList) {
		Object[] set = new Object[firstList.length + secondList.length];
		if (set.length == 0)
			return new ArrayList();

		set[0] = new ArrayList();
		for (int i = 0; i < ((Object[]) firstList[0]).length; i++) {
			ArrayList elements = new ArrayList();
			elements.add(((Object[]) firstList[0])[i]);
			((ArrayList) set[0]).add(elements);
		}

		for (int i = 1; i < firstList.length; i++) {
			set[i] = new ArrayList();
			// The new item is the outer loop, so each level is grouped by the item just added, and
			// an empty array empties this level and every later one.
			for (int l = 0; l < ((Object[]) firstList[i]).length; l++) {
				Iterator it = ((ArrayList) set[i - 1]).iterator();
				while (it.hasNext()) {
					ArrayList temp = (ArrayList) it.next();
					ArrayList temp2 = new ArrayList();
					temp2.addAll(temp);
					temp2.add(((Object[]) firstList[i])[l]);
					((ArrayList) set[i]).add(temp2);
				}
			}
		}

		// Second-list arrays continue the same chain from the last first-list level.
		for (int i = 0; i < secondList.length; i++) {
			set[i + firstList.length] = new ArrayList();
			for (int l = 0; l < ((Object[]) secondList[i]).length; l++) {
				Iterator it = ((ArrayList) set[i + firstList.length - 1])
						.iterator();
				while (it.hasNext()) {
					ArrayList temp = (ArrayList) it.next();
					ArrayList temp2 = new ArrayList();
					temp2.addAll(temp);
					temp2.add(((Object[]) secondList[i])[l]);
					((ArrayList) set[i + firstList.length]).add(temp2);
				}
			}
		}

		ArrayList raw = new ArrayList();
		raw.addAll(Arrays.asList(set));
		return raw;
	}

	/**
	 * Keeps the first of any equal pairs and preserves their original order.
	 */
	protected SchemaElementPair[] removeDuplicates(SchemaElementPair[] pairs) {
		ArrayList result = new ArrayList();
		for (int i = 0; i < pairs.length; i++)
			if (!result.contains(pairs[i]))
				result.add(pairs[i]);

		return (SchemaElementPair[]) result.toArray(new SchemaElementPair[0]);
	}

	/**
	 * Uses the same chaining as getAllCombinations over a single array of lists, so result[i]
	 * holds every choice of one item from each of lists 0..i; arrays must not be empty.
	 */
	protected ArrayList[] getCombinationsOverMultipleArrays(ArrayList[] arrays) {
		ArrayList[] result = new ArrayList[arrays.length];

		result[0] = new ArrayList();
		Iterator it = arrays[0].iterator();
		while (it.hasNext()) {
			Object obj = it.next();
			ArrayList temp = new ArrayList();
			temp.add(obj);
			result[0].add(temp);
		}

		for (int i = 1; i < arrays.length; i++) {
			result[i] = new ArrayList();
			it = arrays[i].iterator();
			while (it.hasNext()) {
				Object obj = it.next();
				Iterator it2 = result[i - 1].iterator();
				while (it2.hasNext()) {
					ArrayList temp = (ArrayList) it2.next();
					ArrayList temp2 = new ArrayList();
					temp2.addAll(temp);
					temp2.add(obj);
					result[i].add(temp2);
				}
			}
		}

		return result;
	}

	/**
	 * Returns ordered selections of distinct items from length 1 up to n−1, then the input array
	 * itself as the last entry. Because order counts, [a,b] and [b,a] both appear. Example: three
	 * items give 3 + 6 selections plus the set, ten entries in all. An empty array gives null, and
	 * one item gives a single entry holding set.
	 */
	protected Object[] getCombinations(Object[] set) {
		if (set.length <= 0)
			return null;
		if (set.length == 1) {
			Object[] ret = new Object[1];
			ret[0] = set;
			return ret;
		}

		int count = 0;
		ArrayList[] equivCombinations = new ArrayList[set.length - 1];
		equivCombinations[0] = new ArrayList();
		for (int i = 0; i < set.length; i++) {
			ArrayList temp = new ArrayList();
			temp.add(set[i]);
			equivCombinations[0].add(temp);
			count++;
		}
		for (int l = 1; l < set.length - 1; l++) {
			equivCombinations[l] = new ArrayList();
			Iterator it1 = equivCombinations[l - 1].iterator();
			while (it1.hasNext()) {
				ArrayList temp = (ArrayList) it1.next();
				for (int i = 0; i < set.length; i++) {
					ArrayList temp2 = new ArrayList();
					temp2.addAll(temp);
					// Distinctness uses equals, so items equal to each other are never combined.
					if (!temp.contains(set[i])) {
						temp2.add(set[i]);
						equivCombinations[l].add(temp2);
						count++;
					}
				}
			}
		}

		Object[] returnVal = new Object[count + 1];
		int size = 0;
		for (int i = 0; i < equivCombinations.length; i++) {
			Iterator it1 = equivCombinations[i].iterator();
			while (it1.hasNext()) {
				ArrayList temp = (ArrayList) it1.next();
				returnVal[size++] = temp.toArray();
			}
		}
		returnVal[size] = set;

		return returnVal;
	}

	private ArrayList getRelationshipIndeces(Object[] equiv1, Object[] equiv2,
			int size1) {
		ArrayList result = new ArrayList();
		int[] sizes = new int[equiv1.length + equiv2.length];
		for (int i = 0; i < equiv1.length; i++)
			sizes[i] = ((Object[]) equiv1[i]).length;
		for (int i = 0; i < equiv2.length; i++)
			sizes[i + equiv1.length] = ((Object[]) equiv2[i]).length;

		for (int i = 0; i < size1; i++) {
			int index = getIndexStartZeros(sizes, i);
			int l = 1;
			for (int k = 0; k < index; k++)
				l = l * sizes[k];
		}

		return null;
	}

	private int getIndexStartZeros(int[] set, int index) {
		int counter = 0;
		int i = set[counter];
		while (i < index) {
			counter++;
			i = i * set[counter];
		}

		return counter + 1;
	}

	/**
	 * For each candidate, the pair (firstObj, candidate) is looked up in the list for the
	 * relationship's kind. An exact kind match adds the stored entry itself; an opposite Subset or
	 * Superset adds a new pair with the elements swapped. relationship must be one of the four
	 * stored kinds, because getRelationships returns null for anything else.
	 */
	protected SchemaElementPair[] isRelated(SchemaObject firstObj,
			SchemaObject[] secondGroup, SemanticRelationship relationship,
			boolean includedInRelationship) {
		ArrayList matched = new ArrayList();
		ArrayList stored = getRelationships(relationship);
		SchemaElement firstElement = SchemaElement.getElement(firstObj,
				includedInRelationship);
		for (int i = 0; i < secondGroup.length; i++) {
			SchemaElement secondElement = SchemaElement.getElement(
					secondGroup[i], includedInRelationship);
			SchemaElementPair pair = new SchemaElementPair(firstElement,
					secondElement);
			if (stored.contains(pair)) {
				int index = stored.indexOf(pair);
				SchemaElementPairRelationship temp = (SchemaElementPairRelationship) stored
						.get(index);
				SemanticRelationship tempRelation = temp.getRelationship();
				if (tempRelation == relationship)
					matched.add(temp);
				else if (tempRelation instanceof Subsumption
						&& relationship instanceof Subsumption) {
					if (relationship == Superset.INSTANCE
							&& tempRelation == Subset.INSTANCE)
						matched.add(new SchemaElementPair(temp
								.getSecondElement(), temp.getFirstElement()));
					else if (relationship == Subset.INSTANCE
							&& tempRelation == Superset.INSTANCE)
						matched.add(new SchemaElementPair(temp
								.getSecondElement(), temp.getFirstElement()));
				}
			}
		}
		if (matched.size() == 0)
			return new SchemaElementPair[0];

		return (SchemaElementPair[]) matched.toArray(new SchemaElementPair[0]);
	}

	/**
	 * Chooses the list by type, so every Subsumption kind shares the subsumptions list; null or
	 * any other kind gives null.
	 */
	private ArrayList getRelationships(SemanticRelationship relationship) {
		if (relationship == null)
			return null;
		if (relationship instanceof Equivalence)
			return equivalents;
		else if (relationship instanceof Subsumption)
			return subsumptions;
		else if (relationship instanceof Overlapness)
			return overlaps;
		else if (relationship instanceof Disjointness)
			return disjoints;

		return null;
	}
}
