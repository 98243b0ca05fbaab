/* Stand-in for the ad SDK core module sdk.core.base.api (not served): the interface its callers implement. */
package sdk.core.base.api;

import java.util.Map;

/** Encodes the parameters of the SDK's server requests. */
public interface CryptoBridgeApi {
    String encode(String plainText);

    String decode(String encoded);

    Map<String, String> encodeParams(Map<String, String> params);

    Map<String, String> decodeParams(String encoded);
}
