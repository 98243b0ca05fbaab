/* Stand-in for the ad SDK core module sdk.crypto.bridge.api (not served): the native crypto the SDK may have. */
package sdk.crypto.bridge.api;

import java.util.Map;

public interface CryptoBridgeApi {
    Map<String, String> encryptParams(Map<String, String> params);

    String decrypt(String text);
}
