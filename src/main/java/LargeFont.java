/*
 * Draws and measures text using one strip image of glyphs. A glyph's x position in the strip is
 * the sum of the widths listed before it in glyphChars. drawString clips to that glyph's cell and
 * shifts the image so that the cell lands at the pen position. loadImage must succeed before
 * drawString, and it also sets height from the image. Every measured or drawn character adds
 * spacing, which defaults to -1.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class LargeFont {

    private int height = 20;
    private int spacing = -1;
    /**
     * Parallel with glyphWidths: both must have the same length and follow the left-to-right order
     * of the strip image.
     */
    private char[] glyphChars;
    private int[] glyphWidths;
    private Image image;
	private int padding;
    
    LargeFont() {
        char[] polishLargeChars = {
			'a','ą','b','c','ć','d','e','ę','f','g','h','i','j','k','l','ł',
			'm','n','ń','o','ó','p','q','r','s','ś','t','u','v','w','x','y','z','ź','ż',
			'A','Ą','B','C','Ć', 'D','E','Ę','F','G','H','I','J','K','L','Ł',
			'M','N','Ń','O','Ó','P','Q','R','S','Ś','T','U','V','W','X','Y','Z','Ź','Ż',
			'1','2','3','4','5','6','7','8','9','0','-','+',',','.',';',':','[',']','(',')','_','?'};
		int polishLargeWidths[] = {10,10,9,9,9,9,9,9,6,9,8,4,5,9,4,6,12,8,8,9,9,9,9,6,8,8,6,8,9,13,9,10,
			7,7,7,12,12,10,11,11,11,10,10,10,11,11,4,8,10,9,10,12,11,11,11,11,11,11,12,10,10,12,11,12,
			16,11,12,9,9,9,6,8,8,8,8,8,8,8,8,8,7,8,5,
			4,5,4,6,6,6,6,10,4};
        glyphChars = polishLargeChars;
        glyphWidths = polishLargeWidths;
    }

    public int getHeight() {
        return height;
    }

    public void setSpacing(int s) {
        spacing = s;
    }

    /**
     * Space and underscore have fixed widths; a character not in glyphChars gets -1.
     */
    public int charWidth(char ch) {
        if (ch == ' ') {
            return 4;
        }
        else if( ch == '_') {//wyrównane po prawej do liter
            return 6;
        }
        int i = 0;
        while (i < glyphChars.length && glyphChars[i] != ch) {
            i++;
        }
        if (i < glyphChars.length) {
            return glyphWidths[i];
        } else {
            return -1;
        }
    }

    /**
     * Sums widths up to the character: 'b' follows two 10-wide glyphs, so its offset is 20.
     */
    private int glyphOffset(char ch) {
        int offset = 0;
        int i = 0;
        while (i < glyphChars.length && glyphChars[i] != ch) {
            offset += glyphWidths[i];
            i++;
        }
        return offset;
    }

    public int stringWidth(String str) {
        int width = 0;
        for (int i = 0; i < str.length(); i++) {
            // Spacing follows every character, the last one too: "ab" measures (10 - 1) + (9 - 1)
            // = 17.
            width += charWidth(str.charAt(i)) + spacing;
        }
        return width;
    }

    public int substringWidth(String str, int offset, int len) {
        int width = 0;
        for (int i = offset; i < offset + len; i++) {
            width += charWidth(str.charAt(i)) + spacing;
        }
        return width;
    }

    public void drawString(Graphics g, String str, int x, int y) {
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            int width = charWidth(ch);
            // A space only advances the pen and draws nothing.
            if (ch != ' ') {
                int offset = glyphOffset(ch);
                g.setClip(x, y, width, height);
                g.drawImage(image, x - offset, y, 0);
            }
            x += width + spacing;
        }
        // Leaves the clip as a fixed 128 by 128 area at the origin.
        g.setClip(0, 0, 128, 128);
    }

    public void loadImage() {
        try {
            image = Image.createImage("/data/fonts/duze.png");
        } catch (IOException ex) {
        }
        height = image.getHeight();
    }

    /**
     * After this, loadImage must be called again before drawing.
     */
    public void releaseImage() {
        image = null;
    }
}
