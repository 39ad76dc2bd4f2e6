/*
 * TemplateArgument is a thin handle, keyed by a sequence id and a position, onto an argument row
 * kept by TemplateTransformationRepository. Only the two key fields live in the object, and every
 * getter and setter reads or writes the repository directly. Each constructor either appends a row
 * to a known sequence or, through createFirstArgument, lets the repository allocate a new sequence
 * id. A row holds either a string value or a reference made of a referenced sequence id and a
 * position, with -1 marking the unused half. getArgumentsForSequence rebuilds handles for rows
 * that already exist, without writing to the repository.
 */
package uk.ac.ic.doc.automed.templates;

import java.util.ArrayList;

import uk.ac.ic.doc.automed.RepositoryAccessException;
import uk.ac.ic.doc.automed.TemplateTransformationRepository;
import uk.ac.ic.doc.automed.TemplateTransformationRepositoryException;
import uk.ac.ic.doc.automed.reps.AutoRepException;

/**
 * In general you should not have to construct objects of this class.  <br>
 * The method,
 * {@link TemplateArgumentSequence#createArgument(int position,String value)}
 * can be used to construct the object. <br> A TemplateArgument is part of a TemplateArgumentSequence and 
 * either has a value or is linked to another TemplateArgument.
 * 
 */
public class TemplateArgument
{
  /**
   * Repository id of the owning sequence; remove sets it and position to -1, so later calls
   * through this handle use the key (-1,-1).
   */
  private int sequenceId;
  private int position;

  /**
   * Appends a value argument to an existing sequence; passing -1,-1 as the reference pair stores
   * it as unlinked.
   */
  protected TemplateArgument(int sequenceId,int position,String value) throws TemplateTransformationRepositoryException,RepositoryAccessException
  {
    this.sequenceId = sequenceId;
    this.position = position;
    TemplateTransformationRepository.createArgument(sequenceId,position,-1,-1,value);
  }

  /**
   * Used when the sequence has no id yet: the repository creates the sequence and returns its new
   * id, which becomes this argument's sequenceId.
   */
  protected TemplateArgument(int position,String value) throws TemplateTransformationRepositoryException,RepositoryAccessException
  {
    this.sequenceId =  TemplateTransformationRepository.createFirstArgument(position,-1,-1,value);
    this.position = position;
  }

  /**
   * The reference is stored as the referenced sequence's id plus a position within it, and the
   * value column is left null.
   */
  protected TemplateArgument(int sequenceId,int position,TemplateArgumentSequence refSequence, int refArgumentPosition) throws TemplateTransformationRepositoryException,AutoRepException,RepositoryAccessException
  {
    this.sequenceId = sequenceId;
    this.position = position;
    if (refSequence == null)
      throw(new AutoRepException("Invalid TemplateArgumentSequence"));
    int refSequenceId = refSequence.getSequenceId();
    TemplateTransformationRepository.createArgument(sequenceId,position,refSequenceId,refArgumentPosition,null);
  }

  protected TemplateArgument(int position,TemplateArgumentSequence refSequence, int refArgumentPosition) throws TemplateTransformationRepositoryException,AutoRepException,RepositoryAccessException
  {
    if (refSequence == null)
      throw(new AutoRepException("Invalid TemplateArgumentSequence"));
    int refSequenceId = refSequence.getSequenceId();
    this.sequenceId =  TemplateTransformationRepository.createFirstArgument(position,refSequenceId,refArgumentPosition,null);
    this.position = position;
  }

  /**
   * Copies the referenced argument's key as it is at construction time, so the stored link names
   * that sequence id and position.
   */
  protected TemplateArgument(int sequenceId,int position,TemplateArgument refArgument) throws TemplateTransformationRepositoryException,AutoRepException,RepositoryAccessException
  {
    if (refArgument == null)
      throw(new AutoRepException("Invalid TemplateArgument"));
    this.sequenceId = sequenceId;
    this.position = position;
    int refSequenceId = refArgument.getSequenceId();
    int refPosition = refArgument.getPosition();
    TemplateTransformationRepository.createArgument(sequenceId,position,refSequenceId,refPosition,null);
  }

  protected TemplateArgument(int position,TemplateArgument refArgument) throws TemplateTransformationRepositoryException,AutoRepException,RepositoryAccessException
  {
    if (refArgument == null)
      throw(new AutoRepException("Invalid TemplateArgument"));
    int refArgSeqId = refArgument.getSequenceId();
    int refArgPos = refArgument.getPosition();
    this.sequenceId =  TemplateTransformationRepository.createFirstArgument(position,refArgSeqId,refArgPos,null);
    this.position = position;
  }

  /**
   * Refers to another position in the same sequence: the referenced sequence id is stored as -1
   * and only the position is kept. For example, refArgumentPosition 2 points at position 2 of this
   * argument's own sequence.
   */
  protected TemplateArgument(int sequenceId,int position,int refArgumentPosition) throws TemplateTransformationRepositoryException,RepositoryAccessException
  {
    this.sequenceId = sequenceId;
    this.position = position;
    TemplateTransformationRepository.createArgument(sequenceId,position,-1,refArgumentPosition,null);
  }

  protected TemplateArgument(int position,int refArgumentPosition) throws TemplateTransformationRepositoryException,RepositoryAccessException
  {
    this.sequenceId =  TemplateTransformationRepository.createFirstArgument(position,-1,refArgumentPosition,null);
    this.position = position;
  }

