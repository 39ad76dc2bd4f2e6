package uk.ac.ic.doc.automed.templates.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import uk.ac.ic.doc.automed.reps.Schema;
import uk.ac.ic.doc.automed.templates.CompositeTransformationRecord;
import uk.ac.ic.doc.automed.templates.wrapper.TTemplateInputArgument;
import uk.ac.ic.doc.automed.templates.wrapper.TTemplateInputArgumentList;

/**
 * This class implements a dialog which users interface with
 * to execute a template on a schema.
 */
public class TemplateInputDialogue implements DialogueManager
{
    // Frame instance displaying the dialog
    private TemplateFrame frame;
    
    // The template input arguments
    private TTemplateInputArgumentList inputArguments;
    
    // The panel displaying the schema
    private InteractiveSchemaDisplay schemaPanel;
    
    // The ID of the schema
    private int sid;
    
    // The forms used for data entry
    private InputForm[] inputForms;
    
    // Array of template input arguments.
    private TTemplateInputArgument[] testArray;
    
    // Records which form is responsible for which input argument
    private Hashtable argumentsOfInputForms;
    
    // Indicates the current position in the series of argument forms
    private int currentInputPosition;
    
    // Used to record the transformation steps carried out to execute
    // the template
    private CompositeTransformationRecord record;
    
    /**
     * This constructor must be called AFTER the scene set.
     */
    protected TemplateInputDialogue( int sid, int templateId,
                                        InteractiveSchemaDisplay display,
                                        TemplateFrame frame) throws Exception
    {   
        // sid and frame must both be set before setSchemaPanel and initialiseInputForms, which
        // read them.
        this.sid = sid;
        
        // Record of the transformations carried out
        record = new CompositeTransformationRecord();
        
        // Get the arguments of the template
        inputArguments = new TTemplateInputArgumentList(templateId);
        
        this.frame = frame;
        
        // Set the name of the frame
        frame.setTitle(inputArguments.getTemplateName());
        
        // Set the schema panel
        setSchemaPanel(display);
        
        // Set schemaPanel's dialogueManager
        schemaPanel.setDialogueManager( this );
        // This must follow schemaPanel.setDialogueManager, because showing the first form
        // configures the schema panel and may feed data back through this manager.
        initialiseInputForms();
    }
    
    /**
     * Creates a dialog for executing a particular template
     * @param sid			The ID of the schema
     * @param templateId	The ID of the template
     * @param frame			The frame to display the dialog in
     * @return				The record of the transformations carried out
     */
    public static CompositeTransformationRecord executeTransformation
                                        ( int sid, int templateId, Frame frame )
    {
        return executeTransformation(sid, templateId, null, frame);
    }
    
