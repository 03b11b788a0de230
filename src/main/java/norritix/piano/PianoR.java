/*
 * Left-aligned keyboard of 36 keys from key 27, sized by the right layout weight, with offset kept
 * at 0.
 */
package norritix.piano;

public class PianoR extends Piano {
	
	public PianoR(LearnPianoActivity context, Player play) {
		super(context, play, 27, 36);
	}
	
	@Override
	int getMyWidth() {
		return (int) (activity.width*activity.lp_right.weight);
	}
	
	@Override
	void initOffset() {
	}
}
