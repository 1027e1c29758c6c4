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
	 * Physics values are scaled by UNIT. gravity and lift act as accelerations on
	 * velocity, and maxVelocity caps the upward speed.
	 */
	private int gravity = 150000;
	private int lift = 220000;
	private int maxVelocity = 60000;
	private int gravities[] = new int[3];
	private int lifts[] = new int[3];
	private int maxVelocities[] = new int[3];
	// time after a hit before the player counts as fallen, in msec
	private static int fallDelay = 1400;
	private static final int PUFF_COUNT = 5;
	/**
	 * Units of distance scrolled between two smoke puff spawns.
	 */
	private static final int STEP_THRESHOLD = 3200;
	private static final int UNIT = 1000;

	private static final int MAX_ENERGY = 200000;

	private int energy;
	private int velocity;
	private int distance;

	// vertical position of player, in 1/1000 pixels
	private int height;

	private int acceleration;

	private int[] puffX;
	private int[] puffY;
	private int[] puffLife;
	private int puffWidth;
	private int hitWidth;
	private int hitHeight;
	private int frame;
	private int[] probeYLow;
	private int[] probeYHigh;

	private Image helicopterImage;

	boolean hit;

	private int hitTime;

	private Image smokeImage;

	Player(int screenWidth, int screenHeight) throws IOException {
		lifts[0] = readConfig("f1", 110000);
		lifts[1] = readConfig("f2", 170000);
		lifts[2] = readConfig("f3", 220000);
		gravities[0] = readConfig("g1", 30000);
		gravities[1] = readConfig("g2", 90000);
		gravities[2] = readConfig("g3", 150000);
		maxVelocities[0] = readConfig("maxv1", 20000);
		maxVelocities[1] = readConfig("maxv2", 40000);
		maxVelocities[2] = readConfig("maxv3", 60000);
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;

		helicopterImage = Image.createImage("/h.png");
		hitWidth = helicopterImage.getWidth() / 4;
		hitHeight = helicopterImage.getHeight();
		probeYHigh = new int[hitWidth];
		probeYLow = new int[hitWidth];
		for (int i = 0; i < hitWidth; i++) {
			probeYHigh[i] = 1;
			// Probe span per hitbox column runs from 1 pixel below the top to the bottom. The left
			// half ends 3 pixels higher.
			probeYLow[i] = (i < hitWidth / 2) ? (hitHeight - 3) : hitHeight;
		}
		// Loaded only to size the hitbox; loadImages brings it back.
		helicopterImage = null;

		smokeImage = Image.createImage("/s.png");
		puffWidth = smokeImage.getWidth() / PUFF_COUNT;
		puffX = new int[PUFF_COUNT];
		puffY = new int[PUFF_COUNT];
		puffLife = new int[PUFF_COUNT];
		smokeImage = null;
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
		helicopterImage = Image.createImage("/h.png");
		smokeImage = Image.createImage("/s.png");
		effectImage = Image.createImage("/e.png");
	}

	void releaseImages() {
		helicopterImage = null;
		smokeImage = null;
		effectImage = null;
	}

	/**
	 * Other values keep the current gravity, lift and maxVelocity.
	 */
	void setDifficulty(int difficulty) {
		if (difficulty == 0) {
			lift = lifts[0];
			gravity = gravities[0];
			maxVelocity = maxVelocities[0];
		} else if (difficulty == 1) {
			lift = lifts[1];
			gravity = gravities[1];
			maxVelocity = maxVelocities[1];
		} else if (difficulty == 2) {
			lift = lifts[2];
			gravity = gravities[2];
			maxVelocity = maxVelocities[2];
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
		dos.writeInt(lift);
		dos.writeInt(gravity);
		dos.writeInt(maxVelocity);
		dos.writeInt(energy);
		dos.writeInt(acceleration);
		dos.writeInt(velocity);
		dos.writeInt(height);
		dos.writeInt(hitTime);
		dos.writeBoolean(hit);
		dos.writeInt(frame);
		dos.writeInt(distance);
		for (int i = 0; i < PUFF_COUNT; i++) {
			dos.writeInt(puffX[i]);
			dos.writeInt(puffY[i]);
			dos.writeInt(puffLife[i]);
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
		lift = dis.readInt();
		gravity = dis.readInt();
		maxVelocity = dis.readInt();
		energy = dis.readInt();
		acceleration = dis.readInt();
		velocity = dis.readInt();
		height = dis.readInt();
		hitTime = dis.readInt();
		hit = dis.readBoolean();
		frame = dis.readInt();
		distance = dis.readInt();
		for (int i = 0; i < PUFF_COUNT; i++) {
			puffX[i] = dis.readInt();
			puffY[i] = dis.readInt();
			puffLife[i] = dis.readInt();
		}
	}

	/**
	 * Returns whether player has crashed with track.
	 * 
	 * @return whether player has crashed with track.
	 */
	boolean isCrashed() {
		return hit;
	}

	boolean isFallen() {
		return hit && hitTime > fallDelay;
	}

	int getLeft() {
		return screenWidth / 10;
	}

	void reset(int height) {
		hit = false;
		acceleration = gravity;
		velocity = 0;
		energy = MAX_ENERGY / 2;
		// Converts pixels to 1/1000 pixels.
		this.height = height * UNIT;
		frame = 0;
		for (int i = 0; i < PUFF_COUNT; i++) {
			// -100000 (minus 100 pixels) parks a puff off screen. It also makes the puff the first
			// slot spawnPuff reuses.
			puffX[i] = -100000;
			puffY[i] = -100000;
			puffLife[i] = 4;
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
			// An acceleration of 150000 over 50 ms adds 7500 to velocity, which then moves height by
			// velocity * 50 / 1000.
			velocity += acceleration * elapsedTime / UNIT;
			velocity = velocity > -maxVelocity ? velocity : -maxVelocity;
			height += velocity * elapsedTime / UNIT;

			for (int i = 0; i < PUFF_COUNT; i++) {
				// Puffs drift at two thirds of the scroll speed, so 30 ms at 67000 moves them 1340,
				// or 1.34 pixels.
				puffX[i] -= elapsedTime * Track.getScrollSpeed() / (3 * UNIT / 2);
			}

			// Energy drops by 1 per millisecond, so the 100000 set by reset lasts 100 seconds.
			// Empty energy also ends any jump.
			energy -= elapsedTime * UNIT / (2 * 500);
			if (energy <= 0) {
				acceleration = gravity;
				energy = 0;
			}
		} else {
			hitTime += elapsedTime;
		}
		// Distance keeps growing after a hit, so puffs keep ageing. The loop catches up when one
		// update spans several steps.
		distance += elapsedTime * Track.getScrollSpeed() / UNIT;
		while (distance > STEP_THRESHOLD) {
			spawnPuff();
		}
	}

	/**
	 * Reuses the leftmost puff, which may be a parked one, then ages all puffs. A puff spawned here
	 * already drops from 4 to 3 in the same call. puffX is in 1/1000 pixels, while puffY is in
	 * pixels.
	 */
	private void spawnPuff() {
		if (!hit) {
			int free = 0;
			for (int i = 1; i < PUFF_COUNT; i++) {
				if (puffX[i] < puffX[free]) {
					free = i;
				}
			}
			puffX[free] = (getLeft() - puffWidth / 2) * UNIT;
			puffY[free] = hitHeight / 4 + height / UNIT;
			puffLife[free] = 4;
		}
		distance -= STEP_THRESHOLD;
		for (int i = 0; i < PUFF_COUNT; i++) {
			if (puffLife[i] >= 1) {
				--puffLife[i];
			} else {
				puffX[i] = -100000;
			}
		}
	}

	void jump() {
		if (energy > 0) {
			acceleration = -lift;
		}
	}

	void stopJump() {
		acceleration = gravity;
	}

	boolean isRising() {
		// Compares with the current lift, so changing difficulty mid-jump makes this
		// false.
		return (acceleration == -lift);
	}

	boolean checkCrash(Track t) {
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
		drawSprite(g, helicopterImage, getLeft(), getHeight(), acceleration == -lift
				&& !hit ? frame + 2 : frame, 4);
		for (int i = 0; i < PUFF_COUNT; i++) {
			drawSprite(g, smokeImage, puffX[i] / UNIT, puffY[i], puffLife[i],
					PUFF_COUNT);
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
