package uk.ac.ic.doc.automed.templates;

import java.util.ArrayList;

import uk.ac.ic.doc.automed.RepositoryAccessException;
import uk.ac.ic.doc.automed.TemplateTransformationRepository;
import uk.ac.ic.doc.automed.TemplateTransformationRepositoryException;

/**
 * A TransformationArgumentDefinition objects is a component of a 
 * TransformationTemplate. A TransformationTemplate must have
 * at least one TransformationAargumentDefinition. which defines a value in a TransformationAtom
 * in the TransformationTemplate<br>
 * Objects of this type are created using the methods of TransformationTemplate.
 *
 * 
 */
public class TransformationArgumentDefinition
{
  /**
   * Together transId and position key this definition's row. Every getter and setter reads or
   * writes that row directly, with no local copy.
   */
  private int transId;
  private int position;

  /**
   * Form that names a table and field. Creating the object writes the row at once.
   */
  protected TransformationArgumentDefinition(int transId, int position,String table,String field,String description,boolean isReturnedValue) throws TemplateTransformationRepositoryException,RepositoryAccessException
  {
    this.transId = transId;
    this.position = position;
    TemplateTransformationRepository.createCompositeTransformationDefinition(transId,position,table,field,description,isReturnedValue);
  }

  /**
   * Form that stores the given argId, operatorId, tempId and permutationId instead of a table and
   * field. It also writes the row at once.
   */
  protected TransformationArgumentDefinition(int transId, int position,String description,boolean isReturnedValue,int argId,int operatorId,int tempId,int permutationId) throws TemplateTransformationRepositoryException,RepositoryAccessException
  {
    this.transId = transId;
    this.position = position;
    TemplateTransformationRepository.createCompositeTransformationDefinition(transId,position,description, isReturnedValue,argId,operatorId,tempId,permutationId);
  }

  /**
   * Wraps a row that already exists without writing to the repository. It is used only when
   * loading the definitions of a transformation.
   */
  private TransformationArgumentDefinition(int transId, int position)
  {
    this.transId = transId;
    this.position = position;
  }


  /**
   * Get the table name from the TransformationArgumentDefinition
   * @return
   *
   * @exception TemplateTransformationRepositoryException
   * if there is a problem with the TemplateTransformationRepository
   * @exception RepositoryAccessException
   * if there is a problem accessing the underlying repository 
   */
  public String getTableName() throws TemplateTransformationRepositoryException,RepositoryAccessException
  {
    // Each call goes to the repository, so it sees the latest setter writes and can throw on every
    // read.
    return TemplateTransformationRepository.getCompositeTransformationDefinitionTableName(transId,position);
  }

    /**
   * Get the field name from the TransformationArgumentDefinition
     * @return
     *
     * @exception TemplateTransformationRepositoryException
     * if there is a problem with the TemplateTransformationRepository
     * @exception RepositoryAccessException
     * if there is a problem accessing the underlying repository 
     */
    public String getFieldName() throws TemplateTransformationRepositoryException,RepositoryAccessException
    {
      return TemplateTransformationRepository.getCompositeTransformationDefinitionFieldName(transId,position);
    }
  
  /**
   * Get the description for the TransformationArgumentDefinition.
     * @return
     *
     * @exception TemplateTransformationRepositoryException
     * if there is a problem with the TemplateTransformationRepository
     * @exception RepositoryAccessException
     * if there is a problem accessing the underlying repository 
     */
    public String getDescription() throws TemplateTransformationRepositoryException,RepositoryAccessException
    {
      return TemplateTransformationRepository.getCompositeTransformationDefinitionDescription(transId,position);
    }

    /**
     * get the isReturnedValue flag from the TransformationArgumentDefinition.<br>
     * A Composite Template will have at most one TransformationAtom which has a TransformationArgumentDefinition
     * which has this is isReturnedValue flag set to true. In this case the result of this TransformationAtom
     * is the result returned by the entire TransformationQueryTransformation.
     * @return
     *
     * @exception TemplateTransformationRepositoryException
     * if there is a problem with the TemplateTransformationRepository
     * @exception RepositoryAccessException
     * if there is a problem accessing the underlying repository 
     */
    public boolean getIsReturnedValue() throws TemplateTransformationRepositoryException,RepositoryAccessException
    {
      return TemplateTransformationRepository.getCompositeTransformationDefinitionIsReturnedValue(transId,position);

    }

