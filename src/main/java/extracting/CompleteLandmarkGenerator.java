package extracting;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

import javaff.data.Action;
import javaff.data.Fact;
import javaff.data.Literal;
import javaff.planning.STRIPSState;

import landmark.LandmarkExtractor;
import landmark.LandmarkOrdering;

import planninggraph.RelaxedPlanningGraph;

public class CompleteLandmarkGenerator extends LandmarkExtractor {
	/**
	 * Maps each landmark to a list whose element 0 is the conjunctive set ordered before it; later
	 * elements are single-fact disjunctive sets.
	 */
	private Map<Fact, List<Set<Fact>>> backwardLandmarks = new HashMap<Fact, List<Set<Fact>>>();
	
	/**
	 * Constructor of the COMPLETE landmark generator.
	 * Complete landmarks are landmarks that always need to be true for the next action
	 * and one of the landmarks needs to be true in each previous step.
	 * @param initialState
	 * @param goalState
	 * @param groundedActions
	 */

	public CompleteLandmarkGenerator(STRIPSState initialState, Set<Fact> goalState, Set<Action> groundedActions) {
		super(initialState, goalState, groundedActions);
	}

	/**
	 * Inherited from LandmarkExtractor.
	 */
	@Override
	public void extractLandmarks() {
		extractLandmarks(false, null);
	}

	/**
	 * Inherited from LandmarkExtractor.
	 */
	@Override
	public void extractLandmarksWithDotGraph(String dotGraphPath) {
		extractLandmarks(true, dotGraphPath);
	}

