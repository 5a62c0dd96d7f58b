// Stand-in for the host platform's data center account.
package kd.bos.dc.api.model;

public record Account(String getAccountId, String getTenantId) {
}
