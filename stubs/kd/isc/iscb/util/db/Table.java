// Stand-in for the connector SDK's table reference.
package kd.isc.iscb.util.db;

public record Table(String getName) {
}