	private void extractLandmarks(boolean generateDotGraph, String dotGraphPath) {
		// 1.  For each goal, create a RRPG and get all its layers.
		//     Extract required first-level achieving actions for the goal and 
		//     get the intersection of their facts as partial landmarks.
		//     These landmarks are strictly ordered before their goal 
		//     (the landmarks needs to be true before the goal can be achieved,
		//      for example: fact P is required in a previous step in order to execute 
		//      action A which achieves goal G).
		//					
		
		// 2.	Additionally, preconditions that are contained in each achiever
		//		are also considered complete landmarks.
		//		Additional constraint: 
		//			- Those preconditions that have the same predicate symbol as the 
		//			  achieved fact (in the landmark), are landmarks that are also strictly 
		//			  ordered before the fact.
		//		 	  (for example: the fact P'(x) is required in order to execute action A 
		//			  and therefore they could save the goal fact, this results in an 
		//			  ordering constraint P'(x) < G ).
		//			- If the precondition belongs to the initial state, then the goal can
		//			  be partially constructed at the beginning of the plan and activated
		//			  later, for example in the solution plan, the goal G can be achieved
		//			  by actions  A and NOOP, where A requires P to be in the initial 
		//			  state. However, if the precondition (P) is not in the initial state, 
		//			  that means that the only solution encountered was using action A and
		//			  therefore P is a disjunctive fact landmark. 
		//			  The costs of the partial plan and each disjunction need to be tracked 
		//			  outside the scope this library.
		
		// 3.	All the facts discovered in step 1 and 2 that are not present in the 
		//		initial state need to be expanded using RRPG (or RPG) in order to 
		//		obtain their landmarks.
		//		These landmarks are ordered before the initial fact (the fact above).
		
		// 4.	RRPG or RPG building needs to be repeated until no new facts are 
		//		being generated (that is, facts that are not present in the 
		//		initial state).
		
		// Get all goal facts as candidates, removing those that are present in the initial state.
		ConcurrentSkipListSet<Fact> candidates = new ConcurrentSkipListSet<Fact>(this.goalState);

		// This filtered set is replaced inside the loop, so the removal has no effect on the later
		// search.
		candidates.removeAll(this.initialState.getFacts());
		
		// Reset on each extraction so results from a previous call do not leak into this one.
		backwardLandmarks = new HashMap<Fact, List<Set<Fact>>>(); // not thread-safe
		
		for (Fact subgoal: this.goalState) {
			// Landmarks for this specific subgoal
			Set<Fact> factLandmarksSubgoal = new HashSet<Fact>();
			
			// Each subgoal starts its own backward search; factLandmarksSubgoal tracks what was
			// already expanded for it.
			candidates = new ConcurrentSkipListSet<Fact>();
			candidates.add(subgoal);
			
			// If subgoal is in the initial state then it should be added to the general landmarks
			if (this.initialState.getFacts().contains(subgoal)) {
				factLandmarksSubgoal.add(subgoal);
				factLandmarks.addAll(factLandmarksSubgoal);
				continue;
			}
			
			while(!candidates.isEmpty()) {
				// pollLast takes the greatest fact in the set's ordering, so expansion order
				// follows Fact's natural order, and Fact must be comparable.
				Fact landmark = candidates.pollLast();
				factLandmarksSubgoal.add(landmark);
				
				// Build a restricted relaxed plan graph
				RelaxedPlanningGraph rrpg = RelaxedPlanningGraph.getRestrictedRPG(this.initialState, this.goalState, this.groundedActions, landmark);
				
				// Get fact achievers
				Set<Fact> landmarkFactAchievers = rrpg.getFactsAtLayer(rrpg.getFactLayerCount()-1);
				
				// Get actions whose preconditions are all fact achievers and that add the landmark
				Set<Action> firstAchievers = this.getFirstAchievers(landmark, landmarkFactAchievers);
				
				// Get the intersection Facts
				// (Landmarks that are common in all preconditions, therefore they are final landmarks)
				Set<Fact> intersectionFacts = this.getIntersectionFactsFromAchievers(firstAchievers);
				
				
				// Get previous landmarks of the fact (landmarks that are required in previous steps)
				List<Set<Fact>> landmarksBefore = backwardLandmarks.get(landmark);
				Set<Fact> conjunctiveLandmarks = new HashSet<Fact>();
				
				// The first visit creates the list with an empty conjunctive set at index 0; later
				// visits reuse that same set, so facts accumulate across subgoals.
				if (landmarksBefore == null) {
					landmarksBefore = new ArrayList<Set<Fact>>();
					backwardLandmarks.put(landmark, landmarksBefore);
					landmarksBefore.add(conjunctiveLandmarks);
				}
				
				else {
					conjunctiveLandmarks = landmarksBefore.get(0);
				}
				
				for (Fact f: intersectionFacts) {
					// Intersection facts already true initially are recorded here; the next loop
					// adds every intersection fact to the conjunctive set again anyway.
					if (this.initialState.getFacts().contains(f)) {
						factLandmarksSubgoal.add(f);
						System.out.println(f + " < " + landmark);
						
						// Add the fact to the existing landmarks
						conjunctiveLandmarks.add(f);
					}
				}
				
				// Add previous intersectionFacts as new candidates and to the "before" landmarks
				for (Fact f: intersectionFacts) {
					// Only facts not yet seen for this subgoal are queued, which stops the loop
					// from cycling on facts it already processed.
					if (!factLandmarksSubgoal.contains(f)) { // If the fact is not yet a landmark of this subgoal, 
								   // then it can also be expanded in the next step in RRPG, thus being a candidate
						candidates.add(f); // will be expanded in the next steps
					}
					
					conjunctiveLandmarks.add(f);
				}
				
				
				// Collect the preconditions of the achievers (of the primary landmark)
				// in order to determine their order with the primary landmark.
				Set<Fact> achieversPreconds = this.getPreconditionsFromAchievers(firstAchievers);
				
				// Remove all intersection facts from preconditions since they are already considered landmarks
				achieversPreconds.removeAll(intersectionFacts);
				
				// Find disjunctive landmarks: fact achievers that are also preconditions of some achiever
				Set<Fact> disjunctiveFacts = this.getDisjunctiveFacts(landmarkFactAchievers, achieversPreconds);

				for (Fact f: disjunctiveFacts) {
					// Unseen facts are queued and listed as a disjunction; already-seen facts are
					// listed only if true initially.
					if (!factLandmarksSubgoal.contains(f)) {
						candidates.add(f);
						System.out.println(f + " OR < " + landmark);
						Set<Fact> disjuctiveLandmarks = new HashSet<Fact>();
						disjuctiveLandmarks.add(f);
						landmarksBefore.add(disjuctiveLandmarks);
					}
					else if (this.initialState.getFacts().contains(f)) {
						System.out.println(f + " OR < " + landmark);
						Set<Fact> disjuctiveLandmarks = new HashSet<Fact>();
						disjuctiveLandmarks.add(f);
						landmarksBefore.add(disjuctiveLandmarks);
					}
				}
				
				// A single disjunctive landmark is merged into the conjunctive ones
				if (landmarksBefore.size() == 2) {
					Set<Fact> formerDisjunctive = landmarksBefore.remove(1);
					
					for(Fact f: formerDisjunctive) {
						landmarksBefore.get(0).add(f);
					}
				}
				
				// Update backward landmarks
				backwardLandmarks.replace(landmark, landmarksBefore);
				
				// Update actionLandmarks
				for (Set<Fact> l: landmarksBefore) {
					// A landmark set maps to one action; when several achievers contain the set,
					// the last one iterated overwrites the rest.
					for (Action a: firstAchievers) {
						if (a.getPreconditions().containsAll(l)) {
							actionLandmarks.put(l, a);
						}
					}
				}
			}

			factLandmarks.addAll(factLandmarksSubgoal);
		}
		
		for (Fact g: this.goalState) { // Each goal gets its own ordering and its own disjunctive orderings
			List<Set<Fact>> ordering = new ArrayList<Set<Fact>>();
			Set<Fact> l = new HashSet<Fact>();
			l.add(g);
			ordering.add(l);
			this.disjunctiveLandmarksOrdering = new HashMap<Fact, Set<LandmarkOrdering>>();
			this.generateLandmarkOrderingComplete(g, backwardLandmarks, ordering);
			this.landmarksOrdering.add(new LandmarkOrdering(ordering, g, this.disjunctiveLandmarksOrdering));
		}
		
		// Generate a Dot Graph
		if (generateDotGraph) {
			this.generateDotGraph(new File(dotGraphPath), this.goalState, backwardLandmarks);
		}
	}

