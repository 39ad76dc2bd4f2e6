package uk.ac.ic.doc.automed.tml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import uk.ac.ic.doc.automed.NotFoundException;
import uk.ac.ic.doc.automed.editor.PathwayOptimiserTool;
import uk.ac.ic.doc.automed.reps.SchemaObject;

/**
 * Optimises a TempPathway. A step i that adds, extends or renames to an object and the next step j
 * that deletes, contracts or renames that object form a pair: add/delete and extend/contract
 * cancel, and are removed; add/rename, extend/rename and rename/rename compose into one step in
 * the place of i (j moved to just after i), and rename/delete and rename/contract into one step in
 * the place of j (i moved to just before it). The steps in between that refer to the object get
 * renamed copies, with the name the object has after the move; a step in between that refers to
 * the name the object takes over, or to a cancelled object, leaves the pair alone.
 */
public class PathwayOptimiser {
	/** The composed step of a pair goes in the place of its first step. */
	static final int MOVE_J_TO_AFTER_I = 1;
	/** The composed step of a pair goes in the place of its second step. */
	static final int MOVE_I_TO_BEFORE_J = 2;

	/**
	 * Optimises each pair found that the tool confirms, or each pair when unasked, till none is
	 * left; a pair once ignored is not offered again.
	 *
	 * @return tempP, optimised
	 * @throws NotOptimisableException if nothing was optimised
	 */
	public static TempPathway optimise(TempPathway tempP, boolean unasked, PathwayOptimiserTool tool) throws NotOptimisableException {
		// Pairs are held as two-element Lists of steps; List equality compares elements, so a new
		// Arrays.asList of the same two steps finds a stored pair.
		HashSet ignored = new HashSet();
		try {
			while (optimiseOnePair(tempP, unasked, tool, ignored))
				;
		} catch (NotFoundException e) {
			// Only the message of the NotFoundException is kept.
			throw new NotOptimisableException(e.getMessage());
		}
		// Every change clears intact, so it stays true only if no pair was optimised.
		if (tempP.isIntact())
			throw new NotOptimisableException("The pathway has no pair of steps to optimise.");
		return tempP;
	}

	// finds the first pair that is not ignored, and optimises it if confirmed; false when none is left
	private static boolean optimiseOnePair(TempPathway tempP, boolean unasked, PathwayOptimiserTool tool, HashSet ignored) throws NotFoundException {
		// One change per pass, and each pass starts again from the front, since removing and
		// inserting steps shifts every later index.
		for (int j = 1; j < tempP.size(); j++) {
			TML tmlJ = tempP.get(j);
			String name = objectName(tmlJ, false);
			int i = j - 1;
			// Looks back for the nearest earlier step whose to-name is j's from-name; a j with no
			// from-name never forms a pair.
			while (i >= 0 && (name == null || !name.equals(objectName(tempP.get(i), true))))
				i--;
			if (i < 0 || ignored.contains(Arrays.asList(tempP.get(i), tmlJ)))
				continue;
			TML tmlI = tempP.get(i);
			// Both action codes in one number, the first step in the tens: 12 add then delete, 45
			// extend then contract, 13 add then rename, 43 extend then rename, 33 rename then
			// rename, 32 rename then delete, 35 rename then contract.
			int pair = action(tmlI) * 10 + action(tmlJ);
			boolean cancel = pair == 12 || pair == 45;
			int where = pair == 13 || pair == 43 || pair == 33 ? MOVE_J_TO_AFTER_I : pair == 32 || pair == 35 ? MOVE_I_TO_BEFORE_J : 0;
			if (!cancel && where == 0)
				continue;
			// the name the object has in between after the move, and copies of the steps that refer to it
			String newName = where == MOVE_J_TO_AFTER_I ? objectName(tmlJ, true) : objectName(tmlI, false);
			// One slot for each step strictly between i and j; a slot left null keeps that step as
			// it is.
			TempTML[] copies = new TempTML[j - i - 1];
			boolean movable = true;
			for (int k = i + 1; k < j && movable; k++) {
				TML tmlK = tempP.get(k);
				// A cancel checks for the cancelled name, a move for the name the object takes
				// over; the first step found blocks the pair.
				movable = !refersTo(tmlK, cancel ? name : newName);
				if (movable && !cancel && refersTo(tmlK, name))
					copies[k - i - 1] = TempTML.createTempTML(tmlK, name, newName);
			}
			if (!movable)
				continue;
			String type = TML.toActionString(action(tmlI)) + "/" + TML.toActionString(action(tmlJ));
			// A declined pair is recorded by its current steps, so it is not offered again.
			if (!unasked && !tool.confirmOptimise(tmlI, tmlJ, type)) {
				ignored.add(Arrays.asList(tmlI, tmlJ));
				continue;
			}
			TempTML composed = null;
			if (!cancel)
				composed = tmlI.isChangedRefTML() || tmlJ.isChangedRefTML() ? TempTML.createTempTML(tmlI, tmlJ, true) : TempTML.createTempTML(tmlI, tmlJ);
			for (int k = 0; k < copies.length; k++)
				if (copies[k] != null) {
					// Runs before the replacement, while the old step is still the one the ignored
					// pairs hold.
					followCopy(ignored, tempP.get(i + 1 + k), copies[k]);
					tempP.replaceObsoleteTML(i + 1 + k, copies[k]);
				}
			// Comes after the copies are placed, since they go at i+1 to j-1, indexes that shift
			// once i and j are removed.
			tempP.removeOptimisablePair(i, j);
			if (!cancel)
				tempP.add(i, j, composed, Integer.valueOf(where));
			return true;
		}
		return false;
	}

