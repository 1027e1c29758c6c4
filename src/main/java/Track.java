/*
 * Keeps a scrolling cave as a ring of 28 columns (rows), each holding an upper wall, a lower wall
 * and an optional floating block as pixel spans. update advances a sub-pixel scroll and calls
 * advanceRow whenever enough width has passed; advanceRow rebuilds the column leaving on the left
 * as the new right end. paint draws the background, the walls, one bonus item and one enemy, and
 * hitsLedge tests a vertical span against the column under an x position. The constructor only
 * measures images, so loadImages must run before paint, and reset before update. scrollSpeed is
 * static and Player reads it through getScrollSpeed.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The track with its logic and data.
 */
class Track {

	/**
	 * Static, so it is shared by every Track and by Player; with elapsedTime in milliseconds,
	 * 67000 scrolls 67 pixels per second.
	 */
	private static int scrollSpeed = 67000;
	private static int speedLevels[] = new int[3];

	private static final int HORIZON = 24;
	/**
	 * Size of the column ring; an item or enemy is only placed or hit-tested while its row lies
	 * inside this window.
	 */
	private static final int ROW_COUNT = 28;
	// in rows
	private static final int SCORE_STEP = 100;
	/**
	 * Rows between two enemies, as SCORE_STEP is the number of rows between two items.
	 */
	private static final int GATE_STEP = 111;
	private static final int FRAME_COUNT = 4;

	private int viewWidth;
	private int viewHeight;
	private int tileWidth;
	private int bgWidth;

	// used internally for each row [y0, y1, y2, y3, y4, y5]:
	// - upper wall top and bottom
	// - lower wall top and bottom
	// - floating block top and bottom, y4 is -1 when there is none
	private int[][] rows;
	/**
	 * Ring index of the leftmost column; column i on screen is rows[(i + firstRow) % ROW_COUNT].
	 */
	private int firstRow;
	/**
	 * Scroll within the leftmost columns in 1/1000 pixels; update keeps it at most two tile
	 * widths.
	 */
	private int scrollX;
	private int bgScroll;

	// number of rows scrolled past since reset
	private int rowOffset;

	/**
	 * Number of columns over which the upper wall's bottom moves from gapStart to gapLength;
	 * gapCounter counts progress through it.
	 */
	private int holeRowSpan;
	private int gapStart;
	private int gapLength;

	private int gapCounter;

	private Image backImage;
	private Image[] tileImages;
	private Image edgeImage;
	private Image underImage;

	private Image itemImage;

	private Image enemyImage;

	/**
	 * Absolute row numbers, compared against rowOffset, where the item and the enemy sit.
	 */
	private int itemRow;
	private int itemY;

	private int itemHeight;

	private int itemWidth;

	private int enemyWidth;

	private int enemyHeight;

	private int enemyRow;

	private int enemyY;

	/**
	 * Each image is loaded only to read its size and then dropped.
	 */
	Track(int viewWidth, int viewHeight) throws IOException {
		speedLevels[0] = readConfig("v1", 20000);
		speedLevels[1] = readConfig("v2", 50000);
		speedLevels[2] = readConfig("v3", 80000);
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.rows = new int[ROW_COUNT][6];

		tileImages = new Image[FRAME_COUNT * 2];
		tileImages[0] = Image.createImage("/1.png");
		tileWidth = tileImages[0].getWidth();
		tileImages[0] = null;

		itemImage = Image.createImage("/z.png");
		itemWidth = itemImage.getWidth();
		itemHeight = itemImage.getHeight();
		itemImage = null;

		enemyImage = Image.createImage("/c.png");
		enemyHeight = enemyImage.getHeight();
		enemyWidth = enemyImage.getWidth();
		enemyImage = null;

	}

	/**
	 * An empty resource makes read return -1, so the String constructor throws and the default is
	 * kept.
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

	/**
	 * Slots 0 to 3 are the upper wall frames and 4 to 7 the lower wall frames; paint picks one by
	 * column number modulo 4.
	 */
	void loadImages() throws IOException {
		tileImages[0] = Image.createImage("/1.png");
		tileImages[1] = Image.createImage("/2.png");
		tileImages[2] = Image.createImage("/3.png");
		tileImages[3] = Image.createImage("/4.png");
		tileImages[4] = Image.createImage("/5.png");
		tileImages[5] = Image.createImage("/6.png");
		tileImages[6] = Image.createImage("/7.png");
		tileImages[7] = Image.createImage("/8.png");
		edgeImage = Image.createImage("/t.png");
		underImage = Image.createImage("/p.png");
		backImage = Image.createImage("/b.png");
		bgWidth = backImage.getWidth();
		itemImage = Image.createImage("/z.png");
		enemyImage = Image.createImage("/c.png");
	}

