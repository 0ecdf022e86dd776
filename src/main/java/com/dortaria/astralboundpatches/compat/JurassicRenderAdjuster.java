/*
 * Converts one Redirect handler into a WrapOperation handler by rewriting its bytecode. adjust
 * first checks the descriptor, the stack map frames and the layout of the final draw call, and
 * throws before changing anything if any check fails. It then copies the annotation, adds an
 * Operation parameter in slot 10 and shifts every later local up by one. Finally it replaces the
 * last draw call, together with its argument loads, by a call to Operation.call with the arguments
 * boxed into an array.
 */
package com.dortaria.astralboundpatches.compat;

import com.bawnorton.mixinsquared.adjuster.tools.AdjustableAnnotationNode;
import com.bawnorton.mixinsquared.api.MixinAnnotationAdjuster;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.GeneratorAdapter;
import org.objectweb.asm.commons.Method;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.IincInsnNode;
import org.objectweb.asm.tree.LocalVariableAnnotationNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.ParameterNode;
import org.objectweb.asm.tree.VarInsnNode;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.transformer.ClassInfo;

/**
 * Adapts Jurassic Reborn's tint renderMixin from a Redirect to a MixinExtras
 * WrapOperation, so it composes with Apoli and other render hooks. Missing or
 * unrecognized structure fails the mixin load instead of corrupting bytecode.
 */
public final class JurassicRenderAdjuster implements MixinAnnotationAdjuster {
    public static final String MIXIN =
            "net.vit.jurassicreborn.mixin.LivingEntityRendererMixin";
    public static final String TARGET =
            "net.minecraft.client.renderer.entity.LivingEntityRenderer";

    private static final String MODEL = "net/minecraft/client/model/EntityModel";
    private static final String DRAW =
            "(Lcom/mojang/blaze3d/vertex/PoseStack;"
                    + "Lcom/mojang/blaze3d/vertex/VertexConsumer;IIFFFF)V";
    /**
     * substring(1) drops DRAW's opening parenthesis, so the model receiver becomes the first
     * parameter. With this in slot 0, the nine parameters fill slots 1 to 9, leaving slot 10 as
     * the first free slot.
     */
    public static final String HANDLER =
            "(Lnet/minecraft/client/model/EntityModel;" + DRAW
                    .substring(1);

    private static final String OPERATION =
            "com/llamalad7/mixinextras/injector/wrapoperation/Operation";
    private static final String WRAP = "Lcom/llamalad7/mixinextras/injector/wrapoperation/WrapOperation;";

