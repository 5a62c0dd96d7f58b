// Stand-in for the connector SDK's flow definition.
package kd.isc.iscb.util.flow.core;

import java.util.List;

public interface Flow {

	List<? extends Variable> getInputVariables();
}
