package planninggraph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javaff.data.Action;
import javaff.data.Fact;
import javaff.data.strips.Proposition;
import javaff.planning.STRIPSState;

/**
 * The graph is built eagerly in the constructor. Fact layers are cumulative, so layer i holds
 * every fact of layer i-1.
 */
public class RelaxedPlanningGraph {
	private STRIPSState initialState;
	private Set<Fact> goalState;
	private ArrayList<Set<Fact>> factLayers;
	private ArrayList<Set<Action>> actionLayers;
	
	// Original set of actions used for this problem
	private HashSet<Action> actions;

	/**
	 * Maps each fact to the first layer it appears in; constructFullRPG fills it.
	 */
	private HashMap<Fact, Integer> layerLookup;

	public RelaxedPlanningGraph(STRIPSState initial, Set<Fact> goal, Set<Action> actions) {
		this.initialState = initial;
		this.goalState = goal;
		// The actions are copied, so later changes to the caller's set do not affect rebuilds.
		this.actions = new HashSet<Action>(actions);
		this.actionLayers = new ArrayList<Set<Action>>();
		this.factLayers = new ArrayList<Set<Fact>>();
		this.layerLookup = new HashMap<Fact, Integer>();

		constructFullRPG();
	}

	public void clearLayers()
	{
		// After this, getFactsAtLayer and isGoalReachable throw IndexOutOfBoundsException until
		// constructFullRPG runs again.
		factLayers.clear();
		actionLayers.clear();
		layerLookup.clear();
	}

	/**
	 * Layer 0 holds the initial facts; each later layer adds the add-effects of every action
	 * applicable to the accumulated state, ignoring deletes, until the fact count stops growing.
	 */
	public void constructFullRPG() {
		clearLayers();
		// This count is compared with the state's size after each pass to detect the fixed point.
		int lastCount = initialState.getTrueFacts().size();
		int layer = 0;
		// This set is cumulative across passes, so each action layer also holds every action of
		// the earlier layers.
		HashSet<Action> lastActionSet = new HashSet<Action>();
		// A clone is expanded so the initial state keeps only its own facts.
		STRIPSState currentState = this.initialState.clone();

		// Layer 0 is stored as its own copy of the initial facts.
		factLayers.add(new HashSet(initialState.getTrueFacts()));
		
		for(Fact f : initialState.getTrueFacts()) {
			layerLookup.put(f, layer);
		}
		
		while (true) {
			layer++;
			// We use a set to make sure we don't duplicate propositions
			HashSet<Proposition> newFacts = new HashSet<Proposition>();
			HashSet<Action> newActions = new HashSet<Action>();

			for (Action a : this.actions) {
				// Applicability is tested against the accumulated state without deletes, so an
				// action that is applicable once stays applicable in every later pass.
				if (a.isApplicable(currentState)) {
					for (Fact f : a.getAddPropositions()) {
						// Every add must be a Proposition; any other Fact would throw
						// ClassCastException here.
						newFacts.add((Proposition) f);
					}
					newActions.add(a);
				}
			}
			
			// Adds go straight into the cloned state's fact set, so the next pass sees them as
			// true.
			currentState.getTrueFacts().addAll(newFacts);
			lastActionSet.addAll(newActions);
			// Fact sets only grow, so an unchanged size means the fixed point; that final
			// unchanged layer is not stored.
			if (lastCount == currentState.getTrueFacts().size()) {
				// If no action adds a new fact on the first pass, the graph is left with one fact
				// layer and no action layers.
				return;
			} else {
				// Copies are stored so later growth of the state does not alter earlier layers.
				// Action layer k sits between fact layers k and k+1.
				factLayers.add(new HashSet(currentState.getTrueFacts()));
				actionLayers.add(new HashSet(lastActionSet));
			}
			
			lastCount = currentState.getTrueFacts().size();
			
			// Only facts new to this pass are tagged; an add that was already true keeps the layer
			// value set earlier.
			for(Fact f : newFacts) {
				layerLookup.put(f, layer);
			}
		}

	}

	/*
	 * Checks to see if the goal can never be reached from reaching the fixed
	 * point. This method checks if any of the goals are missing from the last
	 * fact layer
	 */
	public boolean isGoalReachable() {
		// The last stored layer is the fixed point, so a goal missing there can never be reached
		// under the relaxation.
		Set<Fact> lastFactLayer = getFactsAtLayer(factLayers.size() - 1);

		// An empty goal set counts as reachable.
		for (Fact g : goalState) {
			if (!lastFactLayer.contains(g)) {
				return false;
			}
		}
		return true;
	}

	/*
	 * Return the relaxed distance of a set of facts using this planning graph
	 */
	public int getRelaxedDistance(Set<Fact> facts) {
		// Returns the first layer holding all facts; an empty set gives 0, and -1 means
		// unreachable.
		for (int i = 0; i < factLayers.size(); i++) {
			if (getFactsAtLayer(i).containsAll(facts)) {
				return i;
			}
		}

		return -1;
	}
	
	/**
	 * An unreachable fact gives -1 here, whereas getLayerContaining gives 0 for the same case.
	 */
	public int getRelaxedDistance(Fact fact) {
		for (int i = 0; i < factLayers.size(); i++) {
			if (getFactsAtLayer(i).contains(fact)) {
				return i;
			}
		}

		return -1;
	}

	/*
	 * Returns a set of facts that are true at layer i
	 */
	public Set<Fact> getFactsAtLayer(int i) {
		// This returns the stored set itself, so changes by a caller alter the graph.
		return factLayers.get(i);
	}
	
	public int getLayerContaining(Proposition p)
	{
		// A proposition that is never reached also gives 0, the same as one true initially.
		int l = 0;
		for(int i = 0; i < factLayers.size(); i++)
		{
			if(factLayers.get(i).contains(p))
			{
				l = i;
				break;
			}
		}
		return l;
	}

	/*
	 * Returns a new planning graph where any actions that add the fact 'fact'
	 * at any level are removed. This replica of the graph is only generated from the
	 * initial state to the fixed point
	 */
	public static RelaxedPlanningGraph getRestrictedRPG(
			STRIPSState initialState, Set<Fact> goalState,
			Set<Action> groundedActions, Fact fact) {

		Set<Action> newActions = new HashSet<Action>();

		for (Action a : groundedActions) {
			// Only actions that add this exact fact are dropped. If the fact is true initially, it
			// is still in layer 0.
			if (!a.getAddPropositions().contains(fact)) {
				newActions.add(a);
			}
		}

		RelaxedPlanningGraph rpg = new RelaxedPlanningGraph(initialState,
				goalState, newActions);
		// The constructor already built the graph, so this call rebuilds the same layers.
		rpg.constructFullRPG();

		return rpg;
	}
	
	/*
	 * Returns the set of actions applicable up to the given fact layer (layers start at 1)
	 */
	public Set<Action> getActionsAtLayer(int layer) {
		
		// Layer 1 maps to index 0; layer 0 throws.
		return actionLayers.get(layer - 1);
	}

	public int getFactLayerCount() {
		return factLayers.size();
	}
	
	public List<Set<Fact>> getFactLayers() {
	  // This is the live list, which clearLayers and constructFullRPG empty and refill.
	  return factLayers;
	}
	
	public List<Set<Action>> getActionLayers() {
    return actionLayers;
  }

	public Set<Action> getGroundedActions() {
		// This is the copy made in the constructor, not the caller's set.
		return actions;
	}
}
