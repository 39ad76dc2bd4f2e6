package jsom.algorithm;

/**
 * Stand-in for the self-organising-map library jsom, which no package
 * registry serves: a training algorithm.
 */
public interface Algorithm {
	/** Trains to the end before it returns. */
	void start();
}