	/** An ignored pair that holds a step holds its copy instead. */
	private static void followCopy(HashSet ignored, TML step, TML copy) {
		// Walked over a copy, since the set is changed inside the loop.
		Object[] pairs = ignored.toArray();
		for (int p = 0; p < pairs.length; p++) {
			List pair = (List) pairs[p];
			if (pair.contains(step)) {
				ignored.remove(pair);
				ignored.add(Arrays.asList(pair.get(0) == step ? copy : pair.get(0), pair.get(1) == step ? copy : pair.get(1)));
			}
		}
	}

	private static int action(TML tml) {
		// A changed-reference step is judged by the action on its ref, not by its own action.
		return tml.isChangedRefTML() ? ((TempTML) tml).getRefAction() : tml.getAction();
	}

	/** The scheme name of the object a step adds or renames to (to), or removes or renames (from); null if none. */
	private static String objectName(TML tml, boolean to) {
		int action = action(tml);
		if (to ? action != 1 && action != 3 && action != 4 : action != 2 && action != 3 && action != 5)
			return null;
		if (tml.isChangedRefTML())
			return to ? ((TempTML) tml).getRefToObjName() : ((TempTML) tml).getRefFromObjName();
		SchemaObject o = to ? tml.getToObject() : tml.getFromObject();
		// A rename's objects are wrappers, so its name is read off the real object in scheme
		// element [0].
		return action == 3 ? o.getSchemeObjects()[0].getRefSchemaObject().getSchemeNamesString() : o.getSchemeNamesString();
	}

	/**
	 * Whether a step refers to a scheme name: in its conditions, or, for a step described by its
	 * objects, in the objects its object refers to.
	 */
	private static boolean refersTo(TML tml, String name) {
		ArrayList names = new ArrayList();
		names.addAll(tml.getPosPreString());
		names.addAll(tml.getNegPreString());
		names.addAll(tml.getPosPostString());
		names.addAll(tml.getNegPostString());
		SchemaObject[] objects = { tml.getFromObject(), tml.getToObject() };
		// A changed-reference step is checked by its conditions alone.
		for (int i = 0; i < objects.length && !tml.isChangedRefTML(); i++)
			if (objects[i] != null) {
				SchemaObject[] refs = (action(tml) == 3 ? objects[i].getSchemeObjects()[0].getRefSchemaObject() : objects[i]).getReferencedSchemaObjects();
				for (int r = 0; r < refs.length; r++)
					names.add(refs[r].getSchemeNamesString());
			}
		// The name must stand as a whole element, bounded by the start, the end, '<', '>' or ',';
		// Pattern.quote keeps its characters literal. So "a" is found in "<<a,b>>" but not in
		// "<<ab>>".
		Pattern p = Pattern.compile("(^|[<,])" + Pattern.quote(name) + "($|[>,])");
		for (Iterator it = names.iterator(); it.hasNext();)
			if (p.matcher((String) it.next()).find())
				return true;
		return false;
	}
}
