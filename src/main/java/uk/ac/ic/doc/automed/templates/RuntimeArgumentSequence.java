package uk.ac.ic.doc.automed.templates;

import uk.ac.ic.doc.automed.RepositoryAccessException;
import uk.ac.ic.doc.automed.TemplateExecutionRepository;
import uk.ac.ic.doc.automed.TemplateExecutionRepositoryException;

/**
 * The runtime counterpart of a TemplateArgumentSequence: the values given to
 * one execution of a CompositeTransformation, numbered from 1, held in the
 * template execution repository. A list value is a sequence of its own,
 * whose id stands as the value in the enclosing sequence.
 */
public class RuntimeArgumentSequence
{
	/**
	 * Stays -1 until the first argument is created; remove() sets it back to -1.
	 */
	private int sequenceId;

	public RuntimeArgumentSequence()
	{
		sequenceId = -1;
	}

	/**
	 * Creates the argument at <code>position</code>. The first one creates the
	 * sequence in the repository and gives it its id.
	 */
	public void createArgument(int position, String value)
		throws TemplateExecutionRepositoryException, RepositoryAccessException
	{
		// An id of 0 or less means nothing is stored yet. The first argument creates the sequence,
		// and its id is adopted.
		if (sequenceId <= 0)
			sequenceId = TemplateExecutionRepository.createFirstRuntimeArgument(position, value);
		else
			TemplateExecutionRepository.createRuntimeArgument(sequenceId, position, value);
	}

	public int getSequenceId()
	{
		return sequenceId;
	}

	/**
	 * Removes this sequence's arguments from the repository; the sequences of
	 * its list values stay. A sequence with no arguments has nothing stored.
	 */
	public void remove()
		throws TemplateExecutionRepositoryException, RepositoryAccessException
	{
		// Nothing is stored yet, or it was already removed, so a second call does nothing.
		if (sequenceId <= 0)
			return;
		TemplateExecutionRepository.removeRuntimeArguments(sequenceId);
		sequenceId = -1;
	}
}
