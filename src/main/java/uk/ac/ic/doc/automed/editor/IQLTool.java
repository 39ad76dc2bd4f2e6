package uk.ac.ic.doc.automed.editor;

import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import uk.ac.evmerel.dcs.automed.qproc.ASG;
import uk.ac.evmerel.dcs.automed.qproc.Evaluator;
import uk.ac.evmerel.dcs.automed.qproc.FragmentProcessor;
import uk.ac.evmerel.dcs.automed.qproc.FunctionTable;
import uk.ac.evmerel.dcs.automed.qproc.QueryReformulator;
import uk.ac.evmerel.dcs.automed.qproc.StandardFunctionTable;
import uk.ac.ic.doc.automed.InconsistentException;
import uk.ac.ic.doc.automed.NotFoundException;
import uk.ac.ic.doc.automed.reps.Schema;
import uk.ac.ic.doc.automed.wrappers.SSDFunctionTable;

/**
 * IQLTool supports the execution of IQL queries on a schema. It takes as a 
 * parameter the schema to query. The query is parsed to an ASG, reformulated
 * over the chosen source schemas, processed and evaluated, and each stage
 * is shown to the user.
 */
class IQLTool extends GUITool {
	// components relating to the GUI
	JTextArea iqlArea,resultArea,asgArea,reformulatedArea,processedArea; 
	/**
	 * These components are assigned in createFields, which the super constructor calls. None of
	 * these fields may have an initialiser, because it would run later and overwrite them.
	 */
	JButton executeButton;
	JComboBox queryLanguageModeBox;
	
	// source schemas selectable by the user
	private JList extSchemasInUse;

	// work areas
	Schema querySchema, extSchemas[];
	QueryReformulator reformulator;
	Schema reformulatorSchemas[]; // schemas in current reformulator
	FragmentProcessor fragmentProcessor;
	FunctionTable functionTable, ssdFunctionTable;
	Evaluator evaluator, ssdEvaluator;
	

	/** Constructs an IQLTool for the specified schema. */
	public IQLTool(Schema schema) {
		// The super constructor displays the tool, so createFields has run before querySchema is
		// set.
		super("IQL Queries on " + schema.getName());
		querySchema = schema;

		// Create the query processors.
		try {
	        // Create the fragment processor.
	        fragmentProcessor = new FragmentProcessor();
	        // Create a function table for standard functions.
	        functionTable = new StandardFunctionTable();
	        // Create the evaluator.
	        evaluator = new Evaluator(functionTable);
	    } catch (Exception e) {
	        reportException(e);
	    }
	    // This is a separate try so that a failure to build the SSD evaluator does not prevent the
	    // standard evaluator from being created.
	    try {
	        // Create a function table for SSD-specific functions.
	        ssdFunctionTable = new SSDFunctionTable();
	        // Create an evaluator using the SSD function table.
	        ssdEvaluator = new Evaluator(ssdFunctionTable);
	    } catch (Exception e) {
	        reportException(e);
	    }
	    
	    // If there are any external schemas, then the reformulator will use them.
	    try {
	        extSchemas = querySchema.findAttachedExtSchemas();
	        // executeButton already exists here because createFields ran during super(). Execution
	        // stays disabled when no external schemas are attached.
	        executeButton.setEnabled(extSchemas.length > 0);  
	        extSchemasInUse.setListData(extSchemas);
	        // By default every attached schema is selected, so the initial reformulator and the
	        // selection agree.
	        extSchemasInUse.setSelectionInterval(0, extSchemas.length-1);
	        reformulator = new QueryReformulator(querySchema, extSchemas);
	        // Records the schemas this reformulator was built for. actionPerformed compares
	        // against this to decide whether to rebuild.
	        reformulatorSchemas = extSchemas;
	    } catch (Exception e) {
	        reportException(e);
	    }
	}

	private JTextArea resultArea() {
		JTextArea component = new JTextArea(10,60);
		// A disabled area also shows its text greyed out.
		component.setEnabled(false); // set to be not editable
		component.setLineWrap(true);
		// Fixing the minimum at the preferred 10x60 size stops GridBagLayout shrinking the area
		// when the window is smaller than preferred.
		component.setMinimumSize(component.getPreferredSize());
		return component;
	}

