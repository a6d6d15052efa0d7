package util;

import java.util.HashSet;
import java.util.Set;

import javaff.data.Action;
import javaff.data.Fact;
import javaff.planning.STRIPSState;

import landmark.Landmark;

import planninggraph.RelaxedPlanningGraph;

public class RelaxedPlanningGraphUtil {

    /**
     * Returns a new relaxed planning graph built from the actions that add none of the
     * landmark's facts.
     */
    public static RelaxedPlanningGraph getRestrictedRPG(STRIPSState initialState, Set<Fact> goalState, Set<Action> groundedActions, Landmark landmark) {
        Set<Action> newActions = new HashSet<>();
        for (Action a : groundedActions) {
            // This drops every action that adds any of the landmark's facts, whatever the
            // landmark's type. A landmark with no facts keeps every action.
            if (SetUtil.intersect(a.getAddPropositions(), landmark.getFacts()).isEmpty()) {
                newActions.add(a);
            }
        }
        // The constructor already builds the layers, so unlike
        // RelaxedPlanningGraph.getRestrictedRPG there is no second build.
        return new RelaxedPlanningGraph(initialState, goalState, newActions);
    }
}
