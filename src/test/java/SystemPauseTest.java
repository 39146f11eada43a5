/*
 * After pauseApp and another screen shown, the loop stops moving the player even with the Right
 * bit 0x80 held. After startApp the game screen is shown again and the player moves on. At the end
 * the test counts, across all thread stacks, those that are running GameLoop.run.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class SystemPauseTest {
  @Test
  public void startAppAfterAPauseShowsTheScreenAgainAndAHiddenGameWaits() throws Exception {
    Application app = Phone.start();
    MIDletAccess system = MIDletBridge.getMIDletAccess(app);
    GameLoop game = Phone.newGame();
    GameScreen screen = Phone.screen();
    system.pauseApp();
    Display.getDisplay(app).setCurrent(new Form("elsewhere"));
    Phone.waitFor("the game hidden", () -> !(Boolean) Phone.get(game, "isVisible"));
    int x = game.posX;
    screen.keyState = 0x80;
    Phone.sleep(400);
    assertEquals(x, game.posX);
    system.startApp();
    Phone.waitFor("the game again", () -> Phone.shown() == screen);
    Phone.waitFor("the game going on", () -> game.posX > x);
    // Cleared, so the player stands still again before the thread check.
    screen.keyState = 0;
    // A loop stopped and started again at once runs on one thread.
    game.stopThread();
    game.startThread();
    Phone.sleep(300);
    assertEquals(1, Thread.getAllStackTraces().values().stream().filter(stack ->
        Arrays.stream(stack).anyMatch(f -> f.getClassName().equals("GameLoop") && f.getMethodName().equals("run"))).count());
  }
}
