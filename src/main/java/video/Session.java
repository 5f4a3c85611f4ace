/*
 * Empty marker interface that declares no members.
 */
package video;

public interface Session {
}
