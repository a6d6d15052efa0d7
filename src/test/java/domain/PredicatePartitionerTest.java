/*
 * Checks the four goal-fact categories of PredicatePartitioner with one fact P and three actions
 * that each add, delete or require it. Each test gives one action set where the category holds and
 * two where one more action breaks it, so every category is judged over all the given actions
 * together.
 */
package domain;

import static examples.Logistics.fact;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Set;

import javaff.data.Action;
import javaff.data.Fact;

import org.junit.Test;

public class PredicatePartitionerTest {

    private static final Fact P = fact("p a");
    /**
     * Action takes name, preconditions, adds and deletes in that order, so each of these three
     * actions touches P in exactly one role.
     */
    private final Action adds = new Action("adds", Set.of(), Set.of(P), Set.of());
    private final Action deletes = new Action("deletes", Set.of(), Set.of(), Set.of(P));
    private final Action requires = new Action("requires", Set.of(P), Set.of(), Set.of());

    @Test
    public void strictlyTerminalIsAddedAndNeverRequired() {
        assertTrue(PredicatePartitioner.isStrictlyTerminal(P, Set.of(adds)));
        assertFalse(PredicatePartitioner.isStrictlyTerminal(P, Set.of(adds, requires)));
        // A delete also breaks strict terminality: only adds may touch P.
        assertFalse(PredicatePartitioner.isStrictlyTerminal(P, Set.of(adds, deletes)));
    }

    @Test
    public void unstableTerminalIsAddedAndDeletedButNeverRequired() {
        // Adding and deleting P together is what makes it unstable rather than strictly terminal.
        assertTrue(PredicatePartitioner.isUnstableTerminal(P, Set.of(adds, deletes)));
        assertFalse(PredicatePartitioner.isUnstableTerminal(P, Set.of(adds, deletes, requires)));
        assertFalse(PredicatePartitioner.isUnstableTerminal(P, Set.of(adds)));
    }

    @Test
    public void strictlyActivatingIsRequiredAndNeverAddedNorDeleted() {
        assertTrue(PredicatePartitioner.isStrictlyActivating(P, Set.of(requires)));
        assertFalse(PredicatePartitioner.isStrictlyActivating(P, Set.of(requires, deletes)));
        // An achiever of P breaks strict activation, just as a delete does.
        assertFalse(PredicatePartitioner.isStrictlyActivating(P, Set.of(requires, adds)));
    }

    @Test
    public void unstableActivatingIsRequiredAndDeletedButNeverAdded() {
        assertTrue(PredicatePartitioner.isUnstableActivating(P, Set.of(requires, deletes)));
        assertFalse(PredicatePartitioner.isUnstableActivating(P, Set.of(requires, deletes, adds)));
        // Requiring P alone is not unstable; a delete of P is needed.
        assertFalse(PredicatePartitioner.isUnstableActivating(P, Set.of(requires)));
    }
}
