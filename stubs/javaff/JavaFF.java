// Stand-in for the JavaFF planner (not served by Maven Central): a plain breadth-first search over
// STRIPS states, which finds a shortest plan.
package javaff;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javaff.data.Action;
import javaff.data.Fact;
import javaff.data.GroundProblem;
import javaff.search.UnreachableGoalException;

public class JavaFF {

  /** The domain's name; the search does not need it. */
  public JavaFF(String domain) {
  }

  /**
   * The search is breadth-first, so the plan returned is a shortest one. JavaFF itself searches
   * with enforced hill-climbing guided by the FF heuristic, whose plans need not be shortest.
   */
  public List<Action> plan(GroundProblem problem, boolean print) throws UnreachableGoalException {
    Set<Fact> start = problem.getInitialState().getFacts();
    Map<Set<Fact>, Set<Fact>> parent = new HashMap<>();
    Map<Set<Fact>, Action> via = new HashMap<>();
    parent.put(start, null);
    Deque<Set<Fact>> queue = new ArrayDeque<>();
    queue.add(start);
    while (!queue.isEmpty()) {
      Set<Fact> state = queue.poll();
      if (state.containsAll(problem.getGoal())) {
        LinkedList<Action> plan = new LinkedList<>();
        for (Set<Fact> s = state; via.containsKey(s); s = parent.get(s)) {
          plan.addFirst(via.get(s));
        }
        for (int i = 0; print && i < plan.size(); i++) {
          System.out.println(i + ": (" + plan.get(i) + ")");
        }
        return plan;
      }
      for (Action action : problem.getActions()) {
        if (state.containsAll(action.getPreconditions())) {
          Set<Fact> next = new HashSet<>(state);
          next.removeAll(action.getDeletePropositions());
          next.addAll(action.getAddPropositions());
          if (!parent.containsKey(next)) {
            parent.put(next, state);
            via.put(next, action);
            queue.add(next);
          }
        }
      }
    }
    throw new UnreachableGoalException("No reachable state satisfies the goal " + problem.getGoal());
  }
}
