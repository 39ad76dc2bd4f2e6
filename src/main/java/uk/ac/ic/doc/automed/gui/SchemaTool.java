/*
 * Lets a user load a stored schema into the left canvas, pick a composite transformation from a
 * list, supply its arguments and see the resulting final schema drawn in the right canvas. Menu
 * items, the Execute button and any other action source all arrive at actionPerformed. Execute
 * stores the chosen transformation in a field and opens an arguments dialog. Any later action from
 * another source is handled as that dialog's confirmation, so it relies on Execute having set both
 * fields first. Confirmation builds nested runtime argument sequences, invokes the transformation
 * and then removes every sequence it recorded.
 */
package uk.ac.ic.doc.automed.gui;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import uk.ac.ic.doc.automed.RepositoryAccessException;
import uk.ac.ic.doc.automed.TemplateExecutionRepositoryException;
import uk.ac.ic.doc.automed.TemplateTransformationRepositoryException;
import uk.ac.ic.doc.automed.reps.Schema;
import uk.ac.ic.doc.automed.templates.CompositeTransformation;
import uk.ac.ic.doc.automed.templates.CompositeTransformationRecord;
import uk.ac.ic.doc.automed.templates.RuntimeArgumentSequence;
import uk.ac.ic.doc.automed.templates.TransformationArgumentDefinition;
import uk.ac.ic.doc.automed.templates.gui.LoadDialog;

/**
 * <p>Title: SchemaTool.java</p>
 * <p>Description: Main AutoMed schema tool.</p>
 * 
 */


public class SchemaTool extends JFrame implements ActionListener,ListSelectionListener {

