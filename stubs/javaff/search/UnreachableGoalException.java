// Stand-in for the JavaFF planner (not served by Maven Central): no plan reaches the goal.
package javaff.search;

public class UnreachableGoalException extends Exception {

  public UnreachableGoalException(String message) {
    super(message);
  }
}
