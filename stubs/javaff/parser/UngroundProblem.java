// Stand-in for the JavaFF planner (not served by Maven Central): a parsed, not yet grounded
// problem. ground() instantiates each action over the objects of its parameters' types.
package javaff.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javaff.data.Action;
import javaff.data.Fact;
import javaff.data.GroundProblem;
import javaff.data.strips.PredicateSymbol;
import javaff.data.strips.Proposition;
import javaff.planning.STRIPSState;

public class UngroundProblem {

  final Map<String, String> supertypes = new HashMap<>();
  final Map<String, String> objects = new LinkedHashMap<>();
  final List<List<Object>> actions = new ArrayList<>();
  final List<Object> init = new ArrayList<>();
  Object goal = new ArrayList<>();

  public GroundProblem ground() {
    Set<Fact> initial = new HashSet<>();
    collect(init, Map.of(), initial, new HashSet<>());
    Set<Fact> goalFacts = new HashSet<>();
    collect(goal, Map.of(), goalFacts, new HashSet<>());
    Set<Action> grounded = new HashSet<>();
    for (List<Object> action : actions) {
      Map<String, Object> parts = new HashMap<>();
      for (int i = 2; i + 1 < action.size(); i += 2) {
        parts.put((String) action.get(i), action.get(i + 1));
      }
      Map<String, String> parameters = new LinkedHashMap<>();
      PDDL21parser.typed(castList(parts.getOrDefault(":parameters", List.of())), parameters);
      ground(action.get(1) + "", new ArrayList<>(parameters.entrySet()), new LinkedHashMap<>(), parts, grounded);
    }
    return new GroundProblem(new STRIPSState(initial), goalFacts, grounded);
  }

  private void ground(String name, List<Map.Entry<String, String>> parameters, Map<String, String> binding,
      Map<String, Object> parts, Set<Action> grounded) {
    if (binding.size() == parameters.size()) {
      Set<Fact> preconditions = new HashSet<>();
      Set<Fact> adds = new HashSet<>();
      Set<Fact> deletes = new HashSet<>();
      collect(parts.getOrDefault(":precondition", List.of()), binding, preconditions, new HashSet<>());
      collect(parts.getOrDefault(":effect", List.of()), binding, adds, deletes);
      String arguments = String.join(" ", binding.values());
      grounded.add(new Action(arguments.isEmpty() ? name : name + " " + arguments, preconditions, adds, deletes));
      return;
    }
    Map.Entry<String, String> parameter = parameters.get(binding.size());
    for (Map.Entry<String, String> object : objects.entrySet()) {
      if (isA(object.getValue(), parameter.getValue())) {
        binding.put(parameter.getKey(), object.getKey());
        ground(name, parameters, binding, parts, grounded);
        binding.remove(parameter.getKey());
      }
    }
  }

  /** Adds the atoms of an expression (an atom, a list of atoms, and, not) under the binding. */
  private void collect(Object expression, Map<String, String> binding, Set<Fact> positive, Set<Fact> negative) {
    List<Object> list = castList(expression);
    if (list.isEmpty()) {
      return;
    }
    if (list.get(0) instanceof List || list.get(0).equals("and")) {
      for (Object part : list.subList(list.get(0) instanceof List ? 0 : 1, list.size())) {
        collect(part, binding, positive, negative);
      }
    } else if (list.get(0).equals("not")) {
      collect(list.get(1), binding, negative, positive);
    } else {
      List<String> arguments = new ArrayList<>();
      for (Object argument : list.subList(1, list.size())) {
        arguments.add(binding.getOrDefault(argument, (String) argument));
      }
      positive.add(new Proposition(new PredicateSymbol((String) list.get(0)), arguments));
    }
  }

  private boolean isA(String type, String wanted) {
    for (String t = type; t != null; t = supertypes.get(t)) {
      if (t.equals(wanted)) {
        return true;
      }
    }
    return wanted.equals("object");
  }

  @SuppressWarnings("unchecked")
  private static List<Object> castList(Object expression) {
    return (List<Object>) expression;
  }
}
