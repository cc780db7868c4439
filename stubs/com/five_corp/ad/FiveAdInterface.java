// Stand-in for the FIVE ad SDK's ad interface (not served): the slot id.
package com.five_corp.ad;

public interface FiveAdInterface {
    String getSlotId();
}
