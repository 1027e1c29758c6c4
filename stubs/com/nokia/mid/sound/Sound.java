/*
 * Stand-in for the Nokia UI API's Sound, which no registry serves: it plays no audio. A clip counts
 * as playing for as long as its tone bytes last, a length decoded from them, or until stop. Only
 * what the game calls is here.
 */
package com.nokia.mid.sound;

public class Sound {
	public static final int FORMAT_TONE = 1;
	public static final int SOUND_PLAYING = 0;
	private static final int SOUND_STOPPED = 1;

	/** Beats a minute for each 5-bit tempo value of the tone format. */
	private static final int[] BPM = { 25, 28, 31, 35, 40, 45, 50, 56, 63, 70, 80, 90, 100, 112,
			125, 140, 160, 180, 200, 225, 250, 285, 320, 355, 400, 450, 500, 565, 635, 715, 800,
			900 };

	/** How a duration specifier stretches a note: none, dotted, double dotted, triplet. */
	private static final double[] SPECIFIER = { 1, 1.5, 1.75, 2 / 3.0 };

	private long length;
	private volatile long endTime;

	private byte[] data;
	private int bit;

	public Sound(byte[] data, int type) {
		this.data = data;
		length = toneLength();
	}

	public int getState() {
		return System.currentTimeMillis() < endTime ? SOUND_PLAYING : SOUND_STOPPED;
	}

	public void play(int loops) {
		endTime = System.currentTimeMillis() + loops * length;
	}

	public void stop() {
		endTime = 0;
	}

	private int read(int bits) {
		int value = 0;
		for (int i = 0; i < bits; i++, bit++) {
			value = (value << 1) | ((data[bit / 8] >> (7 - bit % 8)) & 1);
		}
		return value;
	}

	/**
	 * Smart messaging ringing tone: command count, the programming command and its filler, the
	 * sound command, the song type (a basic song carries a title), then patterns of instructions.
	 * Each pattern plays once more than its loop value.
	 */
	private long toneLength() {
		bit = 8 + 8 + 7;
		if (read(3) == 1) {
			int titleLength = read(4);
			bit += 8 * titleLength;
		}
		double total = 0;
		int tempo = 63;
		for (int patterns = read(8); patterns > 0; patterns--) {
			read(3 + 2);
			int loop = read(4);
			double pattern = 0;
			for (int instructions = read(8); instructions > 0; instructions--) {
				switch (read(3)) {
				case 1: // note: value, duration, duration specifier
					read(4);
					double note = 4 * 60000.0 / tempo / (1 << read(3));
					pattern += note * SPECIFIER[read(2)];
					break;
				case 2: // scale
				case 3: // style
					read(2);
					break;
				case 4:
					tempo = BPM[read(5)];
					break;
				case 5: // volume
					read(4);
					break;
				}
			}
			total += pattern * (loop + 1);
		}
		return (long) total;
	}
}
