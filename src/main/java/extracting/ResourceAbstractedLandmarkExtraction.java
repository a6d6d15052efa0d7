/*
 * Finds landmarks by working backward from the goal, then orders them in a jgrapht multigraph.
 * Each goal fact starts as a one-fact disjunctive candidate. For each candidate taken from the
 * work set, a restricted relaxed planning graph built for it yields the first achievers: their
 * shared preconditions become new candidates, and their other preconditions, grouped by predicate
 * symbol, become multi-fact disjunctive candidates. When the work set is empty, landmarks whose
 * facts contain another landmark's facts are dropped, and extractOrders adds order edges and
 * merges them into one edge per ordered pair. getLandmarks and exportGraph read the graph that
 * extractLandmarks builds, so it must run first.
 */
package extracting;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javaff.data.Action;
import javaff.data.Fact;
import javaff.data.strips.PredicateSymbol;
import javaff.data.strips.Proposition;
import javaff.planning.STRIPSState;

import landmark.Landmark;
import landmark.LandmarkOrder;
import landmark.LandmarkType;

import org.jgrapht.DirectedGraph;
import org.jgrapht.ext.DOTExporter;
import org.jgrapht.ext.IntegerNameProvider;
import org.jgrapht.ext.StringEdgeNameProvider;
import org.jgrapht.ext.StringNameProvider;
import org.jgrapht.graph.ClassBasedEdgeFactory;
import org.jgrapht.graph.DirectedMultigraph;

import planninggraph.RelaxedPlanningGraph;

import util.FileUtil;
import util.RelationshipEdge;
import util.RelaxedPlanningGraphUtil;
import util.SetUtil;

public class ResourceAbstractedLandmarkExtraction {

    /**
     * Stays null until extractLandmarks runs. It is a multigraph so that extractOrders can first
     * add one edge per order kind between the same pair and merge them afterwards.
     */
    private DirectedGraph<Landmark, RelationshipEdge> landmarks;
    private STRIPSState initialState;
    private Set<Fact> goalState;
    private Set<Action> groundedActions;

    /**
     * Constructor.
     */
    public ResourceAbstractedLandmarkExtraction(STRIPSState initialState, Set<Fact> goalState, Set<Action> groundedActions) {
        this.initialState = initialState;
        this.goalState = goalState;
        this.groundedActions = groundedActions;
    }

    public DirectedGraph<Landmark, RelationshipEdge> getLandmarks() {
        return landmarks;
    }

