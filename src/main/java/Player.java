import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The player character with its attributes.
 */
class Player {
	private int screenWidth;
	private int screenHeight;
	/**
	 * Physics values are scaled by UNIT. lowThreshold and highThreshold act as accelerations on
	 * vertical, and midThreshold caps the upward speed.
	 */
	private int lowThreshold = 150000;
	private int highThreshold = 220000;
	private int midThreshold = 60000;
	private int gThresholds[] = new int[3];
	private int fThresholds[] = new int[3];
	private int maxVelocities[] = new int[3];
	// time after a hit before the player counts as fallen, in msec
	private static int step = 1400;
	private static final int ENERGY_BARS = 5;
	/**
	 * Units of distance scrolled between two bar spawns.
	 */
	private static final int STEP_THRESHOLD = 3200;
	private static final int UNIT = 1000;

	private static final int MAX_ENERGY = 200000;

	private int energy;
	private int vertical;
	private int distance;

	// vertical position of player, in 1/1000 pixels
	private int height;

	private int velocity;

	private int[] barX;
	private int[] barY;
	private int[] barLife;
	private int barW;
	private int hitWidth;
	private int hitHeight;
	private int frame;
	private int[] probeYLow;
	private int[] probeYHigh;

	private Image stairs;

	boolean hit;

	private int hitTime;

	private Image spikeImage;

	Player(int screenWidth, int screenHeight) throws IOException {
		fThresholds[0] = readConfig("f1", 110000);
		fThresholds[1] = readConfig("f2", 170000);
		fThresholds[2] = readConfig("f3", 220000);
		gThresholds[0] = readConfig("g1", 30000);
		gThresholds[1] = readConfig("g2", 90000);
		gThresholds[2] = readConfig("g3", 150000);
		maxVelocities[0] = readConfig("maxv1", 20000);
		maxVelocities[1] = readConfig("maxv2", 40000);
		maxVelocities[2] = readConfig("maxv3", 60000);
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;

		stairs = Image.createImage("/h.png");
		hitWidth = stairs.getWidth() / 4;
		hitHeight = stairs.getHeight();
		probeYHigh = new int[hitWidth];
		probeYLow = new int[hitWidth];
		for (int i = 0; i < hitWidth; i++) {
			probeYHigh[i] = 1;
			// Probe span per hitbox column runs from 1 pixel below the top to the bottom. The left
			// half ends 3 pixels higher.
			probeYLow[i] = (i < hitWidth / 2) ? (hitHeight - 3) : hitHeight;
		}
		// Loaded only to size the hitbox; loadImages brings it back.
		stairs = null;

		spikeImage = Image.createImage("/s.png");
		barW = spikeImage.getWidth() / ENERGY_BARS;
		barX = new int[ENERGY_BARS];
		barY = new int[ENERGY_BARS];
		barLife = new int[ENERGY_BARS];
		spikeImage = null;
	}

	/**
	 * Reads up to 128 bytes from /input/<name> as a decimal integer. A missing, empty or unreadable
	 * file falls back to defaultValue.
	 */
	int readConfig(String name, int defaultValue) {
		DataInputStream dis;
		int value = defaultValue;
		try {
			dis = new DataInputStream(getClass().getResourceAsStream(
					"/input/" + name));
			byte[] buf = new byte[128];
			int read = dis.read(buf);
			dis.close();
			value = Integer.parseInt(new String(buf, 0, read).trim());
		} catch (Exception e) {
			value = defaultValue;
		}
		return value;
	}

	void loadImages() throws IOException {
		stairs = Image.createImage("/h.png");
		spikeImage = Image.createImage("/s.png");
		effectImage = Image.createImage("/e.png");
	}

	void releaseImages() {
		stairs = null;
		spikeImage = null;
		effectImage = null;
	}

	/**
	 * Other values keep the current thresholds.
	 */
	void setDifficulty(int difficulty) {
		if (difficulty == 0) {
			highThreshold = fThresholds[0];
			lowThreshold = gThresholds[0];
			midThreshold = maxVelocities[0];
		} else if (difficulty == 1) {
			highThreshold = fThresholds[1];
			lowThreshold = gThresholds[1];
			midThreshold = maxVelocities[1];
		} else if (difficulty == 2) {
			highThreshold = fThresholds[2];
			lowThreshold = gThresholds[2];
			midThreshold = maxVelocities[2];
		}
	}

