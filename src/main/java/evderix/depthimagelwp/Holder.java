/*
 * Empty public class with only a no-argument constructor.
 */
package evderix.depthimagelwp;

public final class Holder {

	public Holder() {
	}
}
