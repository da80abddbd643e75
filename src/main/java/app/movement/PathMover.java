/*
 * Abstract base with no members; MovableEntity checks for it to skip restoring and to send event
 * code 6.
 */
package app.movement;

public abstract class PathMover extends MovableEntity {
}
