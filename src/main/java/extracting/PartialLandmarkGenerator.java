package extracting;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javaff.data.Action;
import javaff.data.Fact;
import javaff.data.strips.Proposition;
import javaff.planning.STRIPSState;

import landmark.LandmarkExtractor;
import landmark.LandmarkOrdering;

/**
 * Generator of landmarks for a given planning instance.
 * It generates ordered lists of landmarks for the goals by backward regression.
 * It can also generate a dot graph for precedence constraints of the landmarks.
 *
 */
public class PartialLandmarkGenerator extends LandmarkExtractor {

	/**
	 * Constructor of the generator.
	 * It will initialize the required parameters of the domain in order to extract landmarks.
	 * @param initialState
	 * @param goalState
	 * @param groundedActions
	 */
	public PartialLandmarkGenerator(STRIPSState initialState, Set<Fact> goalState, Set<Action> groundedActions) {
		super(initialState, goalState, groundedActions);
	}

	@Override
	public void extractLandmarks() {
		this.extractLandmarks(false, null);
	}

	@Override
	public void extractLandmarksWithDotGraph(String dotGraphPath) {
		this.extractLandmarks(true, dotGraphPath);
	}

	/**
	 * Extract partial landmarks using RPG building and state regression.
	 * 
	 * Starting from the goal facts in the last layer of the RPG, for each candidate the first
	 * achiever in the previous action layer is searched. Its preconditions that belong to the
	 * previous fact layer and are landmarks become new candidates and are ordered before the
	 * candidate.
	 * 
	 * @param generateDotGraph if true it will create a dot graph to visualize precedence constraints.
	 * @param dotGraphPath path of the dot graph file
	 */
	private void extractLandmarks(boolean generateDotGraph, String dotGraphPath) {
		// Step 1: Take the goal facts present in the last fact layer as the first candidates
		Set<Fact> lastLayer = this.rpg.getFactsAtLayer(this.rpg.getFactLayers().size() - 1);
		Stack<Fact> candidates = new Stack<Fact>();
		for (Fact f: lastLayer) {
			for (Fact g: this.goalState) {
				// Goals are matched by string form so the fact instance from the graph layer is
				// the one pushed.
				if (f.toString().equals(g.toString())) {
					candidates.add(f);
				}
			}
		}
		Set<Fact> goalLandmarks = new HashSet<Fact>(candidates);
		Map<Fact, Set<Fact>> backwardLandmarks = new HashMap<Fact, Set<Fact>>(); //(Map<fact of the layer, landmarks ordered before the fact>)
		
		while (!candidates.isEmpty()) {
			Fact c = candidates.pop();
			// The cast requires every candidate to be a Proposition.
			int factLayer = this.rpg.getLayerContaining((Proposition) c);
			this.factLandmarks.add(c);
			
			// Facts in layer 0 are initial facts and have no achiever to regress through.
			if (factLayer - 1 < 0) continue;
			
			// Step 2: Look for an achiever of the candidate in the previous action layer.
			Set<Fact> landmarksTogether = new HashSet<Fact>(); // Preconditions of the achiever that are landmarks
			// landmarksTogether is shared across actions, so the loop stops at the first achiever
			// that adds any landmark precondition; later achievers are not examined.
			for(Action a: this.rpg.getActionLayers().get(factLayer - 1)) { 
				if (a.getAddPropositions().contains(c)) {
					// Add preconditions of actions as future landmarks
					// (preconditions can match different set of actions)
					Set<Fact> sharedPreconds = a.getPreconditions(); 
					if (factLayer-1>=0) {
						for (Fact pre: sharedPreconds) {
							// Check that the precondition belongs to the previous layer 
							// in order to set an ordering constraint "pre < landmark_fact"
							if (this.rpg.getFactsAtLayer(factLayer-1).contains(pre) && this.isLandmark(pre)){
								
								candidates.add(pre);
								landmarksTogether.add(pre);
							}
						}
					}
				}
				
				if (!landmarksTogether.isEmpty()) {
					this.actionLandmarks.put(landmarksTogether, a); // this will contain (preconds set -> action) for each action
					break;
				}
			}
			
			// The first expansion of a fact wins; a repeat pop keeps the earlier predecessor set.
			if (!backwardLandmarks.containsKey(c)) {
				backwardLandmarks.put(c, landmarksTogether);
			}
		}
				
		List<Set<Fact>> ordering = new ArrayList<Set<Fact>>();
		for (Fact g: goalLandmarks) { // Each goal gets its own ordering, that's why we reset ordering
			Set<Fact> l = new HashSet<Fact>();
			l.add(g);
			// Inserting at the front before generateLandmarkOrdering keeps the goal as the list's
			// first entry; a fresh list is then built for the next goal.
			ordering.add(0, l);
			this.generateLandmarkOrdering(g, backwardLandmarks, ordering);
			
			// Update landmark ordering
			LandmarkOrdering landmarkOrdering = new LandmarkOrdering(ordering, g);
			this.landmarksOrdering.add(landmarkOrdering);
			ordering = new ArrayList<Set<Fact>>(); //Reset ordering
		}
		
		// Convert backward landmarks (fact & set of landmarks before it) to List<Set<Fact>> values
		Map<Fact, List<Set<Fact>>> newBackwardLandmarks = new HashMap<Fact, List<Set<Fact>>>();
		for(Fact f: backwardLandmarks.keySet()) {
			List<Set<Fact>> listValues = new ArrayList<Set<Fact>>();
			// Wraps each single predecessor set in a list, to match the list-of-sets form used for
			// the dot graph.
			listValues.add(backwardLandmarks.get(f));
			
			newBackwardLandmarks.put(f, listValues);
		}
		
		// Generate a Dot Graph
		if (generateDotGraph) {
			this.generateDotGraph(new File(dotGraphPath), this.goalState, newBackwardLandmarks);
		}
	}
	
}
