import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Writes one small R.java per AAR package, like the Android Gradle plugin does: only the symbols
 * the AAR lists in its own R.txt, with the values the app's link gave them (aapt's R.txt).
 * (aapt --extra-packages would write the app's whole R for every package: ~2.6 MB each.)
 * usage: java RGen.java app-R.txt outDir pkg1 lib1/R.txt [pkg2 lib2/R.txt ...]
 */
public class RGen {
    public static void main(String[] args) throws IOException {
        Map<String, String> app = new LinkedHashMap<>();   // "type name" -> value
        for (String line : Files.readAllLines(Path.of(args[0]))) {
            String[] p = parse(line);
            if (p != null) app.put(p[0] + " " + p[1], p[2]);
        }
        Path out = Path.of(args[1]);
        // package -> type -> name -> "int"/"int[]" declaration
        Map<String, Map<String, Map<String, String>>> pkgs = new TreeMap<>();
        int missing = 0;
        for (int i = 2; i + 1 < args.length; i += 2) {
            Map<String, Map<String, String>> types = pkgs.computeIfAbsent(args[i], k -> new TreeMap<>());
            for (String line : Files.readAllLines(Path.of(args[i + 1]))) {
                String[] p = parse(line);
                if (p == null) continue;
                String v = app.get(p[0] + " " + p[1]);
                if (v == null) { // resource only in a folder aapt v1 could not take (-v30+), or a stale
                    missing++;   // symbol an AAR's R.txt inherited from an older dependency
                    v = p[0].startsWith("int[]") ? "{ }" : p[0].equals("int styleable") ? "-1" : "0";
                }
                String type = p[0].replace("[]", "").split(" ")[1];
                String decl = p[0].startsWith("int[]")
                        ? "public static final int[] " + p[1] + " = " + v.replace("{", "{ ").trim() + ";"
                        : "public static final int " + p[1] + " = " + v + ";";
                types.computeIfAbsent(type, k -> new TreeMap<>()).put(p[1], decl);
            }
        }
        for (var e : pkgs.entrySet()) {
            Path dir = out.resolve(e.getKey().replace('.', '/'));
            Files.createDirectories(dir);
            try (PrintWriter w = new PrintWriter(Files.newBufferedWriter(dir.resolve("R.java")))) {
                w.println("package " + e.getKey() + ";");
                w.println("public final class R {");
                w.println("  private R() {}");
                for (var t : e.getValue().entrySet()) {
                    w.println("  public static final class " + t.getKey() + " {");
                    w.println("    private " + t.getKey() + "() {}");
                    for (String d : t.getValue().values()) w.println("    " + d);
                    w.println("  }");
                }
                w.println("}");
            }
        }
        System.out.println("RGen: R.java for " + pkgs.size() + " AAR packages"
                + (missing > 0 ? ", " + missing + " symbols not linked (set to 0, or -1 for styleable indexes)" : ""));
    }

    /** "int attr foo 0x7f010000" -> {"int attr", "foo", "0x7f010000"}; int[] keeps its { ... }. */
    static String[] parse(String line) {
        String[] w = line.trim().split(" ", 4);
        if (w.length < 4) return null;
        return new String[] {w[0] + " " + w[1], w[2], w[3]};
    }
}
