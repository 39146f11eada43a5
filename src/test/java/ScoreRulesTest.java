/*
 * A run of 100 minutes ranks second, between 60 and 130, and the 12 h 40 entry drops off. With
 * piercing and no-clip marked as changed, code 2266 then shows that run's flags as (+---+-) next
 * to the seeded dashes.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ScoreRulesTest {
  @Test
  public void aRunTakesItsRankShiftsTheRestDownAndKeepsItsFlags() {
    Application app = Phone.start();
    Phone.menu();
    Phone.set(app, "startTime", 0L);
    app.currentTime = 100 * 60000L;
    GameLoop.isPiercingChanged = true;
    GameLoop.isNoClipChanged = true;
    app.finishLevelEnd();
    Phone.type("Ann");
    Phone.command("saveCommand");
    assertEquals("1. March\n1 h 0 min\n2. Ann\n1 h 40 min\n3. April\n2 h 10 min\n"
        + "4. May\n3 h 10 min\n5. June\n6 h 20 min\n", Phone.text());
    Phone.command("backCommand");
    Phone.menu();
    for (int i = 0; i < 4; i++)
      Phone.press(Canvas.DOWN);
    Phone.press(Canvas.FIRE);
    Phone.type(Phone.code(2266));
    Phone.command("applyCommand");
    app.showScores(null);
    assertTrue(Phone.text(), Phone.text().startsWith("1. March (------)\n1 h 0 min\n2. Ann (+---+-)\n"));
    Phone.command("backCommand");
    Phone.menu();
    // At 400 minutes the run is slower than all five entries, the slowest being 380, so it is not
    // ranked. At 800 minutes finishLevelEnd skips the name entry and goes straight to the High
    // scores form.
    app.currentTime = 400 * 60000L;
    app.showNameEntry();
    Phone.type("Bob");
    Phone.command("saveCommand");
    assertFalse("a run that beats no entry is not ranked", Phone.text().contains("Bob"));
    Phone.command("backCommand");
    Phone.menu();
    app.currentTime = 800 * 60000L;
    app.finishLevelEnd();
    assertEquals("High scores", Phone.form().getTitle());
  }
}
