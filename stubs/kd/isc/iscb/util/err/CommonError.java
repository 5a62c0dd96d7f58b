// Stand-in for the connector SDK's error codes.
package kd.isc.iscb.util.err;

import kd.isc.iscb.util.except.IscBizException;

public enum CommonError {
	INPUT_READER_FAILURE;

	public IscBizException wrap(Throwable e) {
		return new IscBizException(name(), e);
	}
}
