/*
 * Entry point that builds a CookCanvas and a GameThread, links them to each other and shows the
 * canvas. startApp does this only while gameCanvas is null, so calling startApp again after
 * pauseApp keeps the running game. exitApp is static and works through the instance stored by the
 * constructor.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class CookManMIDlet extends MIDlet
{
    private GameThread gameThread;
    private static CookManMIDlet instance;
    CookCanvas gameCanvas = null;

    public CookManMIDlet() 
	{
        gameThread = null;
        instance = this;
    }

    public void destroyApp(boolean unconditional) {}
    public void pauseApp() {}

	public static void exitApp()
	{
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }

    public void startApp()
	{
        if (gameCanvas == null)
		{
            gameThread = new GameThread();
            gameCanvas = new CookCanvas();
            gameCanvas.setController(gameThread);
            gameCanvas.setMidlet(instance);
            gameThread.setCanvas(gameCanvas);
            Display.getDisplay(this).setCurrent(gameCanvas);
            gameThread.start();
        }
    }
}