    public void extractLandmarks() {
        // A fresh graph is made on every call, so repeated extraction replaces the old result.
        landmarks = new DirectedMultigraph<>(new ClassBasedEdgeFactory<>(RelationshipEdge.class));
        Set<Landmark> candidates = new HashSet<>();

        for (Fact goalFact : goalState) {
            // Landmark equality is by fact set and type, so duplicate goal facts collapse into one
            // candidate.
            candidates.add(new Landmark(goalFact, LandmarkType.DISJUNCTIVE, initialState));
        }

        // A landmark already in the graph or still waiting is never queued again, so handled
        // landmarks are not revisited.
        while (!candidates.isEmpty()) {
            Landmark landmark = candidates.iterator().next();
            candidates.remove(landmark);
            landmarks.addVertex(landmark);

            RelaxedPlanningGraph rrpg = RelaxedPlanningGraphUtil.getRestrictedRPG(initialState, goalState, groundedActions, landmark);
            // Actions that add one of the landmark's facts and whose preconditions all lie in the
            // last fact layer of this restricted graph.
            Set<Action> firstAchievers = getFirstAchievers(landmark, rrpg);
            // Empty when there are no first achievers, and then no shared-precondition candidates
            // arise.
            Set<Fact> intersection = getIntersectionOfPreconditionsOfAchievers(firstAchievers);

            // intersection landmarks, which are present in the initial state
            Set<Fact> initialStateInIntersection = new HashSet<>();
            for (Fact fact : intersection) {
                // Shared preconditions already true initially become vertices straight away but
                // are not queued, so nothing behind them is searched.
                if (initialState.getFacts().contains(fact)) {
                    landmarks.addVertex(new Landmark(fact, LandmarkType.DISJUNCTIVE, initialState));
                    initialStateInIntersection.add(fact);
                }
            }

            // disjunctive must be satisfied by a fact, which is not in the initial state, so remove these
            Set<Fact> intersectionWithoutInitialState = new HashSet<>(intersection);
            // Works on a copy, so this removeAll leaves intact the set that getPreconditions
            // returned; with a single achiever the intersection is that set itself.
            intersectionWithoutInitialState.removeAll(initialStateInIntersection);
            for (Fact f : intersectionWithoutInitialState) {
                Landmark tempLandmark = new Landmark(f, LandmarkType.DISJUNCTIVE, initialState);
                // Only shared preconditions not true initially are queued, each as a one-fact
                // landmark.
                if (!landmarks.containsVertex(tempLandmark) && !candidates.contains(tempLandmark)) {
                    candidates.add(tempLandmark);
                }
            }

            // disjunctions not in intersection, but of the same type
            Set<Set<Fact>> sameTypeDisjunctions = getSameTypeDisjunctions(firstAchievers, intersectionWithoutInitialState);
            // The grouping receives intersectionWithoutInitialState, so shared preconditions that
            // hold initially count as non-shared and are grouped with others of their predicate.
            for (Set<Fact> sameTypeDisjunction : sameTypeDisjunctions) {
                Landmark tempLandmark = new Landmark(sameTypeDisjunction, LandmarkType.DISJUNCTIVE, initialState);
                if (!landmarks.containsVertex(tempLandmark) && !candidates.contains(tempLandmark)) {
                    candidates.add(tempLandmark);
                }
            }
        }

        // remove landmarks whose facts contain all facts of another landmark
        Set<Landmark> toRemove = new HashSet<>();
        // l1 is dropped when adding l2's facts leaves its set unchanged, i.e. l1's facts are a
        // superset of l2's; for example {a, b} goes when {a} exists. Removals are collected first
        // because the vertex set cannot change while it is being iterated.
        for (Landmark l1 : landmarks.vertexSet()) {
            for (Landmark l2 : landmarks.vertexSet()) {
                if (!l1.equals(l2)) {
                    Set<Fact> temp = new HashSet<>();
                    temp.addAll(l1.getFacts());
                    temp.addAll(l2.getFacts());
                    if (l1.getFacts().equals(temp)) {
                        toRemove.add(l1);
                    }
                }
            }
        }
        landmarks.removeAllVertices(toRemove);

        extractOrders();
    }

