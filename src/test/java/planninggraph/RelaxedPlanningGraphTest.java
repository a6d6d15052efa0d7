/*
 * Tests relaxed-planning-graph distances and reachability on logistics pb99, and shows that
 * dropping every achiever of a fact all plans need makes the goal unreachable.
 */
package planninggraph;

import static examples.Logistics.PROBLEM;
import static examples.Logistics.fact;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RelaxedPlanningGraphTest {

    @Test
    public void relaxedDistancesAreTheFirstLayersHoldingTheFacts() {
        RelaxedPlanningGraph rpg = new RelaxedPlanningGraph(PROBLEM.getInitialState(), PROBLEM.getGoal(), PROBLEM.getActions());

        assertTrue(rpg.isGoalReachable());
        // A fact that holds initially is in layer 0.
        assertEquals(0, rpg.getRelaxedDistance(fact("at truck1 pos1")));
        // load-airplane and fly, then unload-airplane
        assertEquals(2, rpg.getRelaxedDistance(fact("at obj2 apt2")));
        // truck1 to apt1, plane1 to apt2, truck2 to pos2
        assertEquals(6, rpg.getRelaxedDistance(fact("at obj1 pos2")));
        // The goal set's distance is 6, the same as at obj1 pos2, the farthest of the goal facts
        // checked above.
        assertEquals(6, rpg.getRelaxedDistance(PROBLEM.getGoal()));
    }

    @Test
    public void withoutTheAchieversOfAFactEveryPlanNeedsTheGoalIsUnreachable() {
        // Unlike the util helper, which takes a landmark, this getRestrictedRPG takes a single
        // fact whose achievers are left out.
        RelaxedPlanningGraph rrpg = RelaxedPlanningGraph.getRestrictedRPG(PROBLEM.getInitialState(), PROBLEM.getGoal(),
                PROBLEM.getActions(), fact("in obj1 plane1"));

        assertFalse(rrpg.isGoalReachable());
        // An unreachable fact set gives distance -1.
        assertEquals(-1, rrpg.getRelaxedDistance(PROBLEM.getGoal()));
    }
}