	private SchemaCanvas leftCanvas, rightCanvas;
	private JMenuItem  load,exit,integrate;
	private LoadDialog loadDialog;
	private Border compound;
	private JPanel left, right;
	private JList list;
	private JOptionPane optionPane;
	private JDialog infoDialog;
	private JDialog integrateDialog;
	private JButton execute;
	private ArgumentsDialog argDialog;
	/**
	 * Set each time Execute succeeds in fetching the selected transformation, and read later when
	 * the arguments dialog confirms; it is replaced, not cleared, between runs.
	 */
	private CompositeTransformation transformation;
	private Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);
	private Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
	/**
	 * Every RuntimeArgumentSequence made by createArgumentSequence, nested ones included, in
	 * creation order, until removeArgumentSequences removes and clears them.
	 */
	private Vector argumentSequences = new Vector();
	
	
	public SchemaTool() throws RepositoryAccessException {
		super("Schema Tool");

		//Dialog to provide description of user specified transformations
		optionPane = new JOptionPane("",JOptionPane.INFORMATION_MESSAGE);
		// Starts non-modal and is never shown in this form; the first list selection replaces it
		// with a modal dialog.
		infoDialog = optionPane.createDialog(this,"");
		infoDialog.setModal(false);
		infoDialog.setResizable(true);
		
		//Load Dialog
		loadDialog = new LoadDialog(this,"Choose Schema to Load",true);
		//Menu bar
		JMenuBar menuBar = new JMenuBar();
		JMenu menu = new JMenu("File");
		load = new JMenuItem("Load schema...");
		integrate = new JMenuItem("Integrate schemas...");
		exit = new JMenuItem("Exit");
		menu.add(load);
		menu.add(integrate);
		menu.add(exit);
		load.addActionListener(this);
		integrate.addActionListener(this);
		exit.addActionListener(this);
		menuBar.add(menu);
		
		setJMenuBar(menuBar);
		
	
		//main panels
		JPanel mainPanel = new JPanel();
		left = new JPanel();
		right = new JPanel();
		JPanel center = new JPanel();
		
		//borders
		Border b2 = BorderFactory.createLoweredBevelBorder();
		Border b3 = BorderFactory.createRaisedBevelBorder();
		Border b4 = BorderFactory.createEmptyBorder();
		
		compound = BorderFactory.createCompoundBorder(b3,b2);
		
		//find the composite transformations available
		CompositeTransformation[] transformations = 
			CompositeTransformation.getCompositeTransformations(true);
		
		//fill composite transformations list
		if(transformations!=null) {
			// If getName throws for an entry, its slot stays null, so the list still has one row
			// per transformation.
			String[] stringtrans = new String[transformations.length];
			for(int i = 0; i < transformations.length; i++) {
				try {
					stringtrans[i] = transformations[i].getName();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			//List construction
			list = new JList(stringtrans);
		}
		else {
			//List construction
			list = new JList();
		}
		
		// With single selection, getSelectedValue in Execute and valueChanged yields the one name
		// chosen.
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(this);
		
		JScrollPane listScroll = new JScrollPane(list);
		
		execute = new JButton("Execute");
		execute.addActionListener(this);
		
		//place list and button
		JPanel transPanel = new JPanel();
		transPanel.setLayout(new BoxLayout(transPanel,BoxLayout.Y_AXIS));
		transPanel.add(listScroll);
		JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(execute);
		
		//addcomponents to center panel
		center.setLayout(new BorderLayout());
		center.add(transPanel,BorderLayout.CENTER);
		center.add(buttonPanel,BorderLayout.SOUTH);

		center.setBorder(BorderFactory.createTitledBorder(b4,"Compound Transformations"));
		// Capping the centre panel at 200 by 110 lets the horizontal BoxLayout give the remaining
		// width to the two schema panels.
		center.setPreferredSize(new Dimension(200,110));
		center.setMaximumSize(new Dimension(200,110));
		
		leftCanvas = new SchemaCanvas(this);
		leftCanvas.setPreferredSize(new Dimension(100,100));

		JScrollPane leftScroll = new JScrollPane();
		leftScroll.setViewportView(leftCanvas);
		leftScroll.setPreferredSize(new Dimension(100,100));
		leftCanvas.setScrollPane(leftScroll);
		
		left.setLayout(new BorderLayout());
		left.add(leftScroll,BorderLayout.CENTER);
		
		left.setBorder(BorderFactory.createTitledBorder(compound,"Initial Schema"));
		
		rightCanvas = new SchemaCanvas(this);
		rightCanvas.setPreferredSize(new Dimension(100,100));

		JScrollPane rightScroll = new JScrollPane();
		rightScroll.setViewportView(rightCanvas);
		rightScroll.setPreferredSize(new Dimension(100,100));
		rightCanvas.setScrollPane(rightScroll);
		
		right.setLayout(new BorderLayout());
		right.add(rightScroll,BorderLayout.CENTER);
		
		right.setBorder(BorderFactory.createTitledBorder(compound,"Final Schema"));
		
		mainPanel.setLayout(new BoxLayout(mainPanel,BoxLayout.X_AXIS));
		mainPanel.add(left);
		mainPanel.add(center);
		mainPanel.add(right);
		getContentPane().add(mainPanel);

		// Closing the window does nothing; the program ends only through the Exit item after the
		// user confirms.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);		
	}

	/**
	 * Action events from the menu items, the execute button and the arguments dialog
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		
		if(source instanceof JMenuItem) {
			if(source == load) {
				try {
					// Names are fetched again on each Load, so the dialog lists schemas added
					// since the last load.
					String[] names = Schema.getSchemaNames();
					loadDialog.setListData(names);
					
					String chosen = loadDialog.showDialog();
					// A null result means the dialog was left without a choice, so the left canvas
					// keeps what it shows.
					if(chosen!=null) {

						Schema schema = Schema.getSchema(chosen);

						left.setBorder(BorderFactory.createTitledBorder(compound,
							"Initial Schema - Name: "+chosen+" ID: "+schema.getSID()));
						
						// A fresh manager is attached to the canvas before loading, so the
						// previous schema's manager is discarded.
						GraphicManager manager = new SchemaManager(leftCanvas);
						leftCanvas.setGraphicManager(manager);
						
						manager.load(schema);
					}
				} catch (GUIException gbe) {
					gbe.printStackTrace();
					JOptionPane.showMessageDialog(this,
												  "Schema couldn't be displayed. See log.",
												  "Display Error",
												  JOptionPane.ERROR_MESSAGE);
				
				} catch (Exception exc) {
					exc.printStackTrace();
					JOptionPane.showMessageDialog(this,
												  "Schemas aren't available. See log.",
												  "Database Error",
												  JOptionPane.ERROR_MESSAGE);
				}
			} else if(source==integrate) {
				// A new non-modal dialog is built on each click; earlier ones are not disposed
				// here.
				integrateDialog = new IntegrateDialog(this,"Integrate Schemas",false);
				integrateDialog.setVisible(true);
			} else {
				int response=JOptionPane.showConfirmDialog(this,
												"Are you sure you want to Exit?","Exit",
												JOptionPane.YES_NO_OPTION);
				if(response==JOptionPane.YES_OPTION) System.exit(0);
			}
		} else { 
			// Only the Execute button and the arguments dialog reach this branch; the menu items
			// are handled above.
			if(execute==(JButton)source) {

				//Identify user choice
				String chosen = (String)list.getSelectedValue();
				if(chosen != null) {
					try {
						transformation = CompositeTransformation.getCompositeTransformation(chosen);
						
					} catch (RepositoryAccessException already) {
						JOptionPane.showMessageDialog(this,
												  	"Repositories couldn't be accessed.",
												  	"Repository Access Error",
												  	JOptionPane.ERROR_MESSAGE);
						// Returning skips the arguments dialog, since the transformation field may
						// still hold an earlier choice.
						return;	
					} catch (Exception ex) {
						ex.printStackTrace();
						JOptionPane.showMessageDialog(this,
													  "Composite Transformation isn't available. See log.",
													  "Error",
													  JOptionPane.ERROR_MESSAGE);
					
						return;						
					}
				
					TransformationArgumentDefinition[] tArgs = null;
					try {
						// The argument definitions decide how many description strings, and hence
						// input fields, the arguments dialog gets.
						tArgs = transformation.getArgumentDefinitions(false);
					
						if(tArgs!=null) {
							try {
								//customize arguments for user
								String[] descriptions = new String[tArgs.length];
								for(int i=0;i<tArgs.length;i++) {
									descriptions[i] = tArgs[i].getDescription();
								}
								// An earlier arguments dialog goes, so the one confirmed is always the one
								// of the transformation chosen at this Execute.
								if(argDialog!=null) argDialog.dispose();
								argDialog = new ArgumentsDialog(this,this,"Set arguments",false,descriptions);
								argDialog.setVisible(true);
							} catch (RepositoryAccessException already) {
								JOptionPane.showMessageDialog(this,
														  	"Repositories couldn't be accessed.",
														  	"Repository Access Error",
														  	JOptionPane.ERROR_MESSAGE);
								return;
							} catch (TemplateTransformationRepositoryException exception) {
								exception.printStackTrace();
								JOptionPane.showMessageDialog(this,
											  			"Arguments descriptions aren't available. See log.",
											  				"Database Error",
											  				JOptionPane.ERROR_MESSAGE);
							}
						} else {
							// A null definitions array is reported as the database being
							// unavailable, and no dialog opens.
							JOptionPane.showMessageDialog(this,
											  			"Database isn't available.",
											  				"Database Error",
											  				JOptionPane.ERROR_MESSAGE);										  				
						}
					} catch (RepositoryAccessException already) {
						JOptionPane.showMessageDialog(this,
														  	"Repositories couldn't be accessed.",
														  	"Repository Access Error",
														  	JOptionPane.ERROR_MESSAGE);
						return;
					}
					
				} else {
					JOptionPane.showMessageDialog(this,
											  	"Choose one transformation to execute","Execution warning",
											  	JOptionPane.WARNING_MESSAGE);
				}
			} else {
				//MUST BE FROM ARGUMENTS DIALOG
				argDialog.setCursor(waitCursor);
				// The dialog is hidden before its values are read, and the frame shows the wait
				// cursor until the finally block restores it.
				argDialog.setVisible(false);
				Vector userArgs = argDialog.getArguments();
				setCursor(waitCursor);
				try {
					//invoke transformation
					RuntimeArgumentSequence rs = createArgumentSequence(userArgs);
					CompositeTransformationRecord tr = transformation.invoke(rs);
					
					//remove the argument sequences created for this invocation
					removeArgumentSequences();

					//draw final schema on right canvas
					GraphicManager rightManager = new SchemaManager(rightCanvas);
					rightCanvas.setGraphicManager(rightManager);
					// The final schema replaces whatever the right canvas showed, through a new
					// manager as in the load branch.
					rightManager.load(tr.getFinalSchema());
					right.setBorder(BorderFactory.createTitledBorder(compound,
						"Final Schema - Name: "+tr.getFinalSchema().getName()+" ID: "+tr.getFinalSchema().getSID()));
				} catch (GUIException gbe) {
					gbe.printStackTrace();
					JOptionPane.showMessageDialog(this,
												  "Schema couldn't be displayed. See log.",
												  "Display Error",
												  JOptionPane.ERROR_MESSAGE);
				} catch (Exception exc) {
					exc.printStackTrace();
					try {
						//the argument sequences of a failed invocation are removed too
						removeArgumentSequences();
					} catch (Exception removal) {
						removal.printStackTrace();
					}
					JOptionPane.showMessageDialog(this,
												  "Transformation couldn't be executed. See log.",
												  "Execution Error",
												  JOptionPane.ERROR_MESSAGE);
				} finally {
					setCursor(defaultCursor);
				}
			}
		}	
	}
	
	/**
	 * Builds one sequence per vector, recursing into nested vectors. Each String is stored as is,
	 * and each nested vector is stored as its sequence id in text. Positions start at 1 and rise
	 * by one per element. An empty vector gives a sequence with no arguments that is still
	 * recorded for removal. The outer sequence is recorded before its children, so removal runs
	 * parent first.
	 */
	public RuntimeArgumentSequence createArgumentSequence(Vector args) throws TemplateExecutionRepositoryException, RepositoryAccessException {
		RuntimeArgumentSequence sequence = new RuntimeArgumentSequence();
		
		//remember the sequence so it can be removed later
		argumentSequences.add(sequence);
		
		int seno = 1;
		for(Iterator iter = args.iterator();iter.hasNext();) {
			Object arg = iter.next();
			String value;
			if(arg instanceof String) {
				value = (String)arg;
			} else { //MUST BE Vector
				RuntimeArgumentSequence rs = createArgumentSequence((Vector)arg);
				value = String.valueOf(rs.getSequenceId());
			}
			// The position counts every element, strings and nested vectors alike, so argument
			// order matches the vector order.
			sequence.createArgument(seno,value);
			seno++;
		}	
		return  sequence;
	}
	
	/**
	 * Removes each recorded sequence in creation order, then empties the record. If a remove
	 * throws, the clear is not reached and every entry, removed or not, stays listed.
	 */
	public void removeArgumentSequences() throws TemplateExecutionRepositoryException, RepositoryAccessException {
		for(Iterator iter = argumentSequences.iterator();iter.hasNext();) {
			RuntimeArgumentSequence sequence = (RuntimeArgumentSequence)iter.next();
			sequence.remove();
		}
		argumentSequences.clear();
	}

	/**
	 * Run when the user selects a composite transformation from the list. It prompts the 
	 * user with its description.
	 */
	public void valueChanged(ListSelectionEvent e) {
		// Intermediate events fired while a selection is still changing are skipped, so the
		// repository is queried once per finished selection.
		if(e.getValueIsAdjusting()) return;
		//extract the transformation name
		String chosen = (String)list.getSelectedValue();
		
		String description = "";
		CompositeTransformation comptrans = null;
		try {
			comptrans = CompositeTransformation.getCompositeTransformation(chosen);
			description = comptrans.getDescription();
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this,
										  "Transformation's description isn't available. See log.",
										  "Database Error",
										  JOptionPane.ERROR_MESSAGE);
			return;
		}

		// When no description dialog is showing, a new modal one replaces the current dialog, which
		// is disposed, and pane. Otherwise the showing dialog's text and title are updated in place.
		if(!infoDialog.isVisible()) {
			JOptionPane optionPane = new JOptionPane("",JOptionPane.INFORMATION_MESSAGE);
			JDialog dialog = optionPane.createDialog(this,"");
			// Wrapping the description in html tags makes the label render it as HTML, which
			// allows wrapped and formatted text.
			optionPane.setMessage(new JLabel("<html>"+description+"</html>"));
			dialog.setTitle(chosen+" description");
			dialog.setModal(true);
			dialog.setResizable(true);

			// The new pane is stored so the update branch below sets the message on the pane that
			// belongs to the current dialog.
			this.optionPane = optionPane;
			infoDialog.dispose();
			infoDialog = dialog;
		} else {
			optionPane.setMessage(new JLabel("<html>"+description+"</html>"));
			infoDialog.setTitle(chosen+" description");		
		}
		
		// Once the dialog is modal, this call returns only after the user closes it.
		infoDialog.setVisible(true);
	}
	
	/**
	 * Builds and shows the tool; if the constructor cannot reach the repository, the trace is
	 * printed and no window appears.
	 */
	public static void main(String[] args) {
		try {
			SchemaTool tool = new SchemaTool();
			tool.pack();
			// Setting the size after pack replaces the packed size with a fixed 900 by 400 window.
			tool.setSize(new Dimension(900,400));
			tool.setVisible(true);
		} catch (RepositoryAccessException e) {
			e.printStackTrace();
		}
	}	
}
