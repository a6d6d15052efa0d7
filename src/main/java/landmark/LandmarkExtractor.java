/*
 * Holds the state shared by landmark extractors and the helpers they use. The constructor stores
 * the problem, creates empty result collections and builds a relaxed planning graph over all
 * grounded actions; subclasses fill the results through extractLandmarks. isLandmark tests a fact
 * by removing the actions that add it and checking whether the goal stays reachable. The two
 * ordering methods walk a map from a fact to the facts ordered before it and build lists of fact
 * sets, the complete one also filling the disjunctive fields. generateDotGraph and
 * getAmountOfLandmarks read such results.
 */
package landmark;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javaff.data.Action;
import javaff.data.Fact;
import javaff.planning.STRIPSState;

import planninggraph.RelaxedPlanningGraph;

public abstract class LandmarkExtractor {

    /** Ordered landmarks representation. */
    protected List<LandmarkOrdering> landmarksOrdering;

    /**
     * Keyed by a fact whose predecessor list has alternative sets. Each value holds one ordering
     * per fact of those alternatives, filled by generateLandmarkOrderingComplete.
     */
    protected Map<Fact, Set<LandmarkOrdering>> disjunctiveLandmarksOrdering;

    /**
     * Facts already expanded as disjunctive alternatives. The set is never cleared, so across
     * calls on this object each such fact is expanded once.
     */
    protected Set<Fact> disjunctiveFactLandmarks;

    /** Set of fact landmarks. */
    protected Set<Fact> factLandmarks;

    /** Map between conjuncts' fact landmarks and achievers. **/
    protected Map<Set<Fact>, Action> actionLandmarks;

    /** Relaxed planning graph to be used to extract landmarks. */
    protected RelaxedPlanningGraph rpg;

    protected STRIPSState initialState;

    protected Set<Fact> goalState;

    protected Set<Action> groundedActions;

    /**
     * Constructor method.
     */
    public LandmarkExtractor(STRIPSState initialState, Set<Fact> goalState, Set<Action> groundedActions) {
        this.initialState = initialState;
        this.goalState = goalState;
        this.groundedActions = groundedActions;
        this.actionLandmarks = new HashMap<>();
        this.factLandmarks = new HashSet<>();
        this.landmarksOrdering = new ArrayList<>();
        this.disjunctiveLandmarksOrdering = new HashMap<>();
        this.disjunctiveFactLandmarks = new HashSet<>();
        // Built eagerly; isLandmark takes its grounded actions as the full action set.
        this.rpg = new RelaxedPlanningGraph(initialState, goalState, groundedActions);
    }

    /**
     * Extract fact landmarks.
     */
    public abstract void extractLandmarks();


    public abstract void extractLandmarksWithDotGraph(String filename);

    /**
     * Checks whether a candidate is a landmark by detecting a possible action that
     * add it.
     */
    protected boolean isLandmark(Fact candidate) {
        // A fact true initially is a landmark without any graph search.
        if (initialState.getFacts().contains(candidate)) {
            return true;
        } else {
            // Otherwise every action that adds the candidate is dropped and a full relaxed graph
            // is rebuilt. The candidate is a landmark exactly when the goal is then unreachable,
            // and each call builds a new graph.
            Set<Action> newActions = new HashSet<>();
            for (Action a : this.rpg.getGroundedActions()) {
                if (!a.getAddPropositions().contains(candidate)) {
                    newActions.add(a);
                }
            }
            RelaxedPlanningGraph rpg = new RelaxedPlanningGraph(initialState, goalState, newActions);
            rpg.constructFullRPG();
            return !rpg.isGoalReachable();
        }
    }

    /**
     * Recursively generates an ordered list of sets of landmarks cannot be
     * achieved at the same layer (Greedy Necessary Ordering)
     */
    protected void generateLandmarkOrdering(Fact landmark1, Map<Fact, Set<Fact>> landmarkOrdering, List<Set<Fact>> ordering) {

        // The map gives, for a fact, the set of facts ordered before it; a missing or empty entry
        // ends the recursion.
        Set<Fact> previous = landmarkOrdering.get(landmark1);
        if (previous == null || previous.isEmpty())
            return;

        // Sets go in at the front, so deeper predecessors end up earlier: with g->{a} and a->{b},
        // starting from g gives [{b}, {a}]. A set already in the list stops the walk, which also
        // ends cycles.
        if (!ordering.contains(previous)) {
            ordering.add(0, previous);
        } else {
            return;
        }

        for (Fact f : previous) {
            generateLandmarkOrdering(f, landmarkOrdering, ordering);
        }
    }

