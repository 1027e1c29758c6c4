/*
 * Scrolls the wrapped story upward over a background image and replays the intro clip on a fixed
 * interval. startScroll loads the image and font image, wraps the text, and starts a thread. On
 * each pass, about every 500 ms, the thread lifts the text two pixels and repaints. paint draws
 * only when both ready and visible are set. A key press only raises a flag: the thread completes
 * its current pass and then calls finish, which frees the resources, stops the clip and shows the
 * menu.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Scrolls the wrapped intro text over a background, repeating the intro clip. A key press ends it
 * and returns to the menu.
 */
final class CreditsCanvas extends BaseCanvas implements Runnable {
    /**
     * Lines drawn at once; with MAX_SCROLL at 71, scrolling stops when scrollIndex reaches 71 - 15
     * = 56.
     */
    private int linesPerPage = 15;

    private final String introText = "It is 1971 in Vietnam, during the war. "+
     "The communist guerilla troops in South Vietnam - Vietcong - carry out military opeartion against the USA. Your name is "+ 
     "Mark Dalton and you are the best helicopter pilot in your troop. Unluckily, even the best have accidents. "+
     "Cunning Vietnameses set a trap for you as you were flying to rescue the commandos - to complete the mission MIA (missing in action). "+
     "A direct hit with a bazooka shell fired at your tail totally destroyed the propeller. Well, this is not a problem. "+
     "It's not the first time you are in such a situation and you always managed to escape unhurt. "+
     "A thought that everything including Heaven has colluded with one another against you crossed your mind. "+
     "Apart from the destroyed tail, the fuel meter shows that you have less and less fuel and in a moment you'll run out of it. "+
     "The situation, as you can see, is rather tragic but it is not settled yet. Every commando was sent to carry out sabbotage "+
     "operations at the enemies' rear. Their task was to 'borrow' fuel, always missing in the US Army,  from Vietnamese camps. "+
     "Your task is to control your partly destroyed helicopter and to collect the American soldiers. Each of them carries a petrol can with extra fuel. "+
     "This is your only chance. The honor of the USA now depends solely on your skills and a bit of luck. Will you accept the challenge?";

    private boolean stopRequested = false;
    private String[] lines;
    private int scrollIndex = 0;
    private boolean ready = false;
    private Thread thread;
    private boolean running = true;
    private Image background;
    private int lineHeight;
    private boolean visible = false;
    private boolean started = true;
    private Vietcong game;
    private MenuScreen callback;
    private int pixelOffset = 0;
    public boolean finished = false;
    int[] lineOffsets;
    private static final int BUFFER_SIZE = 520;
    public static byte[] buffer = new byte[BUFFER_SIZE];
    public static DataInputStream input;
    public static DataOutputStream output;
    static final int MAX_SCROLL = 71;

    /**
     * Creates a new instance of CreditsCanvas
     */
    public CreditsCanvas(Vietcong game, MenuScreen callback) {
	this.game = game;
	this.callback = callback;
    }

    protected void paint(Graphics g) {
	if (!visible || !ready) {
	    return;
        }
	g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
	drawLines(g);
    }

    public void run() {
	long lastSound = -1;
	try {
                Thread.sleep(1000);
	} catch (InterruptedException e) {}
	// curTime is never reread from the clock; it advances 500 per pass, so the 21000 ms replay
	// interval means 42 passes, however long each pass really takes.
	long timeToSound = System.currentTimeMillis();
	long curTime = System.currentTimeMillis();

	while (running) {
	    // running is cleared but this pass still sleeps and repaints once more before the loop
	    // exits.
	    if (stopRequested) {
		running = false;
	    }

	    // On the first pass timeToSound is not later than curTime, so the clip starts at once and
	    // the next start is set 21000 ms ahead; playIntroSound drops the request if any clip is
	    // playing.
	    if (timeToSound < (curTime + 1)) {
		timeToSound = curTime + 21000;
	        SoundManager.playIntroSound();
	    }
	    try {
	        Thread.sleep(500);
		curTime+=500;
	    } catch (InterruptedException e) {}
	    if (timeToSound < curTime){
		timeToSound = curTime + 21000;
                SoundManager.playIntroSound();
	    }

	    // Example: after seven passes pixelOffset is 14 and 14 % 14 is 0, so scrollIndex moves on
	    // one line and the shift restarts at 0. At the last page pixelOffset no longer grows and
	    // stays 0.
	    if (scrollIndex < (MAX_SCROLL - linesPerPage)){
                pixelOffset+=2;
	    }
	    if (pixelOffset%14==0){
		if (scrollIndex < (MAX_SCROLL - linesPerPage)){
                    scrollIndex++;
		}
                pixelOffset=0;
            }	    

	    repaint();
	    serviceRepaints();
	}

	finish();
    }

