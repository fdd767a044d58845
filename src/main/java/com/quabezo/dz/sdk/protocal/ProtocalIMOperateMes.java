/*
 * Bean carried as the content of a type 101 answer, read back under the key opearteType.
 */
package com.quabezo.dz.sdk.protocal;

/**
 * A group operation: opearteType 0 = joined.
 */
public class ProtocalIMOperateMes {
    private int opearteType;

    public int getOpearteType() {
        return opearteType;
    }

    public void setOpearteType(int opearteType) {
        this.opearteType = opearteType;
    }
}
