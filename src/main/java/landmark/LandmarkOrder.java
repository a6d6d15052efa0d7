/*
 * Enumerates the kinds of landmark order and every combination of them. Each constant carries a
 * short label and an id. The single kinds use ids 1, 2, 4 and 8, and a combination's id is the sum
 * of its parts.
 */
package landmark;

public enum LandmarkOrder {
	NATURAL 				          ("nat", 1),
	NECESSARY 				        ("nec", 2),
	DESTRUCTIVE 			        ("des", 4),
	WEAKLY_REASONABLE 		    ("weak", 8),
  /**
   * The id is the sum of its parts' ids: 1 + 2 = 3.
   */
  NATURAL_NECESSARY		      ("nat/nec", 3),
  NATURAL_DESTRUCTIVE       ("nat/des", 5),
  NATURAL_WEAKLY_REASONABLE ("nat/weak", 9),
  NECESSARY_DESTRUCTIVE     ("nec/des", 6),
  NECESSARY_WEAKLY_REASONABLE ("nec/weak", 10),
  DESTRUCTIVE_WEAKLY_REASONABLE ("des/weak", 12),
  NATURAL_NECESSARY_DESTRUCTIVE ("nat/nec/des", 7),
  NATURAL_NECESSARY_WEAKLY_REASONABLE ("nat/nec/weak", 11),
  NATURAL_DESTRUCTIVE_WEAKLY_REASONABLE ("nat/des/weak", 13),
  NECESSARY_DESTRUCTIVE_WEAKLY_REASONABLE ("nec/des/weak", 14),
  NATURAL_NECESSARY_DESTRUCTIVE_WEAKLY_REASONABLE ("nat/nec/des/weak", 15)
    ;

	private final String name;
	private int id;
	
	
	/**
	 * Scans values() in turn. The ids 1 to 15 each match exactly one constant, so 0 or any id
	 * above 15, such as 16, throws.
	 */
	public static LandmarkOrder getLandmarkOrderWithId(int id) {
	  for (LandmarkOrder order : LandmarkOrder.values()) {
	    if (order.getId() == id) {
	      return order;
	    }
	  }
	  throw new RuntimeException("LandmarkOrder with id " + id + " does not exist");
	}

	private LandmarkOrder(String name, int id) {
		this.name = name;
		this.id = id;
	}
	
	public int getId() {
		return id;
	}

	@Override
	public String toString() {
		return name;
	}
   
}
