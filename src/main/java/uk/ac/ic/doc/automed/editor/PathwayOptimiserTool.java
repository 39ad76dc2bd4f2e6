/*
 * Builds an optimised pathway between a chain of schemas and lets the user choose whether and how
 * to write it to the repository. The constructor creates the pathway and asks it to optimise
 * itself, passing this tool along. It records the outcome in two flags and a message before
 * calling display, so createFields can pick one of three views: an error with details, a
 * not-optimisable notice, or a table of the optimised transformations with two write options.
 * putTranInTableRow fills one six-column row per transformation and serves both the main table and
 * the two-row table in confirmOptimise. actionPerformed performs the chosen write and closes the
 * window.
 */
package uk.ac.ic.doc.automed.editor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

import uk.ac.ic.doc.automed.InconsistentException;
import uk.ac.ic.doc.automed.IntegrityException;
import uk.ac.ic.doc.automed.reps.Pathway;
import uk.ac.ic.doc.automed.reps.Schema;
import uk.ac.ic.doc.automed.reps.SchemaObject;
import uk.ac.ic.doc.automed.tml.NotOptimisableException;
import uk.ac.ic.doc.automed.tml.TML;
import uk.ac.ic.doc.automed.tml.TempPathway;
import uk.ac.ic.doc.automed.tml.TempTML;

public class PathwayOptimiserTool extends GUITool implements ActionListener {

	// components
	private JTable transTable;
    private JButton option1;
    private JButton option2;
    private JButton cancelButton;
    
    // linked objects
    private TempPathway tempP = null;
	
    /**
     * Both flags start true and are cleared only in the constructor's catch blocks, so any
     * exception from creating or optimising the pathway marks it not optimisable.
     */
    private boolean pathwayIsOptimisable = true;
    private boolean pathwayIsWellformed = true;
    /**
     * Holds the InconsistentException message for the detail area and stays null for every other
     * outcome.
     */
    private String notWellformedMsg = null;
    

	/**
	 * Needs at least one schema, because the title reads the first and last entries: an empty
	 * array throws ArrayIndexOutOfBoundsException, and a single schema names the same schema at
	 * both ends.
	 */
	public PathwayOptimiserTool(Schema[] schemas) {
		super("Optimise pathway from " +
				schemas[0] + " to " + schemas[schemas.length-1], false, null);
		try {
			tempP  = 
				Pathway.createPathway(schemas).optimise(false, this);
		} catch (InconsistentException ie) {
			pathwayIsWellformed = false;
			pathwayIsOptimisable = false;
			this.notWellformedMsg = ie.getMessage();
		} catch (NotOptimisableException nooe) {
			// The pathway is well-formed, but cannot be optimised
			pathwayIsOptimisable = false;
		} catch (Exception e) {
			// Any other failure leaves no pathway to show, so it is shown as not optimisable.
			pathwayIsOptimisable = false;
			// The message and stack trace go to standard output only, and the window later shows
			// the generic not-optimisable notice.
			System.out.println(e.getMessage());
			e.printStackTrace(System.out);
		}
	    // tempP is read only on this branch, because an exception leaves it null and also clears
	    // the flag.
	    if (pathwayIsOptimisable)
	    {
		    //Get the rep transformations list from the temp pathway.
		    TML[] tmlList = tempP.getTmlList();
		    
		    //Build the table data to set up the table in the panel.
		    String[] titles = {"new?", "action", "model", "construct", "full scheme", "extent function/new scheme"};
		    // One row per transformation and one column per title: three transformations give a 3
		    // by 6 array whose cells stay null until putTranInTableRow fills them.
		    Object[][] tableData = new Object[tmlList.length][titles.length];
		    for (int i = 0; i < tmlList.length; i++)
		    {
		        this.putTranInTableRow(tmlList[i],i,tableData);
		    }
		    DefaultTableModel tableModel = new DefaultTableModel(tableData,titles);
		    transTable = new JTable(tableModel);
	    }

	    // Called only after the flags and transTable are set, because display runs createFields,
	    // which reads them to choose what to show.
	    this.display();
	}
	
