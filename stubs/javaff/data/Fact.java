// Stand-in for the JavaFF planner (not served by Maven Central): a ground fact of a STRIPS problem.
package javaff.data;

public interface Fact extends Comparable<Fact> {
}
