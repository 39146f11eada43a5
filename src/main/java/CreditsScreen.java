/*
 * Shows a text word-wrapped to the screen width and scrolls it up over a background image until it
 * has left the top. wrapText splits the text into lines once through nextLine, and start launches
 * a thread that runs run, moving the text 2 pixels every 150 ms. paint draws each line with a
 * shadow. UP and DOWN move it 10 pixels; FIRE, accepted only once the text is fully past, stops
 * scrolling and calls Application.finishLevelEnd.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CreditsScreen extends FullCanvas implements Runnable {
  Font font = null;
  int lineWidth;
  int scrollOffset;
  String text;
  int textOffset;
  /**
   * Reset to 208 by run and advanced by one font height for each drawn line.
   */
  int lineY;
  /**
   * Recomputed on every paint, and 0 before the first one.
   */
  int totalHeight;
  boolean running;
  Application app;
  Image background;
  boolean wrapping = false;
  char[][] lines = null;
  private String title = "";
  
  public CreditsScreen(Application a, GameLoop g, String t) {
    super();
    app = a;
    title = t;
    font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    wrapText(t);
    try {
      background = Image.createImage("/w.jpg");
    } catch(Throwable ex) {
    }
    running = true;
    totalHeight = 0;
    scrollOffset = 0;
    lineY = getHeight();
  }
  
  public final void stop() {
    running = false;
  }
  
  public final void run() {
    while(running) {
      lineY = getHeight();
      // Keeps scrolling while the bottom of the text is still below the top edge. For example,
      // with 10 lines of 20 px, it stops once scrollOffset reaches -408.
      if((lineY + scrollOffset + totalHeight) > 0) {
        scrollOffset -= 2;
      }
      repaint();
      serviceRepaints();
      try {
        synchronized(this) { wait(150); }
      } catch(Throwable t) {
      }
    }
  }
  
  public final void start() {
    scrollOffset = 0;
    new Thread(this).start();
  }
  
  public final void paint(Graphics g) {
    // Skips drawing while wrapText is replacing lines.
    if(wrapping)
      return;
    if(background != null)
      g.drawImage(background, getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
    drawText(g, title);
  }
  
  public final void keyPressed(int code) {
    int gameAction = getGameAction(code);
    if((gameAction == Canvas.DOWN) && (scrollOffset < 0)) {
      scrollOffset += 10;
    }
    if((gameAction == Canvas.UP) && ((getHeight() + scrollOffset + totalHeight) > 0)) {
      scrollOffset -= 10;
    }
    if((gameAction == Canvas.FIRE) && ((getHeight() + scrollOffset + totalHeight) <= 0)) {
      running = false;
      app.finishLevelEnd();
    }
  }
  
  public final void keyRepeated(int code) {
    keyPressed(code);
  }
  
  private void drawText(Graphics g, String txt) {
    g.setFont(font);
    g.setColor(0xFFFFFF);
    g.setClip(10, 10, getWidth() - 20, getHeight() - 20);
    totalHeight = 0;
    for(int i = 0; i < lines.length; i++) {
      g.setColor(0x000000);
      g.drawChars(lines[i], 0, lines[i].length, 12, lineY + scrollOffset + 2, Graphics.TOP | Graphics.LEFT);
      g.setColor(0xFFFFFF);
      g.drawChars(lines[i], 0, lines[i].length, 10, lineY + scrollOffset, Graphics.TOP | Graphics.LEFT);
      lineY += font.getHeight();
      totalHeight += font.getHeight();
    }
  }
  
  // linewrap: returns the end offset of the next line, or -1 at the end of the text
  public final int nextLine() {
    // Takes whole words while they fit in lineWidth and stops at a newline; a single word wider
    // than the line is cut after the last character that fits.
    int currentOffset = textOffset;
    int textLength = text.length();
    if(textOffset >= textLength)
      return -1;
    int lineStart = textOffset;
    while(true) {
      if((currentOffset < textLength) && (text.charAt(currentOffset) > ' ')) {
        currentOffset++;
        continue;
      }
      int textWidth = font.stringWidth(text.substring(lineStart, currentOffset));
      if((textOffset == lineStart) && (textWidth > lineWidth)) {
        while(font.stringWidth(text.substring(lineStart, --currentOffset)) > lineWidth);
        textOffset = currentOffset;
        break;
      }
      if(textWidth <= lineWidth) {
        textOffset = currentOffset;
      }
      if((textWidth > lineWidth) || (currentOffset >= textLength) || (text.charAt(currentOffset) == '\n'))
        break;
      currentOffset++;
    }
    if(textOffset >= textLength) {
      return textOffset;
    }
    return ++textOffset;
  }

  // linebreak
  public final void wrapText(String newText) {
    int lineCount = 0;
    wrapping = true;
    lineWidth = getWidth() - 20;
    text = newText;
    textOffset = 0;
    // The first pass only counts lines so that the array can be sized before the second pass fills
    // it.
    while(nextLine() > 0) {
      lineCount++;
    }
    lines = new char[lineCount][];
    textOffset = 0;
    int line = 0;
    int start = 0;
    int end;
    while(((end = nextLine()) > 0)) {
      String substr = text.substring(start, end);
      substr = substr.replace('\n', ' ');
      lines[line] = substr.toCharArray();
      start = end;
      line++;
    }
    wrapping = false;
  }
  
  // fixed screen height used for the layout
  public final int getHeight() {
    return 208;
  }
}
