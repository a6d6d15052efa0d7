/*
 * Represents a landmark as a set of facts with a type and records at construction whether it holds
 * in the initial state; equality and hashing use the fact set and type.
 */
package landmark;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javaff.data.Fact;
import javaff.planning.STRIPSState;

import util.SetUtil;

public class Landmark {

    private LandmarkType type;
    private Set<Fact> facts;
    private boolean isInitialState;

    public Landmark(Fact fact, LandmarkType type, STRIPSState initialState) {
        this(new HashSet(Collections.singletonList(fact)), type, initialState);
    }

    public Landmark(Set<Fact> facts, LandmarkType type, STRIPSState initialState) {
        // The given set is stored by reference, so changing it later changes equality, hash and
        // toString but not isInitialState.
        this.facts = facts;
        this.type = type;
        this.isInitialState = SetUtil.contains(initialState.getFacts(), this);
    }

    public Set<Fact> getFacts() {
        return facts;
    }

    public LandmarkType getType() {
        return type;
    }

    public boolean isInitialState() {
        return isInitialState;
    }

    @Override
    public String toString() {
        // Joins facts with AND for conjunctive, OR for disjunctive and a comma otherwise, e.g. [a
        // OR b].
        String s = "[";
        boolean add = false;

        for (Fact fact : facts) {
            if (add) {
                if (type == LandmarkType.CONJUNCTIVE) {
                    s += " AND ";
                } else if (type == LandmarkType.DISJUNCTIVE) {
                    s += " OR ";
                } else {
                    s += ",";
                }
            } else {
                add = true;
            }
            s += fact;
        }
        s += "]";

        return s;
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj)
            return true;
        if (!(obj instanceof Landmark))
            return false;

        Landmark other = (Landmark) obj;

        return other.getFacts().equals(facts) && other.getType().equals(type);
    }

    @Override
    public int hashCode() {
        int hash = 0;

        hash = 37 * hash + facts.hashCode();
        // Only CONJUNCTIVE versus any other type changes the hash; equal landmarks still hash
        // equally.
        hash = 37 * hash + (type == LandmarkType.CONJUNCTIVE ? 0 : 1);

        return hash;
    }

}
