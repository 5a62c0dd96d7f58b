// Stand-in for the connector SDK's business exception.
package kd.isc.iscb.util.except;

public class IscBizException extends RuntimeException {

	public IscBizException(String message) {
		super(message);
	}

	public IscBizException(String message, Throwable cause) {
		super(message, cause);
	}
}
