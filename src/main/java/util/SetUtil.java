package util;

import java.util.HashSet;
import java.util.Set;

import javaff.data.Fact;

import landmark.Landmark;
import landmark.LandmarkType;

public class SetUtil {

    /**
     * Whether the facts satisfy the landmark: all of its facts for a conjunctive landmark, at
     * least one for a disjunctive one.
     */
    public static boolean contains(Set<Fact> facts, Landmark l) {
        if (l.getType() == LandmarkType.CONJUNCTIVE) {
            // A conjunctive landmark with no facts is always contained, while a disjunctive one
            // with no facts never is.
            return facts.containsAll(l.getFacts());
        }
        return !intersect(facts, l.getFacts()).isEmpty();
    }

    /**
     * Whether deleting these facts falsifies the landmark: at least one of its facts for a
     * conjunctive landmark, all of them for a disjunctive one.
     */
    public static boolean containsNot(Set<Fact> deletes, Landmark l) {
        if (l.getType() == LandmarkType.CONJUNCTIVE) {
            // A landmark with no facts is never falsified when conjunctive, and always falsified
            // when disjunctive.
            return !intersect(deletes, l.getFacts()).isEmpty();
        }
        return deletes.containsAll(l.getFacts());
    }

    /** A new set with the facts in both sets. */
    public static Set<Fact> intersect(Set<Fact> a, Set<Fact> b) {
        // a is copied first, so neither argument is modified.
        Set<Fact> intersection = new HashSet<>(a);
        intersection.retainAll(b);
        return intersection;
    }
}
