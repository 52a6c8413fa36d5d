/*
 * Plays byte-array sound data through a single reused Nokia Sound object. A new request cuts off
 * the current sound only when its priority is higher.
 */
import com.nokia.mid.sound.Sound;

public class SoundPlayer
{
    private volatile boolean muted;
    private Sound sound;
    private volatile int lastPriority;

    public SoundPlayer()
	{
        muted = false;
        sound = null;
        lastPriority = 0;
    }

    public void playSound(int priority, byte[] data, int duration)
	{
        if (!muted)
		{
            try
			{
                // While the existing sound reports state 0, a request of lower or equal priority
                // is dropped. Otherwise the old object is released and a new one is created at
                // gain 128 and played. Any exception resets lastPriority to 0.
                if (sound != null && sound.getState() == 0)
				{
                    if (priority > lastPriority)
					{
                        sound.stop();
                        sound.init(data, 1);
                        sound.play(duration);
                        lastPriority = priority;
                    }
                } 
				else
				{
                    if (sound != null)
					{
                        sound.release();
                    }
                    sound = new Sound(data, 1);
                    sound.setGain(128);
                    sound.play(1);
                    lastPriority = priority;
                }
            } 
			catch (Exception e)
			{
                lastPriority = 0;
            }
        }
    }
}
