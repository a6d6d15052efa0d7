// Stand-in for the JavaFF planner (not served by Maven Central): the set of facts true in a state.
package javaff.planning;

import java.util.HashSet;
import java.util.Set;

import javaff.data.Fact;

public class STRIPSState {

  private final Set<Fact> facts;

  public STRIPSState(Set<Fact> facts) {
    this.facts = facts;
  }

  /** The live set of true facts: changing it changes the state. */
  public Set<Fact> getFacts() {
    return facts;
  }

  /** The same live set as getFacts(). */
  public Set<Fact> getTrueFacts() {
    return facts;
  }

  @Override
  public STRIPSState clone() {
    return new STRIPSState(new HashSet<>(facts));
  }
}
