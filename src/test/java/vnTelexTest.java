/*
 * Drives the vnTelex MIDlet end to end. Each test boots a fresh headless MicroEmulator host with
 * an in-memory record store, takes the MIDlet and its display, and waits for its TextBox. Most
 * tests fire commands by label and then read the box's text and title. The last two call the
 * MIDlet's Telex method directly.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;
import org.microemu.device.ui.CommandUI;

// Starts vnTelex in MicroEmulator's headless host and presses its commands as the soft keys do.
public class vnTelexTest {
  private vnTelex midlet;
  /**
   * Reassigned by the exit test once the launcher owns the display.
   */
  private DisplayAccess display;
  private TextBox box;

  // Waits for the screen, so that no event of this host is left to race the next one's start.
  @Before
  public void start() throws InterruptedException {
    System.setProperty("java.awt.headless", "true");
    // The system class loader lets the cast below match this test's vnTelex class, and the memory
    // store keeps no records between tests.
    Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "vnTelex"});
    midlet = (vnTelex) MIDletBridge.getCurrentMIDlet();
    display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    box = (TextBox) shown(TextBox.class);
  }

  // Display.setCurrent takes effect a moment later: waits until a screen of this type is shown.
  private Displayable shown(Class type) throws InterruptedException {
    // 250 tries of 20 ms each give the screen about five seconds.
    for (int i = 0; i < 250; i++) {
      Displayable s = display.getCurrent();
      // getCurrent can name a screen before it is shown, so both checks are needed.
      if (type.isInstance(s) && s.isShown()) return s;
      Thread.sleep(20);
    }
    throw new AssertionError(type + " is not shown");
  }

  /**
   * A null text leaves the box as it is. Every command whose label matches exactly is fired, and
   * an unknown label does nothing, so the asserts must catch it.
   */
  private void press(String label, String text) {
    if (text != null) box.setString(text);
    for (Object o : display.getCurrentUI().getCommandsUI()) {
      Command c = ((CommandUI) o).getCommand();
      if (c.getLabel().equals(label)) display.commandAction(c, box);
    }
  }

  @Test
  public void startShowsEmptyTextBox() {
    assertEquals("Chu?i telex", box.getTitle());
    assertEquals("", box.getString());
    assertEquals(8192, box.getMaxSize());
  }

  @Test
  public void convertReplacesTrimmedTextAndCountsIt() {
    // The surrounding spaces are trimmed, leaving five characters, which the title counts against
    // the 8192 maximum.
    press("ch\u00ef Vi\u00c7t", " oo ow os ");
    assertEquals("\u00e4 \u00a1 \u00e3", box.getString());
    assertEquals("Chu?i telex (5/8192)", box.getTitle());
    // Whitespace-only input still gets a count of 0 in the title, unlike clearing.
    press("ch\u00ef Vi\u00c7t", "   ");
    assertEquals("", box.getString());
    assertEquals("Chu?i telex (0/8192)", box.getTitle());
  }

  @Test
  public void asciiFillsCodeTable() {
    press("?i\u00c1n m\u00a3 ASCII", null);
    String table = box.getString();
    assertTrue(table.startsWith("20: , 21:!, "));
    assertTrue(table.endsWith(", FE:\u00fe, FF:\u00ff"));
    // The title's count equals the table length, 1342.
    assertEquals(1342, table.length());
    assertEquals("Chu?i telex (1342/8192)", box.getTitle());
  }

  @Test
  public void clearEmptiesBoxAndTitle() {
    press("?i\u00c1n m\u00a3 ASCII", null);
    // Clearing after the table drops the count from the title as well.
    press("X\u00e3a tr\u00d1ng", null);
    assertEquals("", box.getString());
    assertEquals("Chu?i telex", box.getTitle());
  }

  @Test
  public void aboutShowsHelpUntilDismissed() throws Exception {
    press("About ...", null);
    Alert help = (Alert) shown(Alert.class);
    assertTrue(help.getString().startsWith("CharTelex V1.05 "));
    // A FOREVER timeout keeps the alert up until the user dismisses it.
    assertEquals(Alert.FOREVER, help.getTimeout());
  }

  @Test
  public void exitHandsScreenBackToHost() throws Exception {
    press("Exit", null);
    // A null context means the host has destroyed the MIDlet.
    assertNull(MIDletBridge.getMIDletContext(midlet));
    assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    // the launcher's screen is shown too before the next test starts a host
    display = MIDletBridge.getMIDletAccess().getDisplayAccess();
    shown(Displayable.class);
  }

  @Test
  public void escapes() {
    assertEquals("AB", midlet.Telex("\\65\\x42"));
    // An x with no hex digit after it stays a plain x.
    assertEquals("xG", midlet.Telex("\\xG"));
    // A doubled backslash gives one literal backslash, and a lone backslash before a letter is
    // dropped.
    assertEquals("\\W", midlet.Telex("\\\\\\W"));
    assertEquals("aa", midlet.Telex("\\aa"));
    assertEquals("ab", midlet.Telex("ab\\"));
    // Over-long digit runs still give A and B.
    assertEquals("AB", midlet.Telex("\\100000000000000000065\\x100000042"));
  }

  @Test
  public void tagKeysModifyLetterBefore() {
    // Each tag key changes the letter before it whatever its case. After a consonant, as in bs, it
    // stays literal.
    assertEquals("\u00e4", midlet.Telex("oO"));
    assertEquals("\u00ce", midlet.Telex("Or"));
    assertEquals("\u00d1", midlet.Telex("oos"));
    assertEquals("\u01af\u01b0", midlet.Telex("Ww"));
    assertEquals("bs", midlet.Telex("bs"));
  }
}
