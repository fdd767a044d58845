// Stand-in for the Tencent IM SDK (not served with the members the code calls): one in-memory IM service in this process.
package com.tencent.imsdk;

/**
 * The Tencent SDK's enum also has Invalid and System.
 */
public enum TIMConversationType {
    C2C, Group
}
