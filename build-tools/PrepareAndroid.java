/*
 * Unpacks library archives and compiles resources before the Java build: main AARs give classes
 * plus resource folders and package names, test AARs give classes only. Those collected lists then
 * shape one aapt call that writes R sources and resources.ap_, and the properties file points
 * Robolectric at that archive, the manifest and the assets.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step run by Maven in generate-sources: unpacks the Android library AARs that
 * dependency:copy-dependencies put under target/aar, puts their classes on the class paths, runs
 * Debian's aapt over the app's and the libraries' resources, and writes Robolectric's
 * test_config.properties. Usage: java PrepareAndroid.java PROJECT_DIR
 */
public class PrepareAndroid {
    static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";
    static final String APP_PACKAGE = "com.mivorio.dev648448.app666238";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        List<String> resDirs = new ArrayList<>();
        // Insertion-ordered and duplicate-free, so a package shared by two libraries is listed
        // once and the order follows the sorted AAR names.
        Set<String> packages = new LinkedHashSet<>();
        unpack(target.resolve("aar/main"), target.resolve("aar-unpacked"), target.resolve("classes"), resDirs, packages);
        // Null collectors make test AARs contribute classes only; both passes unpack into the same
        // aar-unpacked root.
        unpack(target.resolve("aar/test"), target.resolve("aar-unpacked"), target.resolve("test-classes"), null, null);

        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        // -m puts R.java under package folders of -J and --auto-add-overlay lets library folders
        // add resources the app lacks; the app's folder comes first, and aapt favours earlier -S
        // folders.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (String res : resDirs) {
            cmd.add("-S");
            cmd.add(res);
        }
        cmd.addAll(Arrays.asList("-A", base.resolve("src/main/assets").toString(), "-I", FRAMEWORK_RES,
                "-J", rDir.toString(), "-F", target.resolve("resources.ap_").toString()));
        // Dropping the app's package keeps it out of --extra-packages, which makes aapt emit an R
        // class per listed library package; e.g. {a.b, c.d} is passed as "a.b:c.d".
        packages.remove(APP_PACKAGE);
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        // aapt's output goes to the build log; a non-zero exit stops the build with the full
        // command in the message.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + cmd);
        }

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Properties properties = new Properties();
        // Robolectric gets the source manifest and assets as they are, and the resources as aapt
        // compiled them.
        properties.setProperty("android_merged_manifest", base.resolve("src/main/AndroidManifest.xml").toString());
        properties.setProperty("android_resource_apk", target.resolve("resources.ap_").toString());
        properties.setProperty("android_merged_assets", base.resolve("src/main/assets").toString());
        properties.setProperty("android_custom_package", APP_PACKAGE);
        try (OutputStream out = Files.newOutputStream(config)) {
            properties.store(out, null);
        }
    }

    /** Unzips each AAR of aarDir and extracts its classes.jar and libs/*.jar into classesDir. */
    static void unpack(Path aarDir, Path unpackRoot, Path classesDir, List<String> resDirs, Set<String> packages)
            throws IOException {
        if (!Files.isDirectory(aarDir)) {
            return;
        }
        List<Path> aars = new ArrayList<>();
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(aarDir, "*.aar")) {
            stream.forEach(aars::add);
        }
        // Directory listing order is unspecified; sorting keeps resource folders and packages in
        // the same order every run.
        Collections.sort(aars);
        Pattern packagePattern = Pattern.compile("package=\"([^\"]+)\"");
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = unpackRoot.resolve(name);
            unzip(Files.newInputStream(aar), dir);
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) {
                jars.add(dir.resolve("classes.jar"));
            }
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (DirectoryStream<Path> libs = Files.newDirectoryStream(dir.resolve("libs"), "*.jar")) {
                    libs.forEach(jars::add);
                }
            }
            for (Path jar : jars) {
                // A class in two jars keeps the copy extracted last.
                unzip(Files.newInputStream(jar), classesDir);
            }
            Path res = dir.resolve("res");
            // An empty res folder is not passed to aapt.
            if (resDirs != null && Files.isDirectory(res)) {
                try (DirectoryStream<Path> entries = Files.newDirectoryStream(res)) {
                    if (entries.iterator().hasNext()) {
                        resDirs.add(res.toString());
                    }
                }
            }
            Path manifest = dir.resolve("AndroidManifest.xml");
            if (packages != null && Files.exists(manifest)) {
                // Takes the first package attribute in the manifest text, e.g. package="a.b" gives
                // a.b; a manifest without one adds nothing.
                Matcher matcher = packagePattern.matcher(new String(Files.readAllBytes(manifest), "UTF-8"));
                if (matcher.find()) {
                    packages.add(matcher.group(1));
                }
            }
        }
    }

    static void unzip(InputStream in, Path dest) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(in))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                // normalize collapses .. segments, so an entry like ../x resolves outside dest and
                // is skipped, as is anything under META-INF.
                Path out = dest.resolve(entry.getName()).normalize();
                if (!out.startsWith(dest) || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
