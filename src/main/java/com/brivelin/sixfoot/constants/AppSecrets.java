/*
 * Groups secret key strings as constants under the SecretKeys interface.
 */
package com.brivelin.sixfoot.constants;

/**
 * 应用程序机密资源
 *
 */
public class AppSecrets {

    /*========= 密钥 ===============*/
    public interface SecretKeys {
        String secretKey = "YOUR_SECRET_KEY";
    }

}
