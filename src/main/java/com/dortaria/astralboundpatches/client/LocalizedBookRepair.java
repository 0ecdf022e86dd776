/*
 * Repairs two catalogued localized Patchouli credits pages as resources load. wrap substitutes a
 * Resource whose stream is read up front and passed to repair, which rewrites the bytes by plain
 * text substitution only when their SHA-256 digest matches the catalogued one. Digests of produced
 * output are remembered so repaired bytes seen again are not warned about, and REPORTED keeps each
 * log message to one per key.
 */
package com.dortaria.astralboundpatches.client;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LocalizedBookRepair {
    private static final String PREFIX = "terramity:patchouli_books/terramity_guidebook/";
    private static final String SUFFIX = "/entries/overview/credits.json";
    /**
     * Keyed by the full resource id string; unlisted ids are never wrapped or changed.
     */
    private static final Map<String, String> HASHES = Map.of(
            PREFIX + "es_419" + SUFFIX,
            "72a4e698cb8ec78fe0cc1d4aa27c42a96e3227d6527edd14e03eef6f7459adfc",
            PREFIX + "ru_ru" + SUFFIX,
            "82d65830a3acc9d3ca524d675994c960390731d9af584652cf570b9de1c8ddf6");
    private static final Logger LOGGER = LoggerFactory.getLogger("Astralbound Patches");
    private static final Set<String> REPORTED = ConcurrentHashMap.newKeySet();
    /**
     * Holds id, newline, digest of each produced output, letting classify tell earlier output from
     * foreign content.
     */
    private static final Set<String> REPAIRED_OUTPUTS = ConcurrentHashMap.newKeySet();

    public enum Fingerprint {
        UNCATALOGUED,
        KNOWN,
        REPAIRED_OUTPUT,
        UNRECOGNIZED
    }

    private LocalizedBookRepair() {}

    public static Resource wrap(ResourceLocation id, Resource original) {
        if (!HASHES.containsKey(id.toString())) {
            return original;
        }

        // Only the stream supplier differs from the original; it reruns on every open.
        return new Resource(original.m_247173_(), () -> {
            InputStream in = original.m_215507_();
            try {
                // Reading one byte past 32768 detects larger input, which is passed on unrepaired
                // with the read bytes chained in front of the still-open rest.
                byte[] bytes = in.readNBytes(32769);
                if (bytes.length > 32768) {
                    return new SequenceInputStream(new ByteArrayInputStream(bytes), in);
                }

                in.close();
                return new ByteArrayInputStream(repair(id.toString(), bytes));
            } catch (IOException | RuntimeException failure) {
                // Closing before rethrowing keeps a failed read from leaking the stream; a close
                // error is attached as suppressed.
                try {
                    in.close();
                } catch (IOException closeFailure) {
                    failure.addSuppressed(closeFailure);
                }
                throw failure;
            }
        }, original::m_215509_);
    }

    public static byte[] repair(String id, byte[] bytes) {
        String expected = HASHES.get(id);
        if (expected == null) {
            return bytes;
        }

        String digest = sha256(bytes);
        Fingerprint state = classify(id, expected, digest);
        if (state != Fingerprint.KNOWN) {
            // The fingerprint: prefix keeps this warning's once-only key apart from the repair
            // message's key, the bare id.
            if (state == Fingerprint.UNRECOGNIZED && REPORTED.add("fingerprint:" + id)) {
                LOGGER.warn("Catalogued localized page {} has unrecognized fingerprint {}; leaving it unchanged (custom translation or upstream change)", id, digest);
            }
            return bytes;
        }

        String text = new String(bytes, StandardCharsets.UTF_8);
        // es_419 gets a comma inserted where a closing-brace line meets a tab-indented opening
        // brace; other ids get patchouli:text types turned into patchouli:link and that brace
        // sequence removed, for both newline styles.
        if (id.contains("/es_419/")) {
            text = text.replace("    }\r\n\t{", "    },\r\n\t{").replace("    }\n\t{", "    },\n\t{");
        } else {
            text = text.replace("\"type\": \"patchouli:text\"", "\"type\": \"patchouli:link\"")
                    .replace("    }\r\n\t{", "")
                    .replace("    }\n\t{", "");
        }

        byte[] repaired = text.getBytes(StandardCharsets.UTF_8);
        // Recorded so the same output seen again classifies as REPAIRED_OUTPUT and stays silent.
        REPAIRED_OUTPUTS.add(id + "\n" + sha256(repaired));
        if (REPORTED.add(id)) {
            LOGGER.info("Repaired localized book page {}", id);
        }
        return repaired;
    }

    public static Fingerprint classify(String id, byte[] bytes) {
        String expected = HASHES.get(id);
        return expected == null ? Fingerprint.UNCATALOGUED : classify(id, expected, sha256(bytes));
    }

    private static Fingerprint classify(String id, String expected, String digest) {
        if (digest.equals(expected)) {
            return Fingerprint.KNOWN;
        }
        return REPAIRED_OUTPUTS.contains(id + "\n" + digest) ? Fingerprint.REPAIRED_OUTPUT : Fingerprint.UNRECOGNIZED;
    }

    public static boolean reported(String key) {
        return REPORTED.contains(key);
    }

    private static String sha256(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
        } catch (NoSuchAlgorithmException impossible) {
            // Every Java platform must provide SHA-256, so this is unreachable.
            throw new AssertionError(impossible);
        }
    }

    /**
     * Copies the map only on the first replacement; the identity test works because wrap returns
     * uncatalogued resources as is, so an untouched map comes back as the same instance.
     */
    public static Map<ResourceLocation, Resource> wrap(Map<ResourceLocation, Resource> originals) {
        Map<ResourceLocation, Resource> result = null;
        for (var entry : originals.entrySet()) {
            Resource replacement = wrap(entry.getKey(), entry.getValue());
            if (replacement != entry.getValue()) {
                if (result == null) {
                    result = new LinkedHashMap<>(originals);
                }
                result.put(entry.getKey(), replacement);
            }
        }
        return result == null ? originals : result;
    }
}
