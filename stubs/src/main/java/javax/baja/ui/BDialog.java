/* Stand-in for the framework: a modal dialog. open() shows nothing: it returns the answer the host queued (after the queued preparation ran on the content), else the default button (the lowest of the offered buttons). */
package javax.baja.ui;

import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Consumer;

import javax.baja.gx.BImage;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDialog extends BWidgetShell
{
  public static final int OK = 1;
  public static final int CANCEL = 2;
  public static final int YES = 4;
  public static final int NO = 8;
  public static final int OK_CANCEL = OK | CANCEL;
  public static final int YES_NO = YES | NO;

  public static final BImage QUESTION_ICON = BImage.make("question");
  public static final BImage ERROR_ICON = BImage.make("error");

  public static final Type TYPE = Sys.loadType(BDialog.class);
  public Type getType() { return TYPE; }

  private String title = "";
  private int buttons = OK;

  public BDialog() { }

  public void setScreenSizeToPreferredSize() { }

  public static int open(BWidget owner, String title, BWidget content, int buttons, BImage icon)
  {
    BDialog d = new BDialog();
    d.title = title == null ? "" : title;
    d.buttons = buttons;
    boolean mounted = content != null && content.getParent() == null;
    if (mounted) d.setContent(content);
    try { return d.answer(content); }
    finally { if (mounted) d.remove("content"); }
  }

  public static void error(BWidget owner, Object message) { open(owner, "error", new BLabel(String.valueOf(message)), OK, ERROR_ICON); }
  public static int confirm(BWidget owner, Object message) { return open(owner, "confirm", new BLabel(String.valueOf(message)), YES_NO, QUESTION_ICON); }

////////////////////////////////////////////////////////////////
// Host answers
////////////////////////////////////////////////////////////////

  private static final class Answer
  {
    final int button; final Consumer<BWidget> prepare;
    Answer(int button, Consumer<BWidget> prepare) { this.button = button; this.prepare = prepare; }
  }

  private static final Deque<Answer> answers = new ArrayDeque<>();
  private static volatile PrintStream echo;

  /** Queues the button the next dialog returns, after running prepare on its content (to type or tick in it). */
  public static synchronized void queueAnswer(int button, Consumer<BWidget> prepare) { answers.addLast(new Answer(button, prepare)); }

  public static synchronized void clearAnswers() { answers.clear(); }

  /** Where each opened dialog is printed (title, buttons, content tree, answer); null prints nothing. */
  public static void setEcho(PrintStream out) { echo = out; }

  private int answer(BWidget content)
  {
    Answer a;
    synchronized (BDialog.class) { a = answers.pollFirst(); }
    if (a != null && a.prepare != null && content != null) a.prepare.accept(content);
    int button = a != null ? a.button : Integer.lowestOneBit(buttons == 0 ? OK : buttons);
    PrintStream out = echo;
    if (out != null)
    {
      out.println("dialog \"" + title + "\" buttons=" + buttons + " -> " + button + (a == null ? " (default)" : ""));
      if (content != null) out.print(content.dump());
    }
    return button;
  }
}
