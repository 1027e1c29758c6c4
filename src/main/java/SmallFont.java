/*
 * Renders and measures text from the small glyph strip image. The character list gives the order
 * of glyphs in the strip, and the parallel width table gives each glyph's width. A glyph's x in
 * the image is the sum of the widths before it. drawString clips to one cell per character and
 * draws the whole image shifted left by that offset. loadImage must run first and sets height from
 * the image, and spacing, which defaults to -1, is added after each character.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SmallFont {

    private int height = 20;
    private int spacing = -1;
    /**
     * Same length and order as glyphWidths; the order must match the glyph order in the image.
     */
    private char[] glyphChars;
    private int[] glyphWidths;
    private Image image;
	private int padding;
    
    SmallFont() {
        char[] polishSmallChars = {
			'a','ą','b','c','ć','d','e','ę','f','g','h','i','j','k','l','ł',
			'm','n','ń','o','ó','p','q','r','s','ś','t','u','v','w','x','y','z','ż','ź',
			'A','Ą','B','C','Ć', 'D','E','Ę','F','G','H','I','J','K','L','Ł',
			'M','N','Ń','O','Ó','P','Q','R','S','Ś','T','U','V','W','X','Y','Z','Ź','Ż',
			'1','2','3','4','5','6','7','8','9','0','-','+',':','[',']','(',')','.',',',';','/','_','?'};
		int polishSmallWidths[] = { 
			6,7,6,6,6,6,6,6,4,6,6,3,4,6,3,5,9,6,6,6,6,6,6,4,6,6,4,6,7,9,7,6,6,6,6,
			9,10,6,7,7,7,6,6,6,7,7,3,6,7,6,7,9,7,7,7,7,7,7,7,6,6,7,7,9,11,8,7,6,6,6
			,4,6,6,7,6,6,6,6,6,6,5,7,3,
			4,4,4,4,3,4,4,6,7,6};
        glyphChars = polishSmallChars;
        glyphWidths = polishSmallWidths;
    }

    public int getHeight() {
        return height;
    }

    public void setSpacing(int s) {
        spacing = s;
    }

    /**
     * Space is 4 wide and underscore 6 without consulting the table; an unlisted character returns
     * -1.
     */
    public int charWidth(char ch) {
        if (ch == ' ') { //spacja
            return 4;
        } else if (ch == '_') { //wyrównana po prawej do liter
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
     * For example, 'b' follows glyphs 6 and 7 wide, so its offset is 13.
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
            // "ab" measures (6 - 1) + (6 - 1) = 10, because spacing is also added after the last
            // character.
            width += charWidth(str.charAt(i)) + spacing;
        }
        return width;
    }

    public int substringWidth(String str, int offset, int len) {
        int width = 0;
        for (int i = offset; i < offset + len; i++) {
            // Same per-character rule, applied to the characters from offset up to offset + len -
            // 1.
            width += charWidth(str.charAt(i)) + spacing;
        }
        return width;
    }

    public void drawString(Graphics g, String str, int x, int y) {
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            int width = charWidth(ch);
            if (ch != ' ') {
                int offset = glyphOffset(ch);
                // The clip exposes only one glyph-wide cell of the shifted strip image.
                g.setClip(x, y, width, height);
                g.drawImage(image, x - offset, y, 0);
            }
            x += width + spacing;
        }
        // Afterwards the clip is a fixed 128 by 128 square at the origin.
        g.setClip(0, 0, 128, 128);
    }

    public void loadImage() {
        try {
            image = Image.createImage("/data/fonts/male.png");
        } catch (IOException ex) {
        }
        // Line height follows the loaded image rather than the initial 20.
        height = image.getHeight();
    }

    public void releaseImage() {
        image = null;
    }
}