	/**
	 * Saves player properties to stream.
	 * 
	 * @param dos
	 *            the stream
	 * @throws IOException
	 *             when writing to stream fails
	 */
	void save(DataOutputStream dos) throws IOException {
		// Field order must match load exactly. Screen size and hitbox are not stored.
		dos.writeInt(highThreshold);
		dos.writeInt(lowThreshold);
		dos.writeInt(midThreshold);
		dos.writeInt(energy);
		dos.writeInt(velocity);
		dos.writeInt(vertical);
		dos.writeInt(height);
		dos.writeInt(hitTime);
		dos.writeBoolean(hit);
		dos.writeInt(frame);
		dos.writeInt(distance);
		for (int i = 0; i < ENERGY_BARS; i++) {
			dos.writeInt(barX[i]);
			dos.writeInt(barY[i]);
			dos.writeInt(barLife[i]);
		}
	}

	/**
	 * Loads player properties from stream.
	 * 
	 * @param dis
	 *            the stream
	 * @throws IOException
	 *             when reading from stream fails
	 */
	void load(DataInputStream dis) throws IOException {
		highThreshold = dis.readInt();
		lowThreshold = dis.readInt();
		midThreshold = dis.readInt();
		energy = dis.readInt();
		velocity = dis.readInt();
		vertical = dis.readInt();
		height = dis.readInt();
		hitTime = dis.readInt();
		hit = dis.readBoolean();
		frame = dis.readInt();
		distance = dis.readInt();
		for (int i = 0; i < ENERGY_BARS; i++) {
			barX[i] = dis.readInt();
			barY[i] = dis.readInt();
			barLife[i] = dis.readInt();
		}
	}

	/**
	 * Returns whether player has crashed with track.
	 * 
	 * @return whether player has crashed with track.
	 */
	boolean isCaught() {
		return hit;
	}

	boolean isFallen() {
		return ((hit) ? hitTime > step ? true : false : false);
	}

	int getLeft() {
		return screenWidth / 10;
	}

	void reset(int height) {
		hit = false;
		velocity = lowThreshold;
		vertical = 0;
		energy = MAX_ENERGY / 2;
		// Converts pixels to 1/1000 pixels.
		this.height = height * UNIT;
		frame = 0;
		for (int i = 0; i < ENERGY_BARS; i++) {
			// -100000 (minus 100 pixels) parks a bar off screen. It also makes the bar the first
			// slot spawnBar reuses.
			barX[i] = -100000;
			barY[i] = -100000;
			barLife[i] = 4;
		}
		distance = 0;
	}

	int getHeight() {
		// Rounds to the nearest pixel, so 12500 gives 13.
		return (height + UNIT / 2) / UNIT;
	}

	/**
	 * Returns value of energy between 0 and 100.
	 * 
	 * @return value of energy between 0 and 100.
	 */
	int getEnergyPercent() {
		// The added 1000 * UNIT / 500 = 2000 lifts the result by one point. For example, energy
		// 100000 gives 102000 * 100 / 200000 = 51.
		return (100 * (energy + 1000 * UNIT / 500) / MAX_ENERGY);
	}

	void update(int elapsedTime) {
		if (!hit) {
			frame++;
			if (frame >= 2) {
				frame = 0;
			}
			// velocity acts as an acceleration here. A value of 150000 over 50 ms adds 7500 to
			// vertical, which then moves height by vertical * 50 / 1000.
			vertical += velocity * elapsedTime / UNIT;
			vertical = vertical > -midThreshold ? vertical : -midThreshold;
			height += vertical * elapsedTime / UNIT;

			for (int i = 0; i < ENERGY_BARS; i++) {
				// Bars drift at two thirds of the scroll speed, so 30 ms at 67000 moves them 1340,
				// or 1.34 pixels.
				barX[i] -= elapsedTime * Track.getScrollSpeed() / (3 * UNIT / 2);
			}

			// Energy drops by 1 per millisecond, so the 100000 set by reset lasts 100 seconds.
			// Empty energy also ends any jump.
			energy -= elapsedTime * UNIT / (2 * 500);
			if (energy <= 0) {
				velocity = lowThreshold;
				energy = 0;
			}
		} else {
			hitTime += elapsedTime;
		}
		// Distance keeps growing after a hit, so bars keep ageing. The loop catches up when one
		// update spans several steps.
		distance += elapsedTime * Track.getScrollSpeed() / UNIT;
		while (distance > STEP_THRESHOLD) {
			spawnBar();
		}
	}

