/** Stand-in for the BidMachine SDK (io.bidmachine): what every BidMachine ad can do. */
package io.bidmachine;

public interface BidMachineAd {
}
