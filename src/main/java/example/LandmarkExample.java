/*
 * Parses and grounds one example problem chosen by the command-line arguments, then prints what
 * each landmark extractor finds for it. First the goal facts are classified against all actions by
 * PredicatePartitioner. Next the partial and complete generators each go through print, which
 * extracts, writes a DOT file under the given prefix and prints the results. Last, the
 * resource-abstracted extraction builds its graph, prints each edge and exports the graph. args
 * needs three entries: domain name, problem number and output prefix.
 */
package example;

import java.util.Set;

import javaff.data.Action;
import javaff.data.Fact;
import javaff.data.GroundProblem;
import javaff.planning.STRIPSState;

import domain.DomainName;
import domain.PredicatePartitioner;

import extracting.CompleteLandmarkGenerator;
import extracting.PartialLandmarkGenerator;
import extracting.ResourceAbstractedLandmarkExtraction;

import landmark.Landmark;
import landmark.LandmarkExtractor;
import landmark.LandmarkOrdering;

import org.jgrapht.DirectedGraph;

import parser.PDDLParser;

import util.RelationshipEdge;

/**
 * Runs every job of the library on examples/pddl/&lt;domain&gt;/pb&lt;problem&gt;.pddl.
 * Arguments: domain name, problem number, output prefix of the graph files.
 */
public class LandmarkExample {

    public static void main(String[] args) {
        // The domain name is upper-cased before DomainName.valueOf, so "logistics" selects
        // LOGISTICS. A name with no matching constant throws IllegalArgumentException, and a
        // non-numeric problem number throws NumberFormatException.
        GroundProblem problem = PDDLParser.getGroundDomainProblem(DomainName.valueOf(args[0].toUpperCase()), Integer.parseInt(args[1]));
        STRIPSState initialState = problem.getInitialState();
        Set<Fact> goalState = problem.getGoal();
        Set<Action> actions = problem.getActions();

        System.out.println("== Goal predicates");
        for (Fact goal : goalState) {
            System.out.println(goal + ": strictly terminal " + PredicatePartitioner.isStrictlyTerminal(goal, actions)
                    + ", unstable terminal " + PredicatePartitioner.isUnstableTerminal(goal, actions)
                    + ", strictly activating " + PredicatePartitioner.isStrictlyActivating(goal, actions)
                    + ", unstable activating " + PredicatePartitioner.isUnstableActivating(goal, actions));
        }

        print("Partial landmarks", new PartialLandmarkGenerator(initialState, goalState, actions), args[2] + "-partial.dot");
        print("Complete landmarks", new CompleteLandmarkGenerator(initialState, goalState, actions), args[2] + "-complete.dot");

        System.out.println("== Resource-abstracted landmark graph");
        ResourceAbstractedLandmarkExtraction extraction = new ResourceAbstractedLandmarkExtraction(initialState, goalState, actions);
        extraction.extractLandmarks();
        DirectedGraph<Landmark, RelationshipEdge> graph = extraction.getLandmarks();
        for (RelationshipEdge edge : graph.edgeSet()) {
            // Each edge prints as its order's name, so a line reads like "source -nat/nec->
            // target".
            System.out.println(graph.getEdgeSource(edge) + " -" + edge + "-> " + graph.getEdgeTarget(edge));
        }
        // The name is passed without an extension; the tests show exportGraph writing to this name
        // plus ".out".
        extraction.exportGraph(args[2] + "-graph");
    }

    /**
     * Extracts with DOT output to dotGraphPath, then prints the fact landmarks, each goal's
     * ordering as a list of fact sets, earliest first, and the landmark count.
     */
    private static void print(String title, LandmarkExtractor extractor, String dotGraphPath) {
        System.out.println("== " + title);
        extractor.extractLandmarksWithDotGraph(dotGraphPath);
        System.out.println("Fact landmarks: " + extractor.getFactLandmarks());
        for (LandmarkOrdering ordering : extractor.getLandmarksOrdering()) {
            System.out.println("Ordering: " + ordering.getOrdering());
        }
        System.out.println("Amount of landmarks: " + extractor.getAmountOfLandmarks());
    }
}