    /**
     * Creates a dialog for executing a particular template
     * @param sid			The ID of the schema
     * @param templateId	The ID of the template
     * @param display		The panel to display the schema in
     * @param frame			The frame to display the dialog in
     * @return				The record of the transformations carried out
     */
    public static CompositeTransformationRecord executeTransformation
                                ( int sid, int templateId, InteractiveSchemaDisplay display, Frame frame )
    {
        TemplateInputDialogue dialogueManager = null;
        try{
            // setSchemaPanel loads schema sid into this panel when the panel's schema id differs.
            if (display == null) display = new SchemaPanel();
            
            // Create the frame
            TemplateFrame frameManager = new TemplateFrame(frame);

            // Initialise the dialogue
            dialogueManager = frameManager.setDialogueManager(sid,templateId, display);

            // Launch dialogue and wait results
            frameManager.launch();

            // launch() returns only once the modal dialog is disposed, by Finish, Cancel or
            // closing the window. Unless Finish succeeded, this is the record made in the
            // constructor, never filled by setRecord.
            return dialogueManager.getCompositeTransformationRecord();

        } catch (Exception e) {
            // ensure dialogueManager is unloaded before quitting
            if ( dialogueManager != null) {
                // dialogueManager is non-null only if the failure came after setDialogueManager
                // returned. A failure inside the dialogue constructor leaves it null here.
                dialogueManager.dispose();
            }
            JOptionPane.showMessageDialog( frame, e.getMessage(), "Exception was thrown", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
            // Send back an empty record
            return new CompositeTransformationRecord();
        }
    }
    
    /**
     * The schema panel passed in must be loaded with the schema contents
     * @param templateId	The ID of the template
     * @param display		The panel displaying the schema
     * @param frame			The frame to display the dialog in
     */
    public static CompositeTransformationRecord executeTransformation(
                                int templateId, InteractiveSchemaDisplay display, Frame frame)
    {
        try{
            // A null display makes getSchemaId throw, and that failure is reported here. Failures
            // inside the called overload are already handled there.
            return executeTransformation(display.getSchemaId(), templateId, display, frame);
        } catch (Exception e) {
            JOptionPane.showMessageDialog( frame, e.getMessage(), "Exception was thrown", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
            // Send back an empty record
            return new CompositeTransformationRecord();
        }
    }

    /**
     * Set the schema panel of the dialogue and place it in the frame.
     * This must be called AFTER the frame is set.
     */
    private void setSchemaPanel( InteractiveSchemaDisplay schemaPanel )
    throws Exception {        
        this.schemaPanel = schemaPanel;
        // reload schema if needed
        if (this.schemaPanel.getSchemaId() != sid) this.schemaPanel.loadSchema(sid);
        
        // Register scroller as Panel's viewer
        JScrollPane schemaPanelScroller = frame.getSchemaPanelScroller();
        // The display must also be a Component. Otherwise this cast throws, and the failure
        // reaches the handler in executeTransformation.
        schemaPanelScroller.getViewport().setView((Component)this.schemaPanel);
        this.schemaPanel.setObserver( schemaPanelScroller );
        
        // Update label of frame with name and id of schema
        String name = Schema.getSchema(sid).getName();
        String description = "Schema "+name+"    (id "+sid+")";
        frame.setSchemaDescription(description);
        
    }
    
    /**
     * - map input forms with arguments
     * - meanwhile, set input forms preferences
     */
    private void initialiseInputForms() throws Exception{
        // Built Hashtable
        argumentsOfInputForms = new Hashtable();
        TTemplateInputArgument[] arg = inputArguments.getInputArguments();
        testArray = arg;
        
        // Initialise all input forms
        inputForms = new InputForm[arg.length];
        // With no arguments, inputForms is empty and displayCurrentInputForm below fails on index
        // 0, so the constructor throws.
        for (int i=0; i<arg.length; i++) {
            inputForms[i] = new InputForm(arg[i]);
            // The keys are the argument objects, so two equal arguments would leave only the last
            // form in the table.
            argumentsOfInputForms.put( arg[i], inputForms[i]);
            inputForms[i].setDialogueManager(this);
            
        }
        
        // current Position
        currentInputPosition = 0;
        // display current InputForm
        displayCurrentInputForm();
    }
    
    /**
     * Return the input form responsible for the given argument, or null
     * if no argument is given.
     */       
    private InputForm listOfArgument( TTemplateInputArgument argument) {
        if ( argument == null ) { return null; }
        return (InputForm)argumentsOfInputForms.get(argument);
    }
    
    /**
     * The user hits button Next or Back so InputForm is required to change.
     * The new InputForm is already defined (i.e. already set observers, registered...)
     * Then we initialise Input Dialogue that can display it.
     */
    protected void displayCurrentInputForm()
    {
        inputForms[currentInputPosition].isBeingDisplayed();
        // Insert pane in scroller
        JScrollPane inputDialogueScroller = frame.getInputDialogueScroller();
        inputDialogueScroller.getViewport().setView(inputForms[currentInputPosition]);
       
         // set Description title
         String description = inputForms[currentInputPosition].getDescription();
         // The position is 0-based but shown 1-based: position 0 displays "1) " followed by the
         // description.
         int number = 1 + currentInputPosition;
         frame.setArgumentDescription(""+number+") "+description);
        // Let InputForm have the Scroller
        inputForms[currentInputPosition].setObserver(inputDialogueScroller);
        
        // inform the frame that has been changed.
        notifyFrameAboutCurrentPosition();
        
        // Configure Schema Panel to current nature of argument
        notifySchemaPanelAboutNatureOfArgument();
        // Special case: a schema argument not yet set gets the current schema
        if ( (currentArgument().isSchema()) && (!currentArgument().isSet()) ) {
            // This runs after the schema panel is configured. The schema id serves as the value
            // and, as text, as its representation.
            inputForms[currentInputPosition].inputData( sid, String.valueOf(sid));
        }
    }
    
    /**
     * Configure the SchemaPanel according to the nature of the current argument.
     */
    private void notifySchemaPanelAboutNatureOfArgument() {
        if (currentArgument().isObject()) {
            // activate selection of concerned Objects only
            int cid = currentArgument().getTypeInstance();
            // change InputType in schema Panel
            schemaPanel.highlightElseDisableObjectsWithCID(cid);
        }
        else {
            // Non-object arguments take nothing from the schema panel, so all its elements are
            // disabled.
            schemaPanel.disableAll();
        }
    }
    
    /**
     * Return the current argument
     */
    private TTemplateInputArgument currentArgument() {
        return inputForms[currentInputPosition].getArgument();
    }
    
    //--------------------------------------------------------------------    
    // Specific methods required by Input Dialogue
    //--------------------------------------------------------------------

    /**
     * SchemaPanel uses this method to introduce to InputDialogue
     * a representation of a object.
     * The object is only passed on if the current argument is an object.
     */
    public void inputObjectToTemplate( int objectId, String representation ) {
        // Objects picked while a non-object argument is shown are dropped.
        if (currentArgument().isObject()) {
            inputForms[currentInputPosition].inputData(objectId, representation);
        }
    }
    
    
    //---------------------------------------------------------------
    // Button Actions
    //---------------------------------------------------------------
    protected void requestNext() {
        // Check if arguments of InputForm are set correctly before
        inputForms[currentInputPosition].tryToUpdateArgumentWithInputValues();
        // Check if not last position
        if (currentInputPosition < inputForms.length -1) {
            // The update result above is not checked, so the user may move on with invalid input.
            // Only requestFinish stops on invalid forms.
            currentInputPosition += 1;
            displayCurrentInputForm();
        }
    }
    protected void requestPrevious() {
        // Check if arguments of InputForm are set correctly before
        inputForms[currentInputPosition].tryToUpdateArgumentWithInputValues();
        // Check if not first position

        if (currentInputPosition > 0) {
            // As in requestNext, moving back does not depend on the current form being valid.
            currentInputPosition -= 1;
            displayCurrentInputForm();
        }
    }
    
    protected void requestCancel() {
        // close the dialogue
        dispose();
    }
    
    protected void requestFinish() {

        // Check if arguments of InputForm are set correctly before
        
        for (int i = 0; i < inputForms.length; i++ ) {
            // This one-element array is an out parameter; the form fills errors[0] when it returns
            // false.
            String errors[]= new String[1];
            if ( ! inputForms[i].tryToUpdateArgumentWithInputValues( errors ) ) {
                // If arguments of a form cannot be set displays errors
                String message = errors[0];
                message = message + "\n (For argument: "+inputForms[i].getArgument().getDescription()+")";
                JOptionPane.showMessageDialog( frame,
                                               message,
                                               "Input Error",
                                               JOptionPane.ERROR_MESSAGE);
                // The first failing form is shown and the loop stops, so only one error is
                // reported at a time.
                currentInputPosition = i;
                displayCurrentInputForm();
                return;
            }
        }
            
            // if everybody correctly set, execute transformation
        try {
            // Only a successful execution fills the record and closes the dialog. On failure the
            // dialog stays open and the record is unchanged.
            record.setRecord(inputArguments.executeTransformation());
            // clean dialogue and exit
            dispose();
        } catch (Exception e) {
            JOptionPane.showMessageDialog( frame,
                                           e.getMessage(),
                                           "Unable to Execute Transformation",
                                           JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
            return;
        }
    }

    /**
     * Return the record of the transformations carried out on the composite
     * schema
     * @return	The record of the transformations carried out on the composite
     * 			schema
     */
    protected CompositeTransformationRecord getCompositeTransformationRecord() {
        return record;
    }    

    /**
     * Inform the frame whether the user is on the first and/or last form
     */
    private void notifyFrameAboutCurrentPosition() {
        if ( currentInputPosition == 0)  {
            frame.reachedFirstPosition();
        } else { frame.notInFirstPosition(); }
        // The two checks are independent, so with one form that form is both first and last.
        if ( currentInputPosition == inputForms.length - 1 )  {
            frame.reachedLastPosition();
        } else { frame.notInLastPosition(); }       
    }

    /**
     * Display a dialog with a listing of values for each parameter
     *
     * @param arguments		The template input arguments to be listed
     */
    protected void popUpArgumentValues(TTemplateInputArgument[] arguments ) {
        // First collect information
                // init variables
        int nbArguments = arguments.length;
        // nbRows is the largest number of values of any argument, with one header row added later.
        // For example, arguments with 3 and 1 values give a 4x2 grid.
        int nbRows = 0;
        for( int i = 0; i < nbArguments; i++){
            // Collect maximum number of row (first row is for label)
            nbRows = Math.max(listOfArgument(arguments[i]).getValuesDisplaying().length,nbRows);
        }
        // create table
        String[][] valueTable = new String[nbArguments][nbRows];
        // Each row is replaced by the form's own array, which may be shorter than nbRows.
        for( int i = 0; i < nbArguments; i++){
            // Collect the values displayed for each argument
            valueTable[i] = listOfArgument(arguments[i]).getValuesDisplaying();
        }
        
        // The panel will contain a grid Layout
        JPanel popUpPanel = new JPanel(new GridLayout(1+nbRows,nbArguments));
        
        // Complete panel
        for( int r = 0; r < 1+nbRows ;r++){
            // GridLayout fills cells row by row, so rows must be the outer loop to keep each
            // column tied to one argument.
            for( int c = 0; c< nbArguments; c++){
                JTextField value = null;
                try{
                    // In first row create Label Components
                    if ( r == 0 ) {
                        // Add a back ground colour
                        String description = arguments[c].getDescription();
                        value = new JTextField(description, 20);
                        value.setEditable(false);
                        value.setBackground(Color.yellow);
                        value.setCursor(new Cursor(Cursor.TEXT_CURSOR));
                        value.setFont(new Font("Serif",Font.BOLD,12));
                        popUpPanel.add(value);
                    } else {
                        // use index as column name
                        String indexDescription = String.valueOf(r)+") ";
                        // For a shorter column, valueTable[c][r-1] throws and the catch adds an
                        // empty cell instead. In the 3-and-1 example, rows 2 and 3 of the second
                        // column stay empty.
                        JLabel valueLabel = new JLabel(indexDescription + valueTable[c][r-1]);
                        valueLabel.setOpaque(true);
                        valueLabel.setBackground(Color.white);
                        popUpPanel.add(valueLabel);
                    }
                }
                catch (Exception e1) {
                    // missing value: leave the cell empty
                    Container empty = new Container();                    
                    popUpPanel.add(empty);
                }
            }
        }
        
        // Create special frame and display it in panel
        JFrame popUpFrame = new JFrame();
        popUpFrame.getContentPane().add(popUpPanel);
        popUpFrame.show();
        // Set the size of the frame
        popUpFrame.setSize(popUpPanel.getPreferredSize());
        popUpFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    }   
    
    /**
     * Clean references on the dialogue in order to be able to delete
     */
    private void dispose() {
        // The schema panel may outlive the dialogue, so it lets go of it.
        schemaPanel.setDialogueManager(null);
        if ( frame != null ) {
            // Disposing the modal frame unblocks launch(), which lets executeTransformation return
            // the record.
            frame.dispose();
        }
    }

}
