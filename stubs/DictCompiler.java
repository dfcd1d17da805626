/*
 * Stand-in for the vendor's dictionary data compiler, which can't be had. It builds the
 * sample EN-CZ dictionary that LIVE Dictionary reads (shared/dict-format.md) from stubs/words.txt.
 *   java stubs/DictCompiler.java             writes config.cfg, index1.bin, index2.bin and the chunks 1, 2, ...
 *                                            to src/main/resources
 *   java stubs/DictCompiler.java --card DIR  writes the memory-card variant to DIR: config.cfg with
 *                                            dataincluded=false, index1.bin, index2.bin and livedata.lid
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DictCompiler {
    static final int CHUNK = 512;
    static final String IPA = "\u0252\u0259\u028c\u0254\u028a\u026a\u0283\u0292";  // bytes 1..8

    /** One record of the data. */
    static class Entry {
        final String word, notes;
        final boolean phrase;
        final List<Entry> translations = new ArrayList<>();
        String referenceTo;
        Entry reference;
        int position;

        Entry(String word, String notes, boolean phrase) {
            this.word = word;
            this.notes = notes;
            this.phrase = phrase;
        }

        String key() {
            return normalize(word) + (phrase ? "`" : "");
        }

        byte[] bytes(boolean withNotes) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(0);
            out.write(encode(word));
            if (phrase) out.write(18);
            if (reference != null) {
                out.write(17);
                writePosition(out, reference.position);
            } else {
                out.write(9);
            }
            if (withNotes && !phrase) {
                out.write(encode(notes));
                out.write(9);
            }
            for (Entry t : translations) writePosition(out, t.position);
            byte[] record = out.toByteArray();
            if (record.length > 255) throw new IOException("record too long: " + word);
            record[0] = (byte) record.length;
            return record;
        }
    }

    /** The key the records are sorted by: LookupThread.normalizeChar of each character. */
    static String normalize(String text) {
        String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
        StringBuilder key = new StringBuilder();
        for (char c : plain.toCharArray()) key.append(c >= 'a' && c <= 'z' ? c : '`');
        return key.toString();
    }

    /** Characters as LookupThread.charMap reads them back; "|" is the pronunciation mark. */
    static byte[] encode(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Charset latin2 = Charset.forName("ISO-8859-2");
        for (char c : text.toCharArray()) {
            int ipa = IPA.indexOf(c);
            if (c == '|') out.write(1);
            else if (ipa >= 0) out.write(ipa + 1);
            else if (c == '\u014b') out.write(0x0a);
            else if (c == '\u03b8') out.write(0x0b);
            else if (c == '\u00e6') out.write(0x94);
            else if (c == '\u00f0') out.write(0x99);
            else if (c >= ' ' && c < 0x7f) out.write(c);
            else {
                byte[] b = String.valueOf(c).getBytes(latin2);
                if (b[0] == '?' || (b[0] & 0xff) < 0xa0) throw new IOException("cannot encode " + c + " in " + text);
                out.write(b[0]);
            }
        }
        return out.toByteArray();
    }

    static void writePosition(ByteArrayOutputStream out, int position) {
        out.write(position & 0xff);
        out.write((position >> 8) & 0xff);
        out.write((position >> 16) & 0xff);
    }

    /** Sorts one direction, gives its records their positions from the start position and fills its index. */
    static void layout(List<Entry> records, int start, boolean withNotes, byte[] index) throws IOException {
        records.sort(Comparator.comparing(Entry::key));
        int position = start;
        for (Entry e : records) {
            e.position = position;
            position += e.bytes(withNotes).length;
        }
        Arrays.fill(index, (byte) 0xff);
        for (Entry e : records) {
            String key = e.key() + "`";
            int first = 27 * (key.charAt(0) - 96);
            for (int entry : new int[] { first, first + key.charAt(1) - 96 }) {
                if (index[3 * entry] == (byte) 0xff && index[3 * entry + 1] == (byte) 0xff && index[3 * entry + 2] == (byte) 0xff) {
                    index[3 * entry] = (byte) e.position;
                    index[3 * entry + 1] = (byte) (e.position >> 8);
                    index[3 * entry + 2] = (byte) (e.position >> 16);
                }
            }
        }
    }

    static byte[] bytes(List<Entry> records, boolean withNotes, int padding) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[padding]);
        for (Entry e : records) out.write(e.bytes(withNotes));
        return out.toByteArray();
    }

    static long checksum(byte[] index) throws IOException {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(index));
        long sum = 0;
        for (int i = 0; i < 128; i++) sum += in.readInt();
        return sum;
    }

    static int chunks(int length) {
        return (length + CHUNK - 1) / CHUNK;
    }

    public static void main(String[] args) throws IOException {
        boolean card = args.length == 2 && args[0].equals("--card");
        Path out = Paths.get(card ? args[1] : "src/main/resources");
        Files.createDirectories(out);

        Map<String, Entry> english = new LinkedHashMap<>(), czech = new LinkedHashMap<>();
        List<Entry> references = new ArrayList<>();
        int words = 0;
        for (String line : Files.readAllLines(Paths.get("stubs/words.txt"), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] fields = line.split("\t", -1);
            boolean phrase = fields[0].startsWith("~");
            Entry en = new Entry(phrase ? fields[0].substring(1) : fields[0], fields[1], phrase);
            english.put(en.word, en);
            for (String cz : fields[2].split("; ")) {
                Entry target;
                if (cz.startsWith("=")) {
                    target = new Entry(en.word, "", false);
                    target.referenceTo = cz.substring(1);
                    references.add(target);
                } else {
                    target = czech.computeIfAbsent(cz, w -> new Entry(w, "", false));
                    target.translations.add(en);
                }
                en.translations.add(target);
                words++;
            }
        }
        for (Entry r : references) r.reference = english.get(r.referenceTo);

        List<Entry> direction1 = new ArrayList<>(english.values());
        List<Entry> direction2 = new ArrayList<>(czech.values());
        direction2.addAll(references);
        byte[] index1 = new byte[27 * 27 * 3], index2 = new byte[27 * 27 * 3];
        // direction 1 starts behind the unused position 0, direction 2 with the chunk after it
        layout(direction1, 1, true, index1);
        int lang1End = chunks(bytes(direction1, true, 1).length);
        layout(direction2, lang1End * CHUNK, false, index2);
        byte[] data1 = bytes(direction1, true, 1), data2 = bytes(direction2, false, 0);
        int lang2End = lang1End + chunks(data2.length);

        Files.write(out.resolve("index1.bin"), index1);
        Files.write(out.resolve("index2.bin"), index2);
        if (card) {
            ByteArrayOutputStream lid = new ByteArrayOutputStream();
            lid.write(Arrays.copyOf(data1, lang1End * CHUNK));
            lid.write(data2);
            Files.write(out.resolve("livedata.lid"), lid.toByteArray());
        } else {
            for (int chunk = 1; chunk <= lang2End; chunk++) {
                byte[] data = chunk <= lang1End ? data1 : data2;
                int from = (chunk <= lang1End ? chunk - 1 : chunk - 1 - lang1End) * CHUNK;
                Files.write(out.resolve(Integer.toString(chunk)), Arrays.copyOfRange(data, from, Math.min(from + CHUNK, data.length)));
            }
        }

        String[][] config = {
            { "lang1", "EN" }, { "lang2", "CZ" },
            { "lang1end", Integer.toString(lang1End) }, { "lang2end", Integer.toString(lang2End) },
            { "datafilesize", Integer.toString(CHUNK) }, { "dataincluded", Boolean.toString(!card) },
            { "lang1notes", "true" }, { "lang2notes", "false" }, { "pronun", "true" },
            { "words", Integer.toString(words) }, { "jarsize", (lang2End * CHUNK / 1024 + 1) + " kB" },
            { "dictid", "ecb" }, { "indexcc", Long.toString(checksum(index1) + checksum(index2)) },
        };
        StringBuilder text = new StringBuilder();
        long sections = 0;
        for (String[] pair : config) {
            text.append(pair[0]).append('=').append(pair[1]).append('\n');
            for (String part : pair)
                for (int i = 0; i < part.length(); i++) sections += i * part.charAt(i);
        }
        text.append("sections=").append(sections).append('\n');
        Files.write(out.resolve("config.cfg"), text.toString().getBytes(StandardCharsets.US_ASCII));
        System.out.println("DictCompiler: " + words + " translations, chunks 1-" + lang1End + " EN, to " + lang2End + " CZ, in " + out);
    }
}
