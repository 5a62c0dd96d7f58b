// Stand-in for the connector SDK's hub permission modes.
package kd.isc.iscb.util.connector;

public enum PermissionMode {
	PUBLIC, DENY_ALL, CUSTOM
}
