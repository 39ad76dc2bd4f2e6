package uk.ac.ic.doc.automed.templates;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import uk.ac.ic.doc.automed.RepositoryAccessException;
import uk.ac.ic.doc.automed.TemplateTransformationRepository;
import uk.ac.ic.doc.automed.TemplateTransformationRepositoryException;
import uk.ac.ic.doc.automed.reps.AutoRepException;

/**
 * An instance of this class represents an ordered set of TemplateArgument objects. <br>
 * The class will in general form part of a CompositeTemplate.
 * Multiple TemplateArgumentSequence objects will exist when the Template has more
 * than one template atom querying the TemplateSchema.
 * However a TemplateTransformation querying the SourceSchema will only have a single
 * TemplateArgumentSequence.
 * Objects of a TemplateArgumentSequence are created using the constructor,
 * {@link TemplateArgumentSequence#TemplateArgumentSequence()}
 * 
 * 
 */
public class TemplateArgumentSequence
{
  /**
   * Stays -1 until the first argument is created; remove() sets it back to -1.
   */
  private int sequenceId;
  private ArrayList args; /* TemplateArgument*/
  /**
   * Cache from sequence id to instance, shared by all callers, so a stored sequence is loaded once
   * and the same object comes back for the same id.
   */
  private static HashMap argumentSequenceMap;

  static
  {
    argumentSequenceMap = new HashMap();
  }
  /**
   * A new sequence has no repository row. Its id is allocated only when the first argument is
   * created.
   */
  public TemplateArgumentSequence()
  {
    sequenceId = -1;
    args = new ArrayList();
  }

  /**
   * Loads an existing sequence. It is put in the cache only after its arguments were found, so an
   * unknown id is never cached.
   */
  private TemplateArgumentSequence (int sequenceId) throws AutoRepException,RepositoryAccessException
  {
    this.sequenceId = sequenceId;
    args = TemplateArgument.getArgumentsForSequence(sequenceId);
    if (args == null)
      throw(new AutoRepException("Creating a sequence with illegal sequenceId"));
    argumentSequenceMap.put(new Integer(sequenceId),this);
  }

  /**
   * A cached sequence is removed through its instance, so its argument list and cache entry are
   * cleared too. Otherwise the rows are deleted directly.
   */
  public static void removeTemplateArgumentSequence(int sequenceId) throws TemplateTransformationRepositoryException,RepositoryAccessException
  {
    Integer sid = new Integer(sequenceId);
    if (argumentSequenceMap.containsKey(sid))
    {
      TemplateArgumentSequence argSeq = (TemplateArgumentSequence)argumentSequenceMap.get(sid);
      argSeq.remove();
    }
    else
    {
      TemplateTransformationRepository.removeArguments(sequenceId);
    }
  }

  public void remove() throws TemplateTransformationRepositoryException,RepositoryAccessException
  {
    // An unsaved or already removed sequence has nothing stored, so a second call does nothing.
    if (sequenceId <= 0)
    {
      return;
    }
    if (args != null)
    {
      Iterator iter = args.iterator();
      while (iter.hasNext())
      {
        TemplateArgument arg = (TemplateArgument)iter.next();
        // Each argument deletes its own row. The list is cleared afterwards so no emptied wrappers
        // remain.
        arg.remove();
      }
      args.clear();
    }
    argumentSequenceMap.remove(new Integer(sequenceId));
    sequenceId = -1;
  }

  /**
   * Return an array of all the TemplateArgumentSequence objects that are
   * in the repository.
   * @return
   *
   * @exception RepositoryAccessException
   * if there is a problem accessing the underlying repository
   */
  public static TemplateArgumentSequence[] getTemplateArgumentSequences() throws RepositoryAccessException,AutoRepException
  {
    // Rebuilds the cache from the repository. Sequences that are no longer stored drop out of it.
    HashMap tempMap = new HashMap();
    int[] sequenceIds = TemplateTransformationRepository.getArgumentsArgIdList();
    if (sequenceIds == null)
    {
      // With no ids in the repository, the cache is emptied and null is returned rather than an
      // empty array.
      argumentSequenceMap = tempMap;
      return null;
    }

    for (int i=0;i<sequenceIds.length;i++)
    {
      Integer sid = new Integer(sequenceIds[i]);
      // The old cache is still in place here, so instances already handed out are reused rather
      // than reloaded.
      TemplateArgumentSequence tempSeq = getTemplateArgumentSequence(sequenceIds[i]);
      if (tempSeq != null)
        tempMap.put(sid,tempSeq);
    }
    argumentSequenceMap = tempMap;
    TemplateArgumentSequence[] retArray = new TemplateArgumentSequence[0];
    retArray = (TemplateArgumentSequence[])argumentSequenceMap.values().toArray(retArray);
    return retArray;
  }

