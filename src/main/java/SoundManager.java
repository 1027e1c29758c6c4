import com.nokia.mid.sound.Sound;

/**
 * Holds one tone clip per event. Each play method starts its clip only when none of the seven
 * clips is playing, so a request made during another clip is dropped, not queued.
 */
class SoundManager {
    /**
     * Written only by setMuted; callers test it before playing or stopping the long clip.
     */
    public static boolean muted;
    private static final byte[] trySoundData = {
        2, 74, 58, 64, 4, 0, 101, 26,
        -126, -20, 56, -60, -109, 97, 36, -112,
        98, 14, 48, -69, 14, 49, 36, -40,
        73, 40, 52, -125, 8, 48, -126, -24,
        48, -126, 12, 46, -126, -92, 32, -62,
        -24, 42, -62, -24, 42, -126, -24, 42,
        -126, 105, 32, -62, -20, 42, -126, 108,
        42, -126, 104, 42, -126, 104, 36, -110,
        12, 42, -62, 104, 36, -62, 104, 36,
        -126, 104, 42, -126, -28, 0
    };

    private static final byte[] charSoundData = {
        2, 74, 58, 64, 4, 0, 11, 24,
        -126, 52, 81, 26, 0, 0,
    };

    private static final byte[] voidSoundData = {
        2, 74, 58, 64, 4, 0, 37, 40,
        -126, 48, 35, 2, 48, 35, 2, 48,
        35, 2, 48, 35, 2, 48, 35, 2,
        48, 35, 2, 48, 35, 2, 48, 35,
        0, 0,
    };

    private static final byte[] longSoundData = {
        2, 74, 58, 64, 4, 0, 83, 26,
        -125, 73, 53, 3, 80, 73, 48, 32,
        -46, 82, 78, 5, -32, 92, 5, -46,
        94, 6, -96, 92, 5, -46, 94, 5,
        -32, 92, 8, 52, -109, 80, 53, 4,
        -109, 2, 13, 37, 36, -32, 94, 5,
        -64, 93, 37, -32, 106, 5, -64, 93,
        37, -32, 94, 5, -64, 0
    };

    private static final byte[] gotoSoundData = {
        2, 74, 58, 64, 4, 0, 21, 24,
        114, -122, -88, -125, -108, 73, -118, 22,
        -94, 11, 80, 0
    };

    private static final byte[] newSoundData = {
        2, 74, 58, 64, 4, 0, 15, 40,
        -126, 48, 43, 3, 16, 73, 22, -128, 0
    };

    private static final byte[] byteSoundData = {
        2, 74, 58, 64, 4, 0, 21, 40,
        -94, 48, 73, -120, 21, -126, 12, 65,
        36, 80, 0
    };

    /**
     * Each clip is built once, when the class loads, from its byte array in the tone format.
     */
    private static Sound charSound= new Sound(charSoundData, Sound.FORMAT_TONE);
    private static Sound trySound= new Sound(trySoundData, Sound.FORMAT_TONE);
    private static Sound voidSound= new Sound(voidSoundData, Sound.FORMAT_TONE);
    private static Sound longSound= new Sound(longSoundData ,Sound.FORMAT_TONE);
    private static Sound gotoSound= new Sound(gotoSoundData, Sound.FORMAT_TONE); 
    private static Sound byteSound= new Sound(byteSoundData ,Sound.FORMAT_TONE); 
    private static Sound newSound= new Sound(newSoundData, Sound.FORMAT_TONE);

    /**
     * This is the single gate used by every play method.
     */
    private static boolean anyPlaying(){
	return (charSound.getState() == Sound.SOUND_PLAYING || 
		trySound.getState() == Sound.SOUND_PLAYING ||
		voidSound.getState() == Sound.SOUND_PLAYING ||
		longSound.getState() == Sound.SOUND_PLAYING ||
		gotoSound.getState() == Sound.SOUND_PLAYING || 
		byteSound.getState() == Sound.SOUND_PLAYING||
		newSound.getState() == Sound.SOUND_PLAYING);
		
    }
    /**
     * Plays once and returns at once; it does nothing if any clip is playing.
     */
    public static void playCharSound(){
        if (!anyPlaying()){
            charSound.play(1);
	}
    }
    public static void playVoidSound(){
	if (!anyPlaying()){
	    voidSound.play(1);
        }
    }
    /**
     * Stops only a clip that is playing, so calling it when idle does nothing.
     */
    public static void stopVoidSound() {
        if (voidSound.getState() == Sound.SOUND_PLAYING){
            voidSound.stop();
        }
    }
    /**
     * Blocks the caller until no clip is playing. Only the void and goto clips are stopped here,
     * so any other clip must run to its end first. The long clip then plays without the usual
     * check.
     */
    public static void waitAndPlayLong() {
        while (anyPlaying()) {
            stopVoidSound();
	        stopGotoSound();
        }    
            longSound.play(1);	   
    } 
    public static void stopLongSound() {
	if (longSound.getState() == Sound.SOUND_PLAYING){
 	   longSound.stop();
	}
    }
    public static void playTrySound(){	 
	if  (!anyPlaying()){
 	    trySound.play(1);  
	}
    } 
    public static void stopTrySound() {
	if (trySound.getState() == Sound.SOUND_PLAYING){
 	    trySound.stop();
	}
    }
    public static void playGotoSound(){
       if (!anyPlaying()){
 	   gotoSound.play(1);	  
        }
    } 
    public static void stopGotoSound(){
	if (gotoSound.getState() == Sound.SOUND_PLAYING){
 	   gotoSound.stop();
	}
    } 
    public static void playNewSound(){
	if (!anyPlaying()){
	    newSound.play(1);
	}
    }
    public static void playByteSound(){
	if (!anyPlaying()){
	    byteSound.play(1);
	}
    }

    /**
     * The second argument is not used.
     */
    public static void setMuted(boolean muted, boolean ignored) {
        SoundManager.muted=muted;
    }
}
