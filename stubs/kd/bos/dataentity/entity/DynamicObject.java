// Stand-in for the host platform's data object: one row by field name.
package kd.bos.dataentity.entity;

import java.util.Map;

import kd.isc.iscb.util.dt.D;

public record DynamicObject(Map<String, Object> row) {

	public String getString(String field) {
		return D.s(row.get(field));
	}

	public long getLong(String field) {
		return D.l(row.get(field));
	}
}