  /**
   * Gets the TemplateArgumentSequence associated with sequenceId
   * @return
   *
   * @exception AutoRepException
   * if sequenceId is not valid
   * @exception RepositoryAccessException
   * if there is a problem accessing the underlying repository
   */

  public static TemplateArgumentSequence getTemplateArgumentSequence(int sequenceId) throws AutoRepException,RepositoryAccessException
  {
    TemplateArgumentSequence refSequence;
    Integer argId = new Integer(sequenceId);
    // A cached instance is returned as it is, without re-reading its arguments. Otherwise the
    // loading constructor throws AutoRepException for an id with no arguments.
    if (argumentSequenceMap.containsKey(argId))
    {
      refSequence = (TemplateArgumentSequence)argumentSequenceMap.get(argId);
    }
    else
    {
      refSequence = new TemplateArgumentSequence(sequenceId);
    }
    return refSequence;
  }

  /**
   *  get the sequenceId corresponding o this TemplateArgumentSequence
   * @return
   *
   */
  public int getSequenceId()
  {
    return sequenceId;
  }

  /**
   * Get an aray of all the TemplateArgument objects in this TemplateArgumentSequnce
   * @return
   *
   */

  public TemplateArgument[] getArguments()
  {
    // The typed zero-length array makes toArray return TemplateArgument[]. The result is a copy,
    // so changing it does not change the sequence.
    TemplateArgument[] argArray = new TemplateArgument[0];
    argArray = (TemplateArgument[])args.toArray(argArray);
    return argArray;
  }
  /**
   * Create a TemplateArgument in this TemplateArgumentSequence which
   * has a String value
   * @param position
   * @returns
   * @param value
   *
   * @exception TemplateTransformationRepositoryException
   * if there is a problem with the TemplateTransformationRepository
   * @exception RepositoryAccessException
   * if there is a problem accessing the underlying repository
   */
  public TemplateArgument createArgument(int position,String value) throws TemplateTransformationRepositoryException,RepositoryAccessException
  {
    TemplateArgument newArgument;
    // The first argument creates the sequence in the repository. Its returned id is adopted and
    // only then is the sequence cached.
    if (sequenceId <= 0)
    {
      newArgument = new TemplateArgument(position,value);
      sequenceId = newArgument.getSequenceId();
      argumentSequenceMap.put(new Integer(sequenceId),this);
    }
    else
    {
      newArgument = new TemplateArgument(sequenceId,position,value);
    }
    args.add(newArgument);
    return newArgument;
  }

  /**
   * Create a TemplateArgument in this TemplateArgumentSequence which
   * references a TemplateArgument in another TemplateArgumentSequence
   * @param position
   * @returns
   * @param refArgSeq
   * @param refPosition
   *
   * @exception TemplateTransformationRepositoryException
   * if there is a problem with the TemplateTransformationRepository
   * @exception AutoRepException
   * if the supplied parameters are invalid
   * @exception RepositoryAccessException
   * if there is a problem accessing the underlying repository
   */
  public TemplateArgument createArgument(int position,TemplateArgumentSequence refArgSeq,int refPosition) throws TemplateTransformationRepositoryException,AutoRepException,RepositoryAccessException
  {
    TemplateArgument newArgument;
    // Same first-argument handling as the value form. A null refArgSeq throws before anything is
    // written.
    if (sequenceId <= 0)
    {
      newArgument = new TemplateArgument(position,refArgSeq,refPosition);
      sequenceId = newArgument.getSequenceId();
      argumentSequenceMap.put(new Integer(sequenceId),this);
    }
    else
    {
      newArgument = new TemplateArgument(sequenceId,position,refArgSeq,refPosition);
    }
    args.add(newArgument);
    return newArgument;
  }

