package uk.ac.ic.doc.automed.templates.gui;

import java.awt.Component;

/**
 * The contract for a panel showing one schema. Through it a caller can limit which objects are
 * enabled, attach a dialogue manager, and get an observer notified of changes such as drags.
 */
public interface InteractiveSchemaDisplay
{
    /** Method to assign the panel a dialogue manager which manages the container where
      * this panel will be displayed in. */
    public void setDialogueManager(TemplateInputDialogue tid);

    /** Method to display a schema.
      * @param schemeId Id of schema to be displayed. */
    public void loadSchema(int schemeId) throws Exception;

    /** Method to set the interactive schema panel's observer. The observer
      * is notified of any changes which may occur, if a change requires
      * further action. For example, when the user drags an object, an observer
      * might want to know the new positioning. 
      * @param observer The observer which this panel will notify of changes. */
    public void setObserver(Component observer);

    /** Method to show all objects having a certain CID. All other
      * objects are disabled.
      * @param CID Construct id of group to highlight and enable. */
    public void highlightElseDisableObjectsWithCID(int CID);

    /** Method to disable all objects in this panel. */
    public void disableAll();

    /** Returns the id of the schema displayed in this panel.
      * @return Schema id. */
    public int getSchemaId();
}
