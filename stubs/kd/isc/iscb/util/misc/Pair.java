// Stand-in for the connector SDK's pair.
package kd.isc.iscb.util.misc;

public record Pair<A, B>(A getA, B getB) {
}
