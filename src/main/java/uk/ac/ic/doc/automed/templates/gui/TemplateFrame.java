package uk.ac.ic.doc.automed.templates.gui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * Implements the dialog presented to users for the execution of
 * a template.
 */
class TemplateFrame extends JDialog implements ActionListener {
    
    // Dimensions of all components of dialog

    protected int FRAME_WIDTH = 800;
    protected int FRAME_HEIGHT = 700;
    protected int CONTAINER_WIDTH;
    protected int CONTAINER_HEIGHT;
    protected int INPUT_DESCRIPTION_WIDTH;
    protected int INPUT_DESCRIPTION_HEIGHT = 50;
    protected int SCHEMA_LABEL_WIDTH = 500;
    protected int SCHEMA_LABEL_HEIGHT = 30;
    protected int BUTTONS_HEIGHT = 50;
    protected int BUTTONS_WIDTH;
    protected int SCHEMA_PANEL_WIDTH;
    protected int SCHEMA_PANEL_HEIGHT;
    protected int FILL_IN_PANEL_WIDTH;
    protected int FILL_IN_PANEL_HEIGHT;
    
    // Dialogue manager
    protected TemplateInputDialogue dialogueManager;
    
    // All GUI elements
    protected Container buttons;
    protected JButton cancelButton;
    protected JButton backButton;
    protected JButton nextButton;
    protected JButton finishButton;
    protected Container frameContainer;
    protected JLabel schemaLabel;
    protected JScrollPane schemaPanelScroller;
    protected JScrollPane inputDialogueScroller;
    protected JScrollPane inputDescriptionScroller;
    protected JEditorPane inputDescriptionArea;
    
    /**
     * Initialise all GUI elements of this modal dialog and place them
     * in the frame.
     */
    protected TemplateFrame(Frame parent) {
        // Create Frame
        super(parent,true);
        // This must run before the component setup below, which reads these colours and fonts.
        // Until it runs they are null.
        defineLookAndFeelParameters();
        // Buttons
        buttons=new Container();
        buttons.setLayout(new FlowLayout());
        cancelButton = new JButton("Cancel");
        backButton = new JButton("<<Back");
        nextButton = new JButton("Next>>");
        finishButton = new JButton("Finish");
        buttons.add(cancelButton);
        buttons.add(backButton);
        buttons.add(nextButton);
        buttons.add(finishButton);
        // Listen events of Buttons
        backButton.addActionListener( this );
        nextButton.addActionListener( this );
        finishButton.addActionListener( this );
        cancelButton.addActionListener( this );
        // Only reachedLastPosition() enables this button, and nothing here disables it again.
        // requestFinish still checks every form before executing.
        finishButton.setEnabled(false);
        
        // Schema Label
        schemaLabel = new JLabel();
        schemaLabel.setHorizontalAlignment(SwingConstants.CENTER);
        schemaLabel.setOpaque(true);
        schemaLabel.setBackground(schemaLabelColour);
        // Schema Panel
        schemaPanelScroller = new JScrollPane();
        // InputDialogue
        inputDialogueScroller = new JScrollPane();
        
        inputDescriptionArea= new JEditorPane();
        // Disabling the area makes it read-only, so its text is painted with the disabled text
        // colour set below rather than the foreground colour.
        inputDescriptionArea.setEnabled(false);
        inputDescriptionArea.setText("Argument Descriptions will appear here");
        inputDescriptionScroller = new JScrollPane( inputDescriptionArea );
        inputDescriptionArea.setFont(argDescriptionFont);
        inputDescriptionArea.setDisabledTextColor(argDescriptionFontColor);
        inputDescriptionArea.setBackground(argDescriptionBackground);

        
        // Build frame container
        frameContainer = getContentPane();
        // With no layout manager, components get their size and place only from setBounds in
        // setLayout(). A component added here without bounds stays zero-sized and invisible.
        frameContainer.setLayout(null);
        frameContainer.add(schemaLabel);
        frameContainer.add(schemaPanelScroller);
        frameContainer.add(inputDialogueScroller);
        frameContainer.add(buttons);
        frameContainer.add(inputDescriptionScroller);
        
        // Closing the window disposes it without calling requestCancel(). The dialogue manager's
        // record stays as it was.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Place GUI elements in frame
        setLayout();
        setLocationRelativeTo(parent);
    }

