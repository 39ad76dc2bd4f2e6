/*
 * Draws a graph of repository objects, with each vertex as a child component placed by a
 * PinBoardLayout and each arc painted on top of the children. setElements builds the state from
 * one map: Positionable keys become NodeComponents, and Positionable[] keys become arcs that are
 * filed under each endpoint in adjacents. The selection is the frame's shared selected list and is
 * drawn in XOR mode, so drawing it a second time erases it. For that reason the mouse handlers
 * draw the selection, change it, then draw it again. Dragging a node XOR-repaints its arcs around
 * the move and then saves the new position. Popup menus enable their actions from the selection
 * size or kind.
 */
package uk.ac.ic.doc.automed.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import uk.ac.ic.doc.automed.IntegrityException;
import uk.ac.ic.doc.automed.reps.Network;
import uk.ac.ic.doc.automed.reps.Schema;
import uk.ac.ic.doc.automed.reps.SchemaObject;

public class EditorPanel extends JPanel {
	/**
	 * Maps each Positionable to the panel showing it, so that drawSelected outlines only this
	 * panel's objects from a selection list that may be shared; weak keys let entries go once a
	 * Positionable is no longer reachable.
	 */
	private static Map posPanel = new WeakHashMap();
	private Map vertexComponent;
	/**
	 * Each Positionable maps to the list of arc endpoint arrays that contain it; the same array
	 * object is the key in edges, and arrays hash by identity, so only that exact instance finds
	 * its arc.
	 */
	Map adjacents;
	private Map vertices;
	Map edges;
	/**
	 * Gap in pixels between a vertex's bounds and its selection rectangle.
	 */
	private int selectOffset;
	/**
	 * True from the first drag event until release; while set, paintChildren skips the selection,
	 * because the drag handler has already XOR-erased it.
	 */
	boolean dragging;
	boolean justActivated;
	private FontMetrics fm;
	Gui.EditorFrame ef;

	public EditorPanel(Map map, Gui.EditorFrame ef) {
		this(ef);
		setElements(map);
	}

	/**
	 * Runs all vertex keys before any arc key, and ignores keys of other types; a non-null value
	 * must be a DrawableVertex or DrawableArc respectively, or the cast fails.
	 */
	public void setElements(Map map) {
		Map nodeDrawables = new HashMap();
		Map nodePositionables = new HashMap();
		for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext();) {
			java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
			Object key = entry.getKey();
			if (key instanceof Positionable) {
				Positionable positionable = (Positionable) key;
				DrawableVertex dv = entry.getValue() == null ? new DrawVertex(this, positionable) : (DrawableVertex) entry.getValue();
				NodeComponent nc = new NodeComponent(this, dv, positionable);
				add(nc);
				nodeDrawables.put(nc, dv);
				nodePositionables.put(nc, positionable);
				vertexComponent.put(positionable, nc);
				vertices.put(positionable, dv);
				posPanel.put(positionable, this);
			}
		}

		for (Iterator it1 = map.entrySet().iterator(); it1.hasNext();) {
			java.util.Map.Entry entry = (java.util.Map.Entry) it1.next();
			Object key = entry.getKey();
			// Key {A,B} appends that array to the lists of both A and B, so either endpoint
			// reaches the arc.
			if (key instanceof Positionable[]) {
				Positionable positionables[] = (Positionable[]) key;
				for (int i = 0; i < positionables.length; i++) {
					List list;
					if (adjacents.containsKey(positionables[i]))
						list = (List) adjacents.get(positionables[i]);
					else
						adjacents.put(positionables[i], list = new LinkedList());
					list.add(positionables);
				}

				// Without a given arc, a default one is made for the endpoints
				DrawableArc da = entry.getValue() == null ? new DrawArc(this, positionables) : (DrawableArc) entry.getValue();
				edges.put(positionables, da);
			}
		}

