/*
 * Shares one time-seeded Random; nextPositiveInt flips negative results by two's-complement
 * negation.
 */
import java.util.Random;

class RandomUtil {
    public static final Random random = new Random(System.currentTimeMillis());
    
	public static final int nextPositiveInt() {
		int res = random.nextInt();
		if(res < 0) {
			res = ~res + 1;
		}
		return res;
	}
}
