// Stand-in for the JavaFF planner (not served by Maven Central): a ground STRIPS proposition.
// It prints as "name arg1 arg2"; equals, hashCode and compareTo follow that text.
package javaff.data.strips;

import java.util.List;

import javaff.data.Fact;
import javaff.data.Literal;

public class Proposition extends Literal {

  private final PredicateSymbol predicateSymbol;
  private final String text;

  public Proposition(PredicateSymbol predicateSymbol, List<String> arguments) {
    this.predicateSymbol = predicateSymbol;
    this.text = predicateSymbol + (arguments.isEmpty() ? "" : " " + String.join(" ", arguments));
  }

  @Override
  public PredicateSymbol getPredicateSymbol() {
    return predicateSymbol;
  }

  @Override
  public int compareTo(Fact other) {
    return text.compareTo(other.toString());
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof Proposition && ((Proposition) obj).text.equals(text);
  }

  @Override
  public int hashCode() {
    return text.hashCode();
  }

  @Override
  public String toString() {
    return text;
  }
}