  /**
   * The Integer parameter is never read; it gives this constructor a signature distinct from
   * (int,int), so handles can be made for existing rows without a repository write.
   */
  private TemplateArgument(Integer isReference,int sequenceId,int position)
  {
    this.sequenceId = sequenceId;
    this.position = position;
  }

  public String getValue() throws TemplateTransformationRepositoryException,RepositoryAccessException
  {
    return TemplateTransformationRepository.getArgumentsValue(sequenceId,position);
  }

  /**
   * Looks the stored sequence id up through TemplateArgumentSequence, which may build and cache a
   * sequence. An AutoRepException from that lookup is swallowed, and the method then returns null.
   */
  public TemplateArgumentSequence getReferencedArgumentSequence() throws RepositoryAccessException,TemplateTransformationRepositoryException
  {
    int argIdRef = getArgIdRef();
    TemplateArgumentSequence refSequence = null;
    try
    {
      refSequence = TemplateArgumentSequence.getTemplateArgumentSequence(argIdRef);
    }
    catch (AutoRepException e)
    {
    }
    return refSequence;
  }

  public int getPositionInReferencedArgumentSequence() throws TemplateTransformationRepositoryException,RepositoryAccessException
  {
    return getArgPosRef();
  }

  /**
   * Writes the referenced sequence id first and then the position; the stored value column is not
   * touched.
   */
  public void setReference(TemplateArgument refArgument) throws TemplateTransformationRepositoryException,AutoRepException,RepositoryAccessException
  {
    if (refArgument != null)
    {
      TemplateTransformationRepository.setArgumentsArgIdRef(sequenceId,position,refArgument.getSequenceId());
      TemplateTransformationRepository.setArgumentsArgPosRef(sequenceId,position,refArgument.getPosition());
    }
    else
    {
      throw(new AutoRepException("The referenced TemplateArgument is null."));
    }
  }

  public void setReference(TemplateArgumentSequence refSequence,int refArgumentPosition) throws TemplateTransformationRepositoryException,AutoRepException,RepositoryAccessException
  {
    if (refSequence != null)
    {
      TemplateTransformationRepository.setArgumentsArgIdRef(sequenceId,position,refSequence.getSequenceId());
      TemplateTransformationRepository.setArgumentsArgPosRef(sequenceId,position,refArgumentPosition);
    }
    else
    {
      throw(new AutoRepException("The referenced TemplateArgumentSequence is null."));
    }
  }

  /**
   * Storing a value resets both reference columns to -1, so the argument stops being linked.
   */
  public void setValue(String value) throws TemplateTransformationRepositoryException,RepositoryAccessException
  {
    TemplateTransformationRepository.setArgumentsValue(sequenceId,position,value);
    TemplateTransformationRepository.setArgumentsArgIdRef(sequenceId,position,-1);
    TemplateTransformationRepository.setArgumentsArgPosRef(sequenceId,position,-1);
  }

  /**
   * Writes the position, then sets the sequence reference to -1, which gives the same-sequence
   * form that the constructor at 77 creates.
   */
  public void setReference(int refArgumentPosition) throws TemplateTransformationRepositoryException,RepositoryAccessException
  {
    TemplateTransformationRepository.setArgumentsArgPosRef(sequenceId,position,refArgumentPosition);
    TemplateTransformationRepository.setArgumentsArgIdRef(sequenceId,position,-1);
  }


  /**
   * Removes the repository row and then resets the key to -1, so this handle no longer addresses
   * that row.
   */
  protected void remove() throws TemplateTransformationRepositoryException,RepositoryAccessException
  {
    TemplateTransformationRepository.removeArgument(sequenceId,position);
    sequenceId = -1;
    position = -1;
  }

  public int getSequenceId()
  {
    return sequenceId;
  }

  public int getPosition()
  {
    return position;
  }

  private int getArgIdRef() throws TemplateTransformationRepositoryException,RepositoryAccessException
  {
    return TemplateTransformationRepository.getArgumentsArgIdRef(sequenceId,position);
  }

  private int getArgPosRef() throws TemplateTransformationRepositoryException,RepositoryAccessException
  {
    return TemplateTransformationRepository.getArgumentsArgPosRef(sequenceId,position);
  }

  public void print() throws TemplateTransformationRepositoryException,RepositoryAccessException
  {
    System.out.println("argId: "+sequenceId+"  position: "+position+"  argIdRef: "+getArgIdRef()+"  argPosRef: "+getArgPosRef()+" value: "+getValue());
  }

  /**
   * Returns null when the repository has no position list for the id, which
   * TemplateArgumentSequence's private constructor treats as an illegal id. Otherwise it builds
   * one handle per position, in the order the repository returns them.
   */
  protected static ArrayList getArgumentsForSequence(int sequenceId) throws RepositoryAccessException
  {
    ArrayList argumentList = new ArrayList();
    int[] posArray = TemplateTransformationRepository.getArgumentsArgPosList(sequenceId);
    if (posArray == null)
      return null;
    for (int i=0;i<posArray.length;i++)
    {
      argumentList.add(new TemplateArgument(null,sequenceId,posArray[i]));
    }
    return argumentList;
  }

}
