package examples;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import domain.DomainName;

import javaff.data.Fact;
import javaff.data.GroundProblem;
import javaff.data.strips.PredicateSymbol;
import javaff.data.strips.Proposition;

import landmark.LandmarkExtractor;
import landmark.LandmarkOrdering;

import parser.PDDLParser;

/** The logistics pb99 example problem, and its facts by their text, for the tests. */
public class Logistics {

    /**
     * The problem is parsed once, at class load, relative to the working directory. A missing file
     * makes class initialisation fail for every test that uses it.
     */
    public static final GroundProblem PROBLEM = PDDLParser.getGroundDomainProblem(DomainName.LOGISTICS, 99);

    public static Fact fact(String text) {
        String[] words = text.split(" ");
        // The first word is the predicate and the rest are its arguments. Two spaces in a row
        // would yield an empty argument.
        return new Proposition(new PredicateSymbol(words[0]), Arrays.asList(words).subList(1, words.length));
    }

    /** The facts of the last set of each of the extractor's orderings. */
    public static Set<Fact> lastSetsOfOrderings(LandmarkExtractor extractor) {
        Set<Fact> facts = new HashSet<>();
        for (LandmarkOrdering ordering : extractor.getLandmarksOrdering()) {
            List<Set<Fact>> sets = ordering.getOrdering();
            // The last set of an ordering is taken to be its goal, so an ordering with no sets
            // would throw here.
            facts.addAll(sets.get(sets.size() - 1));
        }
        return facts;
    }
}