    // Parameters for Look & Feel of the Frame
    private Color argDescriptionBackground;
    private Color argDescriptionFontColor;
    private Font argDescriptionFont;
    private Color schemaLabelColour;
    private Color schemaLabelFontColor;
    private Font schemaLabelFont;
    
    /**
     * Define Within this method all the values of parameters that define the
     * look &feel of this Frame (avoid to put them in constructor)
     */
    private void defineLookAndFeelParameters() {
        argDescriptionFont = new Font("SansSerif",Font.BOLD,16);
        argDescriptionBackground = Color.white;
        argDescriptionFontColor = Color.red;
        schemaLabelColour = new Color(240,240,240);
    }
    
    /**
     * Set the frame dimensions and locations of its different components.
     */
    protected void setLayout() {
        // Define dimensions of the frame
        setSize( new Dimension(FRAME_WIDTH,FRAME_HEIGHT)); 
        // Bounds are computed once from fixed sizes, so resizing would not move or stretch the
        // components.
        setResizable(false);
        // Container dimensions
        CONTAINER_WIDTH = FRAME_WIDTH -10;
        CONTAINER_HEIGHT = FRAME_HEIGHT -30;
        
        INPUT_DESCRIPTION_WIDTH = CONTAINER_WIDTH;
        
        // Buttons has the same width as the container
        BUTTONS_WIDTH = CONTAINER_WIDTH;
        
        SCHEMA_PANEL_WIDTH = SCHEMA_LABEL_WIDTH;
        // With the 800x700 frame, the container is 790x670. The schema panel is 500 wide and
        // 670-30-50-50 = 540 high. The fill-in panel is 790-500 = 290 wide and 670-50-50 = 570
        // high.
        SCHEMA_PANEL_HEIGHT = CONTAINER_HEIGHT - SCHEMA_LABEL_HEIGHT - BUTTONS_HEIGHT - INPUT_DESCRIPTION_HEIGHT;
        FILL_IN_PANEL_WIDTH = CONTAINER_WIDTH - SCHEMA_PANEL_WIDTH;
        FILL_IN_PANEL_HEIGHT = CONTAINER_HEIGHT - BUTTONS_HEIGHT - INPUT_DESCRIPTION_HEIGHT;
        
        // Define bounds of the parts of the dialogue: argument description, schema label,
        // schema panel, buttons, fill in panel
        inputDescriptionBounds = new Rectangle(0,0,INPUT_DESCRIPTION_WIDTH,INPUT_DESCRIPTION_HEIGHT);
        schemaLabelBounds = new Rectangle(0,INPUT_DESCRIPTION_HEIGHT,SCHEMA_LABEL_WIDTH, SCHEMA_LABEL_HEIGHT);
        schemaPanelBounds = new Rectangle(0,SCHEMA_LABEL_HEIGHT+INPUT_DESCRIPTION_HEIGHT,SCHEMA_PANEL_WIDTH, SCHEMA_PANEL_HEIGHT);
        // The buttons start at y = 50+30+540 = 620 and end at 670, the container height. They run
        // below both the schema panel and the fill-in panel.
        buttonsBounds = new Rectangle(0,SCHEMA_LABEL_HEIGHT+SCHEMA_PANEL_HEIGHT+INPUT_DESCRIPTION_HEIGHT,BUTTONS_WIDTH, BUTTONS_HEIGHT);
        // The fill-in panel sits right of the schema label and panel, from y = 50 down to 620.
        // Both columns start under the argument description band.
        inputDialogueBounds = new Rectangle(SCHEMA_LABEL_WIDTH,INPUT_DESCRIPTION_HEIGHT,FILL_IN_PANEL_WIDTH,FILL_IN_PANEL_HEIGHT);
        // Set the container in the appropriate bound according to sub-container size 
        buttons.setBounds(buttonsBounds);
        schemaPanelScroller.setBounds(schemaPanelBounds);
        inputDialogueScroller.setBounds(inputDialogueBounds);
        schemaLabel.setBounds(schemaLabelBounds);
        inputDescriptionScroller.setBounds(inputDescriptionBounds);
    }
    
