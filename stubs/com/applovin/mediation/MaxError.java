// Stand-in for the AppLovin MAX ad SDK: it shows no ads and contacts nothing.
package com.applovin.mediation;

public interface MaxError {
}
