/*
 * Abstract base with no members of its own; its movers get their start position restored on
 * finish.
 */
package app.movement;

public abstract class FixedMover extends MovableEntity {
}
