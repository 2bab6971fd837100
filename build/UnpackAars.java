import java.io.File;
import java.nio.file.*;
import java.util.Collections;
import java.util.zip.*;

// args: DEST AAR[:AAR...] [SRC_ROOT...]; a class with a .java in a SRC_ROOT is skipped, so stubs/ wins
public class UnpackAars {
  public static void main(String[] a) throws Exception {
    if (a.length < 2 || a[1].isBlank()) return;
    for (String aar : a[1].split(File.pathSeparator)) {
      if (!aar.endsWith(".aar")) continue;
      try (ZipFile zip = new ZipFile(aar)) {
        for (ZipEntry e : Collections.list(zip.entries())) {
          String n = e.getName();
          if (!n.equals("classes.jar") && !(n.startsWith("libs/") && n.endsWith(".jar"))) continue;
          try (ZipInputStream in = new ZipInputStream(zip.getInputStream(e))) {
            for (ZipEntry c; (c = in.getNextEntry()) != null; ) {
              String cn = c.getName();
              if (c.isDirectory() || cn.startsWith("META-INF/MANIFEST") || cn.contains("..") || hasSource(cn, a)) continue;
              Path out = Paths.get(a[0], cn);
              Files.createDirectories(out.getParent());
              Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
          }
        }
      }
    }
  }
  static boolean hasSource(String entry, String[] a) {
    if (!entry.endsWith(".class")) return false;
    // Drops the 6-character .class suffix and everything from the first $, so com/x/Foo$Bar.class
    // checks for com/x/Foo.java under each root.
    String top = entry.substring(0, entry.length() - 6).replaceAll("\\$.*", "");
    for (int i = 2; i < a.length; i++) if (Files.exists(Paths.get(a[i], top + ".java"))) return true;
    return false;
  }
}
