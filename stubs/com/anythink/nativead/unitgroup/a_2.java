/* Stand-in for the mediation ad SDK (an ad service, not rebuilt here): the base type of an ad network's native ad. */
package com.anythink.nativead.unitgroup;

public abstract class a_2 {
}
