import java.nio.file.*;
import java.util.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.apache.maven.artifact.versioning.ComparableVersion;
import org.w3c.dom.*;

/** android-deps.txt -> closure -> pom.xml between the android-deps markers (see NOTES.md). Env MVN_ARGS: extra mvn args. */
public class AarDeps {
  record Dep(String g, String a, String v, String type, String scope, boolean optional) { String ga() { return g + ":" + a; } }
  record Pom(String packaging, List<Dep> deps, List<Dep> cons, boolean simple) {}
  static final Path CACHE = Paths.get("target/android-deps/poms").toAbsolutePath();
  static final Map<String, Pom> poms = new HashMap<>();
  static final String NONE = "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>";

  public static void main(String[] args) throws Exception {
    Map<String, String> sel = new TreeMap<>();           // G:A -> selected version
    Map<String, Boolean> roots = new LinkedHashMap<>();   // G:A -> test only
    Set<String> skip = new HashSet<>();                   // "!G:A": not served, left out of the closure
    for (String l : Files.readAllLines(Paths.get(args[0]))) {
      if (l.startsWith("!")) { skip.add(l.substring(1).replaceAll("#.*", "").trim()); continue; }
      String[] p = l.replaceAll("#.*", "").trim().split(":");
      if (p.length < 3) continue;
      sel.merge(p[0] + ":" + p[1], p[2], AarDeps::max);
      roots.put(p[0] + ":" + p[1], p.length > 3 && p[3].equals("test"));
    }
    Map<String, Set<String>> edges = new HashMap<>();
    while (true) {                                        // until no version moves
      Map<String, String> before = new TreeMap<>(sel), cons = new HashMap<>();
      edges.clear();
      Set<String> seen = new HashSet<>(roots.keySet());
      for (List<String> level = new ArrayList<>(roots.keySet()), next; !level.isEmpty(); level = next) {
        fetch(level.stream().map(ga -> ga + ":" + sel.get(ga)).toList());
        next = new ArrayList<>();
        for (String ga : level) {
          Pom pom = poms.get(ga + ":" + sel.get(ga));
          if (pom == null || !pom.simple()) continue;      // null: version moved meanwhile, next round
          for (Dep d : pom.deps()) {
            if (d.optional() || !Set.of("compile", "runtime").contains(d.scope()) || !Set.of("jar", "aar").contains(d.type()) || skip.contains(d.ga())) continue;
            edges.computeIfAbsent(ga, k -> new LinkedHashSet<>()).add(d.ga());
            sel.merge(d.ga(), d.v(), AarDeps::max);
            if (seen.add(d.ga())) next.add(d.ga());
          }
          for (Dep c : pom.cons()) cons.merge(c.ga(), c.v(), AarDeps::max);
        }
      }
      cons.forEach((ga, v) -> { if (seen.contains(ga)) sel.merge(ga, v, AarDeps::max); });
      sel.keySet().retainAll(seen);
      if (sel.equals(before)) break;
    }
    Set<String> compile = new HashSet<>();               // reachable from a non-test root
    Deque<String> q = new ArrayDeque<>();
    roots.forEach((ga, t) -> { if (!t && compile.add(ga)) q.add(ga); });
    while (!q.isEmpty()) for (String n : edges.getOrDefault(q.poll(), Set.of())) if (compile.add(n)) q.add(n);
    List<String> order = new ArrayList<>();
    for (String ga : roots.keySet()) topo(ga, edges, new HashSet<>(order), order);
    StringBuilder out = new StringBuilder("    <!-- android-deps:begin (tools/aar-deps.sh writes this from android-deps.txt) -->\n");
    for (String ga : order) {
      Pom pom = poms.get(ga + ":" + sel.get(ga));
      if (pom.packaging().equals("pom")) continue;
      out.append("    <dependency>" + xml(ga + ":" + sel.get(ga)) + (pom.packaging().equals("aar") ? "<type>aar</type>" : "")
          + (compile.contains(ga) ? "" : "<scope>test</scope>") + (pom.simple() ? NONE : "") + "</dependency>\n");
    }
    Path pomFile = Paths.get(args[1]);
    String text = Files.readString(pomFile);
    int b = text.indexOf("    <!-- android-deps:begin"), e = text.indexOf("<!-- android-deps:end -->");
    if (b < 0 || e < 0) throw new IllegalStateException("markers not found in " + pomFile);
    Files.writeString(pomFile, text.substring(0, b) + out + "    " + text.substring(e));
    System.out.println("android-deps: " + (out.toString().split("\n").length - 1) + " dependencies -> " + pomFile);
  }

