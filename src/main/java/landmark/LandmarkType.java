package landmark;

/**
 * A conjunctive landmark holds when all of its facts hold, a disjunctive one when at least one
 * does.
 */
public enum LandmarkType {
    /**
     * SetUtil branches on this value, and any landmark that is not CONJUNCTIVE is treated as
     * disjunctive.
     */
    CONJUNCTIVE,
    DISJUNCTIVE
}
