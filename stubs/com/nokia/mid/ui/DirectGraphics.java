/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves. It reads and draws
 * 16-bit pixels through MIDP on MicroEmulator, whose graphics draw into an image
 * (org.microemu.device.DisplayGraphics). The screen it reports is a 4096-colour one. Only what the
 * game calls is here, and drawPixels knows no flips or turns (manipulation 0).
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.device.DisplayGraphics;

public class DirectGraphics {
	public static final int TYPE_USHORT_444_RGB = 444;
	public static final int TYPE_USHORT_4444_ARGB = 4444;

	private Graphics g;

	DirectGraphics(Graphics g) {
		this.g = g;
	}

	public int getNativePixelFormat() {
		return TYPE_USHORT_444_RGB;
	}

	/**
	 * Reads the area of the image that g draws on, four bits a channel; 444 RGB leaves the top
	 * four bits clear.
	 */
	public void getPixels(short[] pixels, int offset, int scanlength, int x, int y, int width,
			int height, int format) {
		int[] argb = new int[width * height];
		((DisplayGraphics) g).getImage().getRGB(argb, 0, width, x, y, width, height);
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				int c = argb[row * width + col];
				int alpha = format == TYPE_USHORT_4444_ARGB ? (c >>> 28) << 12 : 0;
				pixels[offset + row * scanlength + col] = (short) (alpha | ((c >> 12) & 0xf00)
						| ((c >> 8) & 0xf0) | ((c >> 4) & 0xf));
			}
		}
	}

	/**
	 * Draws the part of the pixels that lies inside the clip. With transparency in 4444 ARGB, each
	 * pixel is laid over what is already there by its alpha; otherwise it is opaque.
	 */
	public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength,
			int x, int y, int width, int height, int manipulation, int format) {
		Image target = ((DisplayGraphics) g).getImage();
		int left = Math.max(Math.max(x, g.getClipX()), 0);
		int top = Math.max(Math.max(y, g.getClipY()), 0);
		int right = Math.min(Math.min(x + width, g.getClipX() + g.getClipWidth()), target.getWidth());
		int bottom = Math.min(Math.min(y + height, g.getClipY() + g.getClipHeight()),
				target.getHeight());
		if (right <= left || bottom <= top) {
			return;
		}
		int w = right - left;
		int h = bottom - top;
		int[] argb = new int[w * h];
		target.getRGB(argb, 0, w, left, top, w, h);
		for (int row = 0; row < h; row++) {
			for (int col = 0; col < w; col++) {
				int p = pixels[offset + (top - y + row) * scanlength + (left - x + col)];
				int alpha = transparency && format == TYPE_USHORT_4444_ARGB ? (p >> 12) & 0xf : 15;
				int under = argb[row * w + col];
				int c = 0xff000000;
				for (int shift = 0; shift < 24; shift += 8) {
					int src = ((p >> (shift / 2)) & 0xf) * 17;
					int dst = (under >> shift) & 0xff;
					c |= ((src * alpha + dst * (15 - alpha)) / 15) << shift;
				}
				argb[row * w + col] = c;
			}
		}
		g.drawRGB(argb, 0, w, left, top, w, h, false);
	}
}