	// Given the facts achievers (from RRPG) and the preconditions of the actions that can achieve 
	// the landmark, group the achievers by predicate symbol and return those that are also 
	// preconditions. Such landmarks can be disjunctively achieveable.
	
	private Set<Fact> getDisjunctiveFacts(Set<Fact> landmarkFactAchievers, Set<Fact> achieversPreconds){
		Set<Fact> disjunctiveFacts = new HashSet<Fact>();		
		
		Map<String, Set<Fact>> mapPredicateSymbolToFacts = new HashMap<String, Set<Fact>>();
		
		// First: Create a map with all landmark achievers sorted by predicate symbol
		for (Fact f: landmarkFactAchievers) {
			// Every achiever fact must be a Literal or this cast throws ClassCastException.
			Literal literal = (Literal) f;
			
			// Check if predicate exist
			if (mapPredicateSymbolToFacts.containsKey(literal.getPredicateSymbol().toString())) {
				Set<Fact> facts = mapPredicateSymbolToFacts.get(literal.getPredicateSymbol().toString());
				
				facts.add(f);
			}
			else {
				Set<Fact> facts = new HashSet<Fact>();
				facts.add(f);
				mapPredicateSymbolToFacts.put(literal.getPredicateSymbol().toString(), facts);
			}
		}
		
		// Second: For each symbol, compare the achieverPreconds with the achievers of this symbol.
		for (String predicateSymbol: mapPredicateSymbolToFacts.keySet()) {
			for (Fact fact: mapPredicateSymbolToFacts.get(predicateSymbol)) {
				if (achieversPreconds.contains(fact)) {
					disjunctiveFacts.add(fact);
				}
			}
		}
				
		return disjunctiveFacts;
	}

	/**
	 * Get preconditions from achieving actions.
	 * Method needs to be improved.
	 * Currently, it only takes into account that the landmark can be achieved by those actions and
	 * if any of the preconditions are present, then the landmark can still be achieveable.
	 * @param firstAchievers
	 * @return union of the preconditions of the achievers
	 */
	private Set<Fact> getPreconditionsFromAchievers(Set<Action> firstAchievers){
		Set<Fact> preconds = new HashSet<Fact>();
		for (Action a: firstAchievers) {
			preconds.addAll(a.getPreconditions());
		}
		return preconds;
	}

	private Set<Action> getFirstAchievers(Fact landmark, Set<Fact> landmarkFactAchievers) {
		Set<Action> achievers = new HashSet<Action>();
		for(Action a: this.groundedActions) {
			// An action qualifies only if all its preconditions are reachable and it adds the
			// landmark; preconditions of the empty set are trivially contained.
			if(landmarkFactAchievers.containsAll(a.getPreconditions())) {
				// Verify if the action adds the landmark
				if (a.getAddPropositions().contains(landmark)) {
					achievers.add(a);
				}
			}
		}
		return achievers;
	}
	
	/**
	 * Get the intersection facts among the achievers of the initial landmark.
	 * Those previous facts that are present in each step are good landmark candidates since they will need
	 * to stay valid in order to be able to achieve the initial landmark.
	 * @param firstAchievers: Actions that achieve the landmark
	 * @return intersection facts that should be valid in order to be able to execute the actions that achieve the landmark
	 */
	private Set<Fact> getIntersectionFactsFromAchievers(Set<Action> firstAchievers){
		// Initialize the intersections with all preconditions of the first achievers
		Set<Fact> intersection = new HashSet<Fact>();
		// Seeding with the union then retaining each action's preconditions yields the
		// intersection; no achievers gives an empty set.
		for (Action a: firstAchievers) {
			intersection.addAll(a.getPreconditions());
		}
		
		// Retrieve those facts that are present in all actions
		for (Action a: firstAchievers) {
			intersection.retainAll(a.getPreconditions());
		}
		
		return intersection;
	}

	/**
	 * Get landmarks of goals and subgoals.
	 * @return backward landmarks of the goal and subgoals.
	 */
	public Map<Fact, List<Set<Fact>>> getLandmarks(){
		// Returns the live internal map, not a copy; it is empty before extraction.
		return this.backwardLandmarks;
	}
	
	/**
	 * Given a landmark for the goal (conjuntive)
	 * @param landmark: Fact to get the previous landmarks from
	 * @return Previous landmarks
	 */
	public List<Set<Fact>> getPreviousLandmarks(Fact landmark){
		// Null for facts never expanded as a landmark.
		return this.backwardLandmarks.get(landmark);
	}
}
