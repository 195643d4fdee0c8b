/*
 * Loads a bitmap font from a resource. The resource holds a glyph count, a char and a byte width
 * for each glyph, then one image strip. The strip is cut into one image per glyph, and the
 * background colour becomes transparent. Drawing measures the string, shifts the start point for
 * alignment, then blits each glyph. A '|' in the text switches between the plain glyphs and a
 * recoloured set that addPalette builds. Scratch state such as charIndices and textWidth lives in
 * fields, so each call overwrites the previous call's values.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageFont
{
    private int lineHeight;
    private char[] charTable;
    private byte[] charWidths;
    private Image[] glyphImages;
    private Image[][] paletteGlyphs;
    private int paletteSlots = 3;
    public static int ALIGN_HCENTER = 1;
    private static int ALIGN_RIGHT = 2;
    public static int ALIGN_TOP = 1;
    private static int ALIGN_BOTTOM = 2;
    private static int ALIGN_VCENTER = 3;
    private int lastLength = -1;
    private int[] charIndices;
    /**
     * A string equal to this text skips measuring and alignment, and the charIndices from the
     * previous call are drawn again at the unadjusted position.
     */
    private String skipText = "*'#";
    private int charIndex;
    private int textWidth;
    private int savedColorIndex = 1;
    private int colorSwitching = 1;
    private int glyphIndex;
    private int[] pixelBuffer;
    private int pixelIndex;
    /**
     * Opaque white as an ARGB int. addPalette replaces only pixels of exactly this value.
     */
    private int transparentColor = -1;
    
    public ImageFont(final String path) {
        try {
            this.loadFont(path);
        }
        catch (final Exception ex) {
            System.out.println("Could Not Create Font");
            ex.printStackTrace();
        }
    }
    
    private void loadFont(final String path) throws IOException {
        final DataInputStream dataInputStream = new DataInputStream(this.getClass().getResourceAsStream(path));
        final int charCount = dataInputStream.readInt();
        this.charTable = new char[charCount];
        this.glyphImages = new Image[charCount];
        this.charWidths = new byte[charCount];
        for (int i = 0; i < charCount; ++i) {
            this.charTable[i] = dataInputStream.readChar();
            this.charWidths[i] = dataInputStream.readByte();
        }
        final int imageSize = dataInputStream.readInt();
        final byte[] imageData = new byte[imageSize];
        // The byte count read before the image data sets the size of the encoded image that
        // follows.
        dataInputStream.read(imageData, 0, imageSize);
        final Image image = Image.createImage(imageData, 0, imageSize);
        if (image != null) {
            // The line height is the strip's height, and every glyph uses that full height.
            this.lineHeight = image.getHeight();
            int imageX = 0;
            for (int i = 0; i < charCount; ++i) {
                this.glyphImages[i] = Image.createImage(this.charWidths[i], this.lineHeight);
                final Graphics graphics = this.glyphImages[i].getGraphics();
                graphics.setColor(255, 255, 255);
                graphics.setClip(0, 0, this.charWidths[i], this.lineHeight);
                // Each glyph is cut from the strip at the sum of the earlier widths. With widths 5
                // and 7, the second glyph is drawn with the strip shifted to x = -5, and the clip
                // keeps only its 7 columns.
                graphics.drawImage(image, -imageX, 0, Graphics.TOP | Graphics.LEFT);
                imageX += this.charWidths[i];
                final int width = this.glyphImages[i].getWidth();
                final int height = this.glyphImages[i].getHeight();
                final int[] pixels = new int[width * height];
                this.glyphImages[i].getRGB(pixels, 0, width, 0, 0, width, height);
                // the colour of the first pixel is the background and becomes transparent
                final int background = pixels[0];
                for (int p = 0; p < pixels.length; ++p) {
                    if (pixels[p] == background) {
                        // Alpha zero makes this pixel fully transparent once createRGBImage is
                        // called with processAlpha true.
                        pixels[p] = 16777215;
                    }
                }
                this.glyphImages[i] = Image.createRGBImage(pixels, width, height, true);
            }
        }
    }
    
    public final int getLineHeight() {
        return this.lineHeight;
    }
    
    public final void drawString(final Graphics graphics, final int n, final int n2, final String s, final int n3, final int n4) {
        this.drawStringWithPalette(graphics, n, n2, s, n3, n4, -1);
    }
    
    public final void drawStringWithPalette(final Graphics graphics, int n, int n2, final String s, final int n3, final int n4, int n5) {
        // A palette index with no built glyph set falls back to the plain glyphs.
        if (n5 != -1 && (this.paletteGlyphs == null || this.paletteGlyphs[n5] == null)) {
            n5 = -1;
        }
        if (s == null) {
            return;
        }
        if (!this.skipText.equals(s)) {
            this.textWidth = 0;
            final int length;
            // The index array is reallocated only when the string length changes. Otherwise it is
            // reused and fully overwritten.
            if ((length = s.length()) != this.lastLength) {
                this.charIndices = new int[length];
            }
            this.lastLength = length;
            int n6 = 0;
            while (true) {
                if (n6 >= length) {
                    break;
                }
                if (s.charAt(n6) == '|') {
                    // -10 marks a colour toggle, which has no width.
                    this.charIndices[n6] = -10;
                }
                else {
                    final char c = s.charAt(n6);
                    final ImageFont imageFont = this;
                    this.glyphIndex = -1;
                    imageFont.glyphIndex = 0;
                    // This is a linear search of the char table. A character not in the table gets
                    // -1 and is skipped when drawing.
                    while (this.glyphIndex < imageFont.charTable.length && imageFont.charTable[this.glyphIndex] != c) {
                        ++this.glyphIndex;
                    }
                    if (this.glyphIndex == imageFont.charTable.length) {
                        this.glyphIndex = -1;
                    }
                    this.charIndex = this.glyphIndex;
                    this.charIndices[n6] = this.charIndex;
                    if (this.charIndex >= 0) {
                        this.textWidth += this.charWidths[this.charIndex];
                    }
                }
                ++n6;
            }
            // Alignment moves the start point using the measured width. For example, with a width
            // of 30 and x = 60, HCENTER starts drawing at 45 and ALIGN_RIGHT starts at 30.
            if (n3 == ImageFont.ALIGN_HCENTER) {
                n -= this.textWidth / 2;
            }
            if (n3 == ImageFont.ALIGN_RIGHT) {
                n -= this.textWidth;
            }
            if (n4 == ImageFont.ALIGN_BOTTOM) {
                n2 -= this.lineHeight;
            }
            if (n4 == ImageFont.ALIGN_VCENTER) {
                n2 -= this.lineHeight / 2;
            }
        }
        for (int i = 0; i < this.charIndices.length; ++i) {
            this.charIndex = this.charIndices[i];
            // a '|' marker toggles between the default glyphs and the palette glyphs
            if (this.charIndex == -10) {
                // Each marker swaps state. Plain glyphs switch to the last saved palette
                // (savedColorIndex, 1 at first), and a palette switches back to plain after its
                // index is saved.
                if (this.colorSwitching != 0) {
                    if (n5 == -1) {
                        n5 = this.savedColorIndex;
                    }
                    else if (n5 != -1) {
                        this.savedColorIndex = n5;
                        n5 = -1;
                    }
                }
            }
            else if (this.charIndex != -1) {
                if (n5 == -1) {
                    graphics.drawImage(this.glyphImages[this.charIndex], n, n2, 0);
                }
                else {
                    graphics.drawImage(this.paletteGlyphs[n5][this.charIndex], n, n2, 0);
                }
                // Glyphs are advanced by their own widths, so the font is proportional.
                n += this.charWidths[this.charIndex];
            }
        }
    }
    
    public final int addPalette(final int color) {
        int palette = 0;
        if (this.paletteGlyphs == null) {
            // The slot array is created on first use with paletteSlots entries. The index of the
            // first empty slot is returned to the caller.
            this.paletteGlyphs = new Image[this.paletteSlots][];
        }
        while (palette < this.paletteGlyphs.length && this.paletteGlyphs[palette] != null) {
            ++palette;
        }
        this.paletteGlyphs[palette] = new Image[this.glyphImages.length];
        for (int i = 0; i < this.glyphImages.length; ++i) {
            if (this.pixelBuffer == null || this.pixelBuffer.length != this.glyphImages[i].getWidth() * this.glyphImages[i].getHeight()) {
                this.pixelBuffer = new int[this.glyphImages[i].getWidth() * this.glyphImages[i].getHeight()];
            }
            this.glyphImages[i].getRGB(this.pixelBuffer, 0, this.glyphImages[i].getWidth(), 0, 0, this.glyphImages[i].getWidth(), this.glyphImages[i].getHeight());
            // Only opaque white pixels are recoloured. Pixels made transparent at load time have
            // alpha zero, so they do not match and stay transparent.
            for (this.pixelIndex = 0; this.pixelIndex < this.pixelBuffer.length; ++this.pixelIndex) {
                if (this.pixelBuffer[this.pixelIndex] == this.transparentColor) {
                    this.pixelBuffer[this.pixelIndex] = color;
                }
            }
            this.paletteGlyphs[palette][i] = Image.createRGBImage(this.pixelBuffer, this.glyphImages[i].getWidth(), this.glyphImages[i].getHeight(), true);
        }
        return palette;
    }
}
