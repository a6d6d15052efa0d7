// Stand-in for the JavaFF planner's PDDL parser (not served by Maven Central). It reads STRIPS with
// :typing as the IPC files write it: types with supertypes, typed and untyped parameters and
// objects, and/not, ';' comments, any letter case.
package javaff.parser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDDL21parser {

  private static final Pattern TOKEN = Pattern.compile("[()]|[^\\s()]+");

  public static UngroundProblem parseFiles(File domain, File problem) throws IOException {
    UngroundProblem unground = new UngroundProblem();
    for (List<Object> part : sections(domain)) {
      if (part.get(0).equals(":types")) {
        typed(part.subList(1, part.size()), unground.supertypes);
      } else if (part.get(0).equals(":action")) {
        unground.actions.add(part);
      }
    }
    for (List<Object> part : sections(problem)) {
      if (part.get(0).equals(":objects")) {
        typed(part.subList(1, part.size()), unground.objects);
      } else if (part.get(0).equals(":init")) {
        unground.init.addAll(part.subList(1, part.size()));
      } else if (part.get(0).equals(":goal")) {
        unground.goal = part.get(1);
      }
    }
    return unground;
  }

  /** Puts each name of a typed list ("a b - t c") into the map with its type, "object" if none. */
  static void typed(List<Object> items, Map<String, String> into) {
    List<String> names = new ArrayList<>();
    for (int i = 0; i < items.size(); i++) {
      if (items.get(i).equals("-")) {
        for (String name : names) {
          into.put(name, (String) items.get(i + 1));
        }
        names.clear();
        i++;
      } else {
        names.add((String) items.get(i));
      }
    }
    for (String name : names) {
      into.put(name, "object");
    }
  }

  /** The lists inside a file's (define ...) form, in lower case. */
  @SuppressWarnings("unchecked")
  private static List<List<Object>> sections(File file) throws IOException {
    String text = Files.readString(file.toPath()).replaceAll(";[^\n]*", "").toLowerCase();
    Deque<List<Object>> open = new ArrayDeque<>();
    List<Object> top = new ArrayList<>();
    List<Object> current = top;
    Matcher token = TOKEN.matcher(text);
    while (token.find()) {
      if (token.group().equals("(")) {
        List<Object> list = new ArrayList<>();
        current.add(list);
        open.push(current);
        current = list;
      } else if (token.group().equals(")")) {
        if (open.isEmpty()) {
          throw new IOException(file + ": unbalanced parentheses");
        }
        current = open.pop();
      } else {
        current.add(token.group());
      }
    }
    if (!open.isEmpty() || top.size() != 1 || !(top.get(0) instanceof List)) {
      throw new IOException(file + ": not one (define ...) form");
    }
    List<List<Object>> sections = new ArrayList<>();
    for (Object part : (List<Object>) top.get(0)) {
      if (part instanceof List && !((List<Object>) part).isEmpty()) {
        sections.add((List<Object>) part);
      }
    }
    return sections;
  }
}
