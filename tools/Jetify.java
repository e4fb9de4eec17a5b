// Build step (run by aapt.sh): ARouter's served AAR still names three support-library classes, which the app's
// AndroidX build replaces. As Android's Gradle build does for such libraries, this rewrites those references in a
// classes.jar to the AndroidX classes, in place. Usage: java -cp ASM_JARS tools/Jetify.java classes.jar
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;

public class Jetify {
    public static void main(String[] args) throws Exception {
        SimpleRemapper remapper = new SimpleRemapper(Map.of(
                "android/support/v4/app/Fragment", "androidx/fragment/app/Fragment",
                "android/support/v4/app/ActivityCompat", "androidx/core/app/ActivityCompat",
                "android/support/v4/app/ActivityOptionsCompat", "androidx/core/app/ActivityOptionsCompat"));
        Path jar = Path.of(args[0]);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (JarFile in = new JarFile(jar.toFile()); JarOutputStream jos = new JarOutputStream(out)) {
            for (JarEntry e : java.util.Collections.list(in.entries())) {
                byte[] bytes = in.getInputStream(e).readAllBytes();
                if (e.getName().endsWith(".class")) {
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(bytes).accept(new ClassRemapper(writer, remapper), 0);
                    bytes = writer.toByteArray();
                }
                jos.putNextEntry(new JarEntry(e.getName()));
                jos.write(bytes);
                jos.closeEntry();
            }
        }
        Files.write(jar, out.toByteArray());
    }
}
