package util;

import landmark.Landmark;
import landmark.LandmarkOrder;

/**
 * An edge of the landmark graph. It prints as its order's name, which the DOT export writes as the
 * edge's label.
 */
public class RelationshipEdge {

    private Landmark source;
    private Landmark target;
    private LandmarkOrder order;

    public RelationshipEdge(Landmark source, Landmark target, LandmarkOrder order) {
        this.source = source;
        this.target = target;
        this.order = order;
    }

    public LandmarkOrder getOrder() {
        return order;
    }

    @Override
    public String toString() {
        // An edge prints as its order alone, which is how the test sees "nat/nec". A null order
        // throws here.
        return order.toString();
    }
}
