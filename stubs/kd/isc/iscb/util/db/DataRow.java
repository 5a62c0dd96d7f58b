// Stand-in for the connector SDK's result row, by lower-case column label.
package kd.isc.iscb.util.db;

import java.util.LinkedHashMap;

public class DataRow extends LinkedHashMap<String, Object> {
}
