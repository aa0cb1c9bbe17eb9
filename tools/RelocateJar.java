import java.io.*;
import java.util.zip.*;

/**
 * Copies a jar, renaming a package prefix in every class file's constant pool.
 * Used to turn kotlin-android-extensions (built for kotlin-compiler-embeddable, whose
 * IntelliJ classes live in org.jetbrains.kotlin.com.intellij) into a plugin for
 * kotlin-compiler (used by kotlin-maven-plugin, IntelliJ classes in com.intellij).
 * Run: java tools/RelocateJar.java IN.jar OUT.jar org/jetbrains/kotlin/com/intellij/ com/intellij/
 */
public class RelocateJar {
    public static void main(String[] a) throws IOException {
        String from = a[2], to = a[3];
        String fromDot = from.replace('/', '.'), toDot = to.replace('/', '.');
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(a[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(a[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] b = in.readAllBytes();
                if (e.getName().endsWith(".class")) b = rewrite(b, from, to, fromDot, toDot);
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(b);
                out.closeEntry();
            }
        }
    }

    static byte[] rewrite(byte[] b, String from, String to, String fromDot, String toDot) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        ByteArrayOutputStream bo = new ByteArrayOutputStream(b.length);
        DataOutputStream out = new DataOutputStream(bo);
        out.writeInt(in.readInt());                 // magic
        out.writeShort(in.readUnsignedShort());     // minor
        out.writeShort(in.readUnsignedShort());     // major
        int n = in.readUnsignedShort();
        out.writeShort(n);
        for (int i = 1; i < n; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1: out.writeUTF(in.readUTF().replace(from, to).replace(fromDot, toDot)); break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: out.writeInt(in.readInt()); break;
                case 5: case 6: out.writeLong(in.readLong()); i++; break;
                case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
                case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
                default: throw new IOException("unknown constant pool tag " + tag);
            }
        }
        in.transferTo(out);                         // the rest of the class file is index-based
        return bo.toByteArray();
    }
}