	/**
	 * Any value other than 0, 1 or 2 keeps the current speed.
	 */
	void setDifficulty(int difficulty) {
		if (difficulty == 0) {
			scrollSpeed  = speedLevels[0];
		} else if (difficulty == 1) {
			scrollSpeed  = speedLevels[1];
		} else if (difficulty == 2) {
			scrollSpeed  = speedLevels[2];
		}
	}

	void releaseImages() {
		for (int i = 0; i < tileImages.length; i++) {
			tileImages[i] = null;
		}
		edgeImage = null;
		underImage = null;
		backImage = null;
		itemImage = null;
		enemyImage = null;
	}

	/**
	 * Saves track properties to stream.
	 * 
	 * @param dos
	 *            the stream
	 * @throws IOException
	 *             when writing to stream fails
	 */
	void save(DataOutputStream dos) throws IOException {
		// The write order must match load exactly, since the stream has no field markers.
		for (int j = 0; j < rows.length; j++) {
			for (int i = 0; i < rows[j].length; i++) {
				dos.writeInt(rows[j][i]);
			}
		}
		dos.writeInt(scrollSpeed);
		dos.writeInt(firstRow);
		dos.writeInt(scrollX);
		dos.writeInt(rowOffset);
		dos.writeInt(holeRowSpan);
		dos.writeInt(gapStart);
		dos.writeInt(gapLength);
		dos.writeInt(gapCounter);
		dos.writeInt(bgScroll);
		dos.writeInt(itemRow);
		dos.writeInt(itemY);
		dos.writeInt(enemyRow);
		dos.writeInt(enemyY);

	}

	static int getScrollSpeed() {
		return scrollSpeed;
	}

	/**
	 * Loads track properties from stream.
	 * 
	 * @param dis
	 *            the stream
	 * @throws IOException
	 *             when reading from stream fails
	 */
	void load(DataInputStream dis) throws IOException {
		for (int j = 0; j < rows.length; j++) {
			for (int i = 0; i < rows[j].length; i++) {
				rows[j][i] = dis.readInt();
			}
		}
		scrollSpeed  = dis.readInt();
		firstRow  = dis.readInt();
		scrollX  = dis.readInt();
		rowOffset  = dis.readInt();
		holeRowSpan  = dis.readInt();
		gapStart  = dis.readInt();
		gapLength  = dis.readInt();
		gapCounter  = dis.readInt();
		bgScroll  = dis.readInt();
		itemRow  = dis.readInt();
		itemY  = dis.readInt();
		enemyRow  = dis.readInt();
		enemyY  = dis.readInt();
	}

	void reset() {
		firstRow = 0;
		rowOffset = 0;
		scrollX = 0;
		bgScroll = 0;
		for (int i = 0; i < ROW_COUNT; i++) {
			rows[i][0] = 0;
			// With viewHeight 200 at rowOffset 0 the horizon is 160, so every column gets an upper
			// wall down to 20 and a lower wall from 179.
			rows[i][1] = (viewHeight - getHorizonY()) / 2;
			rows[i][2] = viewHeight - 1 - (viewHeight - getHorizonY()) / 2;
			rows[i][3] = viewHeight - 1;
			rows[i][4] = -1;
		}
		holeRowSpan = 1 + (RandomUtil.nextPositiveInt() % 10);
		gapStart = (viewHeight - getHorizonY()) / 2;
		// With viewHeight 200 this gives 1 to 38; it needs viewHeight minus the horizon to be
		// above 2.
		gapLength = 1 + (RandomUtil.nextPositiveInt() % (viewHeight - getHorizonY() - 2));
		gapCounter = 0;
		itemRow = SCORE_STEP;
		itemY = RandomUtil.nextPositiveInt() % 128;
		enemyRow = GATE_STEP;
		enemyY = RandomUtil.nextPositiveInt() % 128;
	}

