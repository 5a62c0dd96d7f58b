// Stand-in for the connector SDK's per-item answer of init_env and check_init_state.
package kd.isc.iscb.util.connector;

public class InitResult {
	public final boolean success;
	public final String message;

	public InitResult(boolean success, String message) {
		this.success = success;
		this.message = message;
	}
}
