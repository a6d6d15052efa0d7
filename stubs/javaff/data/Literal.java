// Stand-in for the JavaFF planner (not served by Maven Central): a fact built on a predicate.
package javaff.data;

import javaff.data.strips.PredicateSymbol;

public abstract class Literal implements Fact {

  public abstract PredicateSymbol getPredicateSymbol();
}
