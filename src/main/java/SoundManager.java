/*
 * Keeps seven tone clips, each built once from a fixed byte array, and lets only one play at a
 * time. Every play method except waitAndPlayGameOver starts its clip for one play, and only when
 * anyPlaying finds nothing playing. A request made during another clip is therefore dropped, not
 * queued. Each stop method acts only on its own clip and only while that clip plays.
 */
import com.nokia.mid.sound.Sound;

class SoundManager {
    /**
     * Written only by setSoundOn; callers test it before playing or stopping the game-over clip.
     */
    public static boolean soundOn;
    /**
     * The arrays are declared before the Sound fields, so static initialization fills them before
     * the constructors below read them.
     */
    private static final byte[] introSoundData = {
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

    private static final byte[] selectSoundData = {
        2, 74, 58, 64, 4, 0, 11, 24,
        -126, 52, 81, 26, 0, 0,
    };

    private static final byte[] climbSoundData = {
        2, 74, 58, 64, 4, 0, 37, 40,
        -126, 48, 35, 2, 48, 35, 2, 48,
        35, 2, 48, 35, 2, 48, 35, 2,
        48, 35, 2, 48, 35, 2, 48, 35,
        0, 0,
    };

    private static final byte[] gameOverSoundData = {
        2, 74, 58, 64, 4, 0, 83, 26,
        -125, 73, 53, 3, 80, 73, 48, 32,
        -46, 82, 78, 5, -32, 92, 5, -46,
        94, 6, -96, 92, 5, -46, 94, 5,
        -32, 92, 8, 52, -109, 80, 53, 4,
        -109, 2, 13, 37, 36, -32, 94, 5,
        -64, 93, 37, -32, 106, 5, -64, 93,
        37, -32, 94, 5, -64, 0
    };

    private static final byte[] crashSoundData = {
        2, 74, 58, 64, 4, 0, 21, 24,
        114, -122, -88, -125, -108, 73, -118, 22,
        -94, 11, 80, 0
    };

    private static final byte[] bonusSoundData = {
        2, 74, 58, 64, 4, 0, 15, 40,
        -126, 48, 43, 3, 16, 73, 22, -128, 0
    };

    private static final byte[] hazardSoundData = {
        2, 74, 58, 64, 4, 0, 21, 40,
        -94, 48, 73, -120, 21, -126, 12, 65,
        36, 80, 0
    };

    /**
     * Built once when the class is first used, so each play call reuses the same clip object.
     */
    private static Sound selectSound= new Sound(selectSoundData, Sound.FORMAT_TONE);
    private static Sound introSound= new Sound(introSoundData, Sound.FORMAT_TONE);
    private static Sound climbSound= new Sound(climbSoundData, Sound.FORMAT_TONE);
    private static Sound gameOverSound= new Sound(gameOverSoundData ,Sound.FORMAT_TONE);
    private static Sound crashSound= new Sound(crashSoundData, Sound.FORMAT_TONE); 
    private static Sound hazardSound= new Sound(hazardSoundData ,Sound.FORMAT_TONE); 
    private static Sound bonusSound= new Sound(bonusSoundData, Sound.FORMAT_TONE);

    /**
     * Polls getState of all seven clips on every call; each play method and waitAndPlayGameOver
     * depend on it.
     */
    private static boolean anyPlaying(){
	return (selectSound.getState() == Sound.SOUND_PLAYING || 
		introSound.getState() == Sound.SOUND_PLAYING ||
		climbSound.getState() == Sound.SOUND_PLAYING ||
		gameOverSound.getState() == Sound.SOUND_PLAYING ||
		crashSound.getState() == Sound.SOUND_PLAYING || 
		hazardSound.getState() == Sound.SOUND_PLAYING||
		bonusSound.getState() == Sound.SOUND_PLAYING);
		
    }
    public static void playSelectSound(){
        if (!anyPlaying()){
            selectSound.play(1);
	}
    }
    public static void playClimbSound(){
	if (!anyPlaying()){
	    climbSound.play(1);
        }
    }
    public static void stopClimbSound() {
        if (climbSound.getState() == Sound.SOUND_PLAYING){
            // Checking the state first means stop is called only on a clip that is playing.
            climbSound.stop();
        }
    }
    /**
     * Blocks the caller until no clip is playing. Only the climb and crash clips are stopped here,
     * so any other clip must run to its end first. The game-over clip then plays without the usual
     * check.
     */
    public static void waitAndPlayGameOver() {
        // The loop checks again at once without sleeping, so the calling thread stays busy until
        // every clip has ended.
        while (anyPlaying()) {
            stopClimbSound();
	        stopCrashSound();
        }    
            // Started without anyPlaying, since the loop has just seen every clip idle.
            gameOverSound.play(1);	   
    } 
    public static void stopGameOverSound() {
	if (gameOverSound.getState() == Sound.SOUND_PLAYING){
 	   gameOverSound.stop();
	}
    }
    public static void playIntroSound(){	 
	if  (!anyPlaying()){
 	    introSound.play(1);  
	}
    } 
    public static void stopIntroSound() {
	if (introSound.getState() == Sound.SOUND_PLAYING){
 	    introSound.stop();
	}
    }
    public static void playCrashSound(){
       if (!anyPlaying()){
 	   crashSound.play(1);	  
        }
    } 
    public static void stopCrashSound(){
	if (crashSound.getState() == Sound.SOUND_PLAYING){
 	   crashSound.stop();
	}
    } 
    public static void playBonusSound(){
	if (!anyPlaying()){
	    bonusSound.play(1);
	}
    }
    public static void playHazardSound(){
	if (!anyPlaying()){
	    hazardSound.play(1);
	}
    }

    /**
     * The second argument is not used.
     */
    public static void setSoundOn(boolean soundOn, boolean ignored) {
        SoundManager.soundOn=soundOn;
    }
}
