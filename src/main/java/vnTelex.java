import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class vnTelex extends MIDlet implements CommandListener {
  private Display display;
  private Command convCommand = new Command("ch\u00ef Vi\u00c7t", Command.ITEM, 1);
  private Command exitCommand = new Command("Exit", Command.EXIT, 2);
  private Command clearCommand = new Command("X\u00e3a tr\u00d1ng", Command.ITEM, 3);
  private Command asciiCommand = new Command("?i\u00c1n m\u00a3 ASCII", Command.ITEM, 4);
  private Command aboutCommand = new Command("About ...", Command.SCREEN, 5);

  private TextBox sInput;

  final static int sSize = 8192;
  final static private String titleInput = "Chu?i telex";
  final static private String titleHelp = "Gi\u00dbi thi\u00c7u ch?\u00a1ng tr?nh";
  final static private String shortHelp = "CharTelex V1.05 by dev@mail.example\n\n C\u00a1ch g\u00e5 TELEX: \n\n Aa=?, aa=?, Ee=?, ee=?, Oo=?, oo=\u00e4; \n\n Aw=?, aw=?; \n\n Dd=?, dd=?, Ow=?, ow=\u00a1, UW=W=?, uw=w=?; \n\n s=s?c, f=huy\u00c1n, r=h\u00cfi, x=ng\u00a3, j=n?ng. \n\n * G\u00e5 m\u00a3 ASCII: " +
                                        "\\D ho?c \\xH,  D = h\u00c7 10, H = h\u00c7 16. Nh? \\9 -> TAB. \n\n * G\u00e5 \\ tr?\u00dbc k\u00ed c\u00a7n gi\u00ef,  nh? \\W -> W, \\\\ -> \\. \n\n";
  /**
   * Telex sets this and NextChar consumes it, so Telex must not run twice at once.
   */
  private String Source;
  // keys that modify the letter typed before them
  final static String vnTag = "ADEOWSFRXJ";
  // letters each key can modify; keys from W on share the last list
  final static String[] vnBase = {"Aa", "Dd", "Ee", "Oo", "AaOoUu", "Aa????Ee??IiOo?\u00e4?\u00a1Uu??Yy" };
  // modified letters, one list per key in vnTag
  final static String[] vnDau = {
    "??", "??", "??", "?\u00e4",
    "???\u00a1??", // W
    "?\u00a1??\u00a4\u00a5???\u00bf???\u00e3\u00d0\u00d1\u00da\u00db?\u00ea\u00e8\u00e9?\u00ed", // S
    "?????\u00a7??\u00c0\u00c1???\u00e2\u00d2\u00d3\u00dc\u00dd?\u00e9\u00ea\u00eb\u00f2\u00f3", // F
    "?\u00a3??????\u00c2\u00c3\u00c8\u00c9\u00ce\u00cf\u00d4\u00d5\u00de\u00df\u00e6\u00e7\u00ec\u00ed\u00f5?", // R
    "?\u00a3??????\u00c4\u00c5()?\u00e5\u00d6?\u00e0\u00e1hi\u00ee\u00ef\u00f8\u00f9", // X
    "?\u00a1??????\u00c6\u00c7\u00ca\u00cb\u00cc\u00cd\u00d8\u00d9\u00e2\u00e3\u00e4\u00e5\u00f0\u00f1\u00f4\u00f5" // J
  };
  
  public vnTelex() {
    display = Display.getDisplay(this);
    sInput = new TextBox(titleInput, "", sSize, TextField.ANY);

    sInput.addCommand(convCommand);
    sInput.addCommand(exitCommand);
    sInput.addCommand(clearCommand);
    sInput.addCommand(asciiCommand);
    sInput.addCommand(aboutCommand);
    sInput.setCommandListener(this);
  }

  public void startApp() {
    display.setCurrent(sInput);
  }

  public void commandAction(Command c, Displayable s) {
    if (c == exitCommand) {
      destroyApp(false);
      notifyDestroyed();
    } else
    if (c == convCommand) {

      // Each input character yields at most one output character, so the result still fits the
      // sSize limit.
      sInput.setString( Telex(sInput.getString().trim()) );

      sInput.setTitle(titleInput + " (" + sInput.getString().length() + "/" + sSize + ")");
    } else if (c == asciiCommand) {
      sInput.setString(ListAscii());

      sInput.setTitle(titleInput + " (" + sInput.getString().length() + "/" + sSize + ")");
    } else if (c == clearCommand) {
      sInput.setString("");
      sInput.setTitle(titleInput);
    } else if (c == aboutCommand) {
      showAbout(display);
    }
  }

  public void pauseApp() {
  }

  public void destroyApp(boolean unconditional) {
  }

  public static void showAbout(Display d) {
    Alert a = new Alert(titleHelp, shortHelp, null,
                        AlertType.INFO);
    a.setTimeout(Alert.FOREVER);
    d.setCurrent(a);
  }

// Lists the characters 32..255 with their hex codes
  String ListAscii() // ASCII
  {
    int i;
    StringBuffer buf = new StringBuffer();

    for (i = 32; i < 256; i++) {
      String H = Integer.toHexString(i);
      if (H.length() < 2) H = "0" + H;

      buf.append (", " + H.toUpperCase() + ":").append((char)i);
    }
    // Drops the leading ", ", so the list starts "20: ".
    return buf.toString().substring(2);
  }

  boolean isDigit(char c) {
    return (c >= '0') && (c <= '9');
  }

  boolean isHexDigit(char c) {
    return isDigit(c)||( (c >= 'a') && (c<='f') )||( (c >= 'A') && (c<='F') );
  }

// takes the next character off Source, 0 when it is empty
  private char NextChar()
  {
    char c = 0;
    if (Source.length()>0) { c = Source.charAt(0); Source = Source.substring(1); }
    return c;
  }

  String Telex(String text)
  {
    StringBuffer buf = new StringBuffer();
    char c, c1 = 0; int pos, i;

    Source = text;
    buf.setLength(0);
    // NextChar returns 0 once Source is empty, so the loop ends there. A NUL character inside the
    // input also stops conversion early.
    while ((c=NextChar())!=0) {
      if (c=='\\') // \D, \xH: character code; otherwise the next char as is
        {
	  // A trailing backslash has nothing to escape: NextChar returns 0 and nothing is appended.
	  c=NextChar();
	  switch (c) {
	    case 0: break;
	    case '0': case '1': case '2': case '3': case '4':
	    case '5': case '6': case '7': case '8': case '9':
              String tmp = "" + c;
              while ( (Source.length()>0) && isDigit(Source.charAt(0)) )
              {
                tmp = tmp + NextChar();
              }
              // Only the low 16 bits are kept: "\65" gives 'A', and so does "\65601". 10^16 is a
              // multiple of 2^16, so the last 16 digits decide them and fit in a long.
              buf.append( (char) Long.parseLong(tmp.substring(Math.max(0, tmp.length()-16)),10) ); break;

	    case 'X': case 'x':
              tmp = "";
              while ( (Source.length()>0) && isHexDigit(Source.charAt(0)) )
              {
                tmp = tmp + NextChar();
              }

              // With no hex digits after the x, control falls through to default and the x itself
              // is kept: "\xG" gives "xG".
              // Only the low 16 bits are kept, and the last 4 hex digits hold them: "\x10041" gives 'A'.
              if (tmp.length()>0) { buf.append( (char) Integer.parseInt(tmp.substring(Math.max(0, tmp.length()-4)), 16) ); break; }

	    default:  buf.append(c); // \W, \\, \q ... kept as typed
	  }
	  // Clearing c makes c1 zero, so a tag key right after an escape is not applied to the escaped
	  // character: "\aa" gives "aa".
	  c = 0;
        } 
      else {
        pos = vnTag.indexOf(Character.toUpperCase(c));
        // c1 != 0 means the previous loop pass appended a character, so buf is not empty and
        // setCharAt has a valid index.
        if ( (c1 != 0) && (pos >= 0) )
           {
             // W (pos 4) has its own base list. S, F, R, X and J (pos 5..9) all index vnBase[5],
             // so i selects the same letter in each of vnDau[5..9].
             i = vnBase[(pos > 4) ? 5 : pos].indexOf(c1);

             if (i >= 0) { // replace the last letter with its modified form
	       // c becomes the modified letter, so the next tag key is tried against it.
	       c = vnDau[pos].charAt(i);
    	       buf.setCharAt(buf.length()-1, c);
             } else {
	       // A W or w that modifies nothing becomes a standalone letter, U+01AF or U+01B0.
	       c = CheckU(c);
               buf.append(c);
             }
           }
           else {
	     c = CheckU(c);
             buf.append(c);
           }        
      }
      c1 = c;
    }
    return buf.toString();
  }

  private char CheckU(char c)
  {
    switch (c) {
      case 'W': c = '\u01af';  break;
      case 'w': c = '\u01b0';  break;
    }
    return c;
  }

  }
