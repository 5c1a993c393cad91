/*
 * Checks that starting the emulated program runs its loader to full progress and leaves a screen
 * open.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import unnamed.HG;

public class StartTest {
    @Test
    public void loaderFinishesAndTheFirstScreenOpens() throws Exception {
        Emulator.start();
        // The test expects loading to be finished as soon as start returns.
        assertEquals(100, HG.loader.progress);
        assertNotNull(HG.getCurrentScreen());
    }
}
