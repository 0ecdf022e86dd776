// Stand-in for Forge's Mixin service: serves classes and their bytes from the class path.
package stubs.host;

import com.bawnorton.mixinsquared.adjuster.MixinAnnotationAdjusterApplier;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.mixin.transformer.ClassInfo;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;

public final class StubMixinService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
    private static final Map<?, ?> CLASS_INFO_CACHE;

    static {
        try {
            Field cache = ClassInfo.class.getDeclaredField("cache");
            cache.setAccessible(true);
            CLASS_INFO_CACHE = (Map<?, ?>) cache.get(null);
        } catch (ReflectiveOperationException failure) {
            throw new ExceptionInInitializerError(failure);
        }
    }

    @Override public String getName() { return "Stand-in host"; }
    @Override public boolean isValid() { return true; }
    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    /**
     * Gives null, as do the class tracker and audit trail below, whereas Forge's service supplies
     * an object for each.
     */
    @Override public ITransformerProvider getTransformerProvider() { return null; }
    @Override public IClassTracker getClassTracker() { return null; }
    @Override public IMixinAuditTrail getAuditTrail() { return null; }
    @Override public Collection<String> getPlatformAgents() { return List.of(); }
    @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
    @Override public InputStream getResourceAsStream(String name) { return ClassLoader.getSystemResourceAsStream(name); }

    IMixinTransformerFactory transformerFactory() {
        return getInternal(IMixinTransformerFactory.class);
    }

    @Override public URL[] getClassPath() { return new URL[0]; }
    @Override public Class<?> findClass(String name) throws ClassNotFoundException { return findClass(name, true); }
    @Override public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
        return findClass(name, initialize);
    }
    /**
     * Classes come from the system class loader, whereas Forge's service loads them through its
     * transforming class loader.
     */
    @Override public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, ClassLoader.getSystemClassLoader());
    }

    @Override public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
        return getClassNode(name, true);
    }
    @Override public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        return getClassNode(name, runTransformers, 0);
    }
    /**
     * The runTransformers flag is ignored and the bytes come straight from the class path, whereas
     * Forge's service can return them after its other transformers have run.
     */
    @Override public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags)
            throws ClassNotFoundException, IOException {
        try (InputStream bytes = getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (bytes == null) throw new ClassNotFoundException(name);
            ClassNode node = new ClassNode();
            new ClassReader(bytes).accept(node, readerFlags);
            // MixinSquared adjusts a mixin as Mixin reads it for applying. The adjusters read the
            // mixin through ClassInfo meanwhile, which caches it as a plain class; that entry is
            // dropped, so Mixin describes the mixin from the adjusted node that it applies.
            if (MixinAnnotationAdjusterApplier.apply(node)) CLASS_INFO_CACHE.remove(node.name);
            return node;
        }
    }
}