    /**
     * Recursively generates an ordered list of sets of landmarks cannot be
     * achieved at the same layer (Complete Ordering).
     */
    protected void generateLandmarkOrderingComplete(Fact landmark1, Map<Fact, List<Set<Fact>>> landmarkOrdering, List<Set<Fact>> ordering) {
        List<Set<Fact>> previous = landmarkOrdering.get(landmark1);

        if (previous == null)
            return;
        // Element 0 is the conjunctive predecessor set and any further elements are alternatives;
        // the list must not be empty.
        Set<Fact> conjunctivePrevious = previous.get(0);

        if (previous.size() > 1) {
            for (Set<Fact> disjunctivePrevious : previous) {
                if (disjunctivePrevious.equals(conjunctivePrevious))
                    continue;

                // One list per alternative set is shared by the LandmarkOrdering objects built for
                // each of its facts, so facts handled later prepend to the same list.
                List<Set<Fact>> disjunctiveOrdering = new ArrayList<>();
                Set<LandmarkOrdering> landmarksOrdering = disjunctiveLandmarksOrdering.get(landmark1);
                if (landmarksOrdering == null) {
                    landmarksOrdering = new HashSet<>();
                    disjunctiveLandmarksOrdering.put(landmark1, landmarksOrdering);
                }

                for (Fact f : disjunctivePrevious) {
                    // A fact seen as an alternative before, in this or an earlier call, is
                    // skipped.
                    if (disjunctiveFactLandmarks.contains(f))
                        continue;
                    disjunctiveFactLandmarks.add(f);
                    Set<Fact> l = new HashSet<>();
                    l.add(f);
                    disjunctiveOrdering.add(0, l);

                    generateLandmarkOrderingComplete(f, landmarkOrdering, disjunctiveOrdering);

                    LandmarkOrdering ll = new LandmarkOrdering(disjunctiveOrdering, f);
                    landmarksOrdering.add(ll);
                }

                disjunctiveLandmarksOrdering.replace(landmark1, landmarksOrdering);
            }
        }

        // The conjunctive part then proceeds as in generateLandmarkOrdering.
        if (conjunctivePrevious == null || conjunctivePrevious.isEmpty())
            return;

        if (!ordering.contains(conjunctivePrevious)) {
            ordering.add(0, conjunctivePrevious);
        } else {
            return;
        }

        for (Fact f : conjunctivePrevious) {
            generateLandmarkOrderingComplete(f, landmarkOrdering, ordering);
        }
    }

