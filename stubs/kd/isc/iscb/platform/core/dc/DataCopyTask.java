// Stand-in for the integration platform's data copy task; the connector only names it for its logger.
package kd.isc.iscb.platform.core.dc;

public class DataCopyTask {
}
