import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Run by exec-maven-plugin in generate-sources (JDK single-file launch, no compile step).
 *  1. unzips every AAR listed in --main-aars / --test-aars (files written by dependency:build-classpath)
 *     to WORK/<artifactId>/;
 *  2. copies the classes of each AAR's classes.jar and libs/*.jar into --classes (main AARs)
 *     or --test-classes (AARs only in the test list);
 *  3. runs Debian's aapt with app res first, then each main AAR's non-empty res/ in Maven
 *     resolution order, and --extra-packages = given packages + each main AAR manifest package;
 *  4. puts each R.java under --gen/<package name>/ (not the package path, so package excludes never hide it),
 *     and an R2 for each package of --r2 as a copy of its R.
 */
public class AndroidPrep {
    public static void main(String[] args) throws Exception {
        Map<String, String> opts = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) opts.put(args[i], args[i + 1]);
        Path work = Paths.get(opts.get("--work"));
        List<Path> mainAars = readList(opts.get("--main-aars"));
        List<Path> testAars = readList(opts.get("--test-aars"));
        testAars.removeAll(mainAars);

        List<String> resDirs = new ArrayList<>();
        LinkedHashSet<String> pkgs = new LinkedHashSet<>();
        for (String p : opts.getOrDefault("--extra-packages", "").split("[:,\\s]+")) if (!p.isEmpty()) pkgs.add(p);

        for (Path aar : mainAars) {
            Path dir = unpack(aar, work, Paths.get(opts.get("--classes")));
            Path res = dir.resolve("res");
            if (Files.isDirectory(res) && hasFiles(res)) resDirs.add(res.toString());
            Path mf = dir.resolve("AndroidManifest.xml");
            if (Files.isRegularFile(mf)) pkgs.add(manifestPackage(mf));
        }
        for (Path aar : testAars) unpack(aar, work, Paths.get(opts.get("--test-classes")));
        pkgs.remove(manifestPackage(Paths.get(opts.get("--manifest"))));

        // aapt writes R.java into <package path>/; they are moved to <package name>/ under --gen, so that the
        // compiler's package excludes (com/x/y/*.java) never hide an R
        Path gen = Paths.get(opts.get("--gen"));
        Path rOut = work.resolve("r-out");
        deleteTree(rOut);
        Files.createDirectories(rOut);
        List<String> cmd = new ArrayList<>(Arrays.asList(opts.getOrDefault("--aapt", "aapt"),
                "package", "-f", "-m", "--auto-add-overlay",
                "-J", rOut.toString(),
                "-M", opts.get("--manifest")));
        // the build's own resources (--build-res, where the build has any) come first, so they win over --res
        if (opts.containsKey("--build-res") && Files.isDirectory(Paths.get(opts.get("--build-res")))) {
            cmd.add("-S"); cmd.add(opts.get("--build-res"));
        }
        cmd.add("-S"); cmd.add(opts.get("--res"));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        cmd.addAll(Arrays.asList("-I", opts.get("--framework"), "-F", opts.get("--apk")));
        if (!pkgs.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", pkgs)); }
        if (opts.containsKey("--aapt-extra")) cmd.addAll(Arrays.asList(opts.get("--aapt-extra").trim().split("\\s+")));
        System.out.println("[AndroidPrep] " + mainAars.size() + " main AARs, " + testAars.size()
                + " test-only AARs, " + resDirs.size() + " res dirs");
        if (Boolean.getBoolean("androidprep.verbose")) System.out.println("[AndroidPrep] " + String.join(" ", cmd));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0) { System.err.println("[AndroidPrep] aapt failed (" + rc + "): " + String.join(" ", cmd)); System.exit(rc); }
        deleteTree(gen);
        List<Path> rFiles;
        try (java.util.stream.Stream<Path> st = Files.walk(rOut)) {
            rFiles = st.filter(f -> f.getFileName().toString().equals("R.java")).collect(java.util.stream.Collectors.toList());
        }
        for (Path r : rFiles) {
            Path dir = gen.resolve(rOut.relativize(r.getParent()).toString().replace(File.separatorChar, '.'));
            Files.createDirectories(dir);
            Files.copy(r, dir.resolve("R.java"));
        }
        // R2 (used by ButterKnife annotations): a copy of the package's R with the class renamed
        for (String pkg : opts.getOrDefault("--r2", "").split("[:,\\s]+")) {
            if (pkg.isEmpty()) continue;
            Path dir = gen.resolve(pkg);
            String r = new String(Files.readAllBytes(dir.resolve("R.java")), "UTF-8");
            Files.write(dir.resolve("R2.java"), r.replace("public final class R {", "public final class R2 {").getBytes("UTF-8"));
        }
    }

    static List<Path> readList(String file) throws IOException {
        List<Path> out = new ArrayList<>();
        if (file == null || !Files.exists(Paths.get(file))) return out;
        for (String s : new String(Files.readAllBytes(Paths.get(file))).trim().split(File.pathSeparator))
            if (!s.trim().isEmpty()) out.add(Paths.get(s.trim()));
        return out;
    }

    /** Unzips aar to work/<artifactId>/ (skipped when up to date) and its jars' classes into classesDir. */
    static Path unpack(Path aar, Path work, Path classesDir) throws IOException {
        // local repo layout: .../<group>/<artifactId>/<version>/<artifactId>-<version>[-classifier].aar;
        // the group's last part keeps artifacts apart that share an artifactId ("library")
        Path artifactDir = aar.getParent().getParent();
        String artifactId = artifactDir.getParent().getFileName() + "." + artifactDir.getFileName();
        Path dir = work.resolve(artifactId);
        Path stamp = dir.resolve(".unpacked");
        Path classesStamp = classesDir.resolve(".aar-" + artifactId);
        long t = Files.getLastModifiedTime(aar).toMillis();
        if (!(Files.exists(stamp) && Files.getLastModifiedTime(stamp).toMillis() >= t)) {
            deleteTree(dir);
            unzip(Files.newInputStream(aar), dir, n -> true);
            Files.write(stamp, new byte[0]);
        }
        if (!(Files.exists(classesStamp) && Files.getLastModifiedTime(classesStamp).toMillis() >= t)) {
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs))
                try (DirectoryStream<Path> ds = Files.newDirectoryStream(libs, "*.jar")) { for (Path j : ds) jars.add(j); }
            for (Path j : jars) unzip(Files.newInputStream(j), classesDir, n -> !n.startsWith("META-INF/"));
            Files.createDirectories(classesDir);
            Files.write(classesStamp, new byte[0]);
        }
        return dir;
    }

    interface Filter { boolean accept(String name); }

    static void unzip(InputStream in, Path dest, Filter f) throws IOException {
        try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(in))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                if (e.isDirectory() || !f.accept(e.getName())) continue;
                Path out = dest.resolve(e.getName()).normalize();
                if (!out.startsWith(dest.normalize())) throw new IOException("bad zip entry " + e.getName());
                Files.createDirectories(out.getParent());
                Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static boolean hasFiles(Path d) throws IOException {
        try (java.util.stream.Stream<Path> s = Files.walk(d)) { return s.anyMatch(Files::isRegularFile); }
    }

    static void deleteTree(Path d) throws IOException {
        if (!Files.exists(d)) return;
        try (java.util.stream.Stream<Path> s = Files.walk(d)) {
            for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
        }
    }

    static String manifestPackage(Path mf) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(mf.toFile())
                .getDocumentElement().getAttribute("package");
    }
}