	void update(int elapsedTime) {
		scrollX += elapsedTime * scrollSpeed / 1000;
		// advanceRow takes off one tile width per call, so with tileWidth 16 a scroll of 32500
		// drops to 16500 after one call.
		while (scrollX > 2000 * tileWidth) {
			advanceRow();
		}
		bgScroll += elapsedTime * scrollSpeed / 1000;
		// Wraps the background offset into one image width, plus a 10 thousandths margin.
		while (bgScroll > 1000 * bgWidth + 10) {
			bgScroll -= 1000 * bgWidth;
		}
		
		// Once the item is 5 rows past the ring's end it is moved SCORE_STEP rows ahead.
		if (rowOffset > itemRow + ROW_COUNT + 5) {
			itemRow += SCORE_STEP;
		}
		if (rowOffset > enemyRow + ROW_COUNT + 5) {
			enemyRow += GATE_STEP;
		}
	}

	void paint(Graphics g) {
		// Two copies side by side cover the view as the first one scrolls out to the left.
		g.drawImage(backImage, -bgScroll / 1000, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(backImage, bgWidth - bgScroll / 1000, 0, Graphics.TOP | Graphics.LEFT);

		for (int i = 0; i < ROW_COUNT; i++) {
			int row = (i + firstRow) % ROW_COUNT;

			// The clip limits each tile image to this column's upper wall span.
			g.setClip(0, rows[row][0], viewWidth, rows[row][1] - rows[row][0]);
			g.drawImage(tileImages[(rowOffset + i) % FRAME_COUNT], i
					* tileWidth - scrollX / 1000, 0, Graphics.TOP | Graphics.LEFT);
			g.setClip(0, rows[row][2], viewWidth, rows[row][3] - rows[row][2]);
			g.drawImage(tileImages[(rowOffset + i) % FRAME_COUNT + FRAME_COUNT],
					i * tileWidth - scrollX / 1000, 0, Graphics.TOP | Graphics.LEFT);
			
			g.drawImage(edgeImage, i * tileWidth - scrollX / 1000, rows[row][2], Graphics.TOP
					| Graphics.LEFT);
			// A 7-pixel band directly below the lower wall's edge image is filled from underImage.
			g.setClip(0, rows[row][2] + edgeImage.getHeight(),
					viewWidth + edgeImage.getHeight(), 7);
			g.drawImage(underImage, i * tileWidth - scrollX / 1000, 0, Graphics.TOP
					| Graphics.LEFT);

			if (rows[row][4] != -1) {
				g.setClip(0, rows[row][4], viewWidth, rows[row][5] - rows[row][4]);
				g.drawImage(underImage, i * tileWidth - scrollX / 1000, 0, Graphics.TOP
						| Graphics.LEFT);
			}
		}

		g.setClip( 0, 0, viewWidth, viewHeight);

		if (itemRow >= rowOffset && itemRow < ROW_COUNT + rowOffset - 1) {
			int counter = 0;
			// If the item overlaps a wall in its column, itemY is redrawn in 0 to viewHeight-1 and
			// the test repeats.
			do {
				for (; counter < 6; counter += 2) {
				 if (hitsLedge((itemRow - rowOffset) * tileWidth - scrollX / 1000, itemY, itemY + itemHeight)) {
							break;
						}
				}
				if (counter < 6) {
					itemY = RandomUtil.nextPositiveInt() % viewHeight;
				}
			} while (counter < 6);
			// The item is drawn centred on its column.
			g.drawImage(itemImage, (itemRow - rowOffset) * tileWidth - scrollX / 1000 + tileWidth / 2 - itemWidth / 2, itemY,
					Graphics.TOP | Graphics.LEFT);
		}
		if (enemyRow >= rowOffset && enemyRow < ROW_COUNT + rowOffset - 1) {
			int counter = 0;
			do {
				for (; counter < 6; counter += 2) {
				 if (hitsLedge((enemyRow - rowOffset) * tileWidth - scrollX / 1000, enemyY, enemyY + enemyHeight)) {
							break;
						}
				}
				if (counter < 6) {
					enemyY = RandomUtil.nextPositiveInt() % viewHeight;
				}
			} while (counter < 6);
			g.drawImage(enemyImage, (enemyRow - rowOffset) * tileWidth - scrollX / 1000 + tileWidth / 2 - enemyWidth / 2, enemyY,
					Graphics.TOP | Graphics.LEFT);
		}
	}

	void moveItem() {
		itemRow += SCORE_STEP;
	}

	/**
	 * Returns -100 while the item is outside the ring, so Player's distance check cannot match it.
	 */
	int getItemX() {
		if (itemRow >= rowOffset && itemRow < ROW_COUNT + rowOffset - 1) {
			return (itemRow - rowOffset) * tileWidth - scrollX / 1000 + tileWidth / 2; 
		} else {
			return -100;
		}
	}

	int getItemY() {
		if (itemRow >= rowOffset && itemRow < ROW_COUNT + rowOffset - 1) {
			return itemY + itemHeight / 2;
		} else {
			return -100;
		}
	}

	void moveEnemy() {
		enemyRow += GATE_STEP;
	}

	int getEnemyX() {
		if (enemyRow >= rowOffset && enemyRow < ROW_COUNT + rowOffset - 1) {
			return (enemyRow - rowOffset) * tileWidth - scrollX / 1000 + tileWidth / 2; 
		} else {
			return -100;
		}
	}

	int getEnemyY() {
		if (enemyRow >= rowOffset && enemyRow < ROW_COUNT + rowOffset - 1) {
			return enemyY + enemyHeight / 2;
		} else {
			return -100;
		}
	}

	boolean hitsLedge(int x, int top, int bottom) {
		// Maps a screen x to a ring column: tileWidth 16, scrollX 20000, x 40 gives (40 + 20) / 16
		// = 3 columns after firstRow.
		int c = (firstRow + (x + scrollX / 1000) / tileWidth)
				% ROW_COUNT;
		// Checks the upper wall, lower wall and block spans in turn; a block start of -1 means
		// none. A span counts as hit when the top or bottom reaches its start and the top or
		// bottom is at most its end.
		for (int i = 0; i < 6; i += 2) {
			if (rows[c][i] != -1
					&& (top >= rows[c][i] || bottom >= rows[c][i])
					&& (top <= rows[c][i + 1] || bottom <= rows[c][i + 1])) {
				return true;
			}
		}
		return false;
	}

	private int getHorizonY() {
		// The vertical opening between the walls of a built column equals this value, so it
		// narrows by one pixel every 30 rows.
		return viewHeight - rowOffset / 30 - viewHeight / 5;
	}

	int getDistance() {
		// Adds whole tiles passed and a fifth of the current pixel scroll: tileWidth 16, rowOffset
		// 10, scrollX 20000 gives 164.
		return rowOffset * tileWidth + scrollX / 5000;
	}

	private void advanceRow() {
		gapCounter++;
		if (gapCounter >= holeRowSpan) {
			
			holeRowSpan = 1 + (RandomUtil.nextPositiveInt() % 10);
			// The new segment starts where the last one ended, so the upper wall stays continuous.
			gapStart = gapLength;
			int gapMax = (viewHeight) - getHorizonY() - 20;
			// Keeps the modulo below from dividing by zero.
			if (gapMax == 0) {
				gapMax = 1;
			}
			gapLength = 10 + (RandomUtil.nextPositiveInt() % gapMax);
			gapCounter = 0;
		}
		rows[firstRow][0] = 0;
		// Linear blend from gapStart to gapLength: 20 to 30 over 4 columns at counter 1 gives
		// (20*3 + 30*1) / 4 = 22.
		rows[firstRow][1] = (gapStart * (holeRowSpan - gapCounter) + gapLength * gapCounter)
				/ holeRowSpan;
		rows[firstRow][2] = getHorizonY() + rows[firstRow][1];
		rows[firstRow][3] = viewHeight - 1;
		// Every 49th row, row 0 included, gets a floating block viewHeight/6 tall, ending at least
		// 2 pixels above the lower wall.
		if (rowOffset % 49 == 0) {
			rows[firstRow][4] = RandomUtil.nextPositiveInt() % (viewHeight - viewHeight / 4);
			rows[firstRow][5] = rows[firstRow][4] + viewHeight / 6;
			if (rows[firstRow][5] >= rows[firstRow][2]) {
				rows[firstRow][5] = rows[firstRow][2] - 2;
			}
		} else {
			rows[firstRow][4] = -1;
		}

		firstRow++;
		if (firstRow >= ROW_COUNT) {
			firstRow = 0;
		}
		// Keeps the pixel scroll relative to the new leftmost column.
		scrollX -= 1000 * tileWidth;
		rowOffset += 1;
	}
}
