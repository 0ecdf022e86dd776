/*
 * Checks that EtheCore's geometry and animation folder registration, routed through
 * OptionalResourceFolders, walks a mod's own files under the folder instead of running EtheCore's
 * scan. mod lays out a namespace with files written out of order, a subfolder and a file without
 * the suffix. The first two tests expect only suffix-matching files, sorted by path, and expect
 * the folder to be absent from SCANNED. The last test covers a namespace without a mod file, a
 * missing folder, a path leaving the namespace, and a target class that PatchMixinPlugin does not
 * accept.
 */
package com.dortaria.astralboundpatches.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.mralxart.ethecore.registry.AnimationRegistry;
import it.mralxart.ethecore.registry.GeometryRegistry;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

class OptionalResourceFoldersTest {
    @TempDir
    Path dir;

    private void mod(String namespace, String folder, String suffix) throws IOException {
        Path root = dir.resolve(namespace);
        // "b" is written before "a", and notes.txt lacks the suffix, so the expected lists show
        // both sorting and filtering.
        for (String file : new String[] {"b" + suffix, "a" + suffix, "sub/c" + suffix, "notes.txt"}) {
            Path path = root.resolve("assets/" + namespace + "/" + folder + "/" + file);
            Files.createDirectories(path.getParent());
            Files.writeString(path, "{}");
        }
        // Registers the root as the mod file for this namespace, which is what
        // OptionalResourceFolders looks up.
        ModList.get().addModFile(namespace, root);
    }

    private static List<ResourceLocation> ids(String namespace, String... paths) {
        return Arrays.stream(paths).map(path -> new ResourceLocation(namespace, path)).toList();
    }

    @Test
    void geometryFolderScanRegistersTheModsFilesInOrder() throws IOException {
        mod("geomod", "geo", ".geo.json");
        GeometryRegistry.registerGeometryFolder(new ResourceLocation("geomod", "geo"));
        // a, then b, then sub/c: sorted paths, subfolders included, notes.txt skipped.
        assertEquals(ids("geomod", "geo/a.geo.json", "geo/b.geo.json", "geo/sub/c.geo.json"), GeometryRegistry.REGISTERED);
        // The folder is not in SCANNED, so EtheCore's own scan did not run.
        assertFalse(GeometryRegistry.SCANNED.contains(new ResourceLocation("geomod", "geo")));
    }

    @Test
    void animationFolderScanRegistersTheModsFilesInOrder() throws IOException {
        mod("animod", "animations", ".animation.json");
        AnimationRegistry.registerAnimationsFolder(new ResourceLocation("animod", "animations"));
        assertEquals(ids("animod", "animations/a.animation.json", "animations/b.animation.json",
                "animations/sub/c.animation.json"), AnimationRegistry.REGISTERED);
        assertFalse(AnimationRegistry.SCANNED.contains(new ResourceLocation("animod", "animations")));
    }

    @Test
    void unknownMissingOrEscapingFoldersAndOtherTargetShapes() throws IOException {
        List<ResourceLocation> registered = new ArrayList<>();
        // With no mod file for the namespace, register returns false and adds nothing.
        assertFalse(OptionalResourceFolders.register(new ResourceLocation("nomod", "geo"), ".geo.json", registered::add));
        // A namespace without a mod file runs EtheCore's own scan.
        var unknown = new ResourceLocation("nomod", "models");
        // Through the registry, the same case falls back to EtheCore's scan, which records the
        // folder in SCANNED.
        AnimationRegistry.registerAnimationsFolder(unknown);
        assertTrue(AnimationRegistry.SCANNED.contains(unknown));

        mod("othermod", "geo", ".geo.json");
        // A matching file placed outside assets/othermod, which ../secret would reach.
        Files.createDirectories(dir.resolve("othermod/assets/secret"));
        Files.writeString(dir.resolve("othermod/assets/secret/x.geo.json"), "{}");
        OptionalResourceFolders.register(new ResourceLocation("othermod", "missing"), ".geo.json", registered::add);
        OptionalResourceFolders.register(new ResourceLocation("othermod", "../secret"), ".geo.json", registered::add);
        // Neither the missing folder nor the escaping path registered anything.
        assertEquals(List.of(), registered);

        // This class has registerGeometry and a lambda of registerGeometryFolder but is not a
        // shape the plugin supports for EthecoreGeometryMixin, so supportsOptionalTarget returns
        // false.
        var target = new ClassNode();
        target.methods.add(new MethodNode(Opcodes.ACC_STATIC, "registerGeometry", "(Lnet/minecraft/resources/ResourceLocation;)V", null, null));
        target.methods.add(new MethodNode(0, "lambda$registerGeometryFolder$2", "(Lnet/minecraft/resources/ResourceLocation;)V", null, null));
        assertFalse(PatchMixinPlugin.supportsOptionalTarget(target, "EthecoreGeometryMixin"));
    }
}