    // Bounds records
    protected Rectangle schemaLabelBounds;
    protected Rectangle schemaPanelBounds;
    protected Rectangle buttonsBounds;
    protected Rectangle inputDialogueBounds;
    protected Rectangle inputDescriptionBounds;
    protected Rectangle containerBounds;
           
    /**
     * return the scroller containing the schema of the template
     */
    protected JScrollPane getSchemaPanelScroller(){ return schemaPanelScroller; }

    /**
     * return the scroller containing the Input Dialogue
     */
    protected JScrollPane getInputDialogueScroller(){ return inputDialogueScroller; }
    

    /**
     * Update Schema Label with provided description: provide information
     * about the schema (its name and ID)
     */
    protected void setSchemaDescription( String description) {
        schemaLabel.setText(description);
    }
    
    /**
     * Update Argument Description title with provided description (information
     * about what argument is currently being filled in
     */
    protected void setArgumentDescription( String description ) {
        inputDescriptionArea.setText(description);
    }
    
    /**
     * Notify the Frame that the Dialogue Manager has reached the position 0
     * This forces to enable (or disable) specific GUI arguments
     */
    protected void reachedFirstPosition() {
        backButton.setEnabled(false);
    }
    
    /**
     * Notify the Frame that the Dialogue Manager has reached LAST position. This
     * enable (or disable) specific GUI arguments.
     */
    protected void reachedLastPosition() {
        // With a single form, both reachedFirstPosition and reachedLastPosition are called, which
        // leaves only Cancel and Finish enabled.
        nextButton.setEnabled(false);
        finishButton.setEnabled(true);
    }
    
    /**
     * The user can navigate between argument forms. This informs that the next
     * button can be enabled
     */
    protected void notInLastPosition() {
        nextButton.setEnabled(true);
    }

    /**
     * Same purpose as above but for previous parameter.
     */
    protected void notInFirstPosition() {
        backButton.setEnabled(true);
    }
    
    //-------------------------------------------------------------------
    // Methods used to drive this frame
    //-------------------------------------------------------------------

    /**
     * As a frame requires all elements to be set for running and that they don't
     * exist already even if created, this methods'calling must be forced
     * in order to set the dialogues registered within the frame.
     * This returns the Dialogue Manager associated with frame
     */
    protected TemplateInputDialogue setDialogueManager( int sid, int templateId,
                    InteractiveSchemaDisplay schemaPanel) throws Exception {
        // Create dialogueManager
        dialogueManager = new TemplateInputDialogue( sid, templateId, schemaPanel, this);       
        // The manager's constructor already shows the first form and uses this frame's scrollers
        // and labels, so all components must exist before this call.
        return dialogueManager;
    }
    
    /**
     * Forces the frame to be drawn
     */
    protected void launch() {
        // The dialog is modal, so show() blocks until the dialog is hidden or disposed. Callers
        // read the result only after this returns.
        show();
    }
        
    /**
     * This allow to be notified about button actions even if their are created
     * before the dialogue manager is created (and is not a constructor's parameter).
     */
    public void actionPerformed(ActionEvent e) {
        // The buttons are wired in the constructor, before setDialogueManager runs, so clicks made
        // in that gap are ignored.
        if ( dialogueManager == null) {
            return;
        }
        if ( e.getSource() == nextButton){
            dialogueManager.requestNext();
        } else if (e.getSource() == backButton)  {
            dialogueManager.requestPrevious();
        } else if (e.getSource() == finishButton) {
            dialogueManager.requestFinish();
        } else if (e.getSource() == cancelButton) {
            dialogueManager.requestCancel();
        }
        
    }}
