/* Stand-in for the framework: what a command leaves behind. */
package javax.baja.ui;

public interface CommandArtifact
{
}
