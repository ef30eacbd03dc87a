/* Stand-in for the framework: a px editor open on a component with its px file: loading decodes the page into the view and tells the listeners (event 0); saving saves the field editor bindings the user modified, then tells them (event 1). */
package javax.baja.px.editor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.baja.file.BIFile;
import javax.baja.px.editor.event.PxEditorEvent;
import javax.baja.px.editor.event.PxEvent;
import javax.baja.px.editor.event.PxListener;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.px.PxDecoder;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditorBinding;
import javax.baja.workbench.view.BWbView;

public class BPxEditor extends BWbView
{
  public static final Type TYPE = Sys.loadType(BPxEditor.class);
  public Type getType() { return TYPE; }

  private final List<PxListener> listeners = new CopyOnWriteArrayList<>();
  private BIFile pxFile;

  public BPxEditor() { }
  public BPxEditor(BIFile pxFile) { this.pxFile = pxFile; }

  public BIFile getPxFile() { return pxFile; }

  /** What the page's ords resolve against. */
  public BObject getCurrentValueSpace() { return Sys.getStation(); }

  public void addPxListener(PxListener l) { listeners.add(l); }
  public void removePxListener(PxListener l) { listeners.remove(l); }

  public void firePxEvent(PxEvent e) { for (PxListener l : listeners) l.pxEvent(e); }

  protected void doLoadValue(BObject value, Context cx)
    throws Exception
  {
    if (pxFile != null)
    {
      BComponent page = new PxDecoder(pxFile).decodeDocument();
      if (page instanceof BWidget) setContent((BWidget)page);
    }
    firePxEvent(new PxEditorEvent(this, PxEditorEvent.LOADED));
  }

  protected BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    saveBindings(getContent(), cx);
    firePxEvent(new PxEditorEvent(this, PxEditorEvent.SAVED));
    return value;
  }

  /** Saves the field editor bindings of the page whose editor the user modified. */
  private static void saveBindings(BWidget w, Context cx)
    throws Exception
  {
    if (w == null) return;
    for (javax.baja.ui.BBinding b : w.getBindings())
    {
      if (!(b instanceof BWbFieldEditorBinding)) continue;
      BWbFieldEditor fe = ((BWbFieldEditorBinding)b).getFieldEditor();
      if (fe != null && fe.isModified()) ((BWbFieldEditorBinding)b).save(cx);
    }
    for (BWidget k : w.getChildWidgets()) saveBindings(k, cx);
  }
}
