// Stand-in for the U8SDK channel SDK: an order, only named in U8InitListener.
package com.u8.sdk;

public class U8Order {
}
