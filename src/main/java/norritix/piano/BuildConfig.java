package norritix.piano;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
