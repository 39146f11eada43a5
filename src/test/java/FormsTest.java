/*
 * Walks the main menu to Help, Story and Credits and checks each form's title and text against the
 * loaded strings. Back returns to the same menu canvas with its highlight kept, so each following
 * entry is reached with more Downs, and Credits is three below Story.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class FormsTest {
  @Test
  public void helpStoryAndCreditsShowTheirTextsAndBackReturns() {
    Application app = Phone.start();
    Phone.menu();
    MenuCanvas menu = (MenuCanvas) Phone.shown();
    Phone.press(Canvas.DOWN);
    Phone.press(Canvas.FIRE);
    assertEquals("Help", Phone.form().getTitle());
    for (int i = 5; i <= 10; i++)
      assertTrue(Phone.text().contains(app.strings[i]));
    Phone.command("backCommand");
    assertSame(menu, Phone.shown());
    Phone.press(Canvas.DOWN);
    Phone.press(Canvas.FIRE);
    assertEquals("Story", Phone.form().getTitle());
    assertEquals(app.strings[12], Phone.text());
    Phone.command("backCommand");
    for (int i = 0; i < 3; i++)
      Phone.press(Canvas.DOWN);
    Phone.press(Canvas.FIRE);
    assertEquals("Credits", Phone.form().getTitle());
    assertTrue(Phone.text().contains("Programming: "));
    assertTrue(Phone.text().contains("Graphics: "));
    Phone.command("backCommand");
    assertSame(menu, Phone.shown());
  }
}