		// The new layout receives only the nodes added by this call.
		setLayout(new PinBoardLayout(nodeDrawables, nodePositionables));
	}

	public EditorPanel(Gui.EditorFrame ef) {
		vertexComponent = new HashMap();
		adjacents = new HashMap();
		vertices = new HashMap();
		edges = new HashMap();
		dragging = false;
		justActivated = false;
		selectOffset = 3;
		fm = null;
		this.ef = ef;
		setBackground(Color.white);
		setLayout(null);
		addMouseListener(new MouseAdapter() {
			// Set by whichever of press or release the platform reports as the popup trigger, then
			// consumed by the click.
			boolean armPopup;

			public void mousePressed(MouseEvent event) {
				if (event.isPopupTrigger())
					armPopup = true;
			}

			public void mouseReleased(MouseEvent event) {
				if (event.isPopupTrigger())
					armPopup = true;
			}

			public void mouseClicked(MouseEvent event) {
				// The XOR draw erases the current outlines and has to come before clear(), since
				// nothing would be left to erase afterwards.
				Graphics2D gr = (Graphics2D) getGraphics();
				gr.setXORMode(getBackground());
				drawSelected(gr);
				gr.dispose();
				ef.selected.clear();
				ef.pathSel[0] = false;
				if (armPopup) {
					armPopup = false;
					doPopupMenu(EditorPanel.this, event);
				}
			}

		});
		ef.addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameActivated(InternalFrameEvent event) {
				justActivated = true;
			}

			public void internalFrameDeactivated(InternalFrameEvent event) {
				justActivated = false;
			}

		});
	}

	public DrawableVertex getVertexDrawable(Positionable positionable) {
		if (vertices.containsKey(positionable))
			return (DrawableVertex) vertices.get(positionable);
		return null;
	}

	public JComponent getVertexComponent(Positionable positionable) {
		if (vertexComponent.containsKey(positionable))
			return (JComponent) vertexComponent.get(positionable);
		return null;
	}

	/**
	 * Arcs paint after the children so that they lie over the nodes; an exception from one arc is
	 * logged and the rest still paint.
	 */
	public void paintChildren(Graphics g) {
		super.paintChildren(g);
		for (Iterator iterator = edges.entrySet().iterator(); iterator.hasNext();) {
			java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
			try {
				((Drawable) entry.getValue()).paint((Graphics2D) g);
			} catch (Exception e) {
				System.out.println("Erroring Painting:\n");
				e.printStackTrace();
			}
		}

		g.setXORMode(getBackground());
		if (!dragging)
			drawSelected((Graphics2D) g);
	}

	final void drawSelected(Graphics2D gr) {
		ef.getDesktopPane().getAllFrames();
		for (Iterator iterator1 = ef.selected.iterator(); iterator1.hasNext();) {
			Positionable p = (Positionable) iterator1.next();
			if (posPanel.get(p) == this)
				drawSelectedObject(gr, p, (DrawableVertex) vertices.get(p));
		}
	}

	/**
	 * Bounds (10,20,30,40) with offset 3 give the rectangle (7,17,36,46), plus eight 5×5 handles
	 * centred on its corners and edge midpoints; the first handle is at (5,15).
	 */
	private void drawSelectedObject(Graphics2D gr, Positionable positionable, DrawableVertex dv) {
		if (positionable == null || dv == null)
			return;
		Rectangle r = dv.getBounds();
		int x = r.x - selectOffset;
		int y = r.y - selectOffset;
		int width = (r.width + selectOffset) + selectOffset;
		int height = (r.height + selectOffset) + selectOffset;
		gr.drawRect(x, y, width, height);
		gr.fillRect(x - 2, y - 2, 5, 5);
		gr.fillRect((x + width) - 2, y - 2, 5, 5);
		gr.fillRect(x - 2, (y + height) - 2, 5, 5);
		gr.fillRect((x + width) - 2, (y + height) - 2, 5, 5);
		gr.fillRect((x + width / 2) - 2, y - 2, 5, 5);
		gr.fillRect((x + width / 2) - 2, (y + height) - 2, 5, 5);
		gr.fillRect(x - 2, (y + height / 2) - 2, 5, 5);
		gr.fillRect((x + width) - 2, (y + height / 2) - 2, 5, 5);
	}

	private static int grCount;

	static {
		grCount = 0;
	}

	/**
	 * Each vertex has one of these. gr is an XOR graphics on the parent panel, taken on press and
	 * disposed after a drag release or a click; the handlers do nothing while it is null.
	 */
	static class NodeComponent extends JComponent {
		DrawableVertex drawable;
		Positionable positionable;
		int mouseStartX;
		int mouseStartY;
		Graphics2D gr;
		final EditorPanel editorPanel;

		NodeComponent(final EditorPanel _editorPanal, final DrawableVertex dv, final Positionable positionable) {
			super();
			editorPanel = _editorPanal;
			drawable = dv;
			this.positionable = positionable;
			addMouseMotionListener(new MouseMotionListener() {

				public void mouseDragged(MouseEvent event) {
					if(gr == null)
						return;
					Point point;
					// The first drag event erases the selection outlines once, before the flag
					// stops further selection drawing.
					if (!editorPanel.dragging) {
						editorPanel.drawSelected(gr);
						editorPanel.dragging = true;
					}
					DrawableArc da;
					Positionable positionables[];
					// da.paint runs after each body, so every adjacent arc is XOR-erased at its
					// old position, the node moves, and the second loop draws the arcs again at
					// the new position.
					for (Iterator it2 = editorPanel.adjacents.containsKey(positionable) ? ((List) editorPanel.adjacents.get(positionable)).iterator()
							: null; it2 != null && it2.hasNext(); da.paint(gr)) {
						positionables = (Positionable[]) it2.next();
						da = (DrawableArc) editorPanel.edges.get(positionables);
					}

					point = getLocation();
					// Keeps the press offset and clamps at 0; a node at (50,50) pressed at (5,5)
					// and dragged to (15,2) moves to (60,47).
					setLocation(Math.max(0, point.x + event.getX() - mouseStartX), Math.max(0, point.y + event.getY() - mouseStartY));
					for (Iterator iterator = editorPanel.adjacents.containsKey(positionable) ? ((List) editorPanel.adjacents.get(positionable)).iterator() : null; iterator != null
							&& iterator.hasNext(); da.paint(gr)) {
						positionables = (Positionable[]) iterator.next();
						da = (DrawableArc) editorPanel.edges.get(positionables);
					}
				}

				public void mouseMoved(MouseEvent mouseevent) {
				}

			});
			addMouseListener(new MouseListener() {
				boolean armPopup;

				public void mousePressed(MouseEvent event) {
					if (event.isPopupTrigger())
						armPopup = true;
					// Offset of the press inside the node, used to keep the grab point under the
					// cursor.
					mouseStartX = event.getX();
					mouseStartY = event.getY();
					gr = (Graphics2D) editorPanel.getGraphics();
					gr.setXORMode(editorPanel.getBackground());
					editorPanel.dragging = false;
					
				}

				public void mouseReleased(MouseEvent event) {
					if (gr == null)
						return ;
					// A drag with either button ends as a drag: the node's place is saved, and no
					// popup follows it.
					if (event.isPopupTrigger() && !editorPanel.dragging) {
						armPopup = true;
					} else if (editorPanel.dragging) {
						armPopup = false;
						Point point = getLocation();
						
						try {
							// The stored position is the location minus the first relativeTo
							// vertex's position plus the centre offset; location (100,80),
							// relative vertex at (40,30) and offset (15,10) store (75,60). On
							// failure the node stays where it was dropped.
							Positionable relativeTo[] = drawable.getRelativeTo();
							Point offset = drawable.getCentreOffset();
							positionable.setXPos((point.x - (relativeTo == null ? 0 : relativeTo[0].getXPos())) + offset.x);
							positionable.setYPos((point.y - (relativeTo == null ? 0 : relativeTo[0].getYPos())) + offset.y);
						} catch (IntegrityException e) {
							System.out.println("Can't save to the repository the position of " + positionable.getLabel());
							System.out.println(e.getMessage());
							e.printStackTrace(System.out);
						}
						editorPanel.dragging = false;
						editorPanel.drawSelected(gr);
						revalidate();
						editorPanel.repaint();
						gr.dispose();
						gr = null;
						
					}
				}

				// A plain click selects only this node, and Ctrl toggles it. Shift selects the
				// shortest path from the first selected object. A double click selects the node
				// and opens an editor on its repository object. A popup click on an already
				// selected node leaves the selection as it is.
				public void mouseClicked(MouseEvent event) {
					if (gr == null)
						return;
					boolean doubleClick = event.getClickCount() > 1;
					boolean alreadySelected = editorPanel.ef.selected.contains(positionable);
					if (!armPopup || !alreadySelected) {
						editorPanel.ef.pathSel[0] = false;

						editorPanel.drawSelected(gr);
						if (doubleClick || !event.isControlDown()) {
							if (!doubleClick && event.isShiftDown())
								if (editorPanel.ef.selected.size() == 0)
									editorPanel.ef.selected.add(positionable);
								else {
									Positionable first = (Positionable) editorPanel.ef.selected.get(0);
									editorPanel.ef.selected.clear();
									// A found path replaces the selection and sets the path flag;
									// with no path, only the first object stays selected.
									Positionable path[] = editorPanel.findShortestPath(first, positionable);
									if (path.length > 0) {
										for (int j = 0; j < path.length; j++)
											editorPanel.ef.selected.add(path[j]);

										editorPanel.ef.pathSel[0] = true;
									} else {
										editorPanel.ef.selected.add(first);
									}
								}
							else {
								editorPanel.ef.selected.clear();
								editorPanel.ef.selected.add(positionable);
							}
						} else if (!alreadySelected)
							editorPanel.ef.selected.add(positionable);
						else
							editorPanel.ef.selected.remove(positionable);
						editorPanel.drawSelected(gr);
					}
					// The graphics is released before the popup or editor opens, so the next press
					// starts afresh.
					gr.dispose();
					gr = null;
					if (armPopup) {
						armPopup = false;
						editorPanel.doPopupMenu(NodeComponent.this, event);
					} else if (doubleClick)
						editorPanel.ef.createEditor(positionable.getRepObject(), !event.isControlDown());
				}

				public void mouseEntered(MouseEvent mouseevent) {
				}

				public void mouseExited(MouseEvent mouseevent) {
				}

			});
		}

		public void paintComponent(Graphics g) {
			drawable.paint((Graphics2D) g);
		}

	}

	/**
	 * The menu comes from the node's kind, or for the panel from ef.target, which is added to the
	 * selection. An action is enabled by ONE with exactly one selected (not on the panel), SEVERAL
	 * with more than one, PATH after a path selection, or PANEL on the panel. An optional
	 * "enabler" Method can then turn it off.
	 */
	final void doPopupMenu(Component component, MouseEvent event) {
		JPopupMenu popupmenu = null;
		List list = null;
		boolean onPanel = false;
		if (component instanceof NodeComponent) {
			NodeComponent node = (NodeComponent) component;
			if (node.positionable instanceof Network) {
				popupmenu = ef.networkMenu;
				list = ef.networkActions;
			} else if (node.positionable instanceof Schema) {
				popupmenu = ef.schemaMenu;
				list = ef.schemaActions;
			} else if (node.positionable instanceof SchemaObject) {
				popupmenu = ef.objectMenu;
				list = ef.objectActions;
			}
		} else if (component == this) {
			onPanel = true;
			if (ef.target == null) {
				popupmenu = ef.rootMenu;
				list = ef.rootActions;
			} else {
				ef.selected.add(ef.target);
				if (ef.target instanceof Network) {
					popupmenu = ef.networkMenu;
					list = ef.networkActions;
				} else if (ef.target instanceof Schema) {
					popupmenu = ef.schemaMenu;
					list = ef.schemaActions;
				} else if (ef.target instanceof SchemaObject) {
					popupmenu = ef.objectMenu;
					list = ef.objectActions;
				}
			}
		}
		if (list.size() == 0)
			return;
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			UserActionClass ea = (UserActionClass) iterator.next();
			int currentSelectionModes = ea.selectionModes;
			boolean enabled = (!onPanel && (currentSelectionModes & UserActionClass.ONE) != 0 && ef.selected.size() == 1) || ((currentSelectionModes & UserActionClass.SEVERAL) != 0 && ef.selected.size() > 1)
					|| ((currentSelectionModes & UserActionClass.PATH) != 0 && ef.pathSel[0]) || ((currentSelectionModes & UserActionClass.PANEL) != 0 && onPanel);
			if (enabled)
				if (ea.action.getValue("enabler") == null)
					;
				else {
					Object selection[] = ef.selected.toArray();
					Method method = (Method) ea.action.getValue("enabler");

					try {
						// The enabler is called statically with the selection array; if it throws,
						// the mode-based result stands.
						enabled = ((Boolean) method.invoke(null, new Object[] { selection })).booleanValue();
					} catch (Throwable throwable) {
						System.out.println(throwable.toString());
						throwable.printStackTrace(System.out);
					}
				}
			ea.action.setEnabled(enabled);
		}

		popupmenu.show(component, event.getX(), event.getY());
	}

	/**
	 * Breadth-first search by layers, comparing vertices by identity. traveledWith records the
	 * vertex each one was reached from, and the source maps to null, which ends the walk back. For
	 * arcs A–B and B–C, the layers are [A], [B], [C] and the result is A, B, C. An unreachable
	 * target gives an empty array, and a source equal to the target gives a single-element array.
	 */
	final Positionable[] findShortestPath(Positionable sourceVertex, Positionable destVertex) {
		List currentLayer = new ArrayList();
		currentLayer.add(sourceVertex);
		Map traveledWith = new HashMap();
		traveledWith.put(sourceVertex, null);
		while (true) {
			if (currentLayer.isEmpty())
				return new Positionable[0];
			for (Iterator iterator = currentLayer.iterator(); iterator.hasNext();) {
				Positionable positionable = (Positionable) iterator.next();
				if (positionable == destVertex) {
					List list = new ArrayList();
					for (Positionable step = positionable; step != null; step = (Positionable) traveledWith.get(step))
						list.add(0, step);

					return (Positionable[]) list.toArray(new Positionable[list.size()]);
				}
			}

			List nextLayer = new ArrayList();
			for (Iterator iterator1 = currentLayer.iterator(); iterator1.hasNext();) {
				Positionable current = (Positionable) iterator1.next();
				if (adjacents.containsKey(current)) {
					for (Iterator iterator2 = ((List) adjacents.get(current)).iterator(); iterator2.hasNext();) {
						Positionable positionables[] = (Positionable[]) iterator2.next();
						for (int i = 0; i < positionables.length; i++)
							if (!traveledWith.containsKey(positionables[i])) {
								nextLayer.add(positionables[i]);
								traveledWith.put(positionables[i], current);
							}

					}

				}
			}

			currentLayer = nextLayer;
		}
	}

	/**
	 * Returns the start point, the end point and a direction point (xDir,yDir). Each end begins at
	 * its rectangle's centre and moves to the facing edge on each axis where the rectangles are
	 * separated; yDir is -1 when rectangle1 lies above. The endpoints are then shifted along their
	 * edges according to the slope.
	 */
	public static Point[] calcRectangleConnector(Rectangle rectangle1, Rectangle rectangle2) {
		// Rounded centre: width 5 gives x + 3.
		Point start = new Point(rectangle1.x + (rectangle1.width + 1) / 2, rectangle1.y + (rectangle1.height + 1) / 2);
		Point end = new Point(rectangle2.x + (rectangle2.width + 1) / 2, rectangle2.y + (rectangle2.height + 1) / 2);
		int yDir = 0;
		int xDir = 0;
		if (rectangle1.y + rectangle1.height < rectangle2.y) {
			yDir = -1;
			start.y = rectangle1.y + rectangle1.height;
			end.y = rectangle2.y;
		} else if (rectangle2.y + rectangle2.height < rectangle1.y) {
			yDir = 1;
			start.y = rectangle1.y;
			end.y = rectangle2.y + rectangle2.height;
		}

		if (rectangle1.x + rectangle1.width < rectangle2.x) {
			xDir = -1;
			start.x = rectangle1.x + rectangle1.width;
			end.x = rectangle2.x;
		} else if (rectangle2.x + rectangle2.width < rectangle1.x) {
			xDir = 1;
			start.x = rectangle1.x;
			end.x = rectangle2.x + rectangle2.width;
		}

		Point points[] = new Point[3];
		points[0] = start;
		points[1] = end;
		points[2] = new Point(xDir, yDir);
		// Vertically aligned points skip the adjustments, which also avoids dividing by zero.
		if (end.x != start.x) {
			// slope scaled by 1000
			int slope = (1000 * (end.y - start.y) + 1) / (end.x - start.x);
			int absSlope = Math.abs(slope);
			int slopeSign = slope <= 0 ? -1 : 1;
			// Since both directions are in {-1,0,1}, the AND is non-zero only when both are
			// non-zero, which is the diagonal case.
			if ((xDir & yDir) != 0) {
				if (absSlope < 1000) {
					if (absSlope > 500) {
						start.y += ((rectangle1.height + 1) / 6) * yDir;
						end.y -= ((rectangle2.height + 1) / 6) * yDir;
					} else {
						start.y += ((rectangle1.height + 1) / 3) * yDir;
						end.y -= ((rectangle2.height + 1) / 3) * yDir;
					}
				} else if (absSlope < 2000) {
					start.x += ((rectangle1.width + 1) / 6) * xDir;
					end.x -= ((rectangle2.width + 1) / 6) * xDir;
				} else {
					start.x += ((rectangle1.width + 1) / 3) * xDir;
					end.x -= ((rectangle2.width + 1) / 3) * xDir;
				}
			} else if (xDir != 0) {
				if (Math.min(rectangle2.y + rectangle2.height - rectangle1.y, rectangle1.y + rectangle1.height - rectangle2.y) > Math.max(rectangle2.x - rectangle1.x - rectangle1.width,
						rectangle1.x - rectangle2.x - rectangle2.width))
				;
				// When the rectangles are side by side and the line is steeper than 1, the
				// endpoints move vertically in opposite directions by a sixth of the height, or a
				// third when the slope is 2 or more.
				if (absSlope > 1000) {
					if (absSlope < 2000) {
						start.y -= ((rectangle1.height / 6) * xDir) * slopeSign;
						end.y += ((rectangle2.height / 6) * xDir) * slopeSign;
					} else {
						start.y -= ((rectangle1.height / 3) * xDir) * slopeSign;
						end.y += ((rectangle2.height / 3) * xDir) * slopeSign;
					}
				}
			} else if (yDir != 0) {
				if (Math.min(rectangle2.x + rectangle2.width - rectangle1.x, rectangle1.x + rectangle1.width - rectangle2.x) > Math.max(rectangle2.y - rectangle1.y - rectangle1.height,
						rectangle1.y - rectangle2.y - rectangle2.height))
				;
				// When the rectangles are stacked and the line is flatter than 1, the endpoints
				// move horizontally by a sixth of the width, or a third when the slope is 0.5 or
				// less.
				if (absSlope < 1000)
					if (absSlope > 500) {
						start.x -= ((rectangle1.width / 6) * yDir) * slopeSign;
						end.x += ((rectangle2.width / 6) * yDir) * slopeSign;
					} else {
						start.x -= ((rectangle1.width / 3) * yDir) * slopeSign;
						end.x += ((rectangle2.width / 3) * yDir) * slopeSign;
					}
			}
		}
		return points;
	}

	public FontMetrics getFontMetrics() {
		// Computed once and cached; if there is no graphics on the panel or frame yet, it falls
		// back to the metrics of the panel's font.
		if (fm == null) {
			Graphics g = getGraphics();
			if (g == null)
				g = ef.getGraphics();
			if (g == null)
				fm = getFontMetrics(getFont());
			else
				fm = g.getFontMetrics();
		}
		return fm;
	}

}