    /**
     * Puts a transformation in the specified table row.
     * 
     * @param tml The transformation.
     * @param row The table row to put the transformation into.
     * @param tableData The table data to fill.
     */
    private void putTranInTableRow(TML tml,int row,Object[][] tableData)
    {
        //If the tml is new get the table to show this.
        if (tml.getRepTran() == null)
        {
            tableData[row][0] = "yes";
        }
        else
        {
            tableData[row][0] = "no";
        }
        
        // When isChangedRefTML is true, the action and every shown value come from the TempTML
        // reference accessors, so such a TML must be a TempTML or the casts throw
        // ClassCastException.
        int action = -1;
        if (tml.isChangedRefTML())
        {
            action = ((TempTML)tml).getRefAction();
        }
        else
        {
            action = tml.getAction();
        }
        // actions shown by their target object and extent function
        if (action == 1 || action == 4)
	    {
	        // Actions 1 and 4 put the target object in the full scheme column; an action outside 1
	        // to 6 matches no branch and leaves columns 1 to 5 null, so only the new? flag is
	        // filled.
	        if (tml.isChangedRefTML())
	       {
                tableData[row][1] = ((TempTML)tml).getRefActionString();
                tableData[row][2] = ((TempTML)tml).getRefModelName();
                tableData[row][3] = ((TempTML)tml).getRefConstructName();
                tableData[row][4] = ((TempTML)tml).getRefToObjName();
                tableData[row][5] = ((TempTML)tml).getRefFunction();
	       }
	       else
	       {
            // Column 4 holds the SchemaObject itself, so the table shows its toString, while
            // columns 2 and 3 come from its construct and that construct's model.
            SchemaObject to = tml.getToObject();
            tableData[row][1] = tml.getActionString();
            tableData[row][2] = to.getConstruct().getModel().getName();
            tableData[row][3] = to.getConstruct().getName();
            tableData[row][4] = to;
            tableData[row][5] = tml.getFunction();
	       }
	    }
	    else
	    {
	        // actions shown by their source object and extent function
	        if (action == 2 || action == 5)
	        {
		        // Actions 2 and 5 follow the branch above but use the source object and the
		        // reference from-name.
		        if (tml.isChangedRefTML())
		        {
	                tableData[row][1] = ((TempTML)tml).getRefActionString();
	                tableData[row][2] = ((TempTML)tml).getRefModelName();
	                tableData[row][3] = ((TempTML)tml).getRefConstructName();
	                tableData[row][4] = ((TempTML)tml).getRefFromObjName();
	                tableData[row][5] = ((TempTML)tml).getRefFunction();
		        }
		        else
		        {
                SchemaObject from = tml.getFromObject();
                tableData[row][1] = tml.getActionString();
                tableData[row][2] = from.getConstruct().getModel().getName();
                tableData[row][3] = from.getConstruct().getName();
                tableData[row][4] = from;
                tableData[row][5] = tml.getFunction();
	        	}
	        }
	        else
	        {
	        	// actions shown by their source and target objects
	        	if (action == 3 || action == 6)
	        	{
			        // Actions 3 and 6 put the source in column 4 and the target in column 5, so
			        // the last column holds the new scheme instead of an extent function.
			        if (tml.isChangedRefTML())
			        {
		                tableData[row][1] = ((TempTML)tml).getRefActionString();
		                tableData[row][2] = ((TempTML)tml).getRefModelName();
		                tableData[row][3] = ((TempTML)tml).getRefConstructName();
		                tableData[row][4] = ((TempTML)tml).getRefFromObjName();
		                tableData[row][5] = ((TempTML)tml).getRefToObjName();
			        }
			        else
			        {
	                SchemaObject from = tml.getFromObject();
	                SchemaObject to = tml.getToObject();
	                // A transformation with no repository counterpart shows its own from and to
	                // objects.
	                if (tml.getRepTran() == null)
	                {
	                tableData[row][1] = tml.getActionString();
	                tableData[row][2] = from.getConstruct().getModel().getName();
	                tableData[row][3] = from.getConstruct().getName();
	                tableData[row][4] = from;
	                tableData[row][5] = to;
	                }
	                else //Renaming with respect to the repository.
	                {
		                // An existing repository transformation shows, for both objects, the first
		                // element of their scheme definitions, and each must be a SchemaObject or
		                // the cast throws.
		                tableData[row][1] = tml.getActionString();
		                tableData[row][2] = ((SchemaObject)from.getSchemeDefinition()[0]).getConstruct().getModel().getName();
		                tableData[row][3] = ((SchemaObject)from.getSchemeDefinition()[0]).getConstruct().getName();
		                tableData[row][4] = ((SchemaObject)from.getSchemeDefinition()[0]);
		                tableData[row][5] = ((SchemaObject)to.getSchemeDefinition()[0]);
	                }
			        }
	        	}
	        }
	    }   
    }
    
