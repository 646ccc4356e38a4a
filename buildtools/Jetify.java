// Build step: rewrites the support-library references of a library's classes to their AndroidX
// names, as Android's Jetifier does for an AndroidX app (the push SDK's classes are built against
// the old support library). Class, descriptor and signature names all live in the constant pool's
// UTF-8 entries, so those are the only ones it changes.
// Run: java buildtools/Jetify.java <folder of .class files>
import java.io.*;
import java.nio.file.*;
import java.util.*;

public class Jetify {
    static final String[][] MAP = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/customtabs/", "androidx/browser/customtabs/"},
        {"android/support/v4/app/ActivityCompat", "androidx/core/app/ActivityCompat"},
        {"android/support/v4/app/DialogFragment", "androidx/fragment/app/DialogFragment"},
        {"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},
        {"android/support/v4/app/JobIntentService", "androidx/core/app/JobIntentService"},
        {"android/support/v4/app/Notification", "androidx/core/app/Notification"},
        {"android/support/v4/content/WakefulBroadcastReceiver", "androidx/legacy/content/WakefulBroadcastReceiver"},
        {"android/support/v4/view/ViewCompat", "androidx/core/view/ViewCompat"},
        {"android/support/v4/widget/PopupWindowCompat", "androidx/core/widget/PopupWindowCompat"},
        {"android/support/v4/widget/ViewDragHelper", "androidx/customview/widget/ViewDragHelper"},
        {"android/support/v7/app/AppCompatActivity", "androidx/appcompat/app/AppCompatActivity"},
        {"android/support/v7/widget/CardView", "androidx/cardview/widget/CardView"},
    };

    public static void main(String[] args) throws IOException {
        try (var files = Files.walk(Paths.get(args[0]))) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator)
                Files.write(file, rewrite(Files.readAllBytes(file)));
        }
    }

    static byte[] rewrite(byte[] bytes) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        out.writeInt(in.readInt());      // magic
        out.writeInt(in.readInt());      // minor and major version
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1: out.writeUTF(map(in.readUTF())); break;
                case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
                case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
                case 5: case 6: out.writeLong(in.readLong()); i++; break;
                default: out.writeInt(in.readInt()); // 3, 4, 9, 10, 11, 12, 17, 18
            }
        }
        in.transferTo(out);
        return buffer.toByteArray();
    }

    static String map(String value) {
        for (String[] pair : MAP)
            value = value.replace(pair[0], pair[1]);
        return value;
    }
}
