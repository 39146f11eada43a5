/*
 * Up from the first of the seven entries wraps to 6, and Down comes back to 0. Entry 3 opens High
 * scores and entry 4 Options, and Back keeps the same menu canvas and its highlight.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MainMenuTest {
  @Test
  public void upAndDownWrapAndFireOpensTheHighlightedEntry() {
    Phone.start();
    Phone.menu();
    MenuCanvas menu = (MenuCanvas) Phone.shown();
    Phone.press(Canvas.UP);
    assertEquals(6, Phone.get(menu, "selectedItem"));
    Phone.press(Canvas.DOWN);
    assertEquals(0, Phone.get(menu, "selectedItem"));
    for (int i = 0; i < 3; i++)
      Phone.press(Canvas.DOWN);
    Phone.press(Canvas.FIRE);
    assertEquals("High scores", Phone.form().getTitle());
    Phone.command("backCommand");
    assertSame(menu, Phone.shown());
    Phone.press(Canvas.DOWN);
    Phone.press(Canvas.FIRE);
    assertEquals("Options", Phone.form().getTitle());
  }
}