	/**
	 * @see uk.ac.ic.doc.automed.editor.GUITool#createFields()
	 */
	@Override
	public void createFields() {
        // transTable is null unless the pathway was optimisable, but this scroll pane reaches the
        // window only in the last branch, where the table exists.
        JScrollPane scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setViewportView(this.transTable);
        JLabel label = new JLabel();
        JPanel mainPanel = new JPanel(new BorderLayout());
        // Cancel appears in every branch and matches neither option in actionPerformed, so it only
        // closes the window.
        this.cancelButton = new JButton("Cancel");
        this.cancelButton.addActionListener(this);
        // Tested before optimisability because a pathway that is not well-formed has both flags
        // false, and the other order would hide the detailed message.
        if (!this.pathwayIsWellformed)
        {

            String msg = "The selected pathway is not well-formed.  A pathway must be well-formed to be optimised.";
            // Label describing short message
            JLabel msgLabel = new JLabel();
            msgLabel.setText(msg);
            // Text area providing full details
    	    JTextArea area = new JTextArea(this.notWellformedMsg,10,60);
    	    
            JPanel msgPanel = new JPanel(new BorderLayout());
            msgPanel.add(msgLabel, BorderLayout.CENTER);
            msgPanel.add(new JScrollPane(area), BorderLayout.SOUTH);
            JPanel buttonPanel = new JPanel(new FlowLayout());
            buttonPanel.add(this.cancelButton);
            mainPanel.add(msgPanel,BorderLayout.CENTER);
            mainPanel.add(buttonPanel,BorderLayout.SOUTH);
        }
        else if(!this.pathwayIsOptimisable)
        {
            label.setText("The selected pathway is not optimisable");
            JPanel buttonPanel = new JPanel(new FlowLayout());
            buttonPanel.add(this.cancelButton);
            mainPanel.add(label,BorderLayout.CENTER);
            mainPanel.add(buttonPanel,BorderLayout.SOUTH);
        }
        else
        {
        // Only this branch creates option1 and option2; in the other branches they stay null, so
        // actionPerformed can match only Cancel.
        JPanel optionsPanel = new JPanel(new BorderLayout());
        label.setText("Write optimiased pathway to repository:");
        JLabel label1 = new JLabel("Option 1: Write optimised pathway to repository only.");
        JLabel label2 = new JLabel("Option 2: Write optimised pathway to repository, ident with currently idented schemas, remove old pathway if possible.");
        optionsPanel.add(label,BorderLayout.NORTH);
        optionsPanel.add(label1,BorderLayout.CENTER);
        optionsPanel.add(label2,BorderLayout.SOUTH);
        this.option1 = new JButton("Option 1");
        this.option1.addActionListener(this);
        this.option2 = new JButton("Option 2");
        this.option2.addActionListener(this);
        JPanel buttonPanel = new JPanel(new FlowLayout());
        buttonPanel.add(this.option1);
        buttonPanel.add(this.option2);
        buttonPanel.add(this.cancelButton);
        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.add(optionsPanel,BorderLayout.CENTER);
        southPanel.add(buttonPanel,BorderLayout.SOUTH);
        mainPanel.add(scrollPane,BorderLayout.CENTER);
        mainPanel.add(southPanel,BorderLayout.SOUTH);
        }
        // The content pane keeps its default BorderLayout because the constructor passed no layout
        // to GUITool.
        this.window.add(mainPanel,BorderLayout.CENTER);
	}
	
