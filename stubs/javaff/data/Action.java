// Stand-in for the JavaFF planner (not served by Maven Central): a ground STRIPS action.
package javaff.data;

import java.util.Set;

import javaff.planning.STRIPSState;

public class Action {

  private final String name;
  private final Set<Fact> preconditions;
  private final Set<Fact> adds;
  private final Set<Fact> deletes;

  /** The name is the action's name followed by its arguments, "name arg1 arg2". */
  public Action(String name, Set<Fact> preconditions, Set<Fact> adds, Set<Fact> deletes) {
    this.name = name;
    this.preconditions = preconditions;
    this.adds = adds;
    this.deletes = deletes;
  }

  public Set<Fact> getPreconditions() {
    return preconditions;
  }

  public Set<Fact> getAddPropositions() {
    return adds;
  }

  public Set<Fact> getDeletePropositions() {
    return deletes;
  }

  public boolean requires(Fact fact) {
    return preconditions.contains(fact);
  }

  public boolean adds(Fact fact) {
    return adds.contains(fact);
  }

  public boolean deletes(Fact fact) {
    return deletes.contains(fact);
  }

  public boolean isApplicable(STRIPSState state) {
    return state.getFacts().containsAll(preconditions);
  }

  @Override
  public String toString() {
    return name;
  }
}
