/*
 * Tests the landmark graph of ResourceAbstractedLandmarkExtraction on logistics pb99. Every goal
 * is a vertex, two orders between one pair of landmarks become one edge labelled with both, and no
 * vertex's facts contain another's. The DOT export begins with a left-to-right layout.
 */
package extracting;

import static examples.Logistics.PROBLEM;
import static examples.Logistics.fact;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import javaff.data.Fact;

import landmark.Landmark;
import landmark.LandmarkType;

import org.jgrapht.DirectedGraph;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import util.RelationshipEdge;

public class ResourceAbstractedLandmarkExtractionTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ResourceAbstractedLandmarkExtraction extraction =
            new ResourceAbstractedLandmarkExtraction(PROBLEM.getInitialState(), PROBLEM.getGoal(), PROBLEM.getActions());

    /**
     * Vertices are found by equality, so the helper builds the same kind of one-fact disjunctive
     * landmark that the goal check below expects.
     */
    private static Landmark landmark(String fact) {
        return new Landmark(fact(fact), LandmarkType.DISJUNCTIVE, PROBLEM.getInitialState());
    }

    @Test
    public void graphHoldsTheGoalsMergedOrdersAndNoSupersetLandmark() {
        extraction.extractLandmarks();
        DirectedGraph<Landmark, RelationshipEdge> graph = extraction.getLandmarks();

        for (Fact goal : PROBLEM.getGoal()) {
            assertTrue(graph.containsVertex(new Landmark(goal, LandmarkType.DISJUNCTIVE, PROBLEM.getInitialState())));
        }
        // truck2 must be at pos2 to unload obj1 there (necessary), and no relaxed plan reaches
        // the goal without it (natural).
        Set<RelationshipEdge> edges = graph.getAllEdges(landmark("at truck2 pos2"), landmark("at obj1 pos2"));
        // Exactly one edge joins the pair, and it is labelled with both orders, so the orders are
        // merged into one edge rather than added as two.
        assertEquals(1, edges.size());
        assertEquals("nat/nec", edges.iterator().next().toString());
        for (Landmark l1 : graph.vertexSet()) {
            for (Landmark l2 : graph.vertexSet()) {
                // Every ordered pair is checked, so a vertex whose facts contain another vertex's
                // facts fails whichever way round they are met.
                assertFalse(l1 + " holds " + l2, !l1.equals(l2) && l1.getFacts().containsAll(l2.getFacts()));
            }
        }
    }

    @Test
    public void exportGraphWritesDotWithLeftToRightLayout() throws IOException {
        extraction.extractLandmarks();
        String name = new File(folder.getRoot(), "graph").getPath();
        // The name is given without an extension; the file read below is this name plus ".out".
        extraction.exportGraph(name);

        assertTrue(Files.readString(Path.of(name + ".out")).startsWith("digraph G {\n  rankdir=LR;\n"));
    }
}
