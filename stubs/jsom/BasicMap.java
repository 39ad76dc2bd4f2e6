package jsom;

import jsom.data.AdjacentIntegerData;
import jsom.data.LatticeDoubleData;
import jsom.data.RandomDoubleData;

/**
 * Stand-in for the self-organising-map library jsom, which no package
 * registry serves: a map made of lattice positions and starting models, one
 * of each per node.
 */
public class BasicMap implements Map {
	private Node[] nodes;
	private Node[] models;

	public BasicMap(LatticeDoubleData positions, RandomDoubleData models, AdjacentIntegerData labels) {
		this.nodes = new Node[positions.count()];
		this.models = new Node[positions.count()];
		for (int i = 0; i < nodes.length; i++) {
			nodes[i] = new Node(positions.get(i));
			this.models[i] = new Node(models.get(i));
		}
	}

	public int count() {
		return nodes.length;
	}

	public Node getNode(int i) {
		return nodes[i];
	}

	public Node getModel(int i) {
		return models[i];
	}
}
