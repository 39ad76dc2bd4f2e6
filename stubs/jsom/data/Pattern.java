package jsom.data;

/**
 * Stand-in for the self-organising-map library jsom, which no package
 * registry serves: a vector that a map is trained on or holds as a model.
 */
public interface Pattern {
}
