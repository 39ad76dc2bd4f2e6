package uk.ac.ic.doc.automed.wrappers;

import uk.ac.ic.doc.automed.NotFoundException;
import uk.ac.ic.doc.automed.reps.Model;

/**
 * A factory of the wrappers of one kind of data source, whose schemas are
 * written in one model of the repository.
 */
public abstract class AutoMedWrapperFactory {

	/**
	 * Returns the model of this kind of data source, made in the repository
	 * if absent.
	 */
	public abstract Model getAutoMedModel() throws NotFoundException;
}