    /**
     * Adds edges for each order kind enabled in Config, then collapses all edges between each
     * ordered pair into one edge.
     */
    private void extractOrders() {
        // natural order
        if (Config.EXTRACT_NATURAL_ORDERS) {
            // A natural edge landmark1 -> landmark2 is added when, in the graph restricted for
            // landmark1, getRelaxedDistance reports -1 for landmark2's facts. That graph is built
            // once per landmark1. Landmarks that hold initially never get an incoming natural
            // edge.
            for (Landmark landmark1 : landmarks.vertexSet()) {

                RelaxedPlanningGraph rrpg = RelaxedPlanningGraphUtil.getRestrictedRPG(initialState, goalState, groundedActions, landmark1);

                for (Landmark landmark2 : landmarks.vertexSet()) {
                    if (!landmark1.equals(landmark2) && !landmark2.isInitialState() && rrpg.getRelaxedDistance(landmark2.getFacts()) == -1) {
                        landmarks.addEdge(landmark1, landmark2, new RelationshipEdge(landmark1, landmark2, LandmarkOrder.NATURAL));
                    }
                }
            }
        }

        // necessary order
        // destructive necessary order
        if (Config.EXTRACT_NECESSARY_ORDERS || Config.EXTRACT_DESTRUCTIVE_NECESSARY_ORDERS) {
            // Landmarks true in the initial state are never the target of a necessary or
            // destructive edge. First achievers are computed once per target.
            for (Landmark landmark2 : landmarks.vertexSet()) {
                if (landmark2.isInitialState()) {
                    continue;
                }

                RelaxedPlanningGraph rrpg = RelaxedPlanningGraphUtil.getRestrictedRPG(initialState, goalState, groundedActions, landmark2);
                Set<Action> firstAchievers = getFirstAchievers(landmark2, rrpg);
                for (Landmark landmark1 : landmarks.vertexSet()) {
                    if (!landmark1.equals(landmark2)) {

                        // check for necessary orders
                        boolean isNextStateProperty = true;
                        // landmark1 comes before landmark2 only if every first achiever of
                        // landmark2 has it among its preconditions, as SetUtil.contains judges.
                        // With no first achievers the flag stays true, so every other landmark
                        // gets the edge.
                        for (Action action : firstAchievers) {
                            if (!SetUtil.contains(action.getPreconditions(), landmark1)) {
                                isNextStateProperty = false;
                                break;
                            }
                        }
                        if (isNextStateProperty) {
                            if (Config.EXTRACT_NECESSARY_ORDERS) {
                                landmarks.addEdge(landmark1, landmark2, new RelationshipEdge(landmark1, landmark2, LandmarkOrder.NECESSARY));
                            }

                            // check for destructive orders
                            if (Config.EXTRACT_DESTRUCTIVE_NECESSARY_ORDERS) {
                                // Checked only for pairs that passed the necessary test: every
                                // first achiever's delete propositions must satisfy
                                // SetUtil.containsNot against landmark1.
                                boolean isDestructiveOrder = true;
                                for (Action action : firstAchievers) {
                                    if (!SetUtil.containsNot(action.getDeletePropositions(), landmark1)) {
                                        isDestructiveOrder = false;
                                        break;
                                    }
                                }
                                if (isDestructiveOrder) {
                                    landmarks.addEdge(landmark1, landmark2, new RelationshipEdge(landmark1, landmark2, LandmarkOrder.DESTRUCTIVE));
                                }
                            }
                        }
                    }
                }
            }
        }

        // weakly reasonable order
        if (Config.EXTRACT_WEAKLY_REASONABLE_ORDERS) {
            // Thrown after the natural and necessary edges are added but before they are merged,
            // so the graph keeps parallel edges.
            throw new RuntimeException("Weakly reasonable order not implement yet (Config.EXTRACT_WEAKLY_REASONABLE_ORDERS)");
        }

        // merge all edges between two landmarks into a single edge with the combined order
        for (Landmark landmark1 : landmarks.vertexSet()) {
            // Each ordered pair is visited separately, so a->b and b->a are merged independently.
            // Only edges change here, not the vertex set being iterated.
            for (Landmark landmark2 : landmarks.vertexSet()) {
                if (!landmark1.equals(landmark2)) {
                    Set<RelationshipEdge> allEdges = landmarks.getAllEdges(landmark1, landmark2);
                    if (!allEdges.isEmpty()) {
                        landmarks.removeAllEdges(allEdges);
                        // Order ids are OR-ed together starting from 0. getLandmarkOrderWithId has
                        // to map every combination that can arise, since its result becomes the
                        // single replacement edge.
                        int edgeId = 0;    // none
                        for (RelationshipEdge relationshipEdge : allEdges) {
                            edgeId |= relationshipEdge.getOrder().getId();
                        }
                        RelationshipEdge newEdge = new RelationshipEdge(landmark1, landmark2, LandmarkOrder.getLandmarkOrderWithId(edgeId));
                        landmarks.addEdge(landmark1, landmark2, newEdge);
                    }
                }
            }
        }
    }