	/**
	 * Reuses the leftmost bar, which may be a parked one, then ages all bars. A bar spawned here
	 * already drops from 4 to 3 in the same call. barX is in 1/1000 pixels, while barY is in
	 * pixels.
	 */
	private void spawnBar() {
		if (!hit) {
			int free = 0;
			for (int i = 1; i < ENERGY_BARS; i++) {
				if (barX[i] < barX[free]) {
					free = i;
				}
			}
			barX[free] = (getLeft() - barW / 2) * UNIT;
			barY[free] = hitHeight / 4 + height / UNIT;
			barLife[free] = 4;
		}
		distance -= STEP_THRESHOLD;
		for (int i = 0; i < ENERGY_BARS; i++) {
			if (barLife[i] >= 1) {
				--barLife[i];
			} else {
				barX[i] = -100000;
			}
		}
	}

	void jump() {
		if (energy > 0) {
			velocity = -highThreshold;
		}
	}

	void stopJump() {
		velocity = lowThreshold;
	}

	boolean isRising() {
		// Compares with the current highThreshold, so changing difficulty mid-jump makes this
		// false.
		return (velocity == -highThreshold);
	}

	boolean checkCatch(Track t) {
		// The first column whose probe span meets a ledge marks the hit and restarts hitTime.
		for (int x = 0; x < hitWidth; x++) {
			if (t.hitsLedge(getLeft() + x, getHeight() + probeYHigh[x],
					getHeight() + probeYLow[x])) {
				hitTime = 0;
				hit = true;
				return true;
			}
		}
		return false;
	}

	boolean checkBonus(Track t) {
		// Centres within 20 pixels across and 10 down count as a touch. Track reports -100 for
		// objects outside its window, which stays out of range because the player's centre x is
		// not negative.
		if (Math.abs(t.getItemX() - (getLeft() + hitWidth / 2)) < 20
				&& Math.abs(t.getItemY() - (getHeight() + hitHeight / 2)) < 10) {
			energy += MAX_ENERGY / 2;
			if (energy > MAX_ENERGY) {
				energy = MAX_ENERGY;
			}
			t.moveItem();
			return true;
		}
		return false;
	}

	boolean checkHazard(Track t) {
		if (Math.abs(t.getEnemyX() - (getLeft() + hitWidth / 2)) < 20
				&& Math.abs(t.getEnemyY() - (getHeight() + hitHeight / 2)) < 10) {
			energy -= MAX_ENERGY / 4;
			if (energy < 0) {
				energy = 0;
			}
			t.moveEnemy();
			return true;
		}
		return false;
	}

	void paint(Graphics g) {
		drawSprite(g, stairs, getLeft(), getHeight(), velocity == -highThreshold
				&& !hit ? frame + 2 : frame, 4);
		for (int i = 0; i < ENERGY_BARS; i++) {
			drawSprite(g, spikeImage, barX[i] / UNIT, barY[i], barLife[i],
					ENERGY_BARS);
		}
		if (hit) {
			int xOffset = hitWidth < 30 ? -10 : 0;
			int yOffset = hitWidth < 30 ? -2 : 0;
			// Three 500 ms phases each count the six-frame effect down, so hitTime 0 gives frame 5
			// and 499 gives frame 0. Nothing is drawn after 1500 ms.
			if (hitTime < 500) {
				drawSprite(g, effectImage, getLeft() + 16 + xOffset, getHeight() + 2 + yOffset,
						(500 - hitTime - 1) * 6 / 500, 6);
			} else if (hitTime < 1000) {
				drawSprite(g, effectImage, getLeft() + 20 + xOffset, getHeight() + 4 + yOffset,
						(1000 - hitTime - 1) * 6 / 500, 6);
			} else if (hitTime < 1500) {
				drawSprite(g, effectImage, getLeft() + 17 + xOffset, getHeight() + 3 + yOffset,
						(1500 - hitTime - 1) * 6 / 500, 6);
			}
		}
	}

	private Image effectImage;

	/**
	 * Clips to one of the frames equal slices, then restores the full-screen clip.
	 */
	void drawSprite(Graphics g, Image img, int x, int y, int frame, int frames) {
		g.setClip(x, y, img.getWidth() / frames, img.getHeight());
		g.drawImage(img, x - frame * img.getWidth() / frames, y,
				Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, screenWidth, screenHeight);
	}
}
