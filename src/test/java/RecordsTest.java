/*
 * A 30-minute run (currentTime 30 min against a startTime of 0) is saved as Zed. Exit, reached by
 * Up from New game, then ends the MIDlet, and a fresh Application reads back the ranking and the
 * level that was set before the exit.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class RecordsTest {
  @Test
  public void exitSavesTheScoresAndLevelAndTheNextStartReadsThem() {
    Application app = Phone.start();
    assertEquals("March", ((String[]) Phone.get(app, "names"))[0]);
    Phone.menu();
    Phone.set(app, "startTime", 0L);
    app.currentTime = 30 * 60000L;
    app.finishLevelEnd();
    Phone.type("Zed");
    Phone.command("saveCommand");
    Phone.command("backCommand");
    Phone.menu();
    GameLoop.level = 3;
    Phone.press(Canvas.UP);
    Phone.keys().keyPressed(((Canvas) Phone.shown()).getKeyCode(Canvas.FIRE));
    Phone.waitFor("the exit", () -> MIDletBridge.getMIDletContext(app) == null);
    // Cleared, so the 3 asserted below can only come from the saved records.
    GameLoop.level = 0;
    Application next = new Application();
    assertEquals("Zed", ((String[]) Phone.get(next, "names"))[0]);
    assertEquals(30 * 60000L, ((long[]) Phone.get(next, "times"))[0]);
    assertEquals("March", ((String[]) Phone.get(next, "names"))[1]);
    assertEquals(3, GameLoop.level);
  }
}
