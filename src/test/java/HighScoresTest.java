/*
 * Checks the five seeded scores on the High scores form. It then applies code 2266 in Options, one
 * entry below, after which every name shows a bracketed six-character flag field, all dashes for
 * the seeded runs.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class HighScoresTest {
  @Test
  public void theTableShowsFiveNamesWithTimesAndTheCodeAddsTheirFlags() {
    Phone.start();
    Phone.menu();
    for (int i = 0; i < 3; i++)
      Phone.press(Canvas.DOWN);
    Phone.press(Canvas.FIRE);
    assertEquals("1. March\n1 h 0 min\n2. April\n2 h 10 min\n3. May\n3 h 10 min\n"
        + "4. June\n6 h 20 min\n5. July\n12 h 40 min\n", Phone.text());
    Phone.command("backCommand");
    Phone.press(Canvas.DOWN);
    Phone.press(Canvas.FIRE);
    Phone.type(Phone.code(2266));
    Phone.command("applyCommand");
    Phone.press(Canvas.UP);
    Phone.press(Canvas.FIRE);
    assertTrue(Phone.text(), Phone.text().startsWith("1. March (------)\n1 h 0 min\n2. April (------)\n"));
  }
}