    /**
   * Set the table name from the TransformationArgumentDefinition
     * @param tableName
     *
     * @exception TemplateTransformationRepositoryException
     * if there is a problem with the TemplateTransformationRepository
     * @exception RepositoryAccessException
     * if there is a problem accessing the underlying repository 
     */
    public void setTableName(String tableName) throws TemplateTransformationRepositoryException,RepositoryAccessException
    {
      // Only this definition's row is changed; other definitions of the same transformation are
      // left alone.
      TemplateTransformationRepository.setCompositeTransformationDefinitionTableName(transId,position,tableName);
    }

    /**
   * Set the field name from the TransformationArgumentDefinition
     * @param fieldName
     *
     * @exception TemplateTransformationRepositoryException
     * if there is a problem with the TemplateTransformationRepository
     * @exception RepositoryAccessException
     * if there is a problem accessing the underlying repository 
     */
    public void setFieldName(String fieldName) throws TemplateTransformationRepositoryException,RepositoryAccessException
    {
      TemplateTransformationRepository.setCompositeTransformationDefinitionFieldName(transId,position,fieldName);
    }
 

   /**
   * Set the description for the TransformationArgumentDefinition.
     * @param description
     *
     * @exception TemplateTransformationRepositoryException
     * if there is a problem with the TemplateTransformationRepository
     * @exception RepositoryAccessException
     * if there is a problem accessing the underlying repository 
     */
    public void setDescription(String description) throws TemplateTransformationRepositoryException,RepositoryAccessException
    {
      TemplateTransformationRepository.setCompositeTransformationDefinitionDescription(transId,position,description);
    }

    /**
     * Set the isReturnedValue flag from the TransformationArgumentDefinition.<br>
     * A Composite Template will have at most one TransformationAtom which has a TransformationArgumentDefinition
     * which has this is isReturnedValue flag set to true. In this case the result of this TransformationAtom
     * is the result returned by the entire TransformationQueryTransformation.
     * @param isReturnedValue
     *
     * @exception TemplateTransformationRepositoryException
     * if there is a problem with the TemplateTransformationRepository
     * @exception RepositoryAccessException
     * if there is a problem accessing the underlying repository 
     */
    public void setIsReturnedValue(boolean isReturnedValue) throws TemplateTransformationRepositoryException,RepositoryAccessException
    {
      // Only this definition's flag is written. The flags of the transformation's other
      // definitions are left unchanged.
      TemplateTransformationRepository.setCompositeTransformationDefinitionIsReturnedValue(transId,position,isReturnedValue);
    }


  
  /**
   * Remove the TransformationArgumentDefinition
   *
   * @exception TemplateTransformationRepositoryException
   * if there is a problem with the TemplateTransformationRepository
   * @exception RepositoryAccessException
   * if there is a problem accessing the underlying repository 
   */
  protected  void remove() throws TemplateTransformationRepositoryException,RepositoryAccessException
  {
    // After this the object no longer maps to a row; later calls use the key (-1,-1).
    TemplateTransformationRepository.removeCompositeTransformationDefinition(transId,position);
    transId = -1;
    position = -1;
  }

  public int getTransId()
  {
    return transId;
  }

  public int getPosition()
  {
    return position;
  }

  /**
   * Returns null when the repository gives no position list and an empty list for an empty one.
   * Only wrappers are built; nothing is written.
   */
  protected static ArrayList getArgumentDefinitionsForTransformation(int transId) throws TemplateTransformationRepositoryException,RepositoryAccessException
  {
    ArrayList argDefList = new ArrayList();
    int[] allPositions = TemplateTransformationRepository.getCompositeTransformationDefinitionArgPosList(transId);
    if (allPositions == null)
      return null;
    for (int i=0;i<allPositions.length;i++)
    {
      TransformationArgumentDefinition argDef = new TransformationArgumentDefinition(transId,allPositions[i]);
      argDefList.add(argDef);
    }
    return argDefList;
  }

  public void print() throws TemplateTransformationRepositoryException,RepositoryAccessException
  {
    // Reads table, field and description from the repository, so printing can throw the same
    // exceptions as the getters.
    System.out.println("transId: "+transId+"  position: "+position+"  table: "+getTableName()+"  field: "+getFieldName()+"  descr: "+getDescription());
  }

}
