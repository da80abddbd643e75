/*
 * Abstract base with no members; not being a PathMover, its movers are restored on finish.
 */
package app.movement;

public abstract class OrbitMover extends MovableEntity {
}
