package uk.co.torbeto.gwepubviewer;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Writes small epubs in the form the reader reads, into the app's Books folder. */
public final class TestBooks {
    public static final String UID = "urn:uuid:test-book-0001";
    public static final byte[] FONT = new byte[1500];

    static {
        for (int i = 0; i < FONT.length; i++) {
            FONT[i] = (byte) (i * 7 + 3);
        }
    }

    private TestBooks() {
    }

    /** The epub's font obfuscation: the first 1040 bytes XORed with the SHA-1 of the book id. */
    public static byte[] obfuscate(byte[] plain, String uid) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-1").digest(uid.getBytes());
        byte[] out = plain.clone();
        // SHA-1 gives a 20-byte key, so the key repeats: byte 25 is XORed with key[5]. Inputs
        // shorter than 1040 bytes are XORed throughout, and applying the same call again restores
        // the original.
        for (int i = 0; i < Math.min(1040, out.length); i++) {
            out[i] ^= key[i % key.length];
        }
        return out;
    }

    public static String page(int n) {
        return "<html><head><meta name=\"viewport\" content=\"width=600, height=800\"/>"
                + "<title>Page " + n + "</title></head><body><p>Page " + n + "</p></body></html>";
    }

    public static String toc(String title) {
        // Entries are listed out of page order (p3 before p1), with p2 nested under p1 and one
        // entry with an empty href. The page-list nav gives p1 to p3, and PageListTest relies on
        // this layout.
        return "<html xmlns:epub=\"http://www.idpf.org/2007/ops\"><head><title>" + title + "</title></head><body>"
                + "<nav epub:type=\"toc\"><ol>"
                + "<li><a href=\"p3.xhtml\">WD12_Battle-Report</a></li>"
                + "<li><a href=\"p1.xhtml\">WD12_Intro-duction</a>"
                + "<ol><li><a href=\"p2.xhtml\">WD12_News_Roundup</a></li></ol></li>"
                + "<li><a href=\"\">Dropped</a></li>"
                + "</ol></nav>"
                + "<nav epub:type=\"page-list\"><ol>"
                + "<li><a href=\"p1.xhtml\">1</a></li><li><a href=\"p2.xhtml\">2</a></li>"
                + "<li><a href=\"p3.xhtml\">3</a></li></ol></nav></body></html>";
    }

    /** Writes Books/{id}.epub: three pages, a toc, content.opf with #bookid and one obfuscated font. */
    public static File writeEpub(Context context, String id, String title) throws Exception {
        // mkdirs covers a fresh Books folder, and FileOutputStream overwrites any file already at
        // that path.
        File epub = BookStorage.getEpubFile(id, context);
        epub.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(epub))) {
            // Written first, since the epub container format places mimetype at the start of the
            // archive.
            put(zip, "mimetype", "application/epub+zip".getBytes(StandardCharsets.UTF_8));
            put(zip, "OEBPS/content.opf", ("<package><metadata><dc:identifier id=\"bookid\">" + UID
                    + "</dc:identifier></metadata></package>").getBytes(StandardCharsets.UTF_8));
            put(zip, "OEBPS/toc.xhtml", toc(title).getBytes(StandardCharsets.UTF_8));
            for (int i = 1; i <= 3; i++) {
                put(zip, "OEBPS/p" + i + ".xhtml", page(i).getBytes(StandardCharsets.UTF_8));
            }
            put(zip, "OEBPS/font/body.ttf", obfuscate(FONT, UID));
        }
        return epub;
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }
}
