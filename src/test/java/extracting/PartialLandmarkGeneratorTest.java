/*
 * Tests PartialLandmarkGenerator on logistics pb99: its fact landmarks, one ordering per goal, the
 * DOT output and how the landmark count treats sets shared between goals. JUnit creates a new test
 * instance for each method, so each test gets a fresh generator.
 */
package extracting;

import static examples.Logistics.PROBLEM;
import static examples.Logistics.fact;
import static examples.Logistics.lastSetsOfOrderings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import javaff.data.Fact;

import landmark.LandmarkOrdering;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PartialLandmarkGeneratorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final PartialLandmarkGenerator generator =
            new PartialLandmarkGenerator(PROBLEM.getInitialState(), PROBLEM.getGoal(), PROBLEM.getActions());

    @Test
    public void extractsFactLandmarksOneOrderingPerGoalAndTheDotGraph() throws IOException {
        File dot = new File(folder.getRoot(), "partial.dot");
        generator.extractLandmarksWithDotGraph(dot.getPath());

        assertTrue(generator.getFactLandmarks().containsAll(PROBLEM.getGoal()));
        // The fact is not a goal, but it is a landmark; RelaxedPlanningGraphTest shows the goal
        // cannot be reached without it.
        assertTrue(generator.getFactLandmarks().contains(fact("in obj1 plane1")));
        assertEquals(PROBLEM.getGoal().size(), generator.getLandmarksOrdering().size());
        assertEquals(PROBLEM.getGoal(), lastSetsOfOrderings(generator));
        assertTrue(Files.readString(dot.toPath()).startsWith("digraph"));
    }

    @Test
    public void amountOfLandmarksCountsASetSharedByTwoGoalsOnce() {
        generator.extractLandmarks();

        // distinct holds each fact set once over all orderings, while all counts a set again for
        // every ordering it appears in. The first assertion proves some set is shared, so the
        // second shows that the count is the number of distinct sets.
        Set<Set<Fact>> distinct = new HashSet<>();
        int all = 0;
        for (LandmarkOrdering ordering : generator.getLandmarksOrdering()) {
            distinct.addAll(ordering.getOrdering());
            all += ordering.getOrdering().size();
        }
        assertTrue("the goals' orderings share a set", distinct.size() < all);
        assertEquals(distinct.size(), generator.getAmountOfLandmarks());
    }
}
