/*
 * Runs the Android build steps in a fixed order, each depending on the one before. unpack extracts
 * every AAR and reads its package name, stageManifest merges the main AARs' manifests into the
 * app's, link passes the staged manifest and every sanitized resource folder to aapt, and writeR
 * turns the R.txt that aapt writes into Java sources. The static fields base, target, android and
 * pkg are set once at the top of main and read by every step, so no helper can run before them.
 * Unpacking is skipped when a stamp of both AAR lists matches the previous run.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.nio.file.attribute.FileTime;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * The Android part of the Maven build (run by exec-maven-plugin in generate-sources, JDK 17 source launcher):
 * unpacks the AARs onto the class paths, links the app's and the AARs' resources with Debian's aapt,
 * writes R classes from aapt's R.txt, stages the manifest (libraries' components merged in), writes
 * Robolectric's test_config.properties and stages src/main/java minus the excluded files.
 *
 * Arguments: basedir package minSdk targetSdk android-all-jar [excludes (one path a line)]
 */
public class AndroidRes {
  static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
  static final String TOOLS_NS = "http://schemas.android.com/tools";
  static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

  static Path base, target, android;
  static String pkg;

  public static void main(String[] args) throws Exception {
    base = Paths.get(args[0]);
    pkg = args[1];
    String minSdk = args[2], targetSdk = args[3];
    target = base.resolve("target");
    android = target.resolve("android");
    Files.createDirectories(android);
    // Excludes arrive as a single argument split on any whitespace, so a path cannot contain
    // spaces, and blank pieces are dropped. With only five arguments the list is empty.
    List<String> excludes = args.length > 5 ? Arrays.stream(args[5].split("\\s+")).filter(s -> !s.isBlank()).collect(Collectors.toList()) : List.of();

    List<Path> mainAars = readList(android.resolve("aars-main.txt"));
    List<Path> allAars = readList(android.resolve("aars-all.txt"));
    // Test-only AARs are those on the full list but not on the main one. removeAll drops every
    // equal entry, so a path on both lists counts as main.
    List<Path> testAars = new ArrayList<>(allAars);
    testAars.removeAll(mainAars);

    // unpack must come first: the manifest merge and writeR use each Aar's dir and pkg, and link
    // needs the res-aapt copies that unpack writes.
    List<Aar> aars = unpack(mainAars, testAars);
    stageSources(excludes);
    Path manifest = stageManifest(aars, minSdk, targetSdk);
    Path appRes = stageAppRes();
    link(aars, manifest, appRes);
    // link writes R.txt and resources.ap_ into target/android and writeR reads that R.txt, so
    // these two calls must stay in this order.
    writeR(aars);
    // Placed under test-classes so it is on the test class path. The paths are absolute so they
    // stay valid whatever directory the tests run in.
    Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    Files.writeString(cfg, "android_merged_manifest=" + manifest.toAbsolutePath() + "\n"
        + "android_resource_apk=" + android.resolve("resources.ap_").toAbsolutePath() + "\n"
        + "android_custom_package=" + pkg + "\n");
  }

  /**
   * A missing or blank list file gives an empty list. Otherwise the text is split on the platform
   * path separator, as in a class path: a.aar:b.aar on Unix gives two paths.
   */
  static List<Path> readList(Path p) throws IOException {
    if (!Files.exists(p)) return List.of();
    String s = Files.readString(p).trim();
    if (s.isEmpty()) return List.of();
    return Arrays.stream(s.split(File.pathSeparator)).map(Paths::get).collect(Collectors.toList());
  }

  /**
   * One unpacked AAR. dir is its folder under target/android/aar, pkg is its manifest's package
   * attribute (null when it has no manifest), and test is set when it came only from the test
   * list. res() names the sanitized copy, which exists only if the AAR has a res folder.
   */
  static class Aar {
    Path dir; String pkg; boolean test;
    Path res() { return dir.resolve("res-aapt"); }
  }