    private void drawLines(Graphics g) {
	int pos = 0;
	int i = 0;

	
        if (scrollIndex < (MAX_SCROLL - linesPerPage)){

	    for (int j = scrollIndex; j < scrollIndex + linesPerPage; j++) {
	       // i counts only drawn lines, so rows stay packed lineHeight apart; subtracting
	       // pixelOffset lifts the whole block.
	       pos = (i * lineHeight) - pixelOffset;
              // wrapText leaves ten null slots after the last line, and indexes past the array are
              // skipped too.
              if (j < lines.length && lines[j] != null) {
		  int width = game.menuFont.stringWidth(lines[j]);
		  int mid = (screenWidth - width) / 2;
		  game.menuFont.drawString(g, lines[j], mid, pos);
		  i++;
              }
             
	  }

	} else { 
	    try{
	        Thread.sleep(1500);
	    } catch (InterruptedException e) {} 
         } 
    }

    /**
     * Fills each line word by word until the text from prevP through the next space would exceed
     * maxLineWidth, then ends the line just after the last space that fitted. Example: on a
     * 176-pixel screen maxLineWidth is 176 - 35 - 1 = 140. A word too wide for a line by itself is
     * cut after the last character that fits.
     */
    private final String[] wrapText(String text) {
	int page = 500;

        lineOffsets = new int[page];
	int cnt = 0;
	int maxLineWidth = (screenWidth - (screenWidth / 5)) - 1;
	int prevP = 0;
	int p;
	int nextP = 1;

	do {
	    // p holds the end of the text that still fits, nextP the next candidate break
	    p = nextP;
	    nextP = text.indexOf(' ', 1 + nextP);
	    // p == prevP + 1 means no word is on this line yet; then an overlong word, or the final
	    // stretch with no space left, is measured character by character. Testing -1 first keeps
	    // substringWidth from getting a negative length.
	    if (nextP == -1 ||
	    game.menuFont.substringWidth(text, prevP, 1 + nextP - prevP) > maxLineWidth 
	    && p == prevP + 1
	    ) {
		for (; 
		p < text.length() &&
		game.menuFont.substringWidth(text, prevP, p - prevP + 1) <= maxLineWidth;
		p++) {}
		--p;
		nextP = p + 1;
	    
		if ( nextP > (text.length() - 1) ) {
		    nextP = -1;
		}
	    }

	    if ((nextP == -1) || game.menuFont.substringWidth(text, prevP, 1 + nextP - prevP) > maxLineWidth) {
		int nl = text.indexOf('\n', prevP);
		if (nl != -1 && nl < p) {
		    p = nl;
		}
		cnt++;
		lineOffsets[cnt - 1] = prevP;
		cnt++;
		// The end offset is exclusive, so the line keeps the space at p.
		lineOffsets[cnt - 1] = 1 + p;
		prevP = 1 + p;
		// Setting nextP to prevP + 1 marks the new line as empty for the test above.
		nextP = p + 2;

		if (p >= (text.length() - 1)) {
		    String[] lines = new String[10 + (cnt / 2)];

		    for (int i = 0, j = 0; i < cnt; i += 2, j++) {
			lines[j] = text.substring(lineOffsets[i], lineOffsets[i+1]);
		    }
                    return lines;

		}
	    } 
        } while (true);
    }

    protected void keyPressed(int keyCode) {
	stopRequested = true;
    }

    void finish() {
	ready = false;
        lineOffsets = null;
	background = null;
	game.menuFont.releaseImage();
	SoundManager.stopIntroSound();
	game.showMenu();
    }

    void loadBackground() {
	try {
	    background = Image.createImage("/b.png");
	    game.menuFont.loadImage();
	} catch (IOException ex) {}
        ready = true;
    }

    public void startScroll() {
	loadBackground();
	lineHeight = game.menuFont.getHeight();
        // lines must exist before visible is set, because paint reads them once both flags are
        // true.
        lines = wrapText(introText);	

        visible = true;
	running = true;
	thread = new Thread(this);
	thread.start();

    }
}
