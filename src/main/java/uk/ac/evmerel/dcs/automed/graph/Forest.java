package uk.ac.evmerel.dcs.automed.graph;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Defines a forest which is a set of trees or a tree with a generic root node.
 */
 public class Forest
 {
	/**
	 * The generic root name which joins all the separate forests together
	 */
	public static final String genericRootName = "GenericRoot";

	/**
	 * The set of TreeNode classes representing the roots of each tree
	 */
	HashSet forest;

	/**
	 * Return Forest as set of TreeNodes
	 */
	public HashSet getForest()
	{
		// Returns the live set; after toTree it holds only the joined root.
		return forest;
	}


	protected void addTree(TreeNode newTree)
	{
		forest.add(newTree);
	}

	/**
	 * Creates a tree out of the forest by connecting (joining) all the separate trees. The joined tree has a generic
	 * node joining all the roots of the separate trees.
	 * 
	 * @return TreeNode representing root of join tree
	 */
	public TreeNode toTree()
	{	
		TreeNode joinedRoots = new TreeNode(Forest.genericRootName);
		Iterator roots = forest.iterator();
		while(roots.hasNext())
		{
			TreeNode root = (TreeNode)roots.next();
			joinedRoots.addChild(root);
			// Each former root gets the generic node as parent, so isRoot becomes false for it.
			root.setParent(joinedRoots);
		}

		// The forest is replaced by the single joined root, so calling toTree again nests one
		// generic root under another.
		forest = new HashSet();
		forest.add(joinedRoots);
		
		return joinedRoots;
	}		
	
	public void printForest()
	{
		Iterator itr = forest.iterator();
		while(itr.hasNext())
		{
			System.out.println();
			TreeNode root = (TreeNode)itr.next();
			printTree(root, 1);
		}
	}
	
	/**
	 * level is the number of leading dashes. Children print in HashSet order, which is
	 * unspecified.
	 */
	protected void printTree(TreeNode node, int level)
	{
		
        for(int m=0; m<level; m++)
        	System.out.print('-');

        System.out.println(node.getName());

		Iterator nodesLinks = node.getChildren().iterator();
    	while(nodesLinks.hasNext()){
    		TreeNode childNode = (TreeNode)nodesLinks.next();
    		printTree(childNode, level+1);
        }
	}

	/**
	 * Instantiates a forest which has an empty set of tree nodes.
	 */
	public Forest()
	{
		forest = new HashSet();
	}
 }
