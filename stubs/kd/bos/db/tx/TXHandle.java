// Stand-in for the host platform's transaction scope; connections here commit each statement.
package kd.bos.db.tx;

public class TXHandle implements AutoCloseable {

	/**
	 * close does nothing here, whereas the platform's handle ends its transaction on close.
	 */
	@Override
	public void close() {
	}
}
