// Stand-in for Forge's loading (ModLauncher and its Mixin launch plugin): a Java agent that boots
// Mixin on the stand-in service, applies the mixin configs named after the agent, and hands the
// game's and the other mods' classes to the Mixin transformer as they load.
package stubs.host;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent {
    private static final Logger LOGGER = LoggerFactory.getLogger("Stand-in host");
    // Packages of the game and of the other mods that the patches target.
    private static final String[] TARGETS = {"net/minecraft/", "com/mojang/", "it/mralxart/",
            "net/mehvahdjukaar/", "net/vit/"};

    private MixinAgent() {}

    public static void premain(String configs, Instrumentation instrumentation) throws ReflectiveOperationException {
        System.setProperty("mixin.service", StubMixinService.class.getName());
        MixinBootstrap.init();
        // A game client, so the mixins listed under "client" apply too.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        IMixinTransformer transformer = ((StubMixinService) MixinService.getService()).transformerFactory()
                .createTransformer();
        MixinExtrasBootstrap.init();
        for (String config : configs.split(",")) {
            Mixins.addConfiguration(config);
            LOGGER.info("Applied mixin config {}", config);
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined,
                                    ProtectionDomain domain, byte[] bytes) {
                if (name == null || Arrays.stream(TARGETS).noneMatch(name::startsWith)) return null;
                try {
                    String className = name.replace('/', '.');
                    return transformer.transformClassBytes(className, className, bytes);
                } catch (Throwable failure) {
                    // The JVM drops a transformer's exception silently, so it is logged here.
                    LOGGER.error("Mixin could not transform {}", name, failure);
                    return null;
                }
            }
        });
    }
}
