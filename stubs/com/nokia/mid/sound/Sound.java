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
     * Takes new data and stops. An empty tone sequence is accepted; no data at all is not.
     */
    public void init(byte[] data, int type)
	{
        if (data == null)
		{
            throw new NullPointerException();
        }
        state = 1;
    }

    public void setGain(int gain)
	{
        // no audio, so the gain has nothing to act on
    }

    public void play(int loop)
	{
        // Ignores loop and stays playing until stop, unlike a device.
        state = 0;
    }

    public void stop()
	{
        state = 1;
    }

    public void release()
	{
        // no audio resources to free; a released sound no longer plays
        state = 1;
    }

    public int getState()
	{
        return state;
    }
}