  /**
   * Create a TemplateArgument in this TemplateArgumentSequence which
   * references a TemplateArgument in another TemplateArgument
   * @param position
   * @returns
   * @param refArg
   *
   * @exception TemplateTransformationRepositoryException
   * if there is a problem with the TemplateTransformationRepository
   * @exception AutoRepException
   * if the supplied parameters are invalid
   * @exception RepositoryAccessException
   * if there is a problem accessing the underlying repository
   */
  public TemplateArgument createArgument(int position,TemplateArgument refArg) throws TemplateTransformationRepositoryException,AutoRepException,RepositoryAccessException
  {
    TemplateArgument newArgument;
    // Same first-argument handling. A null refArg throws before anything is written.
    if (sequenceId <= 0)
    {
      newArgument = new TemplateArgument(position,refArg);
      sequenceId = newArgument.getSequenceId();
      argumentSequenceMap.put(new Integer(sequenceId),this);
    }
    else
    {
      newArgument = new TemplateArgument(sequenceId,position,refArg);
    }
    args.add(newArgument);
    return newArgument;
  }

  /**
   * Create a TemplateArgument in this TemplateArgumentSequence which
   * references a TemplateArgument in the current TemplateArgumentSequence
   * @param position
   * @returns
   * @param refPosition
   *
   * @exception TemplateTransformationRepositoryException
   * if there is a problem with the TemplateTransformationRepository
   * @exception RepositoryAccessException
   * if there is a problem accessing the underlying repository
   */
  public TemplateArgument createArgument(int position,int refPosition) throws TemplateTransformationRepositoryException,RepositoryAccessException
  {
    TemplateArgument newArgument;
    // Same first-argument handling. The reference points into this sequence's own positions.
    if (sequenceId <= 0)
    {
      newArgument = new TemplateArgument(position,refPosition);
      sequenceId = newArgument.getSequenceId();
      argumentSequenceMap.put(new Integer(sequenceId),this);

    }
    else
    {
      newArgument = new TemplateArgument(sequenceId,position,refPosition);
    }
    args.add(newArgument);
    return newArgument;
  }

  /**
   * Get the TemplateArgument in this TemplateArgumentSequence at position
   * @param position
   * @returns
   *
   * @exception AutoRepException
   * if the supplied parameters are invalid
   */

  public TemplateArgument getArgumentAt(int position) throws AutoRepException
  {
    TemplateArgument[] args = getArguments();
    TemplateArgument argument = null;
    for (int i=0;i<args.length;i++)
    {
      argument = args[i];
      if (argument.getPosition() == position)
      {
        return argument;
      }
    }
    throw(new AutoRepException("The specified position: "+position+" doensn't exist"));
  }

  /**
   * Remove the TemplateArgument at position from this TemplateArgumentSequence
   * and from the repository.
   * @param position
   *
   * @exception TemplateTransformationRepositoryException
   * if there is a problem with the TemplateTransformationRepository
   * @exception AutoRepException
   * if the supplied parameters are invalid
   * @exception RepositoryAccessException
   * if there is a problem accessing the underlying repository
   */

  public void removeArgument(int position) throws TemplateTransformationRepositoryException,AutoRepException,RepositoryAccessException
  {
    // The repository row is deleted before the list entry. If that deletion throws, the list is
    // left unchanged.
    TemplateArgument toRemove = getArgumentAt(position);
    toRemove.remove();
    // TemplateArgument does not override equals, so indexOf finds this exact object.
    args.remove(args.indexOf(toRemove));
    /* If no more arguments, must make sure sequence is removed */
    if (args.isEmpty() == true)
    {
      // An emptied sequence is removed and its id reset to -1, so a later createArgument starts a
      // new sequence with a fresh id.
      remove();
    }
  }

  public void print() throws TemplateTransformationRepositoryException,RepositoryAccessException
  {
    System.out.println("argId: "+sequenceId);
    TemplateArgument[] args = getArguments();
    for (int i=0;i<args.length;i++)
    {
      args[i].print();
    }
  }
}
