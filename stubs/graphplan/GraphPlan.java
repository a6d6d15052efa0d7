// Stand-in for the JavaGP planner (not served by Maven Central): a plain Graphplan. It grows a
// planning graph a level at a time from the initial facts and extracts a plan by backward search
// over the levels; actions chosen at one level may not delete one another's preconditions or adds.
package graphplan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javaff.data.Action;
import javaff.data.Fact;
import javaff.data.GroundProblem;

public class GraphPlan {

  private final GroundProblem problem;
  private final List<Set<Fact>> factLevels = new ArrayList<>();
  private final List<List<Action>> actionLevels = new ArrayList<>();
  /** Goal sets that failed at a level. */
  private final Map<Integer, Set<Set<Fact>>> nogoods = new HashMap<>();

  private GraphPlan(GroundProblem problem) {
    this.problem = problem;
    factLevels.add(new HashSet<>(problem.getInitialState().getFacts()));
  }

  /**
   * A plan, level after level, or null once the graph has levelled off and a further level leaves
   * the goal sets that failed at the levelled-off level unchanged.
   */
  public static List<Action> plan(GroundProblem problem) {
    GraphPlan graph = new GraphPlan(problem);
    int levelledAt = -1;
    int failedBefore = -1;
    while (true) {
      int top = graph.factLevels.size() - 1;
      if (graph.factLevels.get(top).containsAll(problem.getGoal())) {
        List<Action> plan = graph.extract(problem.getGoal(), top);
        if (plan != null) {
          return plan;
        }
      }
      if (levelledAt >= 0) {
        int failed = graph.nogoods.getOrDefault(levelledAt, Set.of()).size();
        if (failed == failedBefore) {
          return null;
        }
        failedBefore = failed;
      }
      graph.expand();
      if (levelledAt < 0 && graph.factLevels.get(top + 1).equals(graph.factLevels.get(top))) {
        levelledAt = top;
      }
    }
  }

  private void expand() {
    Set<Fact> facts = factLevels.get(factLevels.size() - 1);
    Set<Fact> next = new HashSet<>(facts);
    List<Action> applicable = new ArrayList<>();
    for (Action action : problem.getActions()) {
      if (facts.containsAll(action.getPreconditions())) {
        applicable.add(action);
        next.addAll(action.getAddPropositions());
      }
    }
    actionLevels.add(applicable);
    factLevels.add(next);
  }

  private List<Action> extract(Set<Fact> goals, int level) {
    if (level == 0) {
      return factLevels.get(0).containsAll(goals) ? new ArrayList<>() : null;
    }
    Set<Set<Fact>> failed = nogoods.computeIfAbsent(level, l -> new HashSet<>());
    if (failed.contains(goals)) {
      return null;
    }
    List<Action> plan = assign(new ArrayList<>(goals), 0, new ArrayList<>(), level);
    if (plan == null) {
      failed.add(goals);
    }
    return plan;
  }

  /** Chooses an achiever or a no-op for each goal from index i on, then plans their preconditions a level down. */
  private List<Action> assign(List<Fact> goals, int i, List<Action> chosen, int level) {
    if (i == goals.size()) {
      Set<Fact> subgoals = new HashSet<>();
      for (Action action : chosen) {
        subgoals.addAll(action.getPreconditions());
      }
      List<Action> plan = extract(subgoals, level - 1);
      for (Action action : chosen) {
        if (plan != null && !(action instanceof NoOp)) {
          plan.add(action);
        }
      }
      return plan;
    }
    Fact goal = goals.get(i);
    for (Action action : chosen) {
      if (action.adds(goal)) {
        return assign(goals, i + 1, chosen, level);
      }
    }
    List<Action> candidates = new ArrayList<>();
    if (factLevels.get(level - 1).contains(goal)) {
      candidates.add(new NoOp(goal));
    }
    for (Action action : actionLevels.get(level - 1)) {
      if (action.adds(goal)) {
        candidates.add(action);
      }
    }
    for (Action candidate : candidates) {
      if (chosen.stream().noneMatch(action -> interfere(action, candidate) || interfere(candidate, action))) {
        chosen.add(candidate);
        List<Action> plan = assign(goals, i + 1, chosen, level);
        if (plan != null) {
          return plan;
        }
        chosen.remove(chosen.size() - 1);
      }
    }
    return null;
  }

  private static boolean interfere(Action a, Action b) {
    return !Collections.disjoint(a.getDeletePropositions(), b.getPreconditions())
        || !Collections.disjoint(a.getDeletePropositions(), b.getAddPropositions());
  }

  /** Keeps a fact true from one level to the next. */
  private static class NoOp extends Action {
    NoOp(Fact fact) {
      super("noop " + fact, Set.of(fact), Set.of(fact), Set.of());
    }
  }
}
