/* Stand-in for the framework: what a command leaves behind (undo and redo). */
package javax.baja.ui;

public interface CommandArtifact
{
  default void undo() throws Exception { }
  default void redo() throws Exception { }
}
