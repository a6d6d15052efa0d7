// Stand-in for the JavaFF planner (not served by Maven Central): a grounded STRIPS problem.
package javaff.data;

import java.util.Set;

import javaff.planning.STRIPSState;

public class GroundProblem {

  private final STRIPSState initialState;
  private final Set<Fact> goal;
  private final Set<Action> actions;

  public GroundProblem(STRIPSState initialState, Set<Fact> goal, Set<Action> actions) {
    this.initialState = initialState;
    this.goal = goal;
    this.actions = actions;
  }

  public STRIPSState getInitialState() {
    return initialState;
  }

  public Set<Fact> getGoal() {
    return goal;
  }

  public Set<Action> getActions() {
    return actions;
  }
}
