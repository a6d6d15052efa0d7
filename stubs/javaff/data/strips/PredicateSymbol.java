// Stand-in for the JavaFF planner (not served by Maven Central): the name of a predicate.
package javaff.data.strips;

public class PredicateSymbol {

  private final String name;

  public PredicateSymbol(String name) {
    this.name = name;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof PredicateSymbol && ((PredicateSymbol) obj).name.equals(name);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public String toString() {
    return name;
  }
}
