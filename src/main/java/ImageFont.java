import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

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
    private String skipText = "*'#";
    private int charIndex;
    private int textWidth;
    private int savedColorIndex = 1;
    private int colorSwitching = 1;
    private int glyphIndex;
    private int[] pixelBuffer;
    private int pixelIndex;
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
    
    private void loadFont(final String s) throws IOException {
        DataInputStream dataInputStream = null;
        final InputStream resourceAsStream = this.getClass().getResourceAsStream(s);
        final DataInputStream dataInputStream2 = new DataInputStream(resourceAsStream);
        dataInputStream = dataInputStream2;
        final int int1 = dataInputStream2.readInt();
        this.charTable = new char[int1];
        this.glyphImages = new Image[int1];
        this.charWidths = new byte[int1];
        int int2 = 0;
        while (true) {
            if (int2 >= int1) {
                break;
            }
            this.charTable[int2] = dataInputStream.readChar();
            this.charWidths[int2] = dataInputStream.readByte();
            ++int2;
        }
        final int int3 = dataInputStream.readInt();
        final byte[] array = new byte[int3];
        final DataInputStream dataInputStream3 = dataInputStream;
        final byte[] b = array;
        final int len = int3;
        dataInputStream3.read(b, 0, len);
        final byte[] array2 = array;
        final int off = 0;
        final int len2 = int3;
        final Image image;
        if ((image = Image.createImage(array2, off, len2)) != null) {
            this.lineHeight = image.getHeight();
            int n = 0;
            int n2 = 0;
            while (n2 < int1) {
                this.glyphImages[n2] = Image.createImage(this.charWidths[n2], this.lineHeight);
                final Graphics graphics;
                (graphics = this.glyphImages[n2].getGraphics()).setColor(255, 255, 255);
                graphics.setClip(0, 0, this.charWidths[n2], this.lineHeight);
                graphics.drawImage(image, -n, 0, 20);
                n += this.charWidths[n2];
                final int[] array3 = new int[this.glyphImages[n2].getWidth() * this.glyphImages[n2].getHeight()];
                final Image image2 = this.glyphImages[n2];
                final int[] array4 = array3;
                final int offset = 0;
                final int n3 = 0;
                final int n4 = 0;
                final Image image3 = this.glyphImages[n2];
                final int w = image3.getWidth();
                final Image image4 = this.glyphImages[n2];
                final int w2 = w;
                final int height = image4.getHeight();
                final Image image5 = image2;
                final int[] rgbData = array4;
                final int off2 = offset;
                final int x = n3;
                final int y = n4;
                final int width = w2;
                final int height2 = height;
                image5.getRGB(rgbData, off2, width, x, y, width, height2);
                // the colour of the first pixel is the background and becomes transparent
                final int n5 = array3[0];
                int n6 = 0;
                while (true) {
                    if (n6 >= array3.length) {
                        break;
                    }
                    if (array3[n6] == n5) {
                        array3[n6] = 16777215;
                    }
                    ++n6;
                }
                this.glyphImages[n2] = Image.createRGBImage(array3, this.glyphImages[n2].getWidth(), this.glyphImages[n2].getHeight(), true);
                ++n2;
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
        if (n5 != -1 && (this.paletteGlyphs == null || this.paletteGlyphs[n5] == null)) {
            n5 = -1;
        }
        if (s == null) {
            return;
        }
        if (!this.skipText.equals(s)) {
            this.textWidth = 0;
            final int length;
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
                    this.charIndices[n6] = -10;
                }
                else {
                    final char c = s.charAt(n6);
                    final ImageFont imageFont = this;
                    this.glyphIndex = -1;
                    imageFont.glyphIndex = 0;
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
                n += this.charWidths[this.charIndex];
            }
        }
    }
    
    public final int addPalette(final int n) {
        int n2 = 0;
        int n3 = 0;
        final int n4 = n;
        final ImageFont imageFont = this;
        if (imageFont.paletteGlyphs == null) {
            imageFont.paletteGlyphs = new Image[imageFont.paletteSlots][];
        }
        while (n2 < imageFont.paletteGlyphs.length && imageFont.paletteGlyphs[n2] != null) {
            ++n2;
        }
        imageFont.paletteGlyphs[n2] = new Image[imageFont.glyphImages.length];
        int n5 = 0;
        while (true) {
            if (n5 >= imageFont.glyphImages.length) {
                break;
            }
            final Image[] images = imageFont.paletteGlyphs[n2];
            final int n6 = n5;
            final int n7 = n5;
            final int n8 = n4;
            final ImageFont imageFont2 = imageFont;
            if (imageFont2.pixelBuffer == null || imageFont2.pixelBuffer.length != imageFont2.glyphImages[n7].getWidth() * imageFont2.glyphImages[n7].getHeight()) {
                imageFont2.pixelBuffer = new int[imageFont2.glyphImages[n7].getWidth() * imageFont2.glyphImages[n7].getHeight()];
            }
            imageFont2.glyphImages[n7].getRGB(imageFont2.pixelBuffer, 0, imageFont2.glyphImages[n7].getWidth(), 0, 0, imageFont2.glyphImages[n7].getWidth(), imageFont2.glyphImages[n7].getHeight());
            for (imageFont2.pixelIndex = 0; imageFont2.pixelIndex < imageFont2.pixelBuffer.length; ++imageFont2.pixelIndex) {
                if (imageFont2.pixelBuffer[imageFont2.pixelIndex] == imageFont2.transparentColor) {
                    imageFont2.pixelBuffer[imageFont2.pixelIndex] = n8;
                }
            }
            images[n6] = Image.createRGBImage(imageFont2.pixelBuffer, imageFont2.glyphImages[n7].getWidth(), imageFont2.glyphImages[n7].getHeight(), true);
            ++n5;
        }
        return n2;
    }
}
