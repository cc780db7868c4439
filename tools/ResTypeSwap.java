/*
 * Rewrites the resource zip named by the first argument in place, then the R.java files under the
 * second, so that every package-0x7f id of type 1 becomes type 4 and the reverse. main copies each
 * zip entry through memory, passing resources.arsc to table and binary XML files to xml. Those
 * walk the chunks down to single values and flip ids through swap, editing the shared ByteBuffer
 * in place. The whole zip is built in memory before it overwrites its source file.
 */
import java.io.*;
import java.nio.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Swaps the resource types 0x01 and 0x04 of package 0x7f in what aapt v1 wrote: attrs land at 0x7f04xxxx,
 * as aapt2 numbers them and as the code's literal ids expect. Usage: ResTypeSwap resources.ap_ rJavaDir
 */
public class ResTypeSwap {
    /**
     * Only ids with package byte 0x7f and type byte 1 or 4 change: 0x7f010005 becomes 0x7f040005
     * and back, while 0x7f020005 or 0x01010000 passes through.
     */
    static int swap(int v) {
        int type = (v >>> 16) & 0xff;
        if ((v >>> 24) != 0x7f || (type != 1 && type != 4)) return v;
        return (v & 0xff00ffff) | ((type == 1 ? 4 : 1) << 16);
    }

    static void swapAt(ByteBuffer b, int pos) {
        b.putInt(pos, swap(b.getInt(pos)));
    }

    /** A Res_value at pos: size(2) res0(1) dataType(1) data(4); references and attributes swap. */
    static void value(ByteBuffer b, int pos) {
        // Types 1 and 2 are reference and attribute, and 7 and 8 are their dynamic forms; any
        // other type holds plain data, which must stay untouched.
        int type = b.get(pos + 3) & 0xff;
        if (type == 1 || type == 2 || type == 7 || type == 8) swapAt(b, pos + 4);
    }

    static void table(ByteBuffer b) {
        int pos = b.getShort(2) & 0xffff;
        while (pos < b.limit()) {
            int type = b.getShort(pos) & 0xffff, size = b.getInt(pos + 4);
            if (type == 0x0200 && b.getInt(pos + 8) == 0x7f) pack(b, pos, size);
            pos += size;
        }
    }

    static void pack(ByteBuffer b, int start, int size) {
        // typeStrings follows the 8-byte header, the 4-byte id and the 256-byte name; the string
        // offsets follow the pool header, so slots 0 and 3, the names of types 1 and 4, trade
        // places.
        int typeStrings = start + b.getInt(start + 8 + 4 + 256);
        int offsets = typeStrings + (b.getShort(typeStrings + 2) & 0xffff);
        int first = b.getInt(offsets);
        b.putInt(offsets, b.getInt(offsets + 12));
        b.putInt(offsets + 12, first);
        int pos = start + (b.getShort(start + 2) & 0xffff);
        while (pos < start + size) {
            int type = b.getShort(pos) & 0xffff, chunk = b.getInt(pos + 4);
            if (type == 0x0202 || type == 0x0201) {
                int id = b.get(pos + 8) & 0xff;
                if (id == 1 || id == 4) b.put(pos + 8, (byte) (id == 1 ? 4 : 1));
            }
            if (type == 0x0201) entries(b, pos);
            pos += chunk;
        }
    }

    static void entries(ByteBuffer b, int pos) {
        int header = b.getShort(pos + 2) & 0xffff, count = b.getInt(pos + 12), start = pos + b.getInt(pos + 16);
        for (int i = 0; i < count; i++) {
            int offset = b.getInt(pos + header + 4 * i);
            if (offset == -1) continue;
            int entry = start + offset, entrySize = b.getShort(entry) & 0xffff;
            // Without flag bit 1 the entry is one Res_value right after its header; otherwise it
            // is a map entry whose parent at +8 and each 12-byte item (an attribute id, then a
            // Res_value) are swapped.
            if ((b.getShort(entry + 2) & 1) == 0) {
                value(b, entry + entrySize);
                continue;
            }
            swapAt(b, entry + 8);
            int maps = b.getInt(entry + 12);
            for (int m = 0, at = entry + entrySize; m < maps; m++, at += 12) {
                swapAt(b, at);
                value(b, at + 4);
            }
        }
    }

    static void xml(ByteBuffer b) {
        int pos = b.getShort(2) & 0xffff;
        while (pos < b.limit()) {
            int type = b.getShort(pos) & 0xffff, header = b.getShort(pos + 2) & 0xffff, size = b.getInt(pos + 4);
            // The resource map (0x0180) is an array of attribute ids; start elements (0x0102) keep
            // each typed value 12 bytes into the attribute, and CDATA (0x0104) keeps it 4 bytes
            // past the header.
            if (type == 0x0180) {
                for (int at = pos + header; at < pos + size; at += 4) swapAt(b, at);
            } else if (type == 0x0102) {
                int ext = pos + header;
                int attrStart = b.getShort(ext + 8) & 0xffff, attrSize = b.getShort(ext + 10) & 0xffff;
                int count = b.getShort(ext + 12) & 0xffff;
                for (int i = 0; i < count; i++) value(b, ext + attrStart + i * attrSize + 12);
            } else if (type == 0x0104) {
                value(b, pos + header + 4);
            }
            pos += size;
        }
    }

    public static void main(String[] args) throws IOException {
        Path apk = Paths.get(args[0]);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(apk));
             ZipOutputStream zip = new ZipOutputStream(out)) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                // wrap shares data, so the edits land in the bytes written below; a first short of
                // 0x0003 marks binary XML.
                ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                if (e.getName().equals("resources.arsc")) table(b);
                else if (data.length > 8 && b.getShort(0) == 0x0003) xml(b);
                ZipEntry copy = new ZipEntry(e.getName());
                copy.setMethod(e.getMethod());
                // ZipOutputStream needs size and CRC before putNextEntry for STORED entries, or it
                // throws.
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    copy.setSize(data.length);
                    copy.setCompressedSize(data.length);
                    copy.setCrc(crc.getValue());
                }
                zip.putNextEntry(copy);
                zip.write(data);
                zip.closeEntry();
            }
        }
        Files.write(apk, out.toByteArray());
        // The 0 before the captured digit pins the type byte to 01 or 04, so 0x7f01abcd becomes
        // 0x7f04abcd, matching the swapped binary ids.
        Pattern id = Pattern.compile("0x7f0([14])([0-9a-fA-F]{4})");
        try (Stream<Path> files = Files.walk(Paths.get(args[1]))) {
            for (Path r : files.filter(p -> p.toString().endsWith("R.java")).collect(Collectors.toList())) {
                String text = Files.readString(r);
                Matcher m = id.matcher(text);
                Files.writeString(r, m.replaceAll(g -> "0x7f0" + (g.group(1).equals("1") ? "4" : "1") + g.group(2)));
            }
        }
    }
}
