/*
 * Checks that order ids combine by bitwise or: the or of the natural, necessary and destructive
 * ids maps back to their combined order, while id 0 matches no order and throws.
 */
package landmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class LandmarkOrderTest {

    @Test
    public void anOrOfIdsGivesTheCombinedOrderAndZeroNone() {
        assertEquals(LandmarkOrder.NATURAL_NECESSARY_DESTRUCTIVE, LandmarkOrder.getLandmarkOrderWithId(
                LandmarkOrder.NATURAL.getId() | LandmarkOrder.NECESSARY.getId() | LandmarkOrder.DESTRUCTIVE.getId()));
        assertThrows(RuntimeException.class, () -> LandmarkOrder.getLandmarkOrderWithId(0));
    }
}
