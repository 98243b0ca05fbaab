/*
 * Checked exception that carries an SDK load error code and message; the load listeners use it as
 * the cause of a LoadMaterialError.
 */
package com.dallara.shadow.branch.source.ks;

public class MaterialLoadException extends Exception {
    public final int errorCode;

    public MaterialLoadException(int errorCode, String msg) {
        super(msg);
        this.errorCode = errorCode;
    }

}
