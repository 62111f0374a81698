// Stand-in for the ZBar bar-code library: finds the codes in a gray frame. Decoding is handed on to
// zxing core, reading the frame's gray bytes (the Y plane of a camera preview frame); the density
// settings thin the rows and columns read.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.List;

public class ImageScanner {

    private int xDensity = 1;
    private int yDensity = 1;
    private final MultiFormatReader reader = new MultiFormatReader();
    private SymbolSet results = new SymbolSet(new ArrayList<Symbol>());

    /** Sets a scanner setting; symbology 0 means every kind of code. */
    public void setConfig(int symbology, int config, int value) {
        if (value < 1) {
            return;
        }
        if (config == Config.X_DENSITY) {
            xDensity = value;
        } else if (config == Config.Y_DENSITY) {
            yDensity = value;
        }
    }

    /** Scans the frame; returns how many codes it holds (0 when none). */
    public int scanImage(Image image) {
        List<Symbol> found = new ArrayList<Symbol>();
        byte[] data = image.getData();
        int width = image.getWidth();
        int height = image.getHeight();
        if (data != null && width > 0 && height > 0 && data.length >= width * height) {
            byte[] gray = data;
            int w = width;
            int h = height;
            if (xDensity > 1 || yDensity > 1) {
                // Keeps every n-th column and row, as the density settings ask.
                w = (width + xDensity - 1) / xDensity;
                h = (height + yDensity - 1) / yDensity;
                gray = new byte[w * h];
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        gray[y * w + x] = data[(y * yDensity) * width + x * xDensity];
                    }
                }
                found.addAll(decode(gray, w, h));
            }
            if (found.isEmpty()) {
                found.addAll(decode(data, width, height));
            }
        }
        results = new SymbolSet(found);
        return found.size();
    }

    public SymbolSet getResults() {
        return results;
    }

    private List<Symbol> decode(byte[] gray, int width, int height) {
        List<Symbol> found = new ArrayList<Symbol>();
        LuminanceSource source = new PlanarYUVLuminanceSource(gray, width, height, 0, 0, width, height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            found.add(new Symbol(result.getText()));
        } catch (NotFoundException e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
        return found;
    }
}
