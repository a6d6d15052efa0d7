/*
 * Tests CompleteLandmarkGenerator on the logistics pb99 problem and on two hand-built goals. The
 * first test checks a goal's previous landmarks, one ordering per goal ending in that goal, a
 * positive count and the DOT file written to a temporary folder. The second checks a goal that
 * already holds initially. The third checks how preconditions shared by every achiever are split
 * from those of only some achievers.
 */
package extracting;

import static examples.Logistics.PROBLEM;
import static examples.Logistics.fact;
import static examples.Logistics.lastSetsOfOrderings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javaff.data.Action;
import javaff.data.Fact;
import javaff.planning.STRIPSState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CompleteLandmarkGeneratorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void extractsPreviousLandmarksOneOrderingPerGoalAndTheDotGraph() throws IOException {
        CompleteLandmarkGenerator generator =
                new CompleteLandmarkGenerator(PROBLEM.getInitialState(), PROBLEM.getGoal(), PROBLEM.getActions());
        File dot = new File(folder.getRoot(), "complete.dot");
        // extractLandmarksWithDotGraph also extracts, since the getters below are read with no
        // separate extractLandmarks call.
        generator.extractLandmarksWithDotGraph(dot.getPath());

        // Only truck2 can unload obj1 at pos2.
        assertTrue(generator.getPreviousLandmarks(fact("at obj1 pos2")).get(0).contains(fact("in obj1 truck2")));
        // There is one ordering per goal, and the last sets of all orderings together are exactly
        // the goal facts.
        assertEquals(PROBLEM.getGoal().size(), generator.getLandmarksOrdering().size());
        assertEquals(PROBLEM.getGoal(), lastSetsOfOrderings(generator));
        assertTrue(generator.getAmountOfLandmarks() > 0);
        assertTrue(Files.readString(dot.toPath()).startsWith("digraph"));
    }

    @Test
    public void aGoalTrueInitiallyIsAFactLandmarkWithoutPreviousLandmarks() {
        Set<Fact> goal = Set.of(fact("at obj2 apt2"), fact("at truck1 pos1"));
        CompleteLandmarkGenerator generator =
                new CompleteLandmarkGenerator(PROBLEM.getInitialState(), goal, PROBLEM.getActions());
        generator.extractLandmarks();

        assertTrue(generator.getFactLandmarks().contains(fact("at truck1 pos1")));
        // A goal that is true in the initial state gets null, not an empty list, from
        // getPreviousLandmarks.
        assertNull(generator.getPreviousLandmarks(fact("at truck1 pos1")));
    }

    @Test
    public void preconditionsOfSomeAchieversAreDisjunctiveLandmarks() {
        // g is added by one action needing a and c, and by another needing b and c.
        Fact a = fact("a"), b = fact("b"), c = fact("c"), g = fact("g");
        Set<Action> actions = Set.of(new Action("with-a", Set.of(a, c), Set.of(g), Set.of()),
                new Action("with-b", Set.of(b, c), Set.of(g), Set.of()));
        CompleteLandmarkGenerator generator =
                new CompleteLandmarkGenerator(new STRIPSState(new HashSet<>(Set.of(a, b, c))), Set.of(g), actions);
        generator.extractLandmarks();

        List<Set<Fact>> previous = generator.getPreviousLandmarks(g);
        // c, the precondition shared by both achievers, comes first as a set of its own. The rest
        // are the per-achiever preconditions {a} and {b}, compared as a set because their order is
        // not fixed.
        assertEquals(Set.of(c), previous.get(0));
        assertEquals(Set.of(Set.of(a), Set.of(b)), new HashSet<>(previous.subList(1, previous.size())));
        // {c} and {g}, plus one set on average over the alternatives {a} and {b}
        assertEquals(3, generator.getAmountOfLandmarks());
    }
}
