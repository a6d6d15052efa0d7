package domain;

import java.util.Set;

import javaff.data.Action;
import javaff.data.Fact;

public class PredicatePartitioner {
	/**
	 * Determines if the predicate "p" is strictly terminal.
	 * This means if the following conditions are TRUE: 
	 * 		- No action deletes the predicate "p" 
	 * 		- There is at least one action that adds the predicate "p" 
	 * 		- No action requires the predicate "p" 
	 * 
	 * @param p predicate to verify
	 * @param actions actions to which belongs the predicate
	 * @return true if the predicate is strictly terminal, false otherwise.
	 */
	public static boolean isStrictlyTerminal(Fact p, Set<Action> actions) {
		// Set by any adder but only returned if no action in the set requires or deletes p; an
		// empty action set yields false.
		boolean foundOnce = false;
		for (Action a : actions) {
			if (a.adds(p)) {
				foundOnce = true;
			}
			
			// A single requiring or deleting action ends the scan early, whatever was seen before.
			if (a.requires(p)) {
				return false;
			}
			
			if (a.deletes(p)) {
				return false;
			}
		}
		return foundOnce;
	}
	
	/**
	 * Determines if the predicate "p" is unstable activating. 
	 * This means if the following conditions are TRUE:
	 * 		- No action adds predicate "p".
	 * 		- At least one action delete predicate "p".
	 * 		- At least one action requires predicate "p".
	 * @param p Predicate to verify
	 * @param actions actions to which belongs the predicate
	 * @return true if predicate is unstable activating, false otherwise
	 */
	public static boolean isUnstableActivating(Fact p, Set<Action> actions) {
		// Counts only need to reach one; an adding action returns false at once, even after
		// precondition and delete hits.
		int precount = 0, delcount = 0;
		for (Action a: actions){
			if (a.requires(p))
				precount++;
			if (a.adds(p))
				return false;
			if (a.deletes(p)) 
				delcount++;
		}
		// Both a requirer and a deleter must exist; they may be the same action.
		if (precount>0 && delcount>0)
			return true;
		else
			return false;
	}
	
	/**
	 * Determines if the predicate "p" is strictly activating.
	 * This means if the following conditions are TRUE: 
	 * 		- No action adds nor deletes to the predicate "p" 
	 * 		- At least one action requires the predicate "p".
	 * 
	 * @param p predicate to verify
	 * @param actions actions to which belongs the predicate
	 * @return true if the predicate is strictly activating, false otherwise.
	 */
	public static boolean isStrictlyActivating(Fact p, Set<Action> actions) {
		// An empty action set, or one where nothing requires p, yields false.
		int count = 0;
		for (Action a : actions) {
			if (a.adds(p) || a.deletes(p))
				return false;
			if (a.requires(p))
				count++;
		}
		if (count>0)
			return true;
		else
			return false;
	}
	
	/**
	 * Determines if the predicate "p" is unstable terminal. This means if the following conditions are TRUE: 
	 * 		- There is at least one action that deletes predicate "p". 
	 * 		- There is at least one action that adds predicate "p". 
	 * 		- No action requires the predicate "p".
	 * @param p Predicate
	 * @param actions actions to which belongs the predicate
	 * @return true if predicate "p" is unstable terminal, false otherwise.
	 */
	public static boolean isUnstableTerminal(Fact p, Set<Action> actions) {
		// Any action that requires p disqualifies it immediately, before add and delete counts
		// matter.
		int addcount = 0, delcount = 0;
		for (Action a: actions) {
			if (a.requires(p))
				return false;
			if (a.adds(p))
				addcount++;
			if (a.deletes(p))
				delcount++;
		}
		// One action that both adds and deletes p satisfies both counts on its own.
		if (addcount>0 && delcount>0)
			return true;
		else
			return false;
	}
}
