/*
 * The contract for one section of a debug report: its title and text.
 */
package debuginfo;

/**
 * One section of the debug report: a title and its text.
 */
public interface InfoProvider {

   String getTitle();

   String getContent();
}
