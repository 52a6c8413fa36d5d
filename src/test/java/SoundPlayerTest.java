/*
 * Checks SoundPlayer's priority rule, reading its private lastPriority by reflection: a higher
 * priority replaces a playing lower one, a lower one is ignored, and a failed play resets the
 * priority to 0.
 */
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

public class SoundPlayerTest {
    @Test
    public void aHigherPriorityInterruptsALowerWaitsAndAFailureLetsAnyThrough() throws Exception {
        SoundPlayer player = new SoundPlayer();
        byte[] tone = {};
        player.playSound(2, tone, 1);
        assertEquals(2, lastPriority(player));
        player.playSound(1, tone, 1);
        assertEquals(2, lastPriority(player));
        player.playSound(3, tone, 1);
        assertEquals(3, lastPriority(player));
        // A null tone makes Sound.init throw, and the priority returns to 0 so that a sound of any
        // priority can play next.
        player.playSound(4, null, 1);
        assertEquals(0, lastPriority(player));
    }

    private static int lastPriority(SoundPlayer player) throws Exception {
        Field field = SoundPlayer.class.getDeclaredField("lastPriority");
        field.setAccessible(true);
        return field.getInt(player);
    }
}
