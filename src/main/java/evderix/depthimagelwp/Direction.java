/*
 * Two-valued sign marker for positive and negative directions.
 */
package evderix.depthimagelwp;

enum Direction {
	POSITIVE, NEGATIVE;

	private Direction() {}
}
