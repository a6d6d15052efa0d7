package parser;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import domain.DomainName;

import javaff.data.GroundProblem;
import javaff.parser.PDDL21parser;

public class PDDLParser {

    /**
     * Parses and grounds examples/pddl/&lt;domain&gt;/&lt;domain&gt;.pddl with its problem
     * examples/pddl/&lt;domain&gt;/pb&lt;problem&gt;.pddl, relative to the working directory.
     */
    public static GroundProblem getGroundDomainProblem(DomainName domain, int problem) {
        // The folder and file names come from the domain's toString; PDDLParserTest expects
        // examples/pddl/logistics/ for LOGISTICS.
        String folder = "examples/pddl/" + domain + "/";
        return getGroundDomainProblem(folder + domain + ".pddl", folder + "pb" + problem + ".pddl");
    }

    /**
     * Parses and grounds a domain and a problem file. A file that cannot be read ends in an
     * UncheckedIOException that names it.
     */
    public static GroundProblem getGroundDomainProblem(String domainPath, String problemPath) {
        try {
            return PDDL21parser.parseFiles(new File(domainPath), new File(problemPath)).ground();
        } catch (IOException e) {
            // Only IOException is wrapped here, and the message relies on the exception's own
            // message to name the file. Any other exception propagates unchanged.
            throw new UncheckedIOException("Cannot read PDDL file " + e.getMessage(), e);
        }
    }
}
