package planning;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/** Runs planning.PlanningTest, which sits in src/main/java. */
@RunWith(Suite.class)
@Suite.SuiteClasses(PlanningTest.class)
public class PlanningTests {
}
