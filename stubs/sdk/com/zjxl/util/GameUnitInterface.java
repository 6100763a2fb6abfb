// Stand-in for the ZJXL GameUnit SDK (com.zjxl.util.GameUnitInterface): the activation code callback.
package com.zjxl.util;

public interface GameUnitInterface {
    /**
     * @param code "1" when the code was accepted, else "0"
     * @param userId what the code was issued for (e.g. "money5000", "unlock", "super"), "" if refused
     * @param n the code that was uploaded
     */
    void UploadActivationCode(String code, String userId, String n);
}
