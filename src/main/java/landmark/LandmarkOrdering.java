package landmark;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javaff.data.Fact;

/**
 * The ordered sets of fact landmarks that lead to one goal, earliest first, with the orderings of
 * the disjunctive landmarks found on the way.
 */
public class LandmarkOrdering {

    private List<Set<Fact>> ordering;
    private Fact goal;
    /**
     * Each key is a disjunctive landmark fact, and its value holds the nested orderings that lead
     * to it.
     */
    private Map<Fact, Set<LandmarkOrdering>> disjunctiveLandmarksOrdering;

    public LandmarkOrdering(List<Set<Fact>> ordering, Fact goal) {
        // Starts with an empty HashMap, so disjunctive orderings can still be added later.
        this(ordering, goal, new HashMap<>());
    }

    public LandmarkOrdering(List<Set<Fact>> ordering, Fact goal, Map<Fact, Set<LandmarkOrdering>> disjunctiveLandmarksOrdering) {
        // The list and the map are stored as given, not copied, so later changes by the caller
        // show through the getters.
        this.ordering = ordering;
        this.goal = goal;
        this.disjunctiveLandmarksOrdering = disjunctiveLandmarksOrdering;
    }

    public List<Set<Fact>> getOrdering() {
        return ordering;
    }

    public Map<Fact, Set<LandmarkOrdering>> getDisjunctiveLandmarksOrdering() {
        return disjunctiveLandmarksOrdering;
    }
}