  // ---- 1. AARs: classes.jar + libs/*.jar into target/classes (test-only AARs: target/test-classes)
  static List<Aar> unpack(List<Path> main, List<Path> test) throws Exception {
    Path aarRoot = android.resolve("aar");
    String stamp = main + "|" + test;
    Path stampFile = android.resolve("aars.stamp");
    // The marker in target/classes is checked as well as the stamp, so a class folder wiped since
    // the last run forces a full re-extract even when the lists match.
    boolean fresh = Files.exists(stampFile) && Files.readString(stampFile).equals(stamp)
        && Files.exists(target.resolve("classes/.aars"));
    if (!fresh) {
      // A re-extract first wipes the unpacked AARs and both class folders, so classes from an AAR
      // dropped from the lists do not linger.
      deleteTree(aarRoot);
      deleteTree(target.resolve("classes"));
      deleteTree(target.resolve("test-classes"));
    }
    List<Aar> out = new ArrayList<>();
    for (Path p : concat(main, test)) {
      Aar a = new Aar();
      a.test = test.contains(p);
      // The folder name is the file name minus a trailing .aar: core-1.0.aar unpacks to
      // aar/core-1.0.
      String name = p.getFileName().toString().replaceAll("\\.aar$", "");
      a.dir = aarRoot.resolve(name);
      if (!fresh) {
        unzip(p, a.dir);
        Path classes = target.resolve(a.test ? "test-classes" : "classes");
        Files.createDirectories(classes);
        List<Path> jars = new ArrayList<>();
        if (Files.exists(a.dir.resolve("classes.jar"))) jars.add(a.dir.resolve("classes.jar"));
        Path libs = a.dir.resolve("libs");
        if (Files.isDirectory(libs)) try (Stream<Path> s = Files.list(libs)) { s.filter(j -> j.toString().endsWith(".jar")).forEach(jars::add); }
        // classes.jar comes first, then the libs jars in listing order. A later jar overwrites an
        // entry of the same name.
        for (Path j : jars) unzipClasses(j, classes);
        if (Files.isDirectory(a.dir.resolve("res"))) sanitize(a.dir.resolve("res"), a.res(), true);
      }
      // The package is read on every run, fresh or not, because the Aar objects are rebuilt each
      // time and later steps need pkg.
      Path m = a.dir.resolve("AndroidManifest.xml");
      if (Files.exists(m)) a.pkg = parse(m).getDocumentElement().getAttribute("package");
      out.add(a);
    }
    // Stamps are written only after every AAR has been extracted, so a failure partway leaves no
    // stamp and the next run re-extracts.
    if (!fresh) {
      Files.createDirectories(target.resolve("classes"));
      Files.writeString(target.resolve("classes/.aars"), stamp);
      Files.writeString(stampFile, stamp);
    }
    return out;
  }

  static <T> List<T> concat(List<T> a, List<T> b) { List<T> l = new ArrayList<>(a); l.addAll(b); return l; }