  static void topo(String ga, Map<String, Set<String>> edges, Set<String> done, List<String> order) {
    if (order.contains(ga) || !done.add(ga)) return;
    for (String d : edges.getOrDefault(ga, Set.of())) topo(d, edges, done, order);
    order.add(ga);
  }

  static String max(String a, String b) { return new ComparableVersion(a).compareTo(new ComparableVersion(b)) >= 0 ? a : b; }

  static String xml(String gav) { String[] p = gav.split(":"); return "<groupId>" + p[0] + "</groupId><artifactId>" + p[1] + "</artifactId><version>" + p[2] + "</version>"; }

  static Path pomPath(String gav) { String[] p = gav.split(":"); return CACHE.resolve(p[0].replace('.', '/') + "/" + p[1] + "/" + p[2] + "/" + p[1] + "-" + p[2] + ".pom"); }

  static void fetch(List<String> gavs) throws Exception {  // the POMs not cached yet, one mvn call for all
    List<String> todo = new ArrayList<>();
    for (String g : new LinkedHashSet<>(gavs)) if (!poms.containsKey(g) && !(Files.exists(pomPath(g)) && parse(g))) todo.add(g);
    if (todo.isEmpty()) return;
    StringBuilder sb = new StringBuilder("<project><modelVersion>4.0.0</modelVersion>" + xml("x:poms:1") + "<dependencies>\n");
    for (String g : todo) sb.append("<dependency>" + xml(g) + "<type>pom</type>" + NONE + "</dependency>\n");
    Path f = Paths.get("target/android-deps/fetch-pom.xml");
    Files.createDirectories(f.getParent());
    Files.writeString(f, sb + "</dependencies></project>\n");
    List<String> cmd = new ArrayList<>(List.of("mvn", "-B", "-q", "-f", f.toString()));
    String extra = System.getenv("MVN_ARGS");
    if (extra != null && !extra.isBlank()) cmd.addAll(List.of(extra.trim().split("\\s+")));
    cmd.addAll(List.of("org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies",
        "-Dmdep.useRepositoryLayout=true", "-DoutputDirectory=" + CACHE));
    Process pr = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String log = new String(pr.getInputStream().readAllBytes());
    if (pr.waitFor() != 0) throw new IllegalStateException("mvn could not fetch POMs:\n" + log);
    for (String g : todo) if (!parse(g)) throw new IllegalStateException("cannot read POM of " + g);
  }

  static boolean parse(String gav) {
    try {
      Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(pomPath(gav).toFile()).getDocumentElement();
      List<Dep> cons = deps(child(child(root, "dependencyManagement"), "dependencies"));
      Map<String, String> managed = new HashMap<>();
      for (Dep c : cons) managed.put(c.ga(), c.v());
      boolean simple = child(root, "parent") == null;    // else Maven resolves its dependencies
      List<Dep> deps = new ArrayList<>();
      for (Dep d : deps(child(root, "dependencies"))) {  // no version: from this POM's dependencyManagement
        if (d.v().isEmpty() && managed.containsKey(d.ga())) d = new Dep(d.g(), d.a(), managed.get(d.ga()), d.type(), d.scope(), d.optional());
        if (d.v().isEmpty() || d.v().contains("${")) simple = false;
        deps.add(d);
      }
      cons = cons.stream().filter(c -> !c.scope().equals("import") && !c.v().isEmpty() && !c.v().contains("${")).toList();
      poms.put(gav, new Pom(text(root, "packaging", "jar"), deps, cons, simple));
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  static List<Dep> deps(Element list) {
    List<Dep> r = new ArrayList<>();
    for (Node n = list == null ? null : list.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (!(n instanceof Element e) || !e.getTagName().equals("dependency")) continue;
      String v = text(e, "version", "").replaceAll("[\\[\\]()]", "");
      if (v.contains(",")) v = v.split(",")[0].trim();   // a range: its lower bound
      r.add(new Dep(text(e, "groupId", ""), text(e, "artifactId", ""), v, text(e, "type", "jar"),
          text(e, "scope", "compile"), text(e, "optional", "false").equals("true")));
    }
    return r;
  }

  static Element child(Element e, String name) {
    for (Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element c && c.getTagName().equals(name)) return c;
    return null;
  }

  static String text(Element e, String name, String def) { Element c = child(e, name); return c == null ? def : c.getTextContent().trim(); }
}
