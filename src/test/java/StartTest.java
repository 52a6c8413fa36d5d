/*
 * Launches without skipping the intro: each '5' advances the intro screens, and the start logo
 * moves to the main menu by itself.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void keysTakeTheIntroScreensToTheMainMenu() throws Exception {
        Game game = Game.launch();
        assertEquals(GameThread.STATE_INIT, game.controller.state);
        game.key('5');
        assertEquals(GameThread.STATE_LOADING, game.controller.state);
        game.key('5');
        assertEquals(GameThread.STATE_START_LOGO, game.controller.state);
        game.waitFor(GameThread.STATE_MAIN_MENU);
        game.draw();
    }
}