  static void unzip(Path zip, Path dir) throws IOException {
    try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        Path out = dir.resolve(e.getName()).normalize();
        // An entry whose normalized path leaves dir, for example through ../, is skipped instead
        // of written.
        if (!out.startsWith(dir)) continue;
        if (e.isDirectory()) { Files.createDirectories(out); continue; }
        Files.createDirectories(out.getParent());
        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void unzipClasses(Path jar, Path dir) throws IOException {
    try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        // Directory entries and META-INF/MANIFEST* entries are not copied; parent folders are
        // created as files need them.
        if (e.isDirectory() || e.getName().startsWith("META-INF/MANIFEST")) continue;
        Path out = dir.resolve(e.getName()).normalize();
        if (!out.startsWith(dir)) continue;
        Files.createDirectories(out.getParent());
        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  // ---- 2. aapt v1 syntax rules, on copies
  static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
  /**
   * The two attr patterns match a format attribute on a declaration of an android: attribute,
   * whichever of name and format comes first. For example <attr name="android:text"
   * format="string"/> becomes <attr name="android:text"/>.
   */
  static final Pattern ANDROID_ATTR_FORMAT = Pattern.compile("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"");
  static final Pattern ANDROID_ATTR_FORMAT2 = Pattern.compile("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")");

  static void sanitize(Path from, Path to, boolean library) throws IOException {
    deleteTree(to);
    try (Stream<Path> s = Files.walk(from)) {
      for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
        Path rel = from.relativize(f);
        Path out = to.resolve(rel);
        Files.createDirectories(out.getParent());
        // dir is the first folder of the relative path, for example values-fr for
        // values-fr/strings.xml. A file at the top level gets an empty name and is treated as
        // non-values.
        String dir = rel.getNameCount() > 1 ? rel.getName(0).toString() : "";
        if (f.toString().endsWith(".xml")) {
          String x = Files.readString(f, StandardCharsets.UTF_8);
          if (dir.startsWith("values")) {
            // Both <id name="foo"/> and <id name="foo"></id> become <item type="id" name="foo"/>.
            x = ID_TAG.matcher(x).replaceAll("<item type=\"id\" name=\"$1\"/>");
            x = ANDROID_ATTR_FORMAT.matcher(x).replaceAll("$1");
            x = ANDROID_ATTR_FORMAT2.matcher(x).replaceAll("<attr $1");
          } else {
            x = x.replace("\"@id/", "\"@+id/");
          }
          Files.writeString(out, x, StandardCharsets.UTF_8);
        } else {
          Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
  }

  static Path stageAppRes() throws IOException {
    Path src = base.resolve("src/main/res");
    Path out = android.resolve("app-res");
    // Without src/main/res an empty folder is still created, so the first -S passed to aapt always
    // exists.
    if (Files.isDirectory(src)) sanitize(src, out, false); else { deleteTree(out); Files.createDirectories(out); }
    return out;
  }

  // ---- sources: src/main/java minus the excluded files
  static void stageSources(List<String> excludes) throws IOException {
    Path src = base.resolve("src/main/java");
    Path out = target.resolve("generated-sources/app");
    Set<Path> keep = new HashSet<>();
    try (Stream<Path> s = Files.walk(src)) {
      for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
        String rel = src.relativize(f).toString().replace(File.separatorChar, '/');
        // An exclude matches its exact relative path or anything below it as a folder. Both "util"
        // and "util/" exclude util/A.java, but "util" does not exclude utilx/A.java.
        boolean excluded = excludes.stream().anyMatch(e -> rel.equals(e) || rel.startsWith(e.endsWith("/") ? e : e + "/"));
        if (excluded) continue;
        Path o = out.resolve(rel);
        keep.add(o);
        // A file is copied again only when its timestamp or size differs. COPY_ATTRIBUTES carries
        // the source's modification time onto the copy, so an unchanged file matches on the next
        // run.
        if (Files.exists(o) && Files.getLastModifiedTime(o).equals(Files.getLastModifiedTime(f)) && Files.size(o) == Files.size(f)) continue;
        Files.createDirectories(o.getParent());
        Files.copy(f, o, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
      }
    }
    // Output files that are no longer kept, because they are now excluded or were deleted from
    // src, are removed. Empty folders stay.
    if (Files.isDirectory(out)) try (Stream<Path> s = Files.walk(out)) {
      for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) if (!keep.contains(f)) Files.delete(f);
    }
    // An exclude with no matching path only produces a warning; it does not fail the build.
    for (String e : excludes) {
      if (!Files.exists(src.resolve(e))) System.err.println("AndroidRes: excluded path not found: " + e);
    }
  }

  // ---- 3. manifest: package, uses-sdk, libraries' permissions and components merged in
  static Path stageManifest(List<Aar> aars, String minSdk, String targetSdk) throws Exception {
    Path out = android.resolve("AndroidManifest.xml");
    Document doc = parse(base.resolve("src/main/AndroidManifest.xml"));
    Element root = doc.getDocumentElement();
    if (root.getAttribute("package").isEmpty()) root.setAttribute("package", pkg);
    // uses-sdk is added only when the app manifest has none, and it goes in as the root's first
    // child.
    if (doc.getElementsByTagName("uses-sdk").getLength() == 0) {
      Element sdk = doc.createElement("uses-sdk");
      sdk.setAttributeNS(ANDROID_NS, "android:minSdkVersion", minSdk);
      sdk.setAttributeNS(ANDROID_NS, "android:targetSdkVersion", targetSdk);
      root.insertBefore(sdk, root.getFirstChild());
    }
    Element app = (Element) doc.getElementsByTagName("application").item(0);
    Set<String> seen = new HashSet<>();
    // seen holds tag:name keys for the app's own top-level and application elements. A library
    // element with the same tag and android:name is therefore never added, and the app's
    // declaration wins.
    for (Element e : children(root)) seen.add(e.getTagName() + ":" + e.getAttributeNS(ANDROID_NS, "name"));
    for (Element e : children(app)) seen.add(e.getTagName() + ":" + e.getAttributeNS(ANDROID_NS, "name"));
    for (Aar a : aars) {
      // Test-only AARs add nothing to the manifest.
      if (a.test) continue;
      Path m = a.dir.resolve("AndroidManifest.xml");
      if (!Files.exists(m)) continue;
      Element lroot = parse(m).getDocumentElement();
      for (Element e : children(lroot)) {
        // From a library's root only uses-permission is taken; under its application element only
        // the six tags in the set are taken.
        if (e.getTagName().equals("uses-permission")) merge(doc, root, e, a.pkg, seen);
        if (e.getTagName().equals("application")) {
          for (Element c : children(e)) {
            if (Set.of("activity", "service", "receiver", "provider", "meta-data", "uses-library").contains(c.getTagName()))
              merge(doc, app, c, a.pkg, seen);
          }
        }
      }
    }
    try (OutputStream os = Files.newOutputStream(out)) {
      var t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.INDENT, "yes");
      t.transform(new DOMSource(doc), new StreamResult(os));
    }
    // The replacement runs on the serialized text, so ${applicationId} is replaced in attributes
    // and text nodes alike.
    String text = Files.readString(out).replace("${applicationId}", pkg);
    Files.writeString(out, text);
    return out;
  }

  /**
   * Adds a deep copy of a library element under parent, unless the element has tools:node="remove"
   * or its key is already in seen. A relative name is made absolute with the library package, both
   * in the key and in the copy's android:name: .MyService in com.lib becomes com.lib.MyService.
   * Elements without android:name share the key "tag:", so only the first of each tag is kept.
   */
  static void merge(Document doc, Element parent, Element e, String libPkg, Set<String> seen) {
    if ("remove".equals(e.getAttributeNS(TOOLS_NS, "node"))) return;
    String name = e.getAttributeNS(ANDROID_NS, "name");
    if (name.startsWith(".")) name = libPkg + name;
    String key = e.getTagName() + ":" + name;
    if (!seen.add(key)) return;
    Element c = (Element) doc.importNode(e, true);
    stripTools(c);
    if (!name.isEmpty()) c.setAttributeNS(ANDROID_NS, "android:name", name);
    parent.appendChild(c);
  }

  /**
   * Removes tools: attributes and the xmlns:tools declaration from e and all of its descendants.
   * The attribute map is walked backwards because each removal shrinks it and shifts the later
   * indexes.
   */
  static void stripTools(Element e) {
    NamedNodeMap at = e.getAttributes();
    for (int i = at.getLength() - 1; i >= 0; i--) {
      Node n = at.item(i);
      if (TOOLS_NS.equals(n.getNamespaceURI()) || "xmlns:tools".equals(n.getNodeName())) e.removeAttributeNode((Attr) n);
    }
    for (Element c : children(e)) stripTools(c);
  }

  /**
   * Returns only element children, skipping text, comments and whitespace. The result is a
   * snapshot, so callers can add to the tree while they iterate over it.
   */
  static List<Element> children(Element e) {
    List<Element> l = new ArrayList<>();
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) l.add((Element) n);
    return l;
  }

  static Document parse(Path p) throws Exception {
    var f = DocumentBuilderFactory.newInstance();
    // Namespace awareness is needed for every getAttributeNS lookup of android: and tools:
    // attributes to match.
    f.setNamespaceAware(true);
    return f.newDocumentBuilder().parse(p.toFile());
  }

  // ---- 4. aapt
  static void link(List<Aar> aars, Path manifest, Path appRes) throws Exception {
    // The app's res is the first -S, and aapt gives earlier resource folders precedence, so app
    // resources override library resources with the same name.
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-M", manifest.toString(), "-S", appRes.toString()));
    for (Aar a : aars) if (Files.isDirectory(a.res())) { cmd.add("-S"); cmd.add(a.res().toString()); }
    Path gen = android.resolve("aapt-java");
    // The -J folder is recreated on each run, so no R.java from an earlier run remains.
    deleteTree(gen);
    Files.createDirectories(gen);
    // --output-text-symbols writes the R.txt that writeR reads, and -F writes the package named in
    // test_config.properties.
    cmd.addAll(List.of("-I", FRAMEWORK, "--auto-add-overlay", "--no-version-vectors", "-m", "-J", gen.toString(),
        "--output-text-symbols", android.toString(), "-F", android.resolve("resources.ap_").toString()));
    Path assets = base.resolve("src/main/assets");
    if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    // The merged output is read to the end before waitFor, so aapt cannot stall on a full pipe. It
    // is printed only when aapt fails.
    String log = new String(p.getInputStream().readAllBytes());
    if (p.waitFor() != 0) {
      System.err.println(log);
      throw new IllegalStateException("aapt failed");
    }
  }

  // ---- 5. R classes from R.txt
  static final Pattern LINE = Pattern.compile("^(int(?:\\[\\])?) (\\w+) (\\w+) (.*)$");

  /**
   * The app's R gets final fields holding aapt's values. Each library package with its own R.txt
   * gets a non-final R that lists only its own symbols but takes their values from the app's
   * linked table. done skips the app package and any package already written, and AARs without a
   * package or R.txt are skipped.
   */
  static void writeR(List<Aar> aars) throws IOException {
    Map<String, Map<String, String[]>> table = readRTxt(android.resolve("R.txt")); // type -> name -> {jtype, value}
    Path out = target.resolve("generated-sources/r");
    deleteTree(out);
    writeRClass(out, pkg, table, true);
    Set<String> done = new HashSet<>(Set.of(pkg));
    for (Aar a : aars) {
      Path rtxt = a.dir.resolve("R.txt");
      if (a.pkg == null || a.pkg.isEmpty() || !done.add(a.pkg) || !Files.exists(rtxt)) continue;
      Map<String, Map<String, String[]>> own = readRTxt(rtxt);
      Map<String, Map<String, String[]>> sub = new TreeMap<>();
      for (var t : own.entrySet()) {
        for (var n : t.getValue().entrySet()) {
          String[] v = table.getOrDefault(t.getKey(), Map.of()).get(n.getKey());
          // A symbol missing from the app table is written as 0, or for int[] as new int[]{ }.
          if (v == null) v = new String[]{n.getValue()[0], n.getValue()[0].equals("int[]") ? "{ }" : "0"};
          sub.computeIfAbsent(t.getKey(), k -> new TreeMap<>()).put(n.getKey(), v);
        }
      }
      writeRClass(out, a.pkg, sub, false);
    }
  }

  /**
   * Each line is matched as jtype, type, name, value. For example, "int string app_name
   * 0x7f0b0000" sets m[string][app_name] = {int, 0x7f0b0000}. Lines that do not match are ignored.
   * Types are sorted, names keep file order, and a repeated name keeps its last value.
   */
  static Map<String, Map<String, String[]>> readRTxt(Path p) throws IOException {
    Map<String, Map<String, String[]>> m = new TreeMap<>();
    for (String l : Files.readAllLines(p)) {
      Matcher x = LINE.matcher(l.trim());
      if (!x.matches()) continue;
      m.computeIfAbsent(x.group(2), k -> new LinkedHashMap<>()).put(x.group(3), new String[]{x.group(1), x.group(4)});
    }
    return m;
  }

  /**
   * Writes one nested class per resource type. An int[] value such as { 1, 2 } is prefixed to give
   * new int[]{ 1, 2 }. The file goes under the package's folders, so package a.b writes
   * a/b/R.java.
   */
  static void writeRClass(Path out, String p, Map<String, Map<String, String[]>> table, boolean isFinal) throws IOException {
    StringBuilder sb = new StringBuilder("package " + p + ";\n\npublic final class R {\n");
    for (var t : table.entrySet()) {
      sb.append("  public static final class ").append(t.getKey()).append(" {\n");
      for (var n : t.getValue().entrySet()) {
        String[] v = n.getValue();
        sb.append("    public static ").append(isFinal ? "final " : "").append(v[0]).append(' ').append(n.getKey()).append(" = ")
            .append(v[0].equals("int[]") ? "new int[]" + v[1] : v[1]).append(";\n");
      }
      sb.append("  }\n");
    }
    sb.append("}\n");
    Path f = out.resolve(p.replace('.', '/')).resolve("R.java");
    Files.createDirectories(f.getParent());
    Files.writeString(f, sb.toString());
  }

  /**
   * Reverse path order deletes children before their parents, so each folder is empty when it is
   * deleted. A missing path does nothing.
   */
  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
    }
  }
}