    @Override
    public AdjustableAnnotationNode adjust(List<String> targets,
            String mixinClass, MethodNode method,
            AdjustableAnnotationNode annotation) {
        // Any other mixin, target, method or annotation is passed back untouched.
        if (!MIXIN.equals(mixinClass) || !targets.contains(TARGET)
                || !"renderMixin".equals(method.name)
                || !annotation.is(Redirect.class)) {
            return annotation;
        }
        if (!HANDLER.equals(method.desc) || (method.access & Opcodes.ACC_STATIC) != 0) {
            throw unsupported("handler signature");
        }

        // Only real opcodes are collected, leaving out labels, line numbers and frames, so the
        // index arithmetic below counts instructions alone.
        List<AbstractInsnNode> instructions = new ArrayList<>();
        for (AbstractInsnNode instruction : method.instructions) {
            if (instruction.getOpcode() >= 0) instructions.add(instruction);
            // The Operation entry is later inserted at position 10 of each full frame's local
            // list, which needs at least ten entries there.
            if (instruction instanceof FrameNode frame
                    && (frame.type == Opcodes.F_FULL || frame.type == Opcodes.F_NEW)
                    && frame.local.size() < 10) {
                throw unsupported("stack map");
            }
        }

        long draws = instructions.stream()
                .filter(JurassicRenderAdjuster::isDraw).count();
        int last = instructions.size() - 1;
        // Expects exactly two draw calls, with the second immediately before the final RETURN; the
        // nine instructions before it are the receiver plus eight arguments.
        if (draws != 2 || last < 10
                || instructions.get(last).getOpcode() != Opcodes.RETURN
                || !isDraw(instructions.get(last - 1))) {
            throw unsupported("two render passes");
        }
        // Arguments 1..9 must be loaded in order from slots 1..9: three references, two ints, four
        // floats. They sit at indices last-10 through last-2; the first is the receiver.
        for (int arg = 1; arg <= 9; arg++) {
            AbstractInsnNode insn = instructions.get(last - 11 + arg);
            int opcode = arg <= 3 ? Opcodes.ALOAD
                    : arg <= 5 ? Opcodes.ILOAD : Opcodes.FLOAD;
            if (!(insn instanceof VarInsnNode var)
                    || var.var != arg || var.getOpcode() != opcode) {
                throw unsupported("final render arguments");
            }
        }
        // The handler's record in Mixin's metadata must be remapped to the new descriptor. It is
        // fetched here because this is the last check that can throw; nothing is mutated before
        // this point.
        ClassInfo.Method info = ClassInfo.forName(mixinClass).findMethod(method, 10);
        if (info == null) throw unsupported("Mixin method metadata");

        AnnotationNode node = new AnnotationNode(WRAP);
        annotation.accept(node);
        // An annotation's values list alternates name and value, hence the step of 2.
        for (int value = 0; value < node.values.size(); value += 2) {
            if (node.values.get(value).equals("at")) {
                // The single At value is wrapped in a one-element list, the form an array-valued
                // attribute takes.
                node.values.set(value + 1, new ArrayList<>(List.of(node.values.get(value + 1))));
            }
        }

        // Locals at slot 10 or above move up one to free slot 10; for example, a local in slot 10
        // becomes slot 11.
        for (AbstractInsnNode instruction : method.instructions) {
            if (instruction instanceof VarInsnNode var && var.var >= 10) var.var++;
            if (instruction instanceof IincInsnNode inc && inc.var >= 10) inc.var++;
            if (instruction instanceof FrameNode frame
                    && (frame.type == Opcodes.F_FULL || frame.type == Opcodes.F_NEW)) {
                frame.local.add(10, OPERATION);
            }
        }
        if (method.localVariables != null) {
            method.localVariables.forEach(local -> { if (local.index >= 10) local.index++; });
        }
        shiftAnnotations(method.visibleLocalVariableAnnotations);
        shiftAnnotations(method.invisibleLocalVariableAnnotations);
        // Replaces the trailing ")V" so the descriptor ends in
        // "FFFFLcom/llamalad7/mixinextras/injector/wrapoperation/Operation;)V".
        method.desc = HANDLER.substring(0, HANDLER.length() - 2)
                + "L" + OPERATION + ";)V";
        info.remapTo(method.desc);
        // The old generic signature would no longer match the new parameter list.
        method.signature = null;
        if (method.parameters != null) {
            // The new name entry is added only when a parameters list exists, which keeps that
            // list's length equal to the parameter count.
            method.parameters.add(new ParameterNode("original", 0));
        }
        method.maxLocals++;

        // The GeneratorAdapter uses the new descriptor, so loadArg(9) reads slot 10 (the
        // Operation), and loadArg(0) to loadArg(8) read the original slots 1 to 9.
        MethodNode delegate = new MethodNode();
        GeneratorAdapter gen =
                new GeneratorAdapter(delegate, method.access, method.name, method.desc);
        gen.loadArg(9);
        gen.push(9);
        gen.newArray(Type.getType(Object.class));
        Type[] args = Type.getArgumentTypes(HANDLER);
        for (int arg = 0; arg < 9; arg++) {
            gen.dup();
            gen.push(arg);
            gen.loadArg(arg);
            // Boxing turns the int and float arguments into objects, while the references are
            // stored unchanged.
            gen.box(args[arg]);
            gen.arrayStore(Type.getType(Object.class));
        }
        gen.invokeInterface(Type.getObjectType(OPERATION),
                new Method("call", "([Ljava/lang/Object;)Ljava/lang/Object;"));
        // call returns an Object, but the draw method returns void, so the result is discarded.
        gen.pop();
        // The new code goes in before the receiver load. The loop then removes ten instructions,
        // the nine loads and the draw, which leaves the final RETURN. The first of the two draw
        // calls is left in place.
        method.instructions.insertBefore(instructions.get(last - 10), delegate.instructions);
        for (int i = last - 10; i < last; i++) {
            method.instructions.remove(instructions.get(i));
        }
        // Peak stack is Operation, array, array copy, index, then boxing a primitive holds the
        // value and two references to its box: seven entries.
        method.maxStack = Math.max(method.maxStack, 7);
        LoggerFactory.getLogger("Astralbound Patches").info(
                "Adapted Jurassic Reborn entity tint rendering to compose with "
                        + "Apoli and other render hooks");
        return AdjustableAnnotationNode.fromNode(node);
    }

    /**
     * Both the runtime name and the mapped name are accepted, so the match works under either
     * naming.
     */
    private static boolean isDraw(AbstractInsnNode insn) {
        return insn instanceof MethodInsnNode call
                && call.getOpcode() == Opcodes.INVOKEVIRTUAL
                && MODEL.equals(call.owner)
                && DRAW.equals(call.desc)
                && ("m_7695_".equals(call.name) || "renderToBuffer".equals(call.name));
    }

    /**
     * Type annotations on locals carry slot indexes too, and these must shift in the same way.
     */
    private static void shiftAnnotations(List<LocalVariableAnnotationNode> annotations) {
        if (annotations == null) return;
        annotations.forEach(annotation ->
                annotation.index.replaceAll(i -> i >= 10 ? i + 1 : i));
    }

    /**
     * The method returns the exception instead of throwing it, so each caller writes throw and the
     * compiler sees that branch end.
     */
    private static IllegalStateException unsupported(String detail) {
        return new IllegalStateException(
                "Astralbound Patches: unsupported Jurassic Reborn renderMixin "
                        + detail + "; expected the 1.4.1 tint hook. "
                        + "Review compatibility before updating Jurassic Reborn.");
    }
}
