package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia UI API's Sound, which no package registry serves. It makes no audio: it
 * only keeps the state (0 playing, 1 stopped) that a device would report.
 */
public class Sound
{
    private int state;

    public Sound(byte[] data, int type)
	{
        init(data, type);
    }

    /**
     * Only type 1, a tone sequence, is known. An empty sequence is accepted.
     */
    public void init(byte[] data, int type)
	{
        if (data == null)
		{
            throw new NullPointerException();
        }
        if (type != 1)
		{
            throw new IllegalArgumentException("unknown sound type " + type);
        }
        state = 1;
    }

    public void setGain(int gain)
	{
        // no audio, so the gain has nothing to act on
    }

    public void play(int loop)
	{
        state = 0;
    }

    public void stop()
	{
        state = 1;
    }

    public int getState()
	{
        return state;
    }
}