    /**
     * Writes the graph as DOT to filename.out, with integer vertex ids, vertex toString labels and
     * edge toString labels, then starts Graphviz dot to render filename.png without waiting for
     * it. With no vertices the .out file is still created but stays empty. IOExceptions are
     * printed, not rethrown.
     */
    public void exportGraph(String filename) {
        try (FileWriter fstream = new FileWriter(filename + ".out");
             BufferedWriter out = new BufferedWriter(fstream)) {

            if (!landmarks.vertexSet().isEmpty()) {

                StringEdgeNameProvider<String> edgeLabelProvider = new StringEdgeNameProvider<>();

                DOTExporter exporter = new DOTExporter<>(new IntegerNameProvider(), new StringNameProvider(), edgeLabelProvider);
                exporter.export(out, landmarks);

                // FileUtil.insert places the rankdir=LR line, which lays the drawing out left to
                // right, at byte offset 12 of the written file.
                FileUtil.insert(filename + ".out", 12, "  rankdir=LR;\n".getBytes());

                Runtime.getRuntime().exec(new String[]{"dot", "-Tpng", "-o", filename + ".png", filename + ".out"});
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * Gathers every first-achiever precondition not in the given set and partitions them by
     * predicate symbol, one set per symbol. For example, at(a), at(b) and free(c) give {at(a),
     * at(b)} and {free(c)}; singleton groups are kept. Each fact must be a Proposition or the cast
     * fails.
     */
    private Set<Set<Fact>> getSameTypeDisjunctions(Set<Action> firstAchievers, Set<Fact> intersectionWithoutInitialState) {
        Set<Fact> preconditionsNotInIntersection = new HashSet<>();
        for (Action action : firstAchievers) {
            for (Fact precondition : action.getPreconditions()) {
                if (!intersectionWithoutInitialState.contains(precondition)) {
                    preconditionsNotInIntersection.add(precondition);
                }
            }
        }

        Set<Set<Fact>> sameTypeDisjunctions = new HashSet<>();
        // A fact marked here has already been placed in a group, so each fact lands in exactly one
        // set.
        Set<Fact> alreadyProcessedFacts = new HashSet<>();

        for (Fact fact : preconditionsNotInIntersection) {
            if (!alreadyProcessedFacts.contains(fact)) {
                Set<Fact> sameTypeDisjunction = new HashSet<>();
                sameTypeDisjunction.add(fact);
                alreadyProcessedFacts.add(fact);

                Proposition propositionFact = (Proposition) fact;
                PredicateSymbol predicateFact = propositionFact.getPredicateSymbol();

                for (Fact altFact : preconditionsNotInIntersection) {
                    if (!alreadyProcessedFacts.contains(altFact)) {

                        Proposition propositionAltFact = (Proposition) altFact;
                        PredicateSymbol predicateAltFact = propositionAltFact.getPredicateSymbol();

                        if (predicateFact.equals(predicateAltFact)) {
                            sameTypeDisjunction.add(altFact);
                            alreadyProcessedFacts.add(altFact);
                        }
                    }
                }
                sameTypeDisjunctions.add(sameTypeDisjunction);
            }

        }
        return sameTypeDisjunctions;
    }

    /**
     * Returns the set of actions, which achieve the landmark and have all preconditions contained in the last fact layer of the restricted RPG.
     */
    private Set<Action> getFirstAchievers(Landmark landmark1, RelaxedPlanningGraph rrpg) {
        // Only the last fact layer is consulted.
        Set<Fact> landmarkFactAchievers = rrpg.getFactsAtLayer(rrpg.getFactLayerCount() - 1);
        Set<Action> achievers = new HashSet<>();
        for (Action action : groundedActions) {
            // The action must add at least one fact of the landmark, so for a disjunctive landmark
            // adding any member is enough.
            if (landmarkFactAchievers.containsAll(action.getPreconditions()) && !SetUtil.intersect(action.getAddPropositions(), landmark1.getFacts()).isEmpty()) {
                achievers.add(action);
            }
        }
        return achievers;
    }

    /**
     * Starts from the first achiever's precondition set and narrows it with each further achiever.
     * With no achievers it returns a new empty set.
     */
    private Set<Fact> getIntersectionOfPreconditionsOfAchievers(Set<Action> firstAchievers) {
        Iterator<Action> iterator = firstAchievers.iterator();
        if (!iterator.hasNext()) {
            return new HashSet<>();
        }

        Set<Fact> intersection = iterator.next().getPreconditions();
        while (iterator.hasNext()) {
            intersection = SetUtil.intersect(intersection, iterator.next().getPreconditions());
        }

        return intersection;
    }


}
