/*
 * Grounds a domain file and a problem file, plans them with Graphplan and turns a null result into
 * an UnreachableGoalException that names the goal.
 */
package planning;

import java.util.List;

import graphplan.GraphPlan;

import javaff.data.Action;
import javaff.data.GroundProblem;
import javaff.search.UnreachableGoalException;

import parser.PDDLParser;

public class GraphPlanWrapper {

    /**
     * Plans the problem with Graphplan, prints the plan when print is true and returns it.
     */
    public static List<Action> plan(String domainPath, String problemPath, boolean print) throws UnreachableGoalException {
        GroundProblem problem = PDDLParser.getGroundDomainProblem(domainPath, problemPath);
        List<Action> plan = GraphPlan.plan(problem);
        if (plan == null) {
            throw new UnreachableGoalException("Graphplan finds no plan for the goal " + problem.getGoal());
        }
        // The print flag is part of the loop condition, so with print false no step is printed;
        // each step prints as its zero-based index and the action in parentheses.
        for (int i = 0; print && i < plan.size(); i++) {
            System.out.println(i + ": (" + plan.get(i) + ")");
        }
        return plan;
    }
}
