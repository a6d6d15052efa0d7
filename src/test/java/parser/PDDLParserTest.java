/*
 * Checks that a problem number with no file fails with an UncheckedIOException whose message holds
 * the missing path, which is built relative to the working directory.
 */
package parser;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.UncheckedIOException;

import domain.DomainName;

import org.junit.Test;

public class PDDLParserTest {

    @Test
    public void aProblemNumberWithoutFileEndsInAnExceptionNamingIt() {
        UncheckedIOException e = assertThrows(UncheckedIOException.class,
                () -> PDDLParser.getGroundDomainProblem(DomainName.LOGISTICS, 12345));
        assertTrue(e.getMessage(), e.getMessage().contains("examples/pddl/logistics/pb12345.pddl"));
    }
}