    /**
     * Generate/write a dot file of the ordered landmarks.
     */
    protected void generateDotGraph(File file, Set<Fact> goal, Map<Fact, List<Set<Fact>>> orderedLandmarks) {

        // Goal facts form record struct0, and every set in the ordered lists becomes a further
        // record numbered from 1. Record fields are ports named after the facts, with spaces
        // removed and '-' turned into '_'. Edges then link each key fact's port to the ports of
        // the facts in its lists.
        try {
            FileWriter writer = new FileWriter(file);
            BufferedWriter bufWriter = new BufferedWriter(writer);
            bufWriter.write("digraph Tree {\n\tnode [shape=Mrecord];\n\t edge [style=solid, color=black];\n");

            Map<Fact, String> structFacts = new HashMap<>();
            Map<Fact, String> factStructs = new HashMap<>();
            int propositionCount = 0;

            String structGoal = "struct0 [label=\"";
            String labelStruct = "";
            for (Fact g : goal) {
                // No '|' follows the last field. Only the port name is rewritten here; the
                // displayed fact text stays as is.
                labelStruct += "<" + g.toString().replace(" ", "").replace("-", "_") + "> " + g + (propositionCount + 1 == goal.size() ? "" : "|");
                propositionCount++;
                structFacts.put(g, "struct0");
            }

            structGoal += labelStruct;
            bufWriter.write(structGoal + "\"];\n");

            List<List<Set<Fact>>> landmarksValues = new ArrayList<>(orderedLandmarks.values());

            int structCount = 1;
            for (List<Set<Fact>> listOfFacts : landmarksValues) {
                int i = 0;
                for (Set<Fact> facts : listOfFacts) {
                    String struct = "struct" + structCount + " [label=\"";
                    // Sets after the first in a list are drawn as triple octagons.
                    if (i > 0) {
                        struct = "struct" + structCount + " [shape=tripleoctagon, label=\"";
                    }
                    labelStruct = "";
                    propositionCount = 0;

                    for (Fact f : facts) {

                        labelStruct += "<" + f.toString().replace(" ", "") + "> " + f + (propositionCount + 1 == facts.size() ? "" : "|");
                        // This replace covers the whole label, displayed text included.
                        labelStruct = labelStruct.replace("-", "_");
                        propositionCount++;

                        // structFacts keeps the first record a fact appeared in; when the fact
                        // reappears in a higher-numbered record, factStructs records that later
                        // one.
                        if (structFacts.containsKey(f)) {

                            if (structCount > Integer.valueOf(structFacts.get(f).replace("struct", ""))) {
                                factStructs.put(f, "struct" + structCount);
                            } else {
                                factStructs.put(f, structFacts.get(f));
                            }

                        } else {
                            structFacts.put(f, "struct" + structCount);
                        }
                    }

                    structCount++;
                    struct += labelStruct;
                    bufWriter.write(struct + "\"];\n");
                    i++;
                }
            }

            for (Fact l : orderedLandmarks.keySet()) {

                List<Set<Fact>> landmarks = orderedLandmarks.get(l);
                for (Set<Fact> allSets : landmarks) {

                    for (Fact l1 : allSets) {

                        String structL1 = structFacts.get(l1);
                        // For a fact that appears in several records, the later record from
                        // factStructs is used when the fact's first record number is not above the
                        // source fact's.
                        if (factStructs.containsKey(l1)) {
                            int numberStructL = Integer.valueOf(structFacts.get(l).replace("struct", ""));
                            int numberStructL1 = Integer.valueOf(structFacts.get(l1).replace("struct", ""));
                            if (numberStructL1 <= numberStructL) {
                                structL1 = factStructs.get(l1);
                            }
                        }

                        String lString = l.toString().replace(" ", "");
                        String l1String = l1.toString().replace(" ", "");

                        lString = lString.replace("-", "_");
                        l1String = l1String.replace("-", "_");

                        String connection = structFacts.get(l) + ":" + lString + " -> " + structL1 + ":" + l1String + ";";

                        bufWriter.write(connection + "\n");
                    }
                }
            }

            bufWriter.write("}\n");
            bufWriter.close();
            System.out.println("Writing file " + file.getAbsolutePath());
        } catch (IOException e) {
            // Failures are printed and not rethrown, so callers cannot tell whether the file was
            // written.
            System.out.println("Cannot create file: " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Getter of landmarksOrdering.
     *
     * @return the landmarksOrdering.
     */
    public List<LandmarkOrdering> getLandmarksOrdering() {
        // Returns the live collection, not a copy, as do the other getters.
        return landmarksOrdering;
    }

    public int getAmountOfLandmarks() {
        // Counts distinct fact sets over all main orderings. Then, for each disjunctive key, it
        // adds the total number of sets across that key's alternative orderings divided by the
        // number of alternatives, rounded: 3 and 2 sets over 2 alternatives give 5 / 2 = 2.5,
        // which rounds to 3. Disjunctive sets are not deduplicated.
        int amountOfDisjunctiveALandmarks = 0;

        Set<Set<Fact>> amountLandmarks = new HashSet<>();

        for (LandmarkOrdering l : getLandmarksOrdering()) {

            for (Set<Fact> facts : l.getOrdering()) {

                amountLandmarks.add(facts);
            }

            for (Fact d : l.getDisjunctiveLandmarksOrdering().keySet()) {
                List<Set<Fact>> amountDisjunctiveLandmarks = new ArrayList<>();
                for (LandmarkOrdering ll : l.getDisjunctiveLandmarksOrdering().get(d)) {
                    for (Set<Fact> dFacts : ll.getOrdering()) {
                        amountDisjunctiveLandmarks.add(dFacts);
                    }
                }
                amountOfDisjunctiveALandmarks += Math.round((float) amountDisjunctiveLandmarks.size() / l.getDisjunctiveLandmarksOrdering().get(d).size());
            }


        }
        int amountOfConjunctiveALandmarks = amountLandmarks.size();

        return amountOfConjunctiveALandmarks + amountOfDisjunctiveALandmarks;
    }

    /**
     * Getter of actionLandmarks.
     *
     * @return the actionLandmarks
     */
    public Map<Set<Fact>, Action> getActionLandmarks() {
        return actionLandmarks;
    }

    /**
     * Getter of factLandmarks.
     *
     * @return the factLandmarks
     */
    public Set<Fact> getFactLandmarks() {
        return factLandmarks;
    }

}
