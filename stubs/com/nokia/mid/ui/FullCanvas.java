package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the Nokia UI API's FullCanvas, which no package registry serves: a plain MIDP 2.0
 * Canvas that covers the whole screen.
 */
public abstract class FullCanvas extends Canvas
{
    /**
     * Commands are not refused here, unlike Nokia's, which throws.
     */
    protected FullCanvas()
	{
        setFullScreenMode(true);
    }
}