	// Instance methods
	/** Creates the subwindows which will be used by the tool, such as panels
	and scrollpanes. */
	protected void createFields() { 
		Box box;
		
		// header row
		// -- enter query title
		// -- language version
		// -- execute button
		box = Box.createHorizontalBox();
		executeButton = new JButton("Execute");
		executeButton.addActionListener(this);
		box.add(new JLabel("IQL Query"));
		box.add(Box.createGlue());
		queryLanguageModeBox = new JComboBox(
			new Object[] { "Standard Language", "SSD Extensions" });
		box.add(queryLanguageModeBox);
		box.add(Box.createGlue());
		box.add(executeButton);
	    // Row 0 holds the header in column 0 and the label in column 1. The post-increment on the
	    // next line moves to row 1 only after the label is placed.
	    constrain(box, 0, line, 1, 1);

	    constrain(new JLabel("Source schemas to use"), 1, this.line++, 1, 1);

	    // query components
	    iqlArea = new JTextArea(5,45);
	    iqlArea.setLineWrap(true);
	    iqlArea.setText("");
	    
        JScrollPane scroll0 = new JScrollPane(iqlArea, 
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, 
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// Row 1 holds the query in column 0 and the schema list in column 1. line is advanced by
		// the list's constrain call.
		constrain(scroll0, 0, this.line, 1, 1);

	    // source schemas to be used
	    extSchemasInUse = new JList();
	    extSchemasInUse.setVisibleRowCount(5);
        JScrollPane scroll = new JScrollPane(extSchemasInUse);
		constrain(scroll, 1, this.line++, 1, 1);

		// Working areas
		resultArea = this.resultArea();
		asgArea = this.resultArea();
		reformulatedArea = this.resultArea();
		processedArea = this.resultArea();
		JTabbedPane tabbedPane = new JTabbedPane();

		tabbedPane.add(new JScrollPane(resultArea), "Query Result");
		tabbedPane.add(new JScrollPane(asgArea), "Query ASG");
		tabbedPane.add(new JScrollPane(reformulatedArea), 
				"Reformulated ASG");
		tabbedPane.add(new JScrollPane(processedArea), "Processed ASG");

		// Row 2 holds the result tabs, spanning both columns.
		constrain(tabbedPane, 0, this.line++, 2, 1);
	} 

	/** Updates the state of the menu items and fields, and performs actions
	 *	when they change. */
	protected void updateFields() { }
	

	/** Processes action events. */
	public void actionPerformed(ActionEvent event) {
		// Clearing every tab first ensures that a failure part-way through leaves no output from
		// an earlier run.
		Object sourceObject = event.getSource();
		try {
			if (sourceObject == this.executeButton) {
			        // Reset all the display areas
			        resultArea.setText("");
			        asgArea.setText("");
			        processedArea.setText("");
			        reformulatedArea.setText("");
					// Collect the source schemas chosen by the user
		            Object[] values = extSchemasInUse.getSelectedValues();
		            Schema[] schemas = new Schema[values.length];
		            for (int s = 0; s < schemas.length; s++) {
		            	schemas[s] = (Schema)values[s];
		            }
		            // A new reformulator is needed whenever the set of
		            // schemas in use changes
		            if (schemas.length == reformulatorSchemas.length) {
		            	// check if any differences
		            	// if there are not differences, can re-use the same reformulator
		            	for (int r = 0; r < schemas.length; r++) {
		            		// Reuse depends on identity and order. The same schemas selected in a
		            		// different order still cause a rebuild.
		            		if (reformulatorSchemas[r] != schemas[r]) {
					            this.reformulator = new QueryReformulator(querySchema, schemas);
					            reformulatorSchemas = schemas;
					            break;
		            		}
		            	}
		            } else {
				        this.reformulator = new QueryReformulator(querySchema, schemas);
			            reformulatorSchemas = schemas;
		            }
	
		            // build the ASG to show to the user
		            ASG asg = new ASG(iqlArea.getText());
		            // One ASG is changed in place by each stage. Each tab captures its text right
		            // after its stage, so these steps must stay in this order.
		            asgArea.setText(asg.toString());
		            
		            reformulator.reformulate(asg);
		            reformulatedArea.setText(asg.toString());
		            //If necessary, process the ASG to resolve outsourced expressions.
		            fragmentProcessor.process(asg);
		            processedArea.setText(asg.toString());
		            // Use the evaluator for the chosen language mode to run this query.
		            switch (queryLanguageModeBox.getSelectedIndex())
		            {
			        // Indices follow the order of the entries in queryLanguageModeBox. 0 is
			        // "Standard Language" and 1 is "SSD Extensions".
			        case 0: // Using stock AutoMed language functions only.
			            this.evaluator.evaluate(asg);
			            break;
	
				    case 1: // Using SSD-specific functions as well.
			            this.ssdEvaluator.evaluate(asg);
			            break;
	
				    default:
			            throw new InconsistentException("IQLTool misprogrammed, and does not support this extension");
		            }
		            // main result last as most important
		            resultArea.setText(asg.toString());
			} 			
			if (sourceObject == this.extSchemasInUse) {
				
			}
		}  catch (Exception e) {
			this.reportException(e);
		}
	}

	/**
	 * Just instantiating the class causes it to be displayed
	 */
	public static void main(String args[]) throws NotFoundException {
		 // args[0] is the schema name to look up. Constructing the tool displays it.
		 new IQLTool(uk.ac.ic.doc.automed.reps.Schema.getSchema(args[0]));
	}
	
	/**
	 * Generate GUI tool
	 * 
	 * This method is the one that the menu system should call to start the
	 * tool
	 * 
	 * @param args objects selected for the tool, the first being the schema to query
	 * @return null value
	 */
	public static UserActionResult getTool(Object[] args) {
	    // args[0] must be a Schema, or the cast throws ClassCastException.
	    new IQLTool((Schema)args[0]);
	    // Nothing to return
	    return null;
	}

}
