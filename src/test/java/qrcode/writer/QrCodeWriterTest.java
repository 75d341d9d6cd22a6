/*
 * Checks QrCodeWriter by encoding text and decoding the BitMatrix back with ZXing's QRCodeReader,
 * comparing the text and the error-correction level; it also checks sizes, margins and which bad
 * arguments throw.
 */
package qrcode.writer;

import static com.google.zxing.BarcodeFormat.QR_CODE;
import static org.junit.Assert.*;

import com.google.zxing.*;
import com.google.zxing.common.*;
import com.google.zxing.qrcode.QRCodeReader;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrCodeWriterTest {
    final QrCodeWriter w = new QrCodeWriter();
    final Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);

    static String decode(BitMatrix m) throws Exception {
        int w = m.getWidth();
        LuminanceSource src = new LuminanceSource(w, m.getHeight()) {
            @Override public byte[] getMatrix() {
                byte[] all = new byte[w * getHeight()];
                // Set modules become black (0) and unset ones white (255), row by row: with width
                // 29, index 30 reads module (1, 1).
                for (int i = 0; i < all.length; i++) all[i] = (byte) (m.get(i % w, i / w) ? 0 : 255);
                return all;
            }
            @Override public byte[] getRow(int y, byte[] row) {
                return Arrays.copyOfRange(getMatrix(), y * w, y * w + w);
            }
        };
        Result r = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(src)));
        return r.getText() + " " + r.getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL);
    }

    @Test public void matrixDecodesBackWithHints() throws Exception {
        assertEquals("hi L", decode(w.encode("hi", QR_CODE, 100, 100)));
        // Size 0 gives the smallest matrix: a version 1 symbol is 21 modules wide, plus the
        // 4-module quiet zone on each side, 29 in all.
        assertEquals(21 + 2 * 4, w.encode("hi", QR_CODE, 0, 0).getWidth()); // margin 4
        hints.put(EncodeHintType.ERROR_CORRECTION, "H");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix m = w.encode("https://127.0.0.1/qr?id=42", QR_CODE, 200, 150, hints);
        assertEquals("200x150", m.getWidth() + "x" + m.getHeight());
        assertEquals("https://127.0.0.1/qr?id=42 H", decode(m));
        m = w.encode("hi", QR_CODE, 0, 0, hints);
        // With margin 1 the width is 23, (0, 0) lies in the light margin and (1, 1) is the dark
        // corner of a finder pattern.
        assertEquals(21 + 2, m.getWidth());
        assertFalse(m.get(0, 0));
        assertTrue(m.get(1, 1));
    }

    @Test public void errorPaths() {
        // Only the last call below passes these hints; the others fail on empty text, a format
        // other than QR and a negative height.
        hints.put(EncodeHintType.ERROR_CORRECTION, "X");
        assertThrows(IllegalArgumentException.class, () -> w.encode("", QR_CODE, 1, 1));
        assertThrows(IllegalArgumentException.class, () -> w.encode("a", BarcodeFormat.CODE_128, 1, 1));
        assertThrows(IllegalArgumentException.class, () -> w.encode("a", QR_CODE, 1, -1));
        assertThrows(IllegalArgumentException.class, () -> w.encode("a", QR_CODE, 1, 1, hints));
        // 8000 characters exceed the capacity of the largest QR version, which the writer reports
        // as WriterException rather than as an argument error.
        assertThrows(WriterException.class, () -> w.encode("x".repeat(8000), QR_CODE, 1, 1));
    }
}
