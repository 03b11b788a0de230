/*
 * Progress hooks that take a Handler; both bodies are empty.
 */
package norritix.piano;

import android.os.Handler;

public class Util
{
	public static void nitProgress(String msg, Handler mHandler)
	{
	}

	public static void ncProgress(Handler mHandler)
	{
	}
}
