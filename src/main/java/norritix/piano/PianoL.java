/*
 * Right-aligned keyboard from key 27, sized by the left layout weight; nb_notes starts at 0.
 */
package norritix.piano;

public class PianoL extends Piano {
    
	
	public PianoL(LearnPianoActivity context, Player play) {
		super(context,play, 27, 0);
	}
	
	@Override
	void initWidth() {
		super.initWidth();
		initOffset();
	}
	
	@Override
	void initOffset() {
		// Puts the right edge of the key activity.pWhite gives for the last note at the view's
		// right edge; with no notes, offset is left unchanged.
		if (nb_notes>0) {
			offset=width-(wwk+coo[activity.pWhite(first_note+nb_notes-1)]-coo[first_note]);
		}
	}
	
	@Override
	int getMyWidth() {
		return (int) (activity.width*activity.lp_left.weight);
	}
}