	/**
	 * @see uk.ac.ic.doc.automed.editor.GUITool#updateFields()
	 */
	@Override
	public void updateFields() {
	}

	/**
     * Writes the optimised pathway to the repository according to the
     * chosen option, then closes the tool.
     * @param arg0 The action event.
     */
    public void actionPerformed(ActionEvent arg0) {
        Object source = arg0.getSource();
        try 
        {
            if (source == this.option1)
            {
                this.tempP.writeToRepository();
            }
            else if (source == this.option2)
            {
                // An IntegrityException from option 2 is shown as a warning, and control still
                // reaches dispose below.
                try
                {
                    this.tempP.writeToRepository(true);
                }
                catch (IntegrityException e)
                {
                    String msg = e.getMessage();
                    JOptionPane.showMessageDialog(this,msg,"Error writing to repository",JOptionPane.WARNING_MESSAGE);
                }
            }
            
            // Close this tool
            this.dispose();
        } 
        catch (Exception e)
        {
            // Any other exception, including one from option 1's write, skips dispose, so the
            // window stays open after the report.
            this.reportException(e);
        }
        
    }

	public static UserActionResult getTool(Object[] args) {
		// Type conversion of reference
		Schema[] schemas = new Schema[args.length];
		// System.arraycopy checks each element at run time, so an argument that is not a Schema
		// throws ArrayStoreException.
		System.arraycopy(args, 0, schemas, 0, args.length);
		// The tool shows itself from its constructor, so the new instance needs no reference.
		new PathwayOptimiserTool(schemas);
		
		// Nothing to return
		return null;
	}

	/**
	 * Asks the user whether a detected pair of transformations should be
	 * optimised, offering to 'Proceed' with the optimisation or to 'Ignore'
	 * the pair.
	 * @param firstTML TML
	 * @param secondTML TML
	 * @param type the kind of transformation pair detected
	 * @return true if the user chose to proceed, false otherwise
	 */
	public boolean confirmOptimise(TML firstTML, TML secondTML, String type) {
		JLabel msgLabel1 = new JLabel("A pair of " + type + " transformations has been detected.");
		JLabel msgLabel2 = new JLabel("Please confirm if their optimisation should proceed or be ignored.");
        String[] colNames = {"new?", "action", "model", "construct", "full scheme", 
                "extent function/new scheme"};
        // Two rows, one per TML, with the same six columns as the main table.
        Object[][] cellData = new Object[2][colNames.length];
        // Fill table pair by pair
        this.putTranInTableRow(firstTML, 0, cellData);
        this.putTranInTableRow(secondTML, 1, cellData);
        
        DefaultTableModel tableModel = new DefaultTableModel(cellData,colNames);
        // Create a table with the new items.
        JTable refactoringTable = new JTable(tableModel);
        
        JPanel topPanel = new JPanel();
        topPanel.add(msgLabel1);
        topPanel.add(msgLabel2);
        JScrollPane scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setViewportView(refactoringTable);

        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(topPanel,BorderLayout.NORTH);
        mainPanel.add(scrollPane,BorderLayout.CENTER);
        String[] options = {"Proceed","Ignore"};
        // With custom options the dialog returns the chosen index: Proceed is 0, equal to
        // YES_OPTION, Ignore is 1, and closing the dialog gives CLOSED_OPTION (-1). options[1]
        // makes Ignore the initial choice.
        int result = JOptionPane.showOptionDialog(this, mainPanel, "Confirm optimisation of " + type + " pair",JOptionPane.YES_NO_OPTION, 
                JOptionPane.QUESTION_MESSAGE,null,options,options[1]);
        
        // Only Proceed returns true; Ignore or closing the dialog returns false.
        if (result == JOptionPane.YES_OPTION)
        {
            return true;
        }
        return false;
	}
	
}
