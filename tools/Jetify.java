/*
 * Copies a jar entry by entry and rewrites every class through an ASM ClassRemapper:
 * support-library type names become AndroidX ones, and matching string constants are renamed in
 * dotted form. Other entries are copied byte for byte. LogisticsCenter gets one more visitor,
 * placed ahead of the remapper, that makes loadRouterMap call register with each fixed route class
 * name before it returns. Each entry is read fully into memory before it is rewritten.
 */
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Build tool: what Jetifier does for an AndroidX build, for the jars built against the support
 * library (ARouter's, SmartRefreshLayout 2's). The support-library names they use (in types and
 * in string constants) become their AndroidX names, and, as ARouter's
 * register plugin does, LogisticsCenter.loadRouterMap registers the route classes of ARouter's own
 * services and those generated for the app's module. Usage: java -cp asm.jar:asm-commons.jar Jetify.java in.jar out.jar
 */
public class Jetify {

    /**
     * Pairs of internal names, checked in order with the first match winning. A pair matches only
     * the exact name or an inner class ("$" suffix), so NestedScrollingChild never catches
     * NestedScrollingChildHelper.
     */
    private static final String[][] NAMES = {
            {"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},
            {"android/support/v4/app/ActivityCompat", "androidx/core/app/ActivityCompat"},
            {"android/support/v4/app/ActivityOptionsCompat", "androidx/core/app/ActivityOptionsCompat"},
            {"android/support/v4/view/NestedScrollingChildHelper", "androidx/core/view/NestedScrollingChildHelper"},
            {"android/support/v4/view/NestedScrollingChild", "androidx/core/view/NestedScrollingChild"},
            {"android/support/v4/view/NestedScrollingParentHelper", "androidx/core/view/NestedScrollingParentHelper"},
            {"android/support/v4/view/NestedScrollingParent", "androidx/core/view/NestedScrollingParent"},
            {"android/support/v4/view/ScrollingView", "androidx/core/view/ScrollingView"},
            {"android/support/v4/view/ViewCompat", "androidx/core/view/ViewCompat"},
            {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
            {"android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"},
            {"android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"},
            {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
            {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
            {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
    };

    /** Route classes of ARouter's own services (arouter-api) and of the app (its processor's output). */
    private static final String[] ROUTE_CLASSES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Interceptors$$app",
    };

    /**
     * The separator lets one table serve internal names ('/') and dotted string constants ('.').
     * For example, "android.support.v7.widget.RecyclerView$Adapter" with '.' becomes
     * "androidx.recyclerview.widget.RecyclerView$Adapter". The annotation package is mapped as a
     * whole prefix, and any other name is returned unchanged.
     */
    static String rename(String name, char separator) {
        for (String[] pair : NAMES) {
            String from = pair[0].replace('/', separator);
            if (name.equals(from) || name.startsWith(from + "$")) {
                return pair[1].replace('/', separator) + name.substring(from.length());
            }
        }
        String annotations = "android/support/annotation/".replace('/', separator);
        if (name.startsWith(annotations)) {
            return "androidx/annotation/".replace('/', separator) + name.substring(annotations.length());
        }
        return name;
    }

    public static void main(String[] args) throws Exception {
        // ClassRemapper breaks descriptors and signatures into internal names before calling map,
        // so map only sees plain names like "android/support/v4/app/Fragment".
        Remapper remapper = new Remapper() {
            @Override
            public String map(String internalName) {
                return rename(internalName, '/');
            }

            @Override
            public Object mapValue(Object value) {
                // Only String constants get the dotted renaming. Types, handles and other constant
                // values go to the default mapping, which still runs them through map.
                return value instanceof String ? rename((String) value, '.') : super.mapValue(value);
            }
        };
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            // The loop ends when getNextEntry returns null. Each pass first reads the current
            // entry's bytes and then writes an entry of the same name.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                byte[] bytes = readAll(in);
                if (entry.getName().endsWith(".class")) {
                    // With flags 0 the writer does not recompute stack sizes or frames; it writes
                    // what the visitors pass on. This is why the inserted code has to raise max
                    // stack itself in visitMaxs.
                    ClassWriter writer = new ClassWriter(0);
                    ClassVisitor visitor = new ClassRemapper(writer, remapper);
                    if (entry.getName().equals("com/alibaba/android/arouter/core/LogisticsCenter.class")) {
                        // The route visitor sits ahead of the remapper, so its inserted
                        // instructions also pass through the remapper; their names hold no
                        // support-library prefix and stay as they are.
                        visitor = registerRoutes(visitor);
                    }
                    new ClassReader(bytes).accept(visitor, 0);
                    bytes = writer.toByteArray();
                }
                // A fresh ZipEntry carries only the name, so the output entries get default
                // timestamps and compression.
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(bytes);
                out.closeEntry();
            }
        }
    }

    /**
     * Wraps only loadRouterMap; every other method is passed through as it is.
     */
    private static ClassVisitor registerRoutes(ClassVisitor next) {
        return new ClassVisitor(Opcodes.ASM9, next) {
            @Override
            public MethodVisitor visitMethod(int access, String name, String descriptor, String signature,
                                             String[] exceptions) {
                MethodVisitor method = super.visitMethod(access, name, descriptor, signature, exceptions);
                if (!name.equals("loadRouterMap")) {
                    return method;
                }
                return new MethodVisitor(Opcodes.ASM9, method) {
                    @Override
                    public void visitInsn(int opcode) {
                        // This catches every void RETURN in loadRouterMap, so a method with
                        // several returns gets the register calls before each one. Each call
                        // pushes one String and consumes it, which leaves the stack as it was.
                        if (opcode == Opcodes.RETURN) {
                            for (String route : ROUTE_CLASSES) {
                                super.visitLdcInsn(route);
                                super.visitMethodInsn(Opcodes.INVOKESTATIC,
                                        "com/alibaba/android/arouter/core/LogisticsCenter", "register",
                                        "(Ljava/lang/String;)V", false);
                            }
                        }
                        super.visitInsn(opcode);
                    }

                    @Override
                    public void visitMaxs(int maxStack, int maxLocals) {
                        // The inserted ldc needs one stack slot. An empty method that declared max
                        // stack 0 would otherwise fail verification.
                        super.visitMaxs(Math.max(maxStack, 1), maxLocals);
                    }
                };
            }
        };
    }

    /**
     * ZipInputStream reports end of stream at the end of the current entry, so this reads just one
     * entry.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        return buffer.toByteArray();
    }
}
