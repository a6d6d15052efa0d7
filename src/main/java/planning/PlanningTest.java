/*
 * JUnit tests that run two planners on sample PDDL problems and fail if the goal is reported
 * unreachable. One test grounds a Depots problem through the parser and plans with JavaFF. The
 * other passes Logistics file paths directly to the graph-plan wrapper.
 */
package planning;

import domain.DomainName;

import javaff.JavaFF;
import javaff.data.GroundProblem;
import javaff.search.UnreachableGoalException;

import org.junit.Assert;
import org.junit.Test;

import parser.PDDLParser;

public class PlanningTest {

  @Test
  public void testFF2() {
    DomainName domainName = DomainName.DEPOTS;
    int problem = 100;

    System.out.println("Test - FF2\n");
    GroundProblem ground = PDDLParser.getGroundDomainProblem(domainName, problem);
    
    JavaFF  ff = new JavaFF("");
    try {
      ff.plan(ground, true);   
    } catch (UnreachableGoalException err) {
      err.printStackTrace();
      // Passing false always fails the test, with the exception message as the failure text.
      Assert.assertTrue(err.getMessage(), false);
    }
  }
  
  @Test
  public void testGraphPlanJavaGP() {
    DomainName domainName = DomainName.LOGISTICS;
    int problem = 99;

    // The paths are relative to the working directory and are built from the domain's string form,
    // so problem 99 is read from pb99.pddl.
    String domainPath = "examples/pddl/" + domainName + "/" + domainName + ".pddl";
    String problemPath = "examples/pddl/" + domainName + "/pb" + problem + ".pddl";

    System.out.println("Test - JavaGP\n");
    System.out.println("- Domain file "+domainPath);
    System.out.println("- Problem file "+problemPath);

    try {
      GraphPlanWrapper.plan(domainPath, problemPath, true);
    } catch (UnreachableGoalException err) {
      err.printStackTrace();
      Assert.assertTrue(err.getMessage(), false);
    }
  }
  
}
